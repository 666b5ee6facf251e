/*
 * Loads a user's prize list one page at a time and passes each result to a view. The presenter
 * keeps pageIndex as its only state: it builds the request from session credentials and that page,
 * then chooses a view callback from the response. Call refresh() to start again from page 1. Each
 * later loadPrizes() call fetches the page after the last one that returned data.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.video.MyPrizeModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class MyPrizeContract {
    interface MyPrizeView : BaseView3 {
        fun showPrizeList(list: List<MyPrizeModule>)
        fun showEmpty()
        fun showNoMoreData()
        fun showLoadError()
        fun clearList()
        fun hideLoading()
    }

    class MyPrizePresenter(view: MyPrizeView) : BasePresenter<MyPrizeView>(view) {
        // Page to request next; reset to 1 on refresh
        var pageIndex = 1

        override fun onStart() {}

        override fun onDestroy() {}

        fun refresh() {
            pageIndex = 1
            loadPrizes()
        }

        /**
         * Requests the page held in pageIndex, ten items at a time, and decides the view update
         * from what comes back.
         */
        fun loadPrizes() {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["pageIndex"] = pageIndex.toString()
            mMap["pageSize"] = "10"
            // Binding to ActivityEvent.DESTROY through provider disposes the request when the
            // activity is destroyed, so no callback reaches a dead view.
            RequestHelper.bindLifecycle(mWebService2020.getMyPrizeList(createPostMap()), provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<MyPrizeView>(mIView) {
                    override fun onSuccess(json: ApiResponse) {
                        val list = json.getList(MyPrizeModule::class.java)

                        // An empty page 1 means the user has no prizes at all. An empty later page
                        // means the previous page was the last, so the list already shown is kept.
                        if (list == null || list.isEmpty()) {
                            if (pageIndex == 1) {
                                mIView.showEmpty()
                            } else {
                                mIView.showNoMoreData()
                            }
                            return
                        }

                        // Only page 1 clears the view first, so a refresh replaces the list while
                        // later pages are appended to it.
                        if (pageIndex == 1) {
                            mIView.clearList()
                        }

                        mIView.hideLoading()
                        mIView.showPrizeList(list)

                        // The page only advances after data has been shown. For example, after
                        // page 1 is displayed pageIndex becomes 2, while a failure or an empty
                        // result leaves it unchanged.
                        pageIndex++
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.hideLoading()
                        mIView.showLoadError()
                    }
                })
        }
    }
}
