/*
 * Hosts a video screen whose content area, R.id.video_play_root, is filled with a
 * VideoShowFragment chosen by one of two view callbacks. playSingleVideo builds the fragment from
 * a video type and id, and playListVideo builds it from a type, a user id and a position. Both
 * callbacks read these values from mPresenter, the VideoPlayPresenter that onBindPresenter creates
 * with this activity as its view. The back button closes the screen, and activity results are
 * passed on to the Umeng share API. Lifecycle, click and key callbacks are wrapped in
 * tracing-agent calls.
 */
package com.mivolix.dafumobilelife.video.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.video.contract.VideoPlayContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.mivolix.dafumobilelife.video.ui.fragment.VideoShowFragment
import com.f598.www.lib.replaceFragment
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_video_play.*

@NBSInstrumented
class VideoPlayActivity : VideoBaseActivity<VideoPlayContract.VideoPlayPresenter>(), VideoPlayContract.PlayerView {
    // Builds the fragment from the presenter's type and video id, so the presenter needs both
    // values by the time this runs.
    override fun playSingleVideo() {
        replaceFragment(this, VideoShowFragment.newInstance(
                mPresenter.getVideoType(), mPresenter.getVideoId()), R.id.video_play_root)

    }

    override fun playListVideo() {
        // Passes a user id and a list position instead of a video id, which selects the user-list
        // variant of the fragment.
        replaceFragment(this, VideoShowFragment.newUserListInstance(
                mPresenter.getVideoType(), mPresenter.getUserId(), mPresenter.getPosition()), R.id.video_play_root)
    }

    override fun onBindPresenter(): VideoPlayContract.VideoPlayPresenter = VideoPlayContract.VideoPlayPresenter(this)
    override fun initView() {
        video_play_back.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its request code, also goes to the Umeng share API after the
        // default handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        // The tracing agent's enter and exit calls bracket click handling. Only the back button id
        // is matched, so other ids do nothing.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.video_play_back -> finish()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so base setup and layout inflation fall inside the
        // traced span. The end marker comes after setContentView.
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this::class.java.name)
        return super.onKeyDown(keyCode, event)
    }
    // @JvmField turns this into a public field with no getter or setter. Nothing in this class
    // reads or writes it.
    @JvmField
    var nbsTraceUnit: NBSTraceUnit? = null
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()

    }
}
