/*
 * Runs the login screen, which has two modes: phone number with a verification code, or user name
 * with a password. It also offers a WeChat login. Clicks go through onClick, which switches mode
 * or calls the presenter. The presenter reports back through the view methods here:
 * startCountDown, onLoginSucceed and onWechatUserInfo. mModuleType is the state these paths share,
 * and it decides which input fields feed getAccount and the login button. Every lifecycle method
 * is wrapped by NBS instrumentation calls placed around the super call.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.hotel.ui.HotelMainActivity
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity
import com.mivolix.dafumobilelife.personal.contract.LoginContract
import com.mivolix.dafumobilelife.webview.ui.MallDetailWebViewActivityWebView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

import kotlinx.android.synthetic.main.activity_login.*

@NBSInstrumented
class LoginActivity : BaseActivity<LoginContract.LoginPresenter>(), LoginContract.LoginView {

    var traceUnit : NBSTraceUnit? = null
    // Offsets match the 50-character summary. Grey covers 0–27 (the intro), 37–38 (the 、) and
    // 48–50 (等。). Blue clickable links cover 27–37 (the 《…用户协议》 title) and 38–48 (the 《…隐私政策》
    // title). Any change to the wording must move every offset with it.
    private fun buildAgreementText(): SpannableStringBuilder {
        val summary = "未注册的手机号将自动创建为示例生活账号。注册即视为同意《示例生活用户协议》、《示例生活隐私政策》等。"
        val ssb = SpannableStringBuilder(summary)
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#888888")), 0, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#888888")), 37, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#888888")), 48, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The span opens the agreement page in the web view activity, passing the title and
        // loadUrl extras that the activity reads.
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                NBSActionInstrumentation.onClickEventEnter(widget, this)
                if (widget is TextView) {
                    val tv = widget
                    // A transparent highlight keeps the tapped link from showing the default
                    // selection colour.
                    tv.setHighlightColor(resources.getColor(android.R.color.transparent))
                }
                val intent = Intent(this@LoginActivity, MallDetailWebViewActivityWebView::class.java)
                intent.putExtra("title", "《示例生活用户协议》")
                intent.putExtra("loadUrl","http://m.shop.example/reg/agreement")
                startActivity(intent)
                NBSActionInstrumentation.onClickEventExit()
            }

            // super keeps the link styling, and only the underline is removed. The visible blue
            // comes from the ForegroundColorSpan added next over the same range.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 27, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#4aacff")), 27, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // This is the same handler as the agreement link, but it opens the privacy page over
        // offsets 38–48.
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                NBSActionInstrumentation.onClickEventEnter(widget, this)
                if (widget is TextView) {
                    val tv = widget
                    tv.setHighlightColor(resources.getColor(android.R.color.transparent))
                }
                val intent = Intent(this@LoginActivity, MallDetailWebViewActivityWebView::class.java)
                intent.putExtra("title","《示例生活隐私政策》")
                intent.putExtra("loadUrl","http://m.shop.example/reg/privacy")
                startActivity(intent)
                NBSActionInstrumentation.onClickEventExit()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 38, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#4aacff")), 38, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }

    // It is read by getAccount and by the login branch of onClick to choose the input fields, and
    // only switchLoginMode writes it. It starts at 1 to match initView.
    private var mModuleType = 1

    // Any type other than 1 shows the password panel, but the raw value is still stored. For
    // example, switchLoginMode(3) shows password fields, yet getAccount then returns an empty
    // string and the login button does nothing.
    private fun switchLoginMode(type: Int) {//1 验证码登录 , 2 密码登录
        mModuleType = type
        if (type == 1) {
            ver_module_login_activity_ll.visibility = View.VISIBLE
            pwd_module_login_activity_ll.visibility = View.GONE

            ver_login_activity_tv.setTextColor(resources.getColor(R.color.colorLoginRed2018))
            ver_login_activity_tv_bar.setBackgroundColor(resources.getColor(R.color.colorLoginRed2018))

            pwd_login_activity_tv_bar.setBackgroundColor(resources.getColor(android.R.color.transparent))
            pwd_login_activity_tv.setTextColor(resources.getColor(R.color.colorBlack2018))
        } else {
            ver_module_login_activity_ll.visibility = View.GONE
            pwd_module_login_activity_ll.visibility = View.VISIBLE

            pwd_login_activity_tv.setTextColor(resources.getColor(R.color.colorLoginRed2018))
            pwd_login_activity_tv_bar.setBackgroundColor(resources.getColor(R.color.colorLoginRed2018))

            ver_login_activity_tv_bar.setBackgroundColor(resources.getColor(android.R.color.transparent))
            ver_login_activity_tv.setTextColor(resources.getColor(R.color.colorBlack2018))
        }

    }

    // The presenter is built with this activity as its view, so its callbacks land in the methods
    // below.
    override fun onBindPresenter(): LoginContract.LoginPresenter {
        return LoginContract.LoginPresenter(this)
    }

    override fun onLoginSucceed() {
        // The toast uses a custom centred layout instead of plain text.
        val mToast = Toast(this)
        val inflater = LayoutInflater.from(this)

        val layout = inflater.inflate(R.layout.layout_toast, null)
        mToast.setView(layout)
        mToast.setGravity(Gravity.CENTER, 0, 0)
        mToast.setDuration(Toast.LENGTH_SHORT)
        mToast.show()
        // The launching intent must carry a "bundle" extra. Its goLogin value picks where to go: 0
        // goes to the mall, 1 to the personal center, 2 to the hotel, and any other value to the
        // mall.
        val bundle = intent.getBundleExtra("bundle")
        val bandle = bundle!!.getInt("goLogin", 0);
        when (bandle) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and drops the
            // activities above it.
            0 -> startActivity(MallMainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            1 -> startActivity(PersonalCenterActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            2 -> startActivity(HotelMainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            else -> startActivity(MallMainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

        // Finishing removes the login screen so Back does not return to it.
        finish()
    }

    override fun onLoginFinished() {
    }

    // The account is trimmed here. The login button in onClick passes the untrimmed field text
    // instead.
    override fun getAccount(): String {
        return when (mModuleType) {
            1 -> phone_login_activity_ed.text.toString().trim()
            2 -> username_login_activity_ed.text.toString().trim()
            else -> {
                ""
            }
        }
    }

    // The running timer is kept so onDestroy can cancel it.
    private var mCountDownTimer: CountDownTimer? = null

    override fun startCountDown(countDown: String) {
        // The string must be a whole number of milliseconds, because toLong accepts no other form.
        // For example, "60000" gives one-second ticks for about a minute.
        mCountDownTimer = CodeCountDownTimer(countDown.toLong()).start()
    }

    override fun onWechatUserInfo(nike: String, head: String) {
        val map = HashMap<String, String>()
        map["wx_nick_name"] = nike
        // An empty head value or the literal text "null" counts as no avatar, so wx_url is sent as
        // an empty string.
        if (!mPresenter.isStringEmpty(head) && !head.equals("null")) {
            map["wx_url"] = head
        } else {
            map["wx_url"] = ""
        }
        startActivity(SetUserActivity::class.java, map, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    // Mode 1 is set first so the code-login panel and red tab show on open.
    override fun initView() {
        switchLoginMode(1)
        info_text_login_activity_tv.text = buildAgreementText()
        // Without LinkMovementMethod, the ClickableSpans in the agreement text never receive taps.
        info_text_login_activity_tv.movementMethod = LinkMovementMethod.getInstance()
        weixin_login_login_activity_img.setOnClickListener(this)
        ver_login_activity_ll.setOnClickListener(this)
        pwd_login_activity_ll.setOnClickListener(this)
        login_login_activity_rl.setOnClickListener(this)
        get_ver_code_tv.setOnClickListener(this)
        // The header's back view reaches onClick as hotel_back_iv (goback_headview_tv in the shared
        // layout's head, the library's HeadView).
        headview_login_activity.setLeftTvTextOnClikListener(this)
    }

    // Enter and Exit bracket every click for the instrumentation, even when no branch matches.
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.weixin_login_login_activity_img -> mPresenter.loginByWechat()
            R.id.ver_login_activity_ll -> switchLoginMode(1)
            R.id.pwd_login_activity_ll -> switchLoginMode(2)
            // The login button sends phone and code in mode 1 and user name and password in mode
            // 2. Any other mode does nothing.
            R.id.login_login_activity_rl -> {
                when (mModuleType) {
                    1 -> mPresenter.loginByVerificationCode(phone_login_activity_ed.text.toString(), ver_login_activity_ed.text.toString())
                    2 -> mPresenter.loginByPassword(username_login_activity_ed.text.toString(), pwd_login_activity_ed.text.toString())
                }
            }
            R.id.get_ver_code_tv -> mPresenter.sendVerificationCode(phone_login_activity_ed.text.toString().trim())
            R.id.hotel_back_iv, R.id.goback_headview_tv -> finish()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super. The synthetic view fields work only after setContentView
        // has run.
        NBSTraceEngine.startTracing(LoginActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // It is inner so the ticks can reach the activity's views and resources.
    private inner class CodeCountDownTimer
    //传入总时间和间隔，复写两个方法
    (millisInFuture: Long) :
            CountDownTimer(millisInFuture, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            // The button stays disabled while the countdown runs, so no new code can be requested.
            get_ver_code_tv!!.isEnabled = false
            get_ver_code_tv!!.setTextColor(resources.getColor(R.color.colorGrad))
            // Whole seconds come from integer division, so 45500 ms shows as 45s.
            get_ver_code_tv!!.text = "重新发送(" + millisUntilFinished / 1000 + "s)"
        }

        override fun onFinish() {//结束时回调
            // When the countdown ends, the button is enabled again with its original label.
            get_ver_code_tv!!.isEnabled = true
            get_ver_code_tv!!.setTextColor(resources.getColor(R.color.colorBlack2018))
            get_ver_code_tv!!.text = "获取验证码"
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Key presses are logged before normal handling, and the result is returned unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.javaClass.getName())
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Restart, resume and start are each wrapped by begin and end instrumentation calls around
        // super.
        NBSAppInstrumentation.activityRestartBeginIns(LoginActivity::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LoginActivity::class.java.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LoginActivity::class.java.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // The monitor is told of the stop before the super call.
        NBSApplicationStateMonitor.getInstance().activityStopped(LoginActivity::class.java.getName())
        super.onStop();
    }

    override fun onDestroy() {
        // Cancelling stops pending ticks from writing to the views after the activity is
        // destroyed.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

}
