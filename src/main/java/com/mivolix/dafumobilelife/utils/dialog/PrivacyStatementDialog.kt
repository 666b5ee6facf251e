/*
 * Builds a non-cancelable privacy consent dialog whose body text embeds two tappable titles that
 * open the privacy policy and the user agreement in a web view activity. The init block calls
 * initContent first, which inflates and sets the layout and styles the text, and then sizes and
 * offsets the dialog window. The caller must use setClickListener to react to the agree and
 * disagree buttons, because the dialog itself never dismisses or records a choice.
 */
package com.mivolix.dafumobilelife.utils.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.webview.ui.MallDetailWebViewActivityWebView
import com.f598.www.lib.util.DensityUtils
import com.f598.www.lib.log.Logger

class PrivacyStatementDialog(private val mContext: Context) : Dialog(mContext, R.style.dialog) {

    /**
     * Inflated on first access. initContent touches it first through setContentView, so the three
     * child views below resolve against the layout already shown.
     */
    private val rootView by lazy { LayoutInflater.from(mContext).inflate(R.layout.dialog_privacy_statement_layout, null) }
    private val agreeView by lazy { rootView.findViewById<View>(R.id.dialog_privacy_agree) as TextView }
    private val notAgreeView by lazy { rootView.findViewById<View>(R.id.dialog_privacy_not_agree) as TextView }
    private val contentView by lazy { rootView.findViewById<View>(R.id.dialog_privacy_content) as TextView }

    init {
        initContent()
        val window = window
        val lp: WindowManager.LayoutParams? = window?.attributes
        // Shifts the window 10dp from its gravity anchor.
        lp?.y = DensityUtils.dp2px(10, mContext)
        val metrics = DisplayMetrics()
        val wm = mContext
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(metrics)
        // The width is the session's screen width less 10dp. For example, 1080 px minus 30 px at
        // density 3 gives 1050 px.
        lp?.width = UserSession2.instance.screenWidth() - DensityUtils
            .dp2px(10, context)
        window?.attributes = lp
    }

    private fun initContent() {
        setContentView(rootView)
        // The dialog cannot be dismissed by back press or an outside touch, so it stays until
        // caller code closes it.
        setCancelable(false)
        // 处理富文本设置
        val spannable = SpannableStringBuilder("感谢您使用互联力量!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请您认真阅读"
                + "《互联力量隐私政策》" +
                "和"
                + "《互联力量用户协议》" +
                "的全部内容，同意并接受全部条款后开始使用我们的产品和服务。"
                + "我们会严格按照政策内容使用和保护您的个人信息，感谢您的信任。")
        // The offsets are hard-coded character indices: 0–59 is the lead-in, 59–69 and 70–80 are
        // the two 10-character bracketed titles, and 69–70 is the connecting character. Any edit
        // to the text needs these numbers recomputed.
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#888888")), 0, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#888888")), 69, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#888888")), 80, 139, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Logger.instance.log("点击条款")
                if (widget is TextView) {
                    // A transparent highlight keeps the TextView from painting a press background
                    // over the tapped title.
                    widget.highlightColor = mContext.resources
                            .getColor(android.R.color.transparent)
                }
                val intent = Intent(mContext, MallDetailWebViewActivityWebView::class.java)
                intent.putExtra("title", "《互联力量隐私政策》")
                intent.putExtra("loadUrl", "http://m.portal.example/reg/privacy")
                mContext.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the link look to the blue color span alone, without the default
                // ClickableSpan underline.
                ds.isUnderlineText = false
            }
        }, 59, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Logger.instance.log("点击条款")
                if (widget is TextView) {
                    widget.highlightColor = mContext.resources
                            .getColor(android.R.color.transparent)
                }
                val intent = Intent(mContext, MallDetailWebViewActivityWebView::class.java)
                intent.putExtra("title", "《互联力量用户协议》")
                intent.putExtra("loadUrl", "http://m.portal.example/reg/agreement")
                mContext.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 70, 80, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#4aacff")), 59, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#4aacff")), 70, 80, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, touches on the TextView never reach the ClickableSpan
        // onClick handlers.
        contentView.movementMethod = LinkMovementMethod.getInstance()
        contentView.text = spannable
    }

    /**
     * The same listener serves the two buttons and the body text, so the listener must tell them
     * apart, for example by view id.
     */
    fun setClickListener(listener: View.OnClickListener) {
        agreeView.setOnClickListener(listener)
        notAgreeView.setOnClickListener(listener)
        contentView.setOnClickListener(listener)
    }
}
