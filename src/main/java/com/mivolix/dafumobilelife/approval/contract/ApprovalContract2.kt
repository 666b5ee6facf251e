/*
 * Presenter for a paged list of type-2 approvals in the view's space, ten per page. The view sets
 * the status filter, the time filter and the page, then calls loadApprovals, which sends the
 * session's user and token along with those filters. pageState advances on each success, so the
 * next call fetches the following page.
 */
package com.mivolix.dafumobilelife.approval.contract

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.module.oa.ApprovelModule
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.BaseObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/** The approvals that wait for (or were handled by) the user: type 2 of the approval list. */
class ApprovalContract2 {

    interface View2 : BaseView {
        fun getSpaceId(): String
        fun getSpaceName(): String
        fun showApprovalTypes(list: MutableList<OAChoiceListModule>)
        fun showTimeChoices(list: MutableList<OAChoiceListModule>)
        fun showApprovals(list: MutableList<ApprovelModule>)
        fun clearApprovals()
        fun showEmptyView()
        fun finishRefresh()
        fun finishLoadMore()
        fun finishLoadMoreWithNoData()
    }

    class Presenter(v: View2) : BaseFragmentPresenter<View2>(v) {
        /** The page the next load asks for; it is 2 while the first page is shown. */
        var pageState = 1
            private set
        /**
         * -1 matches the id of the first, all-kinds choice that OAFilters.choices builds.
         */
        private var status = "-1"
        /**
         * Empty, as dateRange gives for time choice 0 or any unknown id.
         */
        private var startDate = ""
        private var endDate = ""

        /**
         * To refresh, the view sets the page back to 1 before loading; the failure branch then
         * treats the result as the first page.
         */
        fun setPage(page: Int) {
            pageState = page
        }

        fun setApprovalType(id: String) {
            status = id
        }

        fun setReportTime(id: String) {
            // For example, id 3 gives DateUtils' first and last day of this month; the new dates
            // go out with the next loadApprovals.
            val range = OAFilters.dateRange(id)
            startDate = range.first
            endDate = range.second
        }

        override fun onStart() {
            mIView.showTimeChoices(OAFilters.timeChoices(fragmentActivity.resources.getStringArray(R.array.reportTime)))
            mIView.showApprovalTypes(OAFilters.choices(fragmentActivity.resources.getStringArray(R.array.approvalType)))
        }

        fun loadApprovals() {
            // The request map is emptied and filled anew for each call.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = mIView.getSpaceId()
            mMap["startDate"] = startDate
            mMap["endDate"] = endDate
            mMap["type"] = "2"
            mMap["status"] = status
            mMap["pageIndex"] = "$pageState"
            mMap["pageSize"] = "10"
            RequestHelper.bindLifecycle(mWebService.queryApprovalList(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver<View2>(mIView) {
                    override fun onFailure(failMsg: String) {
                        // nothing (more) to show: an empty first page shows the empty view
                        if (pageState == 1) {
                            mIView.clearApprovals()
                            mIView.showEmptyView()
                            mIView.finishRefresh()
                        } else {
                            mIView.finishLoadMoreWithNoData()
                        }
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        // A missing list becomes an empty one, and the page still advances. After
                        // page 1 arrives pageState is 2, so a load-more asks for page 2.
                        val list = json.parseList(ApprovelModule::class.java) ?: ArrayList()
                        pageState++
                        mIView.showApprovals(list)
                        mIView.finishRefresh()
                        mIView.finishLoadMore()
                    }
                })
        }

        override fun onDestroy() {
        }
    }
}
