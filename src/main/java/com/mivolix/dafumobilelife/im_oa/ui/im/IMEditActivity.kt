/*
 * Shows an editable text screen whose text, info line and title are supplied through view
 * callbacks, and sends the trimmed text to its presenter when the header's right-hand action is
 * tapped. The presenter is built with this activity as its view, and the header's back control
 * simply finishes the screen. The header click listener is attached only inside setTitle, so
 * neither header control responds until a title has been set. Every lifecycle and key override
 * places network-monitoring instrumentation calls around the framework call.
 */
package com.mivolix.dafumobilelife.im_oa.ui.im

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.im.IMEditContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

import kotlinx.android.synthetic.main.activity_imedit.*

@NBSInstrumented
class IMEditActivity : IMBaseActivity<IMEditContract.IMEditPresenter>() ,IMEditContract.IMEditView {
    // @JvmField exposes this as a bare public field with no getter or setter; it starts null and
    // nothing in this class assigns it.
    @JvmField
    var traceUnit: NBSTraceUnit? = null

    // Left empty because this screen wires its header clicks in setTitle instead.
    override fun initView() {
    }

    override fun setEditText(default: String) {
        im_edit_ed.setText(default)
    }

    override fun onBindPresenter(): IMEditContract.IMEditPresenter {
        return IMEditContract.IMEditPresenter(this)
    }

    override fun onClick(v: View?) {
        // The enter and exit calls bracket the whole dispatch; a null view gives a null id,
        // matches no branch, and still reaches the exit call.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.hotel_back_iv -> { finish() }
            // Leading and trailing whitespace is removed before saving, so "  hi " is saved as
            // "hi" and input of only spaces becomes an empty string.
            R.id.hotel_title_right_tv -> { mPresenter.saveInfo(im_edit_ed.text.toString().trim()) }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the framework's own creation work falls inside
        // the traced span.
        NBSTraceEngine.startTracing(IMEditActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imedit)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun setInfo(info: String) {
        im_edit_info.text = info
    }

    override fun setTitle(title: String) {
        im_edit_head.setTitle(title)
        // Registering the listener here ties header clicks to title setup: until this runs, taps
        // on back or save do nothing.
        im_edit_head.setChildViewOnClickListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this@IMEditActivity.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@IMEditActivity.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        // Each begin call comes before the super call and each end call after it, so the
        // instrumentation spans exactly the framework work between them.
        NBSAppInstrumentation.activityResumeBeginIns(this@IMEditActivity.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this@IMEditActivity.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this@IMEditActivity.javaClass.name)
        super.onStop()
    }
}
