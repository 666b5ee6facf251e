/*
 * Presenter for the paged reports of type 2 in the view's space. Every filter and the page live in
 * a ReportQuery, which builds a fresh parameter map for each request. The view sets kind, time,
 * sender and page, then calls loadReports. The page advances on each success, and a failure on
 * page 1 empties the list and shows the empty view. ReportQuery below also serves the sent-reports
 * presenter with type 1.
 */
package com.mivolix.dafumobilelife.approval.contract

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.module.oa.HlllGetReportListModel.HlllGetReportInfoModel
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.BaseObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/** The work reports the user received (type 2 of the report list), filtered by kind, time and sender. */
class ReportGetContract {

    interface ReportGetView : BaseView {
        fun getSpaceId(): String
        fun getSpaceName(): String
        fun showReportTypes(list: List<OAChoiceListModule>)
        fun showTimeFilters(list: List<OAChoiceListModule>)
        fun showReports(list: List<HlllGetReportInfoModel>)
        fun clearReports()
        fun showEmptyView()
        fun finishRefresh()
        fun finishLoadMore()
        fun finishLoadMoreWithNoData()
    }

    class ReportGetPresenter(v: ReportGetView) : BaseFragmentPresenter<ReportGetView>(v) {
        /**
         * Starts at page 1, kind -1, and an empty sender and dates.
         */
        private val query = ReportQuery("2")

        /** The sender chosen among the space's members; empty for all. */
        var memberId: String
            get() = query.memberId
            set(value) {
                query.memberId = value
            }

        fun getPage(): Int = query.page

        fun setPage(page: Int) {
            query.page = page
        }

        fun setReportType(id: String) {
            query.reportType = id
        }

        fun setReportTime(id: String) {
            query.setTime(id)
        }

        override fun onStart() {
            mIView.showReportTypes(OAFilters.choices(fragmentActivity.resources.getStringArray(R.array.report_types)))
            mIView.showTimeFilters(OAFilters.timeChoices(fragmentActivity.resources.getStringArray(R.array.reportTime)))
        }

        fun loadReports() {
            // The space id is read from the view at each load, so a change of space needs no
            // setter here.
            RequestHelper.bindLifecycle(mWebService.getReportList(query.params(mIView.getSpaceId())), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver<ReportGetView>(mIView) {
                    override fun onFailure(failMsg: String) {
                        // Only a failed first page clears the list; a later failed page marks the
                        // list's end instead.
                        if (query.page == 1) {
                            mIView.clearReports()
                            mIView.showEmptyView()
                            mIView.finishRefresh()
                        } else {
                            mIView.finishLoadMoreWithNoData()
                        }
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        mIView.showReports(json.parseList(HlllGetReportInfoModel::class.java) ?: ArrayList())
                        // Advances even after an empty page. After page 1 arrives the query asks
                        // for page 2 next, so a refresh must set the page back to 1 first.
                        query.page++
                        mIView.finishRefresh()
                        mIView.finishLoadMore()
                    }
                })
        }

        override fun onDestroy() {
        }
    }
}

/** The parameters of one page of the report list: 1 the reports the user sent, 2 those sent to the user. */
class ReportQuery(private val type: String) {
    /**
     * Presenters set it to 1 for a refresh and raise it by one after each page that arrives.
     */
    var page = 1
    /**
     * -1 matches the first, all-kinds choice from OAFilters.choices.
     */
    var reportType = "-1"
    var memberId = ""
    private var startDate = ""
    private var endDate = ""

    /**
     * Choice 0, and any unknown id, gives empty start and end dates.
     */
    fun setTime(id: String) {
        val range = OAFilters.dateRange(id)
        startDate = range.first
        endDate = range.second
    }

    /**
     * Built anew at each call, reading the session's user and token at that moment. The page goes
     * as a string, and the size is fixed at 10.
     */
    fun params(spaceId: String): HashMap<String, Any?> = hashMapOf(
        "userName" to UserSession2.getUserName(),
        "token" to UserSession2.getToken(),
        "enterpriseId" to spaceId,
        "type" to type,
        "reportType" to reportType,
        "senderId" to memberId,
        "startDate" to startDate,
        "endDate" to endDate,
        "pageIndex" to "$page",
        "pageSize" to "10"
    )
}
