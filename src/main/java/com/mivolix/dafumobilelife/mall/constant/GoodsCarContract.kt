/*
 * Loads the signed-in user's cart through queryCartGoods and hands the view either the goods or an
 * empty-state text. loadCart checks sign-in and fills the presenter's shared mMap. The answer
 * flattens every group's goods into one list and records their cart ids in cartIds.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.mall.SettlementCarItemModule
import com.mivolix.dafumobilelife.module.mall.SettlementModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * The shopping cart (GoodsCarActivity): the signed-in user's cart goods, read as the settlement
 * reads them (queryCartGoods), with no cart ids named, so all of them.
 */
class GoodsCarContract {

    interface GoodsCarView : BaseView3 {
        fun showCart(list: List<SettlementCarItemModule>, sumPrice: Float)
        fun showEmpty(text: String)
    }

    class GoodsCarPresenter(v: GoodsCarView) : BasePresenter<GoodsCarView>(v) {

        /** The cart ids of the goods shown, comma-separated: what the settlement is given. */
        var cartIds = ""

        override fun onStart() {
        }

        override fun onDestroy() {
        }

        fun loadCart() {
            if (!isLogin()) {
                mIView.showEmpty("登录后查看购物车")
                return
            }
            // mMap is shared by the presenter, so it is cleared first to drop keys left by an
            // earlier request.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getToken()
            mMap["cid"] = 0.toString()
            mMap["ids"] = ""
            // Bound to the activity's STOP event, so an answer arriving after the screen stops is
            // not delivered.
            RequestHelper.bindLifecycle(mWebService.queryCartGoods(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<GoodsCarView>(mIView) {
                        // A failed request shows the empty text and leaves cartIds as it was.
                        override fun onFail(msg: String) {
                            mIView.showEmpty("购物车是空的")
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            val module = json.getObject(SettlementModule::class.java)
                            // A null module, a null group list or a null goodslist each count as
                            // no goods. Groups with cart ids 5 and 7 and then 9 give "5,7,9", and
                            // an empty cart gives "".
                            val goods = module?.cartchecklist.orEmpty().flatMap { it.goodslist.orEmpty() }
                            cartIds = goods.joinToString(",") { it.cartId.toString() }
                            if (goods.isEmpty()) {
                                mIView.showEmpty("购物车是空的")
                            } else {
                                mIView.showCart(goods, module.sumPrice)
                            }
                        }
                    })
        }
    }
}
