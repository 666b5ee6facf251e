/*
 * Drives the after-sale form: onStart shows the goods from the bundle, chooseReason offers the
 * fixed reasons with the current one marked, selectReason stores the pick, and submit sends
 * everything with applyAfterSale. reason is the only state carried between these calls, and submit
 * refuses to send until it is set.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * Applying for after-sale of one goods of an order (MallAfterSaleActivity), or changing the
 * request "after_sale_id" names: refund only (type 2) or return (type 1), a reason and what
 * happened.
 */
class MallAfterSaleContract {

    interface MallAfterSaleView : BaseView3 {
        fun showGoods(name: String, sku: String, price: String, num: String, url: String)
        fun showReasons(list: List<OAChoiceListModule>)
        fun showReason(reason: String)
    }

    class MallAfterSalePresenter(v: MallAfterSaleView) : BasePresenter<MallAfterSaleView>(v) {

        private val reasons = listOf("不想要了", "商品质量问题", "商品与描述不符", "发错货", "其他")
        var reason = ""

        override fun onStart() {
            val b = bundle
            // order_goods_num is read with get() and toString(), so either an Int or a String
            // shows; a missing key shows an empty text.
            mIView.showGoods(b?.getString("order_goods_name") ?: "", b?.getString("order_goods_sku") ?: "",
                    b?.getString("order_goods_price") ?: "", b?.get("order_goods_num")?.toString() ?: "",
                    b?.getString("order_goods_iv_url") ?: "")
        }

        override fun onDestroy() {
        }

        /**
         * Each choice's id is its index as a string; with reason "发错货" the fourth entry, id "3",
         * is the one marked.
         */
        fun chooseReason() = mIView.showReasons(reasons.mapIndexed { i, r ->
            OAChoiceListModule().apply { id = i.toString(); text = r; isSelect = r == reason }
        })

        fun selectReason(text: String) {
            reason = text
            mIView.showReason(text)
        }

        /** isReturn: the goods go back too; otherwise only the money. */
        fun submit(isReturn: Boolean, description: String) {
            // emptyTips decides on the reason alone; the description may be sent empty.
            if (emptyTips(reason, "请选择售后原因")) return
            val b = bundle
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            // This request sends the token under "token", where the cart request sends it under
            // "identifiers".
            map["token"] = UserSession2.getToken()
            map["orderId"] = b?.getString("order_id") ?: ""
            map["orderCode"] = b?.getString("order_code") ?: ""
            map["orderDetailId"] = b?.getString("order_goods_details_id") ?: ""
            map["afterSaleId"] = b?.getString("after_sale_id") ?: ""
            map["type"] = if (isReturn) "1" else "2"
            map["reason"] = reason
            map["description"] = description
            // Bound to STOP. On success the screen closes after the toast; on failure it stays
            // open with the form kept, so it can be sent again.
            RequestHelper.bind(mWebService2020.applyAfterSale(createPostMap(map)), provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<MallAfterSaleView>(mIView) {
                        override fun onSuccess(response: ApiResponse) {
                            mIView.showToast("申请已提交")
                            finish()
                        }

                        override fun onFailure(failMsg: String) {
                            mIView.showToast(failMsg)
                        }
                    })
        }
    }
}
