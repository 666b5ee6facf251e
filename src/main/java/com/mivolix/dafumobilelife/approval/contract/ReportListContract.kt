/*
 * Pairs a view contract with a presenter that drives a paged, filterable list of approval reports.
 * On start, the presenter turns two string-array resources into choice lists for the view, with
 * the first entry of each preselected. A chosen time id goes to applyDateRange, which stores a
 * yyyy-MM-dd start and end date. loadReports then sends those dates, status and the current page,
 * and passes each non-null page of results to the view. Filters and page number are presenter
 * fields shared across calls, so they must be set before loadReports runs.
 */
package com.mivolix.dafumobilelife.approval.contract

import android.text.TextUtils
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.response.JsonResponse2 as JsonResponse
import com.mivolix.dafumobilelife.util.session.UserSession2 as UserSession
import com.mivolix.dafumobilelife.module.oa.ApprovelModule
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.BaseObserver
import com.f598.www.lib.date.DateUtils
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import java.text.SimpleDateFormat

class ReportListContract {

    /**
     * Callbacks the presenter uses to read the enterprise id and to drive the list, filter and
     * loading state.
     */
    interface ReportListView : BaseView {
        fun getEnterpriseId(): String
        fun showTimeOptions(data : List<OAChoiceListModule>)
        fun showApprovalTypes(data :List<OAChoiceListModule>)
        fun getSearchKeyword() : String
        fun clearList()
        fun showReports(data : List<ApprovelModule>)
        fun finishRefresh()
        fun hideLoading()

        fun showEmptyView()
        fun clearFilters()
    }

    class ReportListPresenter(v: ReportListView):BaseFragmentPresenter<ReportListView>(v) {

        /**
         * Empty dates are sent to the server as is. Together with status "-1", they are what
         * onFailure treats as the unfiltered state.
         */
        var startDate = ""
        var endDate = ""
        /**
         * "-1" is the id given to the first approval-type choice.
         */
        var status = "-1"
        /**
         * One-based page index that advances only after a non-null page arrives. Nothing here
         * resets it to 1.
         */
        var mPage = 1

        override fun onStart() {
            loadReportTimes()
            loadApprovalTypes()
        }

        private fun loadReportTimes(){
            val reportTimes = fragmentActivity.resources.getStringArray(R.array.reportTime)
            val data = ArrayList<OAChoiceListModule>()
            // Ids are array positions as strings, so the resource order must match the cases in
            // applyDateRange. For example, index 3 becomes "3", which selects the current month.
            reportTimes.indices.mapTo(data){
                OAChoiceListModule().apply {
                    if (it == 0){
                        select = true
                    }
                    id = "$it"
                    text = reportTimes[it]
                }
            }
            mIView.showTimeOptions(data)
        }

        private fun loadApprovalTypes(){
            val approvalTypes = fragmentActivity.resources.getStringArray(R.array.approvalType)
            val data = ArrayList<OAChoiceListModule>()
            // The first entry gets "-1" and the rest shift down by one, so index 1 becomes "0" and
            // index 2 becomes "1".
            approvalTypes.indices.mapTo(data){
                OAChoiceListModule().apply {
                    if (it == 0){
                        id = "-1"
                        select = true
                    }else{
                        id = "${it-1}"
                    }
                    text = approvalTypes[it]
                }
            }
            mIView.showApprovalTypes(data)
        }

        fun applyDateRange(id : String){
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // An id outside "0" to "6" leaves the previous dates unchanged, though the log line
            // still runs.
            when(id){
                "0" -> {
                    startDate = ""
                    endDate = ""
                }
                "1" -> {
                    startDate = sdf.format(DateUtils.getBeginDayOfWeek())
                    endDate = sdf.format(DateUtils.getEndDayOfWeek())
                }
                "2" -> {
                    startDate = sdf.format(DateUtils.getBeginDayOfLastWeek())
                    endDate = sdf.format(DateUtils.getEndDayOfLastWeek())
                }
                "3" -> {
                    startDate = sdf.format(DateUtils.getBeginDayOfMonth())
                    endDate = sdf.format(DateUtils.getEndDayOfMonth())
                }
                "4" -> {
                    startDate = sdf.format(DateUtils.getBeginDayOfLastMonth())
                    endDate = sdf.format(DateUtils.getEndDayOfLastMonth())
                }
                "5" -> {
                    // The range ends on the first day of the current month, not today. The start
                    // is that day moved by calculationMonth with -3.
                    val now = DateUtils.getBeginDayOfMonth()
                    endDate = sdf.format(now)
                    startDate = sdf.format(DateUtils.calculationMonth(now,-3))
                }
                "6" -> {
                    val now = DateUtils.getBeginDayOfMonth()
                    endDate = sdf.format(now)
                    startDate = sdf.format(DateUtils.calculationMonth(now,-6))
                }
            }
            Logger.log("startDate->"+startDate+",endDate->"+endDate)
        }

        fun loadReports(){
            // The shared mMap is rebuilt on every call from the current filter fields and page.
            clearMap()
            mMap.apply {
                val session = UserSession
                put("userName",session.getUserName())
                put("token",session.getToken())
                put("enterpriseId",mIView.getEnterpriseId())
                put("startDate",startDate)
                put("endDate",endDate)
                // The type is fixed at "1" and the page size at 10.
                put("type","1")
                put("status",status)
                put("pageIndex","$mPage")
                put("pageSize","10")
            }
            // The request is tied to the lifecycle provider and ends at ActivityEvent.STOP.
            RequestHelper.bindLifecycle(mWebService.queryApprovalList(mMap),provider,ActivityEvent.STOP)
                    .subscribe(object : BaseObserver<ReportListView>(){
                        override fun onFailure(failMsg: String) {
                            // A code of "0" on the first page is treated as an empty result. With
                            // no filter set, the list is just cleared. Otherwise the user is told
                            // the filter matched nothing, the filters are reset, and the empty
                            // view is shown.
                            if (mJsonManager.getCode() == "0" && mPage.toString() == "1"){
                                if (status == "-1" && TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)){
                                    mIView.clearList()
                                    mIView.hideLoading()
                                }else{
                                    mIView.showToast("筛选内容为空")
                                    mIView.clearFilters()
                                    mIView.clearList()
                                    mIView.showEmptyView()
                                    mIView.hideLoading()
                                }
                            }else{
                                // Other failures, and any failure on later pages, only hide
                                // loading and keep the current list.
                                mIView.hideLoading()
                            }
                        }

                        override fun onSuccess(json: JsonResponse) {
                            val data = json.parseList(ApprovelModule::class.java)
                            // A null list leaves mPage unchanged and skips finishRefresh.
                            if (data != null){
                                mIView.showReports(data)
                                mIView.finishRefresh()
                                mPage++
                            }
                        }

                    })
        }

        override fun onDestroy() {

        }

    }

}
