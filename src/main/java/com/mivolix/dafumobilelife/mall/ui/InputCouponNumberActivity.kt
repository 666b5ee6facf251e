/*
 * Provides a screen where the user types a code and submits it for activation. initView routes the
 * header's and the submit button's clicks to this activity's onClick, which either closes the
 * screen or reads the text field and passes its text to the presenter's activateCode. The
 * presenter comes from onBindPresenter and is reached through mPresenter. Each lifecycle and key
 * override wraps its super call in NBS tracing calls, which add no screen behaviour of their own.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.constant.ExchangeCodeContract.ExchangeCodePresenter
import com.mivolix.dafumobilelife.mall.constant.ExchangeCodeContract.ExchangeCodeView
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.f598.www.lib.customview.HeadView2
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class InputCouponNumberActivity : MallBaseActivity<ExchangeCodePresenter>(),
		ExchangeCodeView {
	lateinit var traceUnit: com.networkbench.agent.impl.instrumentation.NBSTraceUnit
	override fun onBindPresenter(): ExchangeCodePresenter {
	    return ExchangeCodePresenter(this)
	}
	
	override fun initView() {
		val head=findViewById<HeadView2>(R.id.input_coupon_head)
		// The header passes its child views' clicks to this activity, so header controls are
		// handled in onClick below.
		head.setChildViewOnClickListener(this)
		val btn=findViewById<Button>(R.id.input_coupon_btn)
		btn.setOnClickListener(this)
	}
	
	override fun onClick(v: View?) {
		NBSActionInstrumentation.onClickEventEnter(v, this)
		// v may be null, so the id is null-checked; a null view, or an id matching neither branch,
		// does nothing beyond the enter and exit tracing.
		val id=v?.id
		if (id!=null){
			if (id==R.id.hotel_back_iv){
				finish()
			}else if (id==R.id.input_coupon_btn){
				// The field is looked up on each click, so whatever text it holds at tap time is
				// sent; this method does not check it for emptiness.
				val text=findViewById<EditText>(R.id.input_coupon_ed)
				mPresenter.activateCode(getEditStr(text))
			}
		}
		// No branch returns early, so this exit call is reached after every normal click and pairs
		// with the enter call above.
		NBSActionInstrumentation.onClickEventExit()
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		 NBSTraceEngine.startTracing(com.mivolix.dafumobilelife.mall.ui.InputCouponNumberActivity::class.java.name)
		super.onCreate(savedInstanceState)
		// Every id this class looks up must exist in this layout; otherwise findViewById yields
		// null and the call on it throws.
		setContentView(R.layout.activity_input_coupon_number)
		 NBSAppInstrumentation.activityCreateEndIns()
	}
	
	override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
		 NBSActionInstrumentation.onKeyDownAction(keyCode, com.mivolix.dafumobilelife.mall.ui.InputCouponNumberActivity::class.java.name)
		return super.onKeyDown(keyCode, event)
	}
	
	override fun onRestart() {
		 NBSAppInstrumentation.activityRestartBeginIns(com.mivolix.dafumobilelife.mall.ui.InputCouponNumberActivity::class.java.name)
		super.onRestart()
		 NBSAppInstrumentation.activityRestartEndIns()
	}
	
	override fun onResume() {
		 NBSAppInstrumentation.activityResumeBeginIns(com.mivolix.dafumobilelife.mall.ui.InputCouponNumberActivity::class.java.name)
		super.onResume()
		 NBSAppInstrumentation.activityResumeEndIns()
	}
	
	override fun onStart() {
		 NBSApplicationStateMonitor.getInstance().activityStarted(com.mivolix.dafumobilelife.mall.ui.InputCouponNumberActivity::class.java.name)
		super.onStart()
		 NBSAppInstrumentation.activityStartEndIns()
	}
	
	override fun onStop() {
		 NBSApplicationStateMonitor.getInstance().activityStopped(com.mivolix.dafumobilelife.mall.ui.InputCouponNumberActivity::class.java.name)
		super.onStop()
	}
	
}
