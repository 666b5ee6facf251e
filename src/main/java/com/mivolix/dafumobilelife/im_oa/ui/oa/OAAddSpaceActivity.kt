/*
 * Shows a space's image, name and type and lets the user apply to join it. The presenter from
 * onBindPresenter pushes data in through showSpaceInfo. initView routes the header and join-button
 * clicks to onClick, which either finishes the screen or calls applyToSpace. Views come from
 * Kotlin synthetic accessors for activity_oaadd_space, so they work only after setContentView in
 * onCreate. The lifecycle overrides bracket their super calls with NBS instrumentation markers.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAAddSpaceContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import kotlinx.android.synthetic.main.activity_oaadd_space.*

@NBSInstrumented
class OAAddSpaceActivity : IMBaseActivity<OAAddSpaceContract.OAAddSpacePresenter>(), OAAddSpaceContract.View2 {

  @JvmField
  var nbsTraceUnit: NBSTraceUnit? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    NBSTraceEngine.startTracing(OAAddSpaceActivity::class.java.name)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_oaadd_space)
    NBSAppInstrumentation.activityCreateEndIns()
  }

  override fun onBindPresenter(): OAAddSpaceContract.OAAddSpacePresenter {
    return OAAddSpaceContract.OAAddSpacePresenter(this)
  }

  override fun initView() {
    oa_add_space_head.setChildViewOnClickListener(this)
    oa_add_space_join_space.setOnClickListener(this)
  }

  override fun onClick(v: View?) {
    NBSActionInstrumentation.onClickEventEnter(v, this@OAAddSpaceActivity)
    when (v?.id) {
      R.id.hotel_back_iv -> finish()
      // A join tap only asks the presenter to apply; no result is handled in this class.
      R.id.oa_add_space_join_space -> mPresenter.applyToSpace()
    }
    NBSActionInstrumentation.onClickEventExit()
  }

  // A new ImageLoader is made on every call. name fills oa_add_space_type_1 and type fills
  // oa_add_space_type_2.
  override fun showSpaceInfo(url: String, name: String, type: String) {
    val imageLoader = ImageLoader(this)
    imageLoader.loadWithError(url, oa_add_space_iv, R.drawable.default_logo)
    oa_add_space_type_1.text = name
    oa_add_space_type_2.text = type
  }


  // Start, resume and restart each place one marker before super and one after, so the recorded
  // span covers the framework work; onStop only reports the stop, before super.
  override fun onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(OAAddSpaceActivity::class.java.name)
    super.onStart()
    NBSAppInstrumentation.activityStartEndIns()
  }

  override fun onResume() {
NBSAppInstrumentation.activityResumeBeginIns(OAAddSpaceActivity::class.java.name)
    super.onResume()
NBSAppInstrumentation.activityResumeEndIns()
  }

  override fun onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(OAAddSpaceActivity::class.java.name)
    super.onStop()
  }

  override fun onRestart() {
NBSAppInstrumentation.activityRestartBeginIns(OAAddSpaceActivity::class.java.name)
    super.onRestart()
NBSAppInstrumentation.activityRestartEndIns()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
NBSActionInstrumentation.onKeyDownAction(keyCode, OAAddSpaceActivity::class.java.name)
    return super.onKeyDown(keyCode, event)
  }
}
