/*
 * Shows a choice of work report periods and, on a tap, opens OAReportActivity for that period
 * within a space. newInstance stores the space id and name in the fragment arguments, and spaceId
 * and spaceName read them back. openReport packs these values with the report type into the map
 * handed to the activity. initView registers the fragment as click listener on the layout's leaf
 * views, so onClick receives each tap and routes it by view id.
 */
package com.mivolix.dafumobilelife.im_oa.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.feature.approval.contract.OAReportContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseFragment
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAReportActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.fragment_oa_report_new.*

@NBSInstrumented
class OAReportNewFragment : IMBaseFragment<OAReportContract.Presenter>(), OAReportContract.View {

  companion object Factory {
    /**
     * The keys written here must match those read by spaceId and spaceName, or both fall back to
     * an empty string.
     */
    fun newInstance(spaceId: String, spaceName: String): OAReportNewFragment {
      val fragment = OAReportNewFragment()
      val bundle = Bundle()
      bundle.putString("space_id", spaceId)
      bundle.putString("space_name", spaceName)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun setLayout(): Int = R.layout.fragment_oa_report_new

  override fun onBindPresenter(): OAReportContract.Presenter {
    return OAReportContract.Presenter(this)
  }

  override fun initView() {
    val rootContainer = fragment_new_root
    setClickListenersRecursively(rootContainer)
  }

  override fun onClick(v: View?) {
    NBSActionInstrumentation.onClickEventEnter(v, this)
    // A null view, or any id other than these six, leaves the click with no effect.
    when (v?.id) {
      R.id.fragment_new_day -> openReport("oa_report_type_day")
      R.id.fragment_new_week -> openReport("oa_report_type_week")
      R.id.fragment_new_month -> openReport("oa_report_type_month")
      R.id.fragment_new_year -> openReport("oa_report_type_year")
      R.id.fragment_new_quarter -> openReport("oa_report_type_quarter")
      R.id.fragment_new_other -> openReport("oa_report_type_other")
    }
    NBSActionInstrumentation.onClickEventExit()
  }

  override fun spaceId(): String {
    return arguments?.getString("space_id") ?: ""
  }

  override fun spaceName(): String {
    return arguments?.getString("space_name") ?: ""
  }

  private fun openReport(type: String) {
    // Every launch sets oa_report to the same work value, and only oa_report_type varies: for
    // example, the week button gives oa_report_type_week.
    val params = mActivity.createMap().apply {
      this["oa_report"] = "oa_report_work"
      this["oa_report_type"] = type
      this["space_id"] = spaceId()
      this["space_name"] = spaceName()
    }
    mActivity.startActivity(OAReportActivity::class.java, params)
  }

  // Attaches this fragment as click listener to every leaf view below the given group.
  private fun setClickListenersRecursively(viewGroup: ViewGroup) {
    for (i in 0 until viewGroup.childCount) {
      val child = viewGroup.getChildAt(i)
      if (child is ViewGroup) {
        setClickListenersRecursively(child)
      } else {
        child.setOnClickListener(this)
      }
    }
  }
}
