/*
 * Pages through the user's profit records and shows the account amounts. The presenter keeps page
 * and filterType between calls: refresh sets page back to 1, loadMore reuses it, and each answer
 * that has rows moves it on by one. onStart shows the first filter label and loads the amounts
 * from the account info, apart from the list.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.personal.MyProfitModule
import com.mivolix.dafumobilelife.module.personal.UserMessModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * The user's profits (MyProfitActivity): the total and waiting amounts, and the profit records a
 * page at a time, all of them or those of one state.
 */
class MyProfitContract {

    /**
     * finishRefreshEmpty ends a first page that is empty or failed; finishLoadMoreWithNoMoreData
     * ends paging when a later page comes back empty.
     */
    interface View : BaseView3 {
        fun setLoadingVisible(isShow: Boolean)
        fun showAmounts(yue: String, waitMoney: String, totalMoney: String)
        fun showProfitList(list: List<MyProfitModule>)
        fun showFilterType(string: String)
        fun finishLoadMore()
        fun finishRefreshEmpty()
        fun showEmptyView()
        fun finishLoadMoreWithNoMoreData()
    }

    class Presenter(v: View) : BasePresenter<View>(v) {

        /**
         * The next page to ask for, starting at 1; it grows only after a page arrives with rows.
         */
        private var page = 1
        /** The state of the records asked for: "-1" all, "0" waiting, "1" received, "2" expired. */
        private var filterType = "-1"
        /**
         * The labels follow the same order as the filterType values "-1" to "2"; onStart shows the
         * first one.
         */
        private val filterItems = listOf("全部", "待收益", "已收益", "已失效")

        fun getPage() = page
        fun getFilterItems() = filterItems
        /**
         * This only stores the type; page stays where it was until refresh sets it back to 1.
         */
        fun setFilterType(type: String) {
            filterType = type
        }

        override fun onStart() {
            mIView.showFilterType(filterItems[0])
            loadAmounts()
        }

        override fun onDestroy() {
        }

        fun refresh() {
            // Page is reset before the request, so the answer is handled as the first page.
            page = 1
            loadProfits()
        }

        fun loadMore() = loadProfits()

        private fun loadProfits() {
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["token"] = UserSession2.getToken()
            map["type"] = filterType
            map["pageIndex"] = page.toString()
            // Asks for ten rows of the current filter, starting from pageIndex.
            map["pageSize"] = "10"
            RequestHelper.bind(mWebService2020.getProfitList(createPostMap(map)), provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<View>(mIView) {
                        override fun onSuccess(response: ApiResponse) {
                            val list = response.getListForKey(MyProfitModule::class.java)
                            when {
                                // Example: a refresh that returns 10 rows shows them and sets page
                                // to 2; a later empty answer at page 2 ends with no more data,
                                // while an empty or null answer at page 1 shows the empty state.
                                !list.isNullOrEmpty() -> {
                                    mIView.showProfitList(list)
                                    page++
                                    mIView.finishLoadMore()
                                }
                                page == 1 -> mIView.finishRefreshEmpty()
                                else -> mIView.finishLoadMoreWithNoMoreData()
                            }
                        }

                        override fun onFailure(failMsg: String) {
                            // A failure leaves page as it is, so the next call asks for the same
                            // page again; at page 1 it shows the empty state.
                            if (page == 1) mIView.finishRefreshEmpty() else mIView.finishLoadMore()
                        }
                    })
        }

        /** The amounts come with the user's account (getUserMess). */
        private fun loadAmounts() {
            // This call uses mWebService with a plain map, sends the token under identifiers, and
            // is bound until DESTROY rather than STOP.
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["identifiers"] = UserSession2.getToken()
            RequestHelper.bind(mWebService.getUserMess(map), provider, ActivityEvent.DESTROY)
                    .subscribe(object : WebServiceObserver<View>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            val data = json.parseData(UserMessModule::class.java)
                            // The balance, waiting and total amounts go to the view as the account
                            // info gives them; a failure shows nothing.
                            mIView.showAmounts(data.getAccountBalance(), data.getUserRebateWait(), data.getUserRebateTotal())
                        }

                        override fun onFail(msg: String) {
                        }
                    })
        }
    }
}
