/*
 * Lists the phone's contacts and lets the user either text an invitation or add a contact through
 * the presenter. The presenter from onBindPresenter hands contacts back through showContacts,
 * which builds the adapter and a row click handler. That handler picks a path from the text shown
 * in the tapped row, and the lifecycle overrides wrap their super calls in NBS instrumentation
 * markers.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.PhoneContactAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAAddFromPhoneContactContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.PhoneContactModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.f598.www.lib.customview.HeadView2
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class OAAddFromPhoneContactActivity : IMBaseActivity<OAAddFromPhoneContactContract.OAAddFromPhoneContactPresenter>(), OAAddFromPhoneContactContract.View2 {

  @JvmField
  var nbsTraceUnit: NBSTraceUnit? = null

  /**
   * The trace starts before super.onCreate and the creation marker closes after setContentView, so
   * the timed span includes layout inflation.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    NBSTraceEngine.startTracing(OAAddFromPhoneContactActivity::class.java.name)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_oaadd_from_phone_contact)
    NBSAppInstrumentation.activityCreateEndIns()
  }

  override fun onBindPresenter(): OAAddFromPhoneContactContract.OAAddFromPhoneContactPresenter {
    return OAAddFromPhoneContactContract.OAAddFromPhoneContactPresenter(this)
  }

  /**
   * Each call builds a new adapter and replaces the list's previous one, so the click listener is
   * attached again every time.
   */
  override fun showContacts(list: List<PhoneContactModule>) {
    val adapter = PhoneContactAdapter(list)
    findViewById<RecyclerView>(R.id.phone_contact_lv).adapter = adapter
    adapter.setOnItemChildClickListener { adapter, view, position ->
      val data = adapter.data[position] as PhoneContactModule
      // The view passed in is the tapped child, and findViewById searches it and its children, so
      // that child must be or contain this TextView or the cast fails.
      val tv = view.findViewById<View>(R.id.item_phone_contact_new_personal_accept_tv) as TextView
      // The choice rests on the displayed label alone: with the invite text and a number of 123
      // the URI becomes smsto:123, while any other text adds the contact by userName.
      if (tv.text.toString() == "邀请") {
        //  调用短信接口，发送短信
        val uri = Uri.parse("smsto:" + data.number)
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        // sms_body is the extra key that messaging apps read as the prefilled message text.
        intent.putExtra("sms_body", mPresenter.getSmsBody())
        startActivity(intent)
      } else {
        mPresenter.addContact(data.userName)
      }

    }
  }

  override fun initView() {
    // Registering the activity here sends header child clicks to onClick.
    findViewById<HeadView2>(R.id.phone_contact_head).setChildViewOnClickListener(this)
    setLinearLayout(findViewById(R.id.phone_contact_lv), this)
  }

  /**
   * Only hotel_back_iv is handled, and it closes the screen; any other id, or a null view, falls
   * through without action.
   */
  override fun onClick(v: View?) {
    NBSActionInstrumentation.onClickEventEnter(v, this@OAAddFromPhoneContactActivity)
    when (v?.id) {
      R.id.hotel_back_iv -> finish()
    }
    NBSActionInstrumentation.onClickEventExit()
  }

  
  override fun onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(OAAddFromPhoneContactActivity::class.java.name)
    super.onStart()
    NBSAppInstrumentation.activityStartEndIns()
  }

  override fun onResume() {
NBSAppInstrumentation.activityResumeBeginIns(OAAddFromPhoneContactActivity::class.java.name)
    super.onResume()
NBSAppInstrumentation.activityResumeEndIns()
  }

  override fun onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(OAAddFromPhoneContactActivity::class.java.name)
    super.onStop()
  }

  override fun onRestart() {
NBSAppInstrumentation.activityRestartBeginIns(OAAddFromPhoneContactActivity::class.java.name)
    super.onRestart()
NBSAppInstrumentation.activityRestartEndIns()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
NBSActionInstrumentation.onKeyDownAction(keyCode, OAAddFromPhoneContactActivity::class.java.name)
    return super.onKeyDown(keyCode, event)
  }
}
