/*
 * Keeps one paging cursor and three selectors (kind, mall tab tag and order state) that the view
 * sets through the setters. loadOrders picks one of three list requests from these and passes the
 * answer to the matching show method through loadPage. loadPage moves page forward only when a
 * page brings items, so the view must set page back to 1 itself before a fresh load. Order actions
 * go through orderAction, which resets page and reloads on success; payOrder fetches pay data and
 * opens PayActivity.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mall.ui.PayActivity
import com.mivolix.dafumobilelife.module.hotel.HlllGetOrderListModel
import com.mivolix.dafumobilelife.module.mall.HlllGetUserAfterSaleListModel
import com.mivolix.dafumobilelife.module.mall.HlllMallGetOrderListModel
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * The user's orders (AllOrderActivity), a page at a time: mall orders of one state, the after-sale
 * requests, or hotel orders; and what an order's buttons do. The screen opens on the kind
 * ("all_order_type": "order_type_mall" or "order_type_hotel") and tab ("all_order_state", 0 to 4)
 * of its bundle.
 */
class OrderListContract {

    interface OrderListView : BaseView3 {
        fun showMallOrders(list: List<HlllMallGetOrderListModel.HlllGetOrderListInfoModel>)
        fun showHotelOrders(list: List<HlllGetOrderListModel.HlllGetOrderListInfoModel>)
        fun showAfterSales(list: List<HlllGetUserAfterSaleListModel.HlllGetUserAfterSaleListInfoModel>)
        fun finishRefresh()
        fun finishLoadMore()
        fun showEmptyView()
        fun showOrderType(orderType: String, orderState: Int)
    }

    class OrderListPresenter(v: OrderListView) : BasePresenter<OrderListView>(v) {

        /**
         * Page numbers start at 1, and loadPage advances this after each page that has items.
         */
        private var page = 1
        private var orderType = "order_type_mall"
        private var mallTypeTag = "order_mall_type_all"
        /** The state the mall orders are asked for; -1 asks for all. */
        private var orderState = -1

        fun currentPage() = page
        fun setPage(page: Int) { this.page = page }
        fun setOrderType(orderType: String) { this.orderType = orderType }
        fun setMallTypeTag(tag: String) { mallTypeTag = tag }
        fun setOrderState(state: Int) { orderState = state }

        override fun onStart() {
            // This only tells the view which kind and tab to open on; the fields here change only
            // when the view calls the setters. With no bundle the view gets "order_type_mall" and
            // tab 0.
            mIView.showOrderType(bundle?.getString("all_order_type") ?: "order_type_mall", bundle?.getInt("all_order_state") ?: 0)
        }

        override fun onDestroy() {
        }

        private fun pageMap(): HashMap<String, Any?> {
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["token"] = UserSession2.getToken()
            map["pageIndex"] = page.toString()
            // Every list asks for 10 rows per page.
            map["pageSize"] = "10"
            return map
        }

        fun loadOrders() {
            val map = pageMap()
            // Branch order matters: the hotel kind wins whatever mallTypeTag holds, and the
            // after-sale tag wins over orderState, which is then not sent. For example, kind mall,
            // tag "order_mall_type_after" and state 2 ask getAfterSaleList with no state key.
            when {
                orderType == "order_type_hotel" -> {
                    // Hotel orders are always asked for with state "0".
                    map["state"] = "0"
                    loadPage(mWebService2020.getOrderList(createPostMap(map))) { json ->
                        json.getObject(HlllGetOrderListModel::class.java).list?.also { mIView.showHotelOrders(it) }
                    }
                }
                mallTypeTag == "order_mall_type_after" -> loadPage(mWebService2020.getAfterSaleList(createPostMap(map))) { json ->
                    json.getObject(HlllGetUserAfterSaleListModel::class.java).list?.also { mIView.showAfterSales(it) }
                }
                else -> {
                    // An orderState of -1 goes out as "-1".
                    map["state"] = orderState.toString()
                    loadPage(mWebService2020.getMallOrderList(createPostMap(map))) { json ->
                        json.getObject(HlllMallGetOrderListModel::class.java).list?.also { mIView.showMallOrders(it) }
                    }
                }
            }
        }

        /**
         * One page: show reads the answer's list and gives it when it has one. A first page with
         * nothing shows the empty view; a page with goods moves on to the next.
         */
        private fun loadPage(request: Observable<ResponseBody>, show: (ApiResponse) -> List<*>?) {
            // Lists bind to STOP while the actions below bind to DESTROY, so a stopped screen
            // drops a list answer but still gets an action's result while it exists.
            RequestHelper.bind(request, provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<OrderListView>(mIView) {
                        override fun onSuccess(response: ApiResponse) {
                            // Both the refresh and the load-more indicators are closed on every
                            // answer, whichever one started the load.
                            mIView.finishRefresh()
                            mIView.finishLoadMore()
                            // show returns the list it passed on, or null when the answer had
                            // none. Trace: page 1 with 10 orders shows them and sets page to 2; an
                            // empty page 2 shows nothing new and page stays 2, so the next
                            // load-more asks for page 2 again.
                            if (show(response).isNullOrEmpty()) {
                                if (page == 1) mIView.showEmptyView()
                            } else {
                                page++
                            }
                        }

                        // A failure never moves page, and only a failed first page turns to the
                        // empty view.
                        override fun onFailure(failMsg: String) {
                            mIView.finishRefresh()
                            mIView.finishLoadMore()
                            if (page == 1) mIView.showEmptyView()
                        }
                    })
        }

        private fun orderMap(orderId: String): HashMap<String, Any?> {
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            // Mall order actions send the session's identifiers, not the token that the lists
            // send.
            map["identifiers"] = UserSession2.getIdentifiers()
            map["orderId"] = orderId
            return map
        }

        fun cancelOrder(orderId: String) = orderAction(mWebService.cancelMallOrder(orderMap(orderId)), "取消成功！", "取消失败！")

        fun confirmReceipt(orderId: String) = orderAction(mWebService.confirmReceiveMallOrder(orderMap(orderId)), "确认收货成功！", "确认收货失败！")

        fun deleteOrder(orderId: String) = orderAction(mWebService.deleteMallOrder(orderMap(orderId)), "删除成功！", "删除失败！")

        fun cancelAfterSale(afterSaleNo: String) {
            val map = createParamMap()
            map["idfilters"] = UserSession2.getIdentifiers()
            map["userName"] = UserSession2.getUserName()
            map["AfterSalesNo"] = afterSaleNo
            // Withdrawing an after-sale uses its own key names, "idfilters" and "AfterSalesNo",
            // but the same result handling as the order actions.
            orderAction(mWebService.revokeAfterSale(map), "撤销成功！", "撤销失败！")
        }

        /** An order's action: Data "0" (or ErrorCode "0") is done, and the list loads again from page 1. */
        private fun orderAction(request: Observable<ResponseBody>, done: String, failed: String) {
            RequestHelper.bind(request, provider, ActivityEvent.DESTROY)
                    .subscribe(object : WebServiceObserver<OrderListView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            // Either field being "0" counts as done, and the reload starts again
                            // at page 1 whichever page the list had reached. Otherwise the toast
                            // is, say, "取消失败！" followed by the server's message.
                            if (json.data == "0" || json.code == "0") {
                                mIView.showToast(done)
                                page = 1
                                loadOrders()
                            } else {
                                mIView.showToast(failed + json.message)
                            }
                        }

                        override fun onFail(msg: String) {
                        }
                    })
        }

        /** Pays the order as its details screen does: the pay screen gets the order's pay code. */
        fun payOrder(orderCode: String) {
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["orderCode"] = orderCode
            RequestHelper.bind(mWebService.payMallOrder(map), provider, ActivityEvent.DESTROY)
                    .subscribe(object : WebServiceObserver<OrderListView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            // Both code "200" and isSucceed must hold. data is then parsed as a
                            // JSON object whose paymentCode, orderType and zfb_url go to
                            // PayActivity as pay_code, pay_type and pay_url_zfb.
                            if (json.code == "200" && json.isSucceed) {
                                val jsonObject = JSONObject(json.data)
                                activity.startActivity(PayActivity::class.java, createMap().apply {
                                    put("pay_code", jsonObject.optString("paymentCode"))
                                    // paymentCode and zfb_url become empty strings when absent,
                                    // but orderType must be present.
                                    put("pay_type", jsonObject.getString("orderType"))
                                    put("pay_url_zfb", jsonObject.optString("zfb_url"))
                                })
                            } else {
                                mIView.showToast(json.message)
                            }
                        }

                        override fun onFail(msg: String) {
                        }
                    })
        }
    }
}
