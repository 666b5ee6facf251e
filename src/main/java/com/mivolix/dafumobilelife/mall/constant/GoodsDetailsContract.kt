package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.webview.BaseWebViewPresenter
import com.mivolix.dafumobilelife.webview.IWebViewView

/**
 * A goods' details (GoodsDetailsActivity): the shop's page of the goods named by "mall_goods_id",
 * the page that the goods' QR code names (…/mall/goods?id=…), with the app's JavaScript bridge.
 */
class GoodsDetailsContract {

    interface GoodsDetailsView : IWebViewView

    class GoodsDetailsPresenter(v: GoodsDetailsView) : BaseWebViewPresenter<GoodsDetailsView>(v) {

        companion object {
            const val GOODS_PAGE = "http://m.shop.example/mall/goods?id="
        }

        val goodsId: String by lazy { bundle?.getString("mall_goods_id") ?: "" }

        override fun onStart() {
            super.onStart()
            loadWeb(GOODS_PAGE + goodsId)
        }

        override fun onDestroy() {
            mWebView.destroy()
        }
    }
}
