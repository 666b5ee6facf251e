/*
 * Presenter for the paged reports of type 1 in the view's space. It shares ReportQuery with the
 * received-reports presenter but has no sender filter. Its properties write straight through to
 * the query, and loadReportList sends the query, moving the page on after each success.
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
import com.trello.rxlifecycle2.android.ActivityEvent

/** The work reports the user sent (type 1 of the report list), filtered by kind and time. */
class ReportUpContract {

    interface View : BaseView {
        fun getSpaceId(): String
        fun showReportTypeChoices(list: List<OAChoiceListModule>)
        fun showReportTimeChoices(list: List<OAChoiceListModule>)
        fun showReportList(list: List<HlllGetReportInfoModel>)
        fun clearReportList()
        fun showEmptyView()
        fun finishRefresh()
        fun finishLoadMore()
        fun finishLoadMoreWithBoundary()
    }

    class Presenter(v: View) : BaseFragmentPresenter<View>(v) {
        private val query = ReportQuery("1")

        var page: Int
            get() = query.page
            set(value) {
                query.page = value
            }

        var reportTypeId: String
            get() = query.reportType
            set(value) {
                query.reportType = value
            }

        /**
         * Starts at 0 while the query's dates start empty, the same as dateRange gives for 0; the
         * setter does not run for this initial value.
         */
        var reportTimeId: String = "0"
            set(value) {
                field = value
                // For example, 4 sets the query to DateUtils' first and last day of last month.
                query.setTime(value)
            }

        override fun onStart() {
            mIView.showReportTypeChoices(OAFilters.choices(fragmentActivity.resources.getStringArray(R.array.report_types)))
            mIView.showReportTimeChoices(OAFilters.timeChoices(fragmentActivity.resources.getStringArray(R.array.reportTime)))
        }

        fun loadReportList() {
            // The space id is read from the view at each load.
            RequestHelper.bindLifecycle(mWebService.getReportList(query.params(mIView.getSpaceId())), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver<View>(mIView) {
                    override fun onFailure(failMsg: String) {
                        // Only a failed first page clears the list and shows the empty view; a
                        // later failed page marks the list's end.
                        if (query.page == 1) {
                            mIView.clearReportList()
                            mIView.showEmptyView()
                            mIView.finishRefresh()
                        } else {
                            mIView.finishLoadMoreWithBoundary()
                        }
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        mIView.showReportList(json.parseList(HlllGetReportInfoModel::class.java) ?: ArrayList())
                        // After page 1 arrives the page is 2, so the next load-more fetches page
                        // 2; a refresh sets the page back to 1.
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
