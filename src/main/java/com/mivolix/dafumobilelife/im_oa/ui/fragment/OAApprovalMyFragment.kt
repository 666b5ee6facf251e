/*
 * Shows a paged, pull-to-refresh list of approvals for one enterprise space and lets the user
 * filter it by approval type and by time through two choice dialogs. The presenter drives loading.
 * A refresh sets its mPage to 1 and calls loadReports, while load-more calls loadReports alone.
 * Results come back through showReports, which replaces the rows when mPage is 1 and appends them
 * otherwise. The dialogs are filled only when the presenter calls showApprovalTypes and
 * showTimeOptions. Picking an item stores the filter on the presenter and starts autoRefresh, so
 * the new filter loads from page one, and onResume also starts autoRefresh.
 */
package com.mivolix.dafumobilelife.im_oa.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.ApprovalListAdapter
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseFragment
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAApprovalDetailsActivity
import com.mivolix.dafumobilelife.module.oa.ApprovelModule
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.approval.contract.ReportListContract.ReportListPresenter
import com.mivolix.dafumobilelife.approval.contract.ReportListContract.ReportListView
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.utils.dialog.OAChoiceListDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_oa_approval_my.*

class OAApprovalMyFragment : IMBaseFragment<ReportListPresenter>(), ReportListView {
    // The adapter holds this same list, so the shown rows change by editing mList and then calling
    // notifyDataSetChanged.
    private val mList = ArrayList<ApprovelModule>()
    private val mAdapter = ApprovalListAdapter(mList)

    // Created on first use, so mActivity is read only then and not when the fragment is
    // constructed.
    private val mChoiceReportType by lazy { OAChoiceListDialog(mActivity) }
    // 提报时间
    private val mChoiceReportTime by lazy { OAChoiceListDialog(mActivity) }

    override fun showApprovalTypes(list: List<OAChoiceListModule>) {
        // The title, items and listener are set again each time the presenter supplies the types.
        getReportTypeDialog().setDialogTitle("审批类型")
        getReportTypeDialog().setOAChoiceItems(list)
        getReportTypeDialog().setOnItemSelectListener(object : OAChoiceListDialog.OnItemSelectListener {
            override fun onItemSelected(id: String, text: String, position: Int, dialog: Dialog) {
                // The id becomes the presenter's status filter, and autoRefresh then runs the
                // refresh listener, which resets the page to 1 before loading.
                mPresenter.status = id
                fragment_approval_my_all_tv_1.text = text
                fragment_approval_up_refresh.autoRefresh()
                dialog.dismiss()
            }
        })
    }

    override fun showReports(list: List<ApprovelModule>) {
        // Page 1 means a fresh load, so old rows are dropped and the no-more-data flag is cleared
        // so load-more works again. For example, with mPage at 2 and 10 rows shown, a list of 10
        // gives 20 rows.
        if (mPresenter.mPage == 1){
            mList.clear()
            fragment_approval_up_refresh.resetNoMoreData()
        }
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun onBindPresenter(): ReportListPresenter {
        return ReportListPresenter(this)
    }

    override fun setLayout(): Int {
        return R.layout.fragment_oa_approval_my
    }

    override fun initView() {

        fragment_approval_my_all_ll_1.setOnClickListener(this)
        fragment_approval_my_all_ll_2.setOnClickListener(this)

        fragment_approval_up_refresh.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                mPresenter.mPage = 1
                mPresenter.loadReports()
                // Hides the placeholder that clearList shows, at the start of each refresh.
                fragment_approval_empty.visibility = View.GONE
            }
        })
        // Leaves mPage unchanged here, so the presenter chooses which page this call loads.
        fragment_approval_up_refresh.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                mPresenter.loadReports()
            }
        })
        fragment_approval_up_refresh.setEnableRefresh(true)
        fragment_approval_up_refresh.setEnableLoadMore(true)
        fragment_approval_up_lv.setLinearLayout(mActivity)
        fragment_approval_up_lv.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<Any, com.chad.library.adapter.base.BaseViewHolder>, view: View, position: Int) {
                // The adapter's data is mList, so the row at this position is an ApprovelModule.
                val mReportListModule = adapter.data[position] as ApprovelModule
                val map = mActivity.createMap()
                // The details screen gets the space id from this fragment's arguments plus the
                // tapped approval's id.
                map["space_id"] = getEnterpriseId()
                map["oa_approval_id"] = mReportListModule.id
                mActivity.startActivity(OAApprovalDetailsActivity::class.java, map)
            }
        })
    }

    override fun finishRefresh() {
        fragment_approval_up_refresh.finishRefresh()
    }

    override fun onClick(view: View?) {
        when(view?.id){
            // 选择审批项目
            R.id.fragment_approval_my_all_ll_1 -> {
                getReportTypeDialog().show()
            }
            // 选择时间
            R.id.fragment_approval_my_all_ll_2 -> {
                getReportTimeDialog().show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page one every time the fragment resumes, which also runs on first display.
        fragment_approval_up_refresh.autoRefresh()
    }

    override fun hideLoading() {
        // Ends only the load-more state, while finishRefresh ends the pull-to-refresh state.
        fragment_approval_up_refresh.finishLoadMore()
    }

    override fun showEmptyView() {
        fragment_approval_up_refresh.resetNoMoreData()
    }


    override fun getEnterpriseId(): String {
        // Empty string when the arguments or the key are absent.
        return arguments?.getString("space_id") ?: ""
    }

    override fun clearList() {
        // Shows the empty placeholder with its image and text but leaves the rows alone, since
        // clearFilters is what empties mList.
        fragment_approval_empty.visibility = View.VISIBLE
        empty_iv.setImageResource(R.drawable.no_approval)
        empty_tv.text = "没有相关审批"
    }

    override fun clearFilters() {
        mList.clear()
        mAdapter.notifyDataSetChanged()
    }

    override fun getSearchKeyword(): String {
        return arguments?.getString("space_name") ?: ""
    }

    override fun showTimeOptions(list: List<OAChoiceListModule>) {

        getReportTimeDialog().setDialogTitle("时间筛选")
        getReportTimeDialog().setOAChoiceItems(list)
        getReportTimeDialog().setOnItemSelectListener(object : OAChoiceListDialog.OnItemSelectListener {
            override fun onItemSelected(id: String, text: String, position: Int, dialog: Dialog) {
                // The time id goes through applyDateRange instead of being stored directly, and
                // then the same refresh runs as for the type filter.
                mPresenter.applyDateRange(id)
                fragment_approval_my_all_tv_2.text = text
                fragment_approval_up_refresh.autoRefresh()
                dialog.dismiss()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores space_id and space_name in the arguments, where getEnterpriseId and
         * getSearchKeyword read them back.
         */
        fun newInstance(spaceId: String, spaceName: String): OAApprovalMyFragment = OAApprovalMyFragment().apply {
            arguments = Bundle().apply {
                putString("space_id", spaceId)
                putString("space_name", spaceName)
            }
        }
    }

    private fun getReportTimeDialog(): OAChoiceListDialog {
        return mChoiceReportTime
    }


    private fun getReportTypeDialog(): OAChoiceListDialog {
        return mChoiceReportType
    }


}
