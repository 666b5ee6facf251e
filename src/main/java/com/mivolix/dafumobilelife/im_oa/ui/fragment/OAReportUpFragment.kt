/*
 * Shows a paged, pull-to-refresh list of reports for one space, and lets the user filter it by
 * report type and time node through two choice dialogs. The fragment writes the filters and the
 * page number into presenter fields, then calls autoRefresh. The refresh listener clears the rows
 * and sets page to 1 before asking the presenter to load. Each page arrives through
 * showReportList. reportList is handed to the adapter, and every change to it is followed by
 * notifyDataSetChanged.
 */
package com.mivolix.dafumobilelife.im_oa.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.approval.contract.ReportUpContract
import com.mivolix.dafumobilelife.im_oa.adapter.ReportListAdapter
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseFragment
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAReportDetailsActivity
import com.mivolix.dafumobilelife.module.oa.HlllGetReportListModel.HlllGetReportInfoModel
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.utils.dialog.OAChoiceListDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_oa_report_up.*

@NBSInstrumented
class OAReportUpFragment : IMBaseFragment<ReportUpContract.Presenter>(), ReportUpContract.View {

    override fun onBindPresenter(): ReportUpContract.Presenter = ReportUpContract.Presenter(this)

    override fun setLayout(): Int = R.layout.fragment_oa_report_up

    private val reportList = ArrayList<HlllGetReportInfoModel>()
    private val reportAdapter = ReportListAdapter(reportList)
    // Built only on first access, so mActivity is read at that point rather than when the fragment
    // object is constructed.
    private val choiceReportType by lazy { OAChoiceListDialog(mActivity) }
    private val choiceReportTime by lazy {OAChoiceListDialog(mActivity)}

    override fun initView() {
        fragment_report_up_all_ll_3.setOnClickListener(this)
        fragment_report_up_all_ll_2.setOnClickListener(this)
        fragment_report_up_refresh.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // The page number is not changed here, so this loads whichever page the presenter
                // currently holds.
                mPresenter.loadReportList()
            }
        })
        fragment_report_up_refresh.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                fragment_report_up_empty.visibility = View.GONE
                // The rows are cleared and page is set to 1 before loading, so showReportList
                // treats the response as a first page and replaces the list instead of appending
                // to it.
                clearReportList()
                mPresenter.page = 1
                mPresenter.loadReportList()
            }
        })
        fragment_report_up_refresh.setEnableLoadMore(true)
        fragment_report_up_refresh.setEnableRefresh(true)
        fragment_report_up_lv.setLinearLayout(mActivity)
        fragment_report_up_lv.adapter = reportAdapter
        reportAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The cast is needed because the adapter exposes its data as Any.
                val model = adapter.data[position] as HlllGetReportInfoModel
                mActivity.startActivity(OAReportDetailsActivity::class.java, mActivity.createMap().apply {
                    put("space_id",getSpaceId())
                    put("oa_report_module",model.id.toString())
                    // The details screen is always opened with oa_report_ismine set to false from
                    // this list.
                    put("oa_report_ismine",false)
                })
            }
        })
    }

    override fun showReportTypeChoices(list: List<OAChoiceListModule>) {
        choiceReportType.setDialogTitle("汇报类型")
        choiceReportType.setOAChoiceItems(list)
        choiceReportType.setOnItemSelectListener(object :OAChoiceListDialog.OnItemSelectListener{
            override fun onItemSelected(id: String, text: String, position: Int, dialog: Dialog) {
                // Stores the filter for later loads. autoRefresh then runs the refresh listener,
                // which resets the page and reloads with the new filter.
                mPresenter.reportTypeId = id
                fragment_report_up_all_tv_2.text = text
                fragment_report_up_refresh.autoRefresh()
                dialog.dismiss()
                clearReportList()
            }
        })
    }

    override fun showReportTimeChoices(list: List<OAChoiceListModule>) {

        choiceReportTime.setDialogTitle("时间节点")
        choiceReportTime.setOAChoiceItems(list)
        choiceReportTime.setOnItemSelectListener(object :OAChoiceListDialog.OnItemSelectListener{
            override fun onItemSelected(id: String, text: String, position: Int, dialog: Dialog) {
                // Same flow as the type filter, using the time node id and its label.
                mPresenter.reportTimeId = id
                fragment_report_up_all_tv_3.text = text
                fragment_report_up_refresh.autoRefresh()
                dialog.dismiss()
                clearReportList()
            }
        })
    }

    override fun showReportList(list: List<HlllGetReportInfoModel>) {
        // Page 1 replaces the rows and clears the no-more-data state. Any other page appends. For
        // example, page 1 with 10 items followed by page 2 with 10 items shows 20 rows.
        if (mPresenter.page == 1 ){
            reportList.clear()
            fragment_report_up_refresh.resetNoMoreData()
        }
        reportList.addAll(list)
        reportAdapter.notifyDataSetChanged()
    }

    override fun finishLoadMore() {
        // Despite the method's name, this stops the pull-to-refresh indicator.
        fragment_report_up_refresh.finishRefresh()
    }

    override fun finishRefresh() {
        // Clears the no-more-data flag so that load more can fire again.
        fragment_report_up_refresh.resetNoMoreData()
    }

    override fun finishLoadMoreWithBoundary() {
        // Stops the load-more indicator.
        fragment_report_up_refresh.finishLoadMore()
    }


    /**
     * 显示无相关汇报的空视图
     */
    override fun showEmptyView() {
        // Hidden again at the start of each refresh, so it shows only until new data is requested.
        fragment_report_up_empty.visibility = View.VISIBLE
        empty_iv.setImageResource(R.drawable.no_report)
        empty_tv.text = "没有相关汇报"
    }

    override fun getSpaceId(): String {
        // Returns an empty string when there are no arguments or no space_id.
        return arguments?.getString("space_id")?:""
    }

    override fun clearReportList() {
        reportList.clear()
        reportAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing opens.
        when (v?.id) {
            R.id.fragment_report_up_all_ll_3 -> {
                choiceReportTime.show()
            }
            R.id.fragment_report_up_all_ll_2 -> {
                choiceReportType.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the list from page 1 through the refresh listener.
        fragment_report_up_refresh.autoRefresh()
    }

    companion object {

        /**
         * Puts both values into the arguments bundle, where getSpaceId later reads space_id.
         */
        fun newInstance(spaceId:String,spaceName:String):OAReportUpFragment{
            return OAReportUpFragment().apply {
                arguments = Bundle().apply {
                    putString("space_id",spaceId)
                    putString("space_name",spaceName)
                }
            }
        }
    }




}
