/*
 * Shows a paged list of the reports in one space, with three filter bars for member, report type
 * and time range. The presenter holds the page number and the filter values. It sends results back
 * through showReports, showEmptyView and the finish and clear callbacks. A pull to refresh, each
 * onResume and each filter choice all reload from page 1, while load-more only asks the presenter
 * for the next batch. reportList is the adapter's backing list, so every change is made in place
 * and followed by notifyDataSetChanged.
 */
package com.mivolix.dafumobilelife.im_oa.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.approval.contract.ReportGetContract
import com.mivolix.dafumobilelife.im_oa.adapter.ReportListAdapter
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseFragment
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAReportDetailsActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASpaceMemberActivity
import com.mivolix.dafumobilelife.module.oa.HlllGetReportListModel.HlllGetReportInfoModel
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.utils.dialog.OAChoiceListDialog
import com.f598.www.lib.log.Logger
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_oa_report_get.*

class OAReportGetFragment : IMBaseFragment<ReportGetContract.ReportGetPresenter>(),
        ReportGetContract.ReportGetView {

  companion object Factory {

    /**
     * The space id and name are stored in the arguments under "space_id" and "space_name", which
     * getSpaceId and getSpaceName read back.
     */
    fun newInstance(spaceId: String, spaceName: String): OAReportGetFragment {
      val fragment = OAReportGetFragment()
      val bundle = Bundle()
      bundle.putString("space_id", spaceId)
      bundle.putString("space_name", spaceName)
      fragment.arguments = bundle
      return fragment
    }
  }

  private val REQUEST_MEMBER_CODE = 8989

  // The adapter holds this same instance, so the code clears and appends to it rather than
  // replacing it.
  private val reportList = ArrayList<HlllGetReportInfoModel>()
  private val reportAdapter = ReportListAdapter(reportList)

  // 汇报类型
  private val typeChoiceDialog: OAChoiceListDialog by lazy {
    // Built on first access, so mActivity is only read once a filter list or a click reaches the
    // dialog.
    OAChoiceListDialog(mActivity)
  }

  // 时间筛选列表
  private val timeChoiceDialog: OAChoiceListDialog by lazy {
    OAChoiceListDialog(mActivity)
  }

  override fun onBindPresenter(): ReportGetContract.ReportGetPresenter {
    return ReportGetContract.ReportGetPresenter(this)
  }

  override fun setLayout(): Int {
    return R.layout.fragment_oa_report_get
  }

  override fun initView() {
    // All three filter bars are handled in onClick below.
    fragment_report_get_all_ll_1.setOnClickListener(this)
    fragment_report_get_all_ll_2.setOnClickListener(this)
    fragment_report_get_all_ll_3.setOnClickListener(this)

    val refreshLayout = fragment_report_refresh
    refreshLayout.setOnRefreshListener(object : OnRefreshListener {

      override fun onRefresh(refreshLayout: RefreshLayout) {
        // The empty view is hidden, the list emptied and the page set to 1 before loading, so
        // showReports treats the result as a first page.
        fragment_report_empty.visibility = View.GONE
        clearReports()
        mPresenter.setPage(1)
        mPresenter.loadReports()
      }
    })
    refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {

      override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is not changed here, so the presenter decides which batch comes next.
        mPresenter.loadReports()
      }
    })
    refreshLayout.setEnableRefresh(true)
    refreshLayout.setEnableLoadMore(true)
    setLinearLayout(fragment_report_get_lv, mActivity)
    fragment_report_get_lv.adapter = reportAdapter

    reportAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {

      override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // The cast expects the adapter data to be HlllGetReportInfoModel, as reportList is, and
        // position indexes that list.
        val model = adapter?.data!![position] as HlllGetReportInfoModel
        val map = mActivity.createMap()
        map.put("space_id", getSpaceId())
        map.put("oa_report_module", model.id.toString())
        map.put("oa_report_ismine", true)
        mActivity.startActivity(OAReportDetailsActivity::class.java, map)
      }
    })
  }

  override fun onResume() {
    super.onResume()
    // autoRefresh starts the refresh listener above, so returning from the details screen or the
    // member picker reloads from page 1.
    fragment_report_refresh.autoRefresh()
  }

  override fun getSpaceName(): String {
    // Gives an empty string when the arguments or the key are missing.
    return arguments?.getString("space_name") ?: ""
  }

  override fun getSpaceId(): String {
    return arguments?.getString("space_id") ?: ""
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun showEmptyView() {
    // Only the refresh listener hides this view again.
    fragment_report_empty.visibility = View.VISIBLE
    empty_iv.setImageResource(R.drawable.no_report)
    empty_tv.text = "没有相关汇报"
  }

  override fun finishLoadMore() {
    fragment_report_refresh.finishRefresh()
  }

  override fun finishLoadMoreWithNoData() {
    fragment_report_refresh.finishLoadMore()
  }

  override fun finishRefresh() {
    fragment_report_refresh.resetNoMoreData()
  }

  override fun showReports(list: List<HlllGetReportInfoModel>) {
    // For example, a first page of 10 items replaces whatever was shown and re-enables load-more,
    // and a later page of 10 is appended to make 20.
    if (mPresenter.getPage() == 1) {
      reportList.clear()
      fragment_report_refresh.resetNoMoreData()
    }
    reportList.addAll(list)
    reportAdapter.notifyDataSetChanged()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The picker's extras bundle "bundle" carries the chosen id, which becomes the presenter's
    // member filter, and the chosen name, which is shown on the first bar.
    if (resultCode == REQUEST_MEMBER_CODE && data != null) {
      mPresenter.memberId = data.getBundleExtra("bundle").getString("oa_space_member_select_id") ?: ""
      fragment_report_get_all_tv_1.text = data.getBundleExtra("bundle").getString("oa_space_member_select_name") ?: ""
    }
    // Logs the result code and whether it matched REQUEST_MEMBER_CODE.
    Logger.debug("汇报主fr->resultCode->$resultCode,匹配?->${resultCode == REQUEST_MEMBER_CODE}")
  }

  override fun showTimeFilters(list: List<OAChoiceListModule>) {
    // Each call sets the title and items again and replaces the previous select listener.
    timeChoiceDialog.setDialogTitle("时间筛选")
    timeChoiceDialog.setOAChoiceItems(list)
    timeChoiceDialog.setOnItemSelectListener(object : OAChoiceListDialog.OnItemSelectListener {
      override fun onItemSelected(id: String, item: String, position: Int, dialog: Dialog) {
        // The filter is stored before the refresh so that the reload uses it. Clearing first
        // removes the old results while the reload runs.
        mPresenter.setReportTime(id)
        fragment_report_get_all_tv_3.text = item
        clearReports()
        fragment_report_refresh.autoRefresh()
        dialog.dismiss()
      }
    })

  }

  override fun showReportTypes(list: List<OAChoiceListModule>) {
    typeChoiceDialog.setDialogTitle("汇报类型")
    typeChoiceDialog.setOAChoiceItems(list)
    typeChoiceDialog.setOnItemSelectListener(object : OAChoiceListDialog.OnItemSelectListener {

      override fun onItemSelected(id: String, item: String, position: Int, dialog: Dialog) {
        // Nothing is cleared here, but the refresh listener clears the list anyway.
        mPresenter.setReportType(id)
        fragment_report_get_all_tv_2.text = item
        fragment_report_refresh.autoRefresh()
        dialog.dismiss()
      }
    })
  }

  override fun clearReports() {
    reportList.clear()
    reportAdapter.notifyDataSetChanged()
  }

  override fun onClick(v: View?) {
    // A null view maps to 0 and falls through to the empty else branch.
    when (v?.id ?: 0) {
      R.id.fragment_report_get_all_ll_1 -> {
        val map = mActivity.createMap()
        map.put("space_id", getSpaceId())
        map.put("space_name", getSpaceName())
        map.put("oa_space_member_type", "oa_space_member_report_approval_get")
        // Opens the member picker for the "oa_space_member_report_approval_get" type, and its
        // choice returns through onActivityResult.
        startActivityForResult(mActivity.createIntentForResult(map, OASpaceMemberActivity::class.java), 0)
      }
      R.id.fragment_report_get_all_ll_2 -> {
        typeChoiceDialog.show()
      }
      R.id.fragment_report_get_all_ll_3 -> {
        timeChoiceDialog.show()
      }
      else -> {
      }
    }
  }
}
