/*
 * Shows the screen reached after a video is published and routes its clicks through one listener.
 * initView registers this activity as the click listener on the bottom button and on the header's
 * child views, and onClick picks the action by view id: the back image closes the screen, and the
 * header's right image opens VideoRecordPrepareActivity. The lifecycle overrides call the
 * superclass and wrap each call with NBS instrumentation begin and end calls. onCreate inflates
 * the layout right after super.onCreate, so the view lookups in initView depend on that inflation.
 */
package com.mivolix.dafumobilelife.video.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.video.contract.VideoUploadSuccessContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import kotlinx.android.synthetic.main.activity_video_upload_success.*

/**
 * 介绍：发布视频成功Activity
 */
@NBSInstrumented
class VideoUploadSuccessActivity : VideoBaseActivity<VideoUploadSuccessContract.VideoUploadSuccessPresenter>(), VideoUploadSuccessContract.VideoUploadSuccessView {

    // @JvmField makes this a plain public field for Java-side code instead of a property with
    // accessors; it starts null.
    @JvmField
    var traceUnit: NBSTraceUnit? = null

    // The presenter gets this activity as its view.
    override fun onBindPresenter(): VideoUploadSuccessContract.VideoUploadSuccessPresenter {

        return VideoUploadSuccessContract.VideoUploadSuccessPresenter(this)
    }

    override fun initView() {

        /** 设置onClickListener */
        video_up_success_ac_btn.setOnClickListener(this)
        video_up_success_ac_head.setChildViewOnClickListener(this)
    }

    // The enter and exit instrumentation calls bracket the dispatch; a null view or an unmatched
    // id runs only those two calls.
    override fun onClick(view: View?) {

        NBSActionInstrumentation.onClickEventEnter(view, this)
        when(view?.id) {
            R.id.hotel_back_iv ->  finish()

            R.id.videoHeadRightImg -> {

                // The map is passed as launch parameters, with this key set to false before the
                // launch.
                val params = createMap()
                params["video_record_prepare_top"] = false
                startActivity(VideoRecordPrepareActivity::class.java, params)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base-class setup, including the status bar
        // colouring, runs inside the trace.
        NBSTraceEngine.startTracing(VideoUploadSuccessActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_upload_success)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key is only reported; the superclass result is returned unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, VideoUploadSuccessActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Begin is reported before super and end after, so the measured span covers the superclass
        // work.
        NBSAppInstrumentation.activityRestartBeginIns(VideoUploadSuccessActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VideoUploadSuccessActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The state monitor is told before super, and for start an end marker follows after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(VideoUploadSuccessActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(VideoUploadSuccessActivity::class.java.name)
        super.onStop()
    }
}
