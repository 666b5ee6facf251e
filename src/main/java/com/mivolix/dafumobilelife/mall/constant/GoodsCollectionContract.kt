/*
 * Drives a two-tab screen of favourited goods and browsing footprints. onStart only fetches the
 * two totals. Pages of either list are requested through loadPage, which picks the request from
 * mSelectModule. Both lists share one mPage counter, which advances only after a non-empty page.
 * This class does not reset mPage when mSelectModule changes. Every list response, including a
 * failure, ends with the matching hide call so the view can stop its loading state.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.mall.HlllGetCollectionGoodsListModel
import com.mivolix.dafumobilelife.module.mall.HlllGetFootprintListModel
import com.mivolix.dafumobilelife.module.mall.MallCollectionModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 收藏/脚印
 */
class GoodsCollectionContract {

    interface GoodsCollectionView2 : BaseView3 {

        // 商品收藏列表
        fun showCollectionGoods(list: List<HlllGetCollectionGoodsListModel.HlllGetCollectionGoodsListInfoModel>)
        /**
         * Called after every collection response, both success and failure, whether or not any
         * items arrived.
         */
        fun hideCollectionLoading()

        // 商品脚印列表
        fun showFootprints(list: List<HlllGetFootprintListModel.HlllGetFootprintListInfoModel>)
        fun hideFootprintLoading()

        /**
         * The two totals arrive as strings, exactly as MallCollectionModule returns them.
         */
        fun showCounts(goodsNum: String, footNum: String)

        // 商品收藏到底了
        fun showCollectionEnd()

        // 商品脚印到底了
        fun showFootprintEnd()
    }

    class GoodsCollectionPresenter(v: GoodsCollectionView2) : BasePresenter<GoodsCollectionView2>(v) {

        /**
         * Read lazily from "collection_type"; the value is 0 when the bundle or key is missing.
         */
        val num by lazy { bundle?.getInt("collection_type") ?: 0 }
        /**
         * 0 selects the favourited-goods list; any other value selects footprints.
         */
        var mSelectModule: Int = 0
        /**
         * A 1-based page index, sent as pageIndex. It starts at 1 and is incremented only when a
         * page returns items.
         */
        var mPage: Int = 1

        override fun onStart() {
            loadCounts()
        }

        override fun onDestroy() {

        }

        // 加载收藏和商品脚印总数
        private fun loadCounts() {
            // Unlike the list requests, this call builds its own map with createParamMap and sends
            // the token under "idfilters" instead of "token".
            val map = createParamMap()
            map.put("userName", UserSession2.instance.userName())
            map.put("idfilters", UserSession2.instance.token())
            RequestHelper.rxSubscribe(mWebService.getCollectionCount(map), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<GoodsCollectionView2>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            val model = json.parseObject(MallCollectionModule::class.java)
                            mIView.showCounts(model.getGoodsNum(), model.getFootPrintsNum())
                        }

                        override fun onFail(failMsg: String) {

                        }

                    })
        }

        // 加载商品脚印列表
        private fun loadFootprints() {
            clearMap()
            mMap.put("userName", UserSession2.instance.userName())
            mMap.put("token", UserSession2.instance.token())
            mMap.put("pageSize", "20")
            mMap.put("pageIndex", mPage.toString())
            // The parameters go through createPostMap and are sent to mWebService2020, unlike the
            // count request.
            RequestHelper.rxSubscribe(mWebService2020.getFootprintList(createPostMap(mMap)), provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<GoodsCollectionView2>(mIView) {
                        override fun onFailure(failMsg: String) {
                            Logger.e(failMsg)
                            mIView.hideFootprintLoading()
                        }

                        override fun onSuccess(json: ApiResponse) {
                            val model = json.parseData(HlllGetFootprintListModel::class.java)
                            // Example: page 1 returns 20 items, which are shown, and mPage becomes
                            // 2. If page 2 comes back empty, mPage is not 1, so the end notice is
                            // shown and mPage stays 2. An empty first page shows neither items nor
                            // the end notice.
                            if (model.getList() != null && !model.getList()!!.isEmpty()) {
                                mIView.showFootprints(model.getList()!!)
                                mPage++
                            } else if (mPage != 1) {
                                mIView.showFootprintEnd()
                            }
                            mIView.hideFootprintLoading()
                        }
                    })
        }

        // 加载收藏商品列表
        private fun loadCollection() {
            clearMap()
            mMap.put("userName", UserSession2.instance.userName())
            mMap.put("token", UserSession2.instance.token())
            mMap.put("pageSize", "20")
            mMap.put("pageIndex", mPage.toString())
            RequestHelper.rxSubscribe(mWebService2020.getCollectionGoodsList(createPostMap(mMap)), provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<GoodsCollectionView2>(mIView) {
                        override fun onFailure(failMsg: String) {
                            Logger.e(failMsg)
                            mIView.hideCollectionLoading()
                        }

                        override fun onSuccess(json: ApiResponse) {
                            val model = json.parseData(HlllGetCollectionGoodsListModel::class.java)
                            // Follows the same paging rule as footprints: items advance mPage, and
                            // an empty page after the first one signals the end.
                            if (model.getList() != null && !model.getList()!!.isEmpty()) {
                                mIView.showCollectionGoods(model.getList()!!)
                                mPage++
                            } else if (mPage != 1) {
                                mIView.showCollectionEnd()
                            }
                            mIView.hideCollectionLoading()
                        }
                    })
        }

        // 0 为收藏商品，其余为脚印
        fun loadPage() {
            // Each call requests the next page for the current tab, using the shared mPage value.
            if (mSelectModule == 0) {
                loadCollection()
            } else {
                loadFootprints()
            }
        }
    }
}
