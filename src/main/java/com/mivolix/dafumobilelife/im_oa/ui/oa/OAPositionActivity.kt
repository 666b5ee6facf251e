/*
 * Shows a list of positions and lets the user add a department, add a position or edit an existing
 * one, each by opening another screen with string-keyed extras. The presenter comes from
 * onBindPresenter, and every onResume asks it to fetch positions. Results arrive through the
 * contract's view callbacks: showPositions refills mList, the list given to mAdapter, and
 * showLoadFailed empties it. Clicks on the two add buttons and the header's child views all go to
 * onClick.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.PositionListAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAPositionContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.OAPositionModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import kotlinx.android.synthetic.main.activity_oaposition.*

@NBSInstrumented
class OAPositionActivity : IMBaseActivity<OAPositionContract.OAPositionPresenter>(), OAPositionContract.OAPositionView {
    override fun onBindPresenter(): OAPositionContract.OAPositionPresenter = OAPositionContract.OAPositionPresenter(this)
    // Handed to the adapter when it is built, so it is changed in place and followed by
    // notifyDataSetChanged rather than reassigned.
    private val mList = arrayListOf<OAPositionModule>()
    private val mAdapter = PositionListAdapter(mList)

    override fun initView() {
        oa_position_add_department.setOnClickListener(this)
        oa_position_add_position.setOnClickListener(this)
        // Header child views report to onClick, where the hotel_back_iv id closes the screen.
        oa_position_head.setChildViewOnClickListener(this)
        val mRecyclerView = oa_position_lv
        mRecyclerView.setLinearLayout(this)
        mRecyclerView.adapter = mAdapter
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v,this)
        when (v?.id) {
            R.id.hotel_back_iv -> {
                finish()
            }
            R.id.oa_position_add_department -> {
                // Add mode for a department passes only the space id and the add type.
                startActivity(OAAddDepartmentActivity::class.java, createMap().apply {
                    put("space_id", mPresenter.mSpaceID)
                    put("oa_department_type", "oa_position_type_add")
                })
            }

            R.id.oa_position_add_position -> {
                // Add mode for a position also passes the presenter's current department id and
                // name.
                startActivity(OAAddPositionActivity::class.java, createMap().apply {
                    put("space_id", mPresenter.mSpaceID)
                    put("oa_position_type", "oa_position_type_add")
                    put("oa_department_id", mPresenter.mDeptId)
                    put("oa_department_name", mPresenter.mDeptName)
                })
            }

        }
        NBSActionInstrumentation.onClickEventExit()
    }
    lateinit var traceUnit: NBSTraceUnit
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, and its end marker comes after setContentView, so
        // the traced span includes inflating the layout.
        NBSTraceEngine.startTracing(OAPositionActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oaposition)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OAPositionActivity::class.java.name)
        super.onResume()
        // Fetching on each resume, not only on create, reloads the list after returning from the
        // add or edit screens.
        mPresenter.fetchPositions()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun showPositions(list: List<OAPositionModule>) {
        mList.clear()
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
        // Tapping a position opens it for editing
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as OAPositionModule
            startActivity(OAAddPositionActivity::class.java, createMap().apply {
                put("space_id", mPresenter.mSpaceID)
                put("oa_position_name", item.postName)
                put("oa_department_name", item.deptName)
                // deptId is sent as text through toString, while postId and sortNumber are put as
                // they are.
                put("oa_department_id", item.deptId.toString())
                put("oa_position_id", item.postId)
                put("oa_position_sort", item.sortNumber)
                // The edit type, together with the id, name and sort fields above, tells the edit
                // case apart from the add case sent from onClick.
                put("oa_position_type", "oa_position_type_edit")
            })
        }
    }

    override fun showLoadFailed() {
        // A failed load clears the list so earlier positions are not left on screen.
        mList.clear()
        mAdapter.notifyDataSetChanged()
    }

    override fun loadPositions() {
        // Only the add-department button is hidden here, and the list is left as it was.
        oa_position_add_department.visibility = View.GONE
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, OAPositionActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OAPositionActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        // The state monitor hears of the start before super.onStart runs, and onStop reports the
        // stop the same way.
        NBSApplicationStateMonitor.getInstance().activityStarted(OAPositionActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OAPositionActivity::class.java.name)
        super.onStop()
    }
}
