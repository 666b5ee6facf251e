/*
 * Shows a static rules screen whose only behaviour is closing itself when the header's back icon
 * is tapped. It binds an EmptyContract presenter, so this screen loads no data. initView registers
 * the activity as the header's click listener, and onClick finishes on the back-icon id. Each
 * lifecycle override places its super call between paired instrumentation calls keyed by the class
 * name, so any change must keep the super call inside that pair.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.constant.EmptyContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.activity_mall_vip_rule.*

@NBSInstrumented
/**
 *  特权规则
 */
class MallVipRuleActivity : MallBaseActivity<EmptyContract.EmptyPresenter>(),
    EmptyContract.EmptyView {


    // Supplies the presenter the base class keeps; EmptyPresenter gets this activity as its view,
    // and nothing in this file calls it after that.
    override fun onBindPresenter(): EmptyContract.EmptyPresenter {
        return EmptyContract.EmptyPresenter(this)
    }

    override fun initView() {

        // Routes clicks on the header's child views to onClick, which acts only on the back-icon
        // id.
        mall_vip_rule_head.setChildViewOnClickListener(this)
    }


    override fun onClick(v: View?) {
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventEnter(v, this)
        // The safe call makes a null view fall through to the exit call, and other ids are
        // ignored, so the enter/exit pair always closes.
        if (v?.id == R.id.hotel_back_iv) {
            finish()
        }
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the create work, including setContentView, falls
        // inside the span that activityCreateEndIns closes.
        com.networkbench.agent.impl.instrumentation.NBSTraceEngine.startTracing(MallVipRuleActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_vip_rule)
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityCreateEndIns();

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onKeyDownAction(
            keyCode,
            MallVipRuleActivity::class.java.getName()
        )
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartBeginIns(
            MallVipRuleActivity::class.java.getName()
        )
        super.onRestart()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartEndIns();

    }

    override fun onResume() {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeBeginIns(
            MallVipRuleActivity::class.java.getName()
        )
        super.onResume()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeEndIns();

    }

    override fun onStart() {
        // Start and stop are reported to the state monitor by class name before the super call;
        // onStop has no end call after super.
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance()
            .activityStarted(MallVipRuleActivity::class.java.getName())
        super.onStart()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityStartEndIns();

    }

    override fun onStop() {
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance()
            .activityStopped(MallVipRuleActivity::class.java.getName())
        super.onStop()
    }
}
