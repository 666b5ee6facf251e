/*
 * Shows a bottom-anchored approval dialog with a title, a text field and two buttons, built from
 * one inflated layout whose child views are looked up lazily on first use. The constructor stores
 * the host context, sets the layout as content and positions the window. Callers then set the
 * title, hint and post listener, call show, and read the trimmed input when the post button is
 * clicked.
 */
package com.mivolix.dafumobilelife.utils.dialog

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.util.DensityUtils

class OAApprovalDialog(mContext: Context) : Dialog(mContext, R.style.dialog) {
    /**
     * Assigned in init, and it must be set before dialogView is first read, because the inflater
     * uses it.
     */
    private val hostContext: Context

    fun getHostContext(): Context{
        return hostContext
    }

    private val dialogView: View by lazy {
        LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_approval, null, false)
    }

    @get:JvmName("titleTvLazy")
    private val titleTv: TextView by lazy {
        dialogView.findViewById(R.id.dialog_approval_title)
    }

    fun setHintText(hint: String) {
        getEditText().hint = hint
    }

    fun setTitleText(title: String) {
        getTitleTv().text = title
    }

    /**
     * Leading and trailing whitespace is dropped, so input made only of spaces returns an empty
     * string.
     */
    fun getInputText(): String {
       return  getEditText().text.toString().trim()
    }

    private fun getTitleTv(): TextView {
        return titleTv
    }

    @get:JvmName("editTextLazy")
    private val editText: EditText by lazy {
        dialogView.findViewById(R.id.dialog_approval_ed)
    }

    private fun getEditText(): EditText {
        return editText
    }

    @get:JvmName("dismissTvLazy")
    private val dismissTv: TextView by lazy {
        dialogView.findViewById(R.id.dialog_approval_dismiss)
    }

    private fun getDismissTv(): TextView {
        return dismissTv
    }

    @get:JvmName("postTvLazy")
    private val postTv: TextView by lazy {
        dialogView.findViewById(R.id.dialog_approval_post)
    }

    private fun getPostTv(): TextView {
        return postTv
    }

    // Runs after the lazy delegates above have been created
    init {
        // Set before setContentView, which first reads the lazy dialogView and so inflates it with
        // this context.
        hostContext = mContext
        setContentView(dialogView)


        //让Dialog的宽为屏幕宽
        window!!.run {
            val wl: WindowManager.LayoutParams = attributes
            wl.gravity = Gravity.BOTTOM //底部
            // Lifts the dialog 10dp above the bottom edge, converted to pixels for this context's
            // density.
            wl.y = DensityUtils.dp2px(10, this@OAApprovalDialog.getContext())
            //设置dialog宽度
            var dm = DisplayMetrics()
            (this@OAApprovalDialog.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).getDefaultDisplay()
                    .getMetrics(dm) //为获取屏幕宽、高
            wl.width = UserSession2.Companion.screenWidth() //设置宽度
            // Reassigning attributes is what applies the edited params to the window.
            attributes = wl
        }

        getDismissTv().setOnClickListener {
            dismiss()
        }
    }

    /**
     * The listener is attached as given, so the dialog stays open after a post click unless the
     * listener dismisses it.
     */
    fun setPostClickListener(listener: View.OnClickListener) {
        getPostTv().setOnClickListener(listener)
    }

    override fun show() {
        // The field is cleared after super.show(), so text from an earlier showing never carries
        // over.
        super.show()
        getEditText().run {
            setText("")
        }
    }

}
