/*
 * Shows a paged list of approvals for one space, with two filter dialogs for approval type and
 * time. The presenter loads the data and calls back into this view. A refresh resets the presenter
 * to page 1 and reloads, while load-more asks for the next results. Choosing an item in either
 * dialog stores the filter on the presenter, updates the matching label and starts an
 * auto-refresh. The space id and name come from the arguments set in newInstance.
 */
package com.mivolix.dafumobilelife.im_oa.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.approval.contract.ApprovalContract2
import com.mivolix.dafumobilelife.im_oa.adapter.ApprovalListAdapter
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseFragment
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAApprovalDetailsActivity
import com.mivolix.dafumobilelife.module.oa.ApprovelModule
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.utils.dialog.OAChoiceListDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.fragment_oa_approvaled.*

@NBSInstrumented
class OAApprovaledFragment : IMBaseFragment<ApprovalContract2.Presenter>(), ApprovalContract2.View2 {

    // The adapter wraps this same list, so any change to it must be followed by
    // notifyDataSetChanged for the rows to update.
    private val mList = arrayListOf<ApprovelModule>()
    private val mAdapter = ApprovalListAdapter(mList)
    // Created lazily, on the first call to show or to showApprovalTypes, so mActivity is read only
    // at that point and not when the field is set up.
    private val mChoiceReportType by lazy{ OAChoiceListDialog(mActivity) }
    private val mChoiceReportTime by lazy{ OAChoiceListDialog(mActivity) }


    // Each call replaces the dialog's items and listener, so only the latest list and callback are
    // active.
    override fun showApprovalTypes(list: MutableList<OAChoiceListModule>) {
        mChoiceReportType.setDialogTitle("审批类型")
        mChoiceReportType.setOAChoiceItems(list)
        mChoiceReportType.setOnItemSelectListener(object : OAChoiceListDialog.OnItemSelectListener{
            override fun onItemSelected(id: String, text: String, position: Int, dialog: Dialog) {
                mPresenter.setApprovalType(id)
                fragment_approvaled_all_tv_1.text = text
                fragment_approvaled_refresh.autoRefresh()
                dialog.dismiss()
            }
        })
    }



    override fun showApprovals(list: MutableList<ApprovelModule>) {
        // When the presenter's pageState equals 2, the old rows are dropped and the no-more-data
        // flag is reset before the new rows are added. In any other state the results are appended
        // after the existing rows.
        if (mPresenter.pageState == 2){
            mList.clear()
            fragment_approvaled_refresh.resetNoMoreData()
        }
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun onBindPresenter(): ApprovalContract2.Presenter {
        return ApprovalContract2.Presenter(this)
    }

    override fun initView() {

        fragment_approvaled_all_ll_1.setOnClickListener(this)
        fragment_approvaled_all_ll_2.setOnClickListener(this)

        // Relies on the presenter's own page state to fetch the next results.
        fragment_approvaled_refresh.setOnLoadMoreListener {
            mPresenter.loadApprovals()
        }
        fragment_approvaled_refresh.setOnRefreshListener {
            // The page must be set to 1 before loading, or the refresh would fetch whichever page
            // the presenter was last on.
            mPresenter.setPage(1)
            mPresenter.loadApprovals()
            // Hides the empty view so it shows again only if the presenter calls showEmptyView for
            // this load.
            fragment_approval_empty.visibility = View.GONE
        }
        fragment_approvaled_refresh.setEnableLoadMore(true)
        fragment_approvaled_refresh.setEnableRefresh(true)

        fragment_approvaled_lv.setLinearLayout(mActivity)
        fragment_approvaled_lv.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val module = adapter.data[position] as ApprovelModule
            // The details screen gets this fragment's space id and the tapped approval's id.
            val map = mActivity.createMap()
            map["space_id"] = getSpaceId()
            map["oa_approval_id"] = module.id
            mActivity.startActivity(OAApprovalDetailsActivity::class.java,map)
        }
    }

    override fun finishLoadMoreWithNoData() {
        // Ends the refresh animation, not the load-more one.
        fragment_approvaled_refresh.finishRefresh()
    }

    override fun onClick(v: View?) {
        // The enter and exit calls bracket the whole click handling, so both run even when the id
        // matches neither branch.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when(v?.id){
            R.id.fragment_approvaled_all_ll_1 -> mChoiceReportType.show()
            R.id.fragment_approvaled_all_ll_2 -> mChoiceReportTime.show()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment resumes, so the list is fetched again after returning
        // from the details screen.
        fragment_approvaled_refresh.autoRefresh()

    }

    companion object {
        fun newInstance(spaceId: String, spaceName: String): OAApprovaledFragment {
            val fragment = OAApprovaledFragment()
            val bundle = Bundle()
            // These keys must match the ones read by getSpaceId and getSpaceName.
            bundle.putString("space_id", spaceId)
            bundle.putString("space_name", spaceName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun finishLoadMore() {
        fragment_approvaled_refresh.finishLoadMore()
    }

    override fun finishRefresh() {
        // Only clears the no-more-data flag on the refresh layout.
        fragment_approvaled_refresh.resetNoMoreData()
    }

    override fun showEmptyView() {
        fragment_approval_empty.visibility = View.VISIBLE
        empty_iv.setImageResource(R.drawable.no_approval)
        empty_tv.text = "没有相关审批"
    }

    // Returns an empty string when the arguments or the key are missing.
    override fun getSpaceId() = arguments?.getString("space_id") ?: ""

    override fun clearApprovals() {
        mList.clear()
        mAdapter.notifyDataSetChanged()
    }

    override fun getSpaceName() = arguments?.getString("space_name") ?: ""

    override fun showTimeChoices(list: MutableList<OAChoiceListModule>) {
        mChoiceReportTime.setDialogTitle("时间筛选")
        mChoiceReportTime.setOAChoiceItems(list)
        mChoiceReportTime.setOnItemSelectListener(object : OAChoiceListDialog.OnItemSelectListener{
            override fun onItemSelected(id: String, text: String, position: Int, dialog: Dialog) {
                mPresenter.setReportTime(id)
                fragment_approvaled_all_tv_2.text = text
                fragment_approvaled_refresh.autoRefresh()
                dialog.dismiss()
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun setLayout() = R.layout.fragment_oa_approvaled
}
