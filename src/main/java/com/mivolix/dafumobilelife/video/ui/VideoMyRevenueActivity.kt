/*
 * Shows the user's fudou balance and short-video and live-streaming income, and sends taps on to
 * recharge, cash-out and bill-list screens. Each time the screen resumes it asks the presenter for
 * the balance. The figures come back through the three show methods, which write them into their
 * text views as given. onClick picks the action by view id: record buttons open MyBillListActivity
 * with a bill type, and cash-out buttons hand a cash-out type to the presenter. Lifecycle
 * overrides wrap their super calls in instrumentation calls.
 */
package com.mivolix.dafumobilelife.video.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.video.contract.VideoMoneyContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.android.synthetic.main.activity_video_my_revenue.*

/**
 * 我的福豆
 */
@NBSInstrumented
class VideoMyRevenueActivity : VideoBaseActivity<VideoMoneyContract.VideoMoneyPresenter>(),VideoMoneyContract.VideoMoneyView {

    // Puts the bill type under the "video_bill_type" key of the map from createMap and starts
    // MyBillListActivity with it. The three record buttons differ only in the string they pass;
    // for example, the fudou record button passes "video_bill_type_fudou".
    private fun openBillList(billType: String) {
        var bundle = createMap()
        bundle.put("video_bill_type",billType)
        startActivity(MyBillListActivity::class.java,bundle)
    }

    // The amount arrives as a ready-made string and is shown without parsing or formatting.
    override fun showShortVideoIncome(money: String) {
        video_my_revenue_video_num.text = money
    }

    override fun showLiveStreamingIncome(money: String) {
        video_my_revenue_live_num.text = money
    }

    override fun onBindPresenter(): VideoMoneyContract.VideoMoneyPresenter {
        return VideoMoneyContract.VideoMoneyPresenter(this)
    }

    override fun showFudouBalance(fudou: String) {
        video_my_revenue_fudou_num.text = fudou
    }

    // Only the header's child views and the six buttons registered here can reach onClick.
    override fun initView() {
        video_my_revenue_head.setChildViewOnClickListener(this)
        video_my_revenue_fudou_add.setOnClickListener(this)
        video_my_revenue_video_get.setOnClickListener(this)
        video_my_revenue_live_get.setOnClickListener(this)
        video_my_revenue_fudou_record.setOnClickListener(this)
        video_my_revenue_video_record.setOnClickListener(this)
        video_my_revenue_live_record.setOnClickListener(this)
    }

    // An id with no matching branch falls through the when, so only the instrumentation enter and
    // exit pair runs.
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v,this@VideoMyRevenueActivity)
        when(v?.id){
            R.id.hotel_back_iv->finish()
            R.id.video_my_revenue_fudou_add->startActivity(VideoFudouRechargeActivity::class.java)
            // The cash-out buttons open no screen here. They only pass a cash-out type string to
            // the presenter's user-info load, which decides what follows.
            R.id.video_my_revenue_video_get->mPresenter.loadUserInfo("cash_out_type_video")
            R.id.video_my_revenue_live_get->mPresenter.loadUserInfo("cash_out_type_live")
            R.id.video_my_revenue_fudou_record->openBillList("video_bill_type_fudou")
            R.id.video_my_revenue_video_record->openBillList("video_bill_type_video")
            R.id.video_my_revenue_live_record->openBillList("video_bill_type_live")
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_my_revenue)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        // The balance is reloaded on every resume, not once in onCreate, so the figures refresh
        // after returning from the recharge, cash-out or bill screens.
        mPresenter.loadBalance()
        NBSAppInstrumentation.activityResumeEndIns()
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
