/*
 * Shows a form for a friend's remark name, phone and extra info, and passes all three to its
 * presenter when the header's right-hand action is tapped. The presenter is built with this
 * activity as its view. initView attaches the header click listener, so the back control, which
 * finishes the screen, and the save control respond only after it has run. Lifecycle and key
 * overrides place network-monitoring instrumentation calls around each framework call, with begin
 * calls before super and end calls after.
 */
package com.mivolix.dafumobilelife.im_oa.ui.im

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.im.IMFriendRemarksContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

import kotlinx.android.synthetic.main.activity_imfriend_remarks.*

@NBSInstrumented
class IMFriendRemarksActivity : IMBaseActivity<IMFriendRemarksContract.IMFriendRemarksPresenter>(),
    IMFriendRemarksContract.RemarksView {
    // @JvmField exposes this as a bare public field with no accessors; it starts null and this
    // class never assigns it.
    @JvmField
    var traceUnit: NBSTraceUnit? = null

    override fun onBindPresenter(): IMFriendRemarksContract.IMFriendRemarksPresenter {
        return IMFriendRemarksContract.IMFriendRemarksPresenter(this)
    }

    override fun initView() {
        remarks_head.setChildViewOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Enter and exit bracket the dispatch; a null view yields a null id, matches no branch,
        // and still reaches the exit call.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.hotel_back_iv -> {finish()}
            // The three fields are read at tap time and passed by position as name, phone, then
            // info; swapping these arguments would swap the saved values.
            R.id.hotel_title_right_tv -> {mPresenter.saveRemarks(
                remarks_ed_name.getEditStr(),
                remarks_ed_phone.getEditStr(),
                remarks_ed_info.getEditStr())
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the framework's creation work is inside the
        // traced span.
        NBSTraceEngine.startTracing(IMFriendRemarksActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imfriend_remarks)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this@IMFriendRemarksActivity.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@IMFriendRemarksActivity.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this@IMFriendRemarksActivity.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The state monitor is told of the start before super.onStart runs; onStop mirrors this
        // with a stopped report before its super call.
        NBSApplicationStateMonitor.getInstance().activityStarted(this@IMFriendRemarksActivity.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this@IMFriendRemarksActivity.javaClass.name)
        super.onStop()
    }
}
