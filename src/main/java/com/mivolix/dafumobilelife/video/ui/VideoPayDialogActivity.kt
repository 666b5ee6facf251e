/*
 * A payment sheet pinned to the bottom of the screen, where the user picks one of three payment
 * methods and pays an amount the presenter supplies. Picking a method resets all three check
 * icons, marks the chosen one, enables the pay button and gives its index to the presenter. A tap
 * on pay is debounced with FastClickUtil and then calls the presenter's pay. Activity results go
 * straight on to the presenter, and the close button sets result code 10085 before finishing.
 */
package com.mivolix.dafumobilelife.video.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import com.aliyun.svideo.base.utils.FastClickUtil
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.video.contract.VideoPayDialogContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.android.synthetic.main.activity_video_pay_dialog.*

@NBSInstrumented
class VideoPayDialogActivity : VideoBaseActivity<VideoPayDialogContract.VideoPayDialogPresenter>(),VideoPayDialogContract.PayDialogView {

    // Lazy, so the views are looked up on first use, after setContentView has run. The order of
    // this list fixes the index used by selectPayment and the presenter: 0 alipay, 1 wx, 2 yue.
    private val selectIvs by lazy {
        arrayListOf(video_pay_alipay_select,
        video_pay_wx_select,
        video_pay_yue_select)
    }

    // pay must be 0 to 2. Example: a tap on video_pay_wx calls selectPayment(1), which sets icons
    // 0 and 2 to goods_not_select_icon and icon 1 to choose_blue, then records type 1 with the
    // presenter.
    private fun selectPayment(pay:Int){
        selectIvs.forEach {
            it.setImageResource(R.drawable.goods_not_select_icon)
        }
        selectIvs[pay].setImageResource(R.drawable.choose_blue)
        // Picking any method enables the pay button, and nothing in this class disables it again.
        video_pay_pay_btn.isEnabled = true
        mPresenter.setPayType(pay)
    }

    override fun onBindPresenter(): VideoPayDialogContract.VideoPayDialogPresenter {
        return VideoPayDialogContract.VideoPayDialogPresenter(this)
    }

    override fun initView() {
        video_pay_close.setOnClickListener(this)
        video_pay_pay_btn.setOnClickListener(this)
        video_pay_alipay.setOnClickListener(this)
        video_pay_wx.setOnClickListener(this)
        video_pay_yue.setOnClickListener(this)
    }

    // Wraps the amount in the label; for example, "12.5" becomes "金额:12.5 元".
    override fun setMoneyText(string: String) {
        video_pay_money.text = "金额:$string 元"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on with its codes unchanged, so sorting by request code is left
        // to the presenter.
        mPresenter.onActivityResult(requestCode,resultCode,data)
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v,this@VideoPayDialogActivity)
        when(v?.id){
            R.id.video_pay_pay_btn->{
                // A tap that comes too soon after the last one shows a toast and returns early.
                // The exit call is made before that return because the one at the end of the
                // method would be skipped.
                if (FastClickUtil.isFastClick()) {
                    showToast("操作过快！")
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                mPresenter.pay()}
            R.id.video_pay_alipay->{selectPayment(0)}
            R.id.video_pay_wx->{selectPayment(1)}
            R.id.video_pay_yue->{selectPayment(2)}
            R.id.video_pay_close->{
                // The result is set before finish so the caller receives 10085 for this button. A
                // tap outside the sheet, which finishes through setFinishOnTouchOutside, sets no
                // result here.
                setResult(10085)
                finish()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_pay_dialog)
        // The window is resized after setContentView so the activity shows as a full-width sheet
        // at the bottom, sized to its content.
        val win = this.window
        val param: WindowManager.LayoutParams = win.attributes
        param.width = WindowManager.LayoutParams.MATCH_PARENT //宽度填充屏幕
        param.height = WindowManager.LayoutParams.WRAP_CONTENT //高度包裹内容
        param.gravity = android.view.Gravity.BOTTOM  //底部显示
        win.attributes = param
        setFinishOnTouchOutside(true)//点击外部关闭
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)//始终隐藏软键盘
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }


}
