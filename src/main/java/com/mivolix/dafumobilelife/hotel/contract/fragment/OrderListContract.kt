/*
 * Loads a signed-in user's orders one page of 10 at a time and tells the view whether to show a
 * list, an empty message or a load-more result. mPage is the shared state: each load requests that
 * page, and only a non-empty success moves it forward. onStart and a result for request code 1592
 * both call loadOrderList, the latter after resetting to page 1. Requests are tied to
 * ActivityEvent.STOP through provider.
 */
package com.mivolix.dafumobilelife.hotel.contract.fragment

import android.content.Intent
import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.module.hotel.HlllGetOrderListModel
import com.mivolix.dafumobilelife.net.observer.JsonResponseObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2 as UserSession
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class OrderListContract {

    interface OrderListView : BaseView {

        fun showOrderList(list: ArrayList<HlllGetOrderListModel.HlllGetOrderListInfoModel>?)

        fun showEmptyText(emptyText: String)

        fun setLoading(loading: Boolean)

        fun showLoadMoreDone()

        fun showLoadMoreFail()

    }

    class OrderListPresenter(v: OrderListView) : BaseFragmentPresenter<OrderListView>(v) {

        /**
         * mPage is the next 1-based page to request. An empty or failed load leaves it unchanged,
         * so the next call asks for the same page again.
         */
        var mPage = 1

        override fun onStart() {
            loadOrderList()
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Only request code 1592 restarts from the first page. Any other code is passed to
            // super and nothing else.
            if (requestCode == 1592) {
                mPage = 1
                loadOrderList()
            }
        }

        fun loadOrderList() {
            // A logged-out user gets the empty text and a cleared loading flag, and no request is
            // sent.
            if (!UserSession.isLoggedIn()) {
                mIView.showEmptyText("尚未登录")
                mIView.setLoading(false)
                return
            }
            mIView.setLoading(true)
            val map = createParamMap()
            map["pageIndex"] = mPage.toString()
            map["pageSize"] = "10"
            map["userName"] = UserSession.getUserName()
            map["token"] = UserSession.getToken()
            map["state"] = "0"
            RequestHelper.request(mWebService2020.getOrderList(createPostMap(map)), provider, ActivityEvent.STOP)
                    .subscribe(object : JsonResponseObserver<OrderListView>(mIView) {
                        // Every failure is reported as a load-more failure, including one on page
                        // 1, and the loading flag is not cleared here.
                        override fun onFail(failMsg: String) {
                            mIView.showLoadMoreFail()
                        }

                        override fun onSuccess(json: ApiResponse) {
                            val model = json.getObject(HlllGetOrderListModel::class.java)
                            // An empty first page shows the empty text and stops loading. An empty
                            // later page signals a load-more failure, and mPage stays where it
                            // was.
                            if (model.getList()!!.size == 0 || model.getList()!!.size <= 0) {
                                if (mPage == 1) {
                                    mIView.showEmptyText("暂时没有订单数据")
                                    mIView.setLoading(false)
                                } else {
                                    mIView.showLoadMoreFail()
                                }
                            } else {
                                // For example, page 1 with 10 items shows the list without
                                // load-more-done and sets mPage to 2. A non-empty page 2 shows the
                                // list, reports load-more-done and sets mPage to 3.
                                mIView.showOrderList(model.getList())
                                if (mPage != 1) {
                                    mIView.showLoadMoreDone()
                                }
                                mPage++
                            }
                        }
                    })
        }

        override fun onDestroy() {}

    }

}
