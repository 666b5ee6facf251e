/*
 * Defines the view interface and presenter for a paged goods list. The presenter fills a request
 * map from the user session, current page, type ids and sort settings, posts it, and passes each
 * parsed page of goods to the view. The page counter advances only when a list is parsed. The
 * request is tied to the lifecycle's destroy event.
 */
package com.mivolix.dafumobilelife.video.contract.fragment

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.module.video.VideoGoodsModule
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.JsonResponseObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.bindToLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * Describe : 精选推荐的契约类
 */
class VideoGoodsChoiceListFragmentContract {
    interface GoodsChoiceListView : BaseView {
        fun showGoods(videoGoodsModuleList: List<VideoGoodsModule>)
        fun showLoading()
        fun hideLoading()
        fun finishRefresh()
        fun clearList()
        fun getGoodsIds():String?
    }

    class VideoGoodsChoiceListPresenter(v: GoodsChoiceListView) : BaseFragmentPresenter<GoodsChoiceListView>(v) {
        val descOrder = "desc"
        val ascOrder = "asc"
        val commissionSort = "commission"
        val timeSort = "time"
        val priceSort = "price"
        /**
         * One-based page counter; after two successful loads it holds 3, so the next requestGoods
         * call fetches the third page.
         */
        var page = 1
        /**
         * Requests default to commission order, descending.
         */
        var orderType = descOrder
        var sortType = commissionSort
        var index = 0

        fun requestGoods() {
            clearMap()
            mMap.put("userName", UserSession2.userName)
            mMap.put("token", UserSession2.token)
            mMap.put("pageIndex", "$page")
            mMap.put("pageSize", "10")
            // The lazy ids are read from the view on the first request only, so later changes in
            // the view are not sent.
            mMap.put("typeIdList", goodsIds)
            mMap.put("sortingConditions", sortType)
            mMap.put("orderBy", orderType)
            mWebService2020.getVideoGoodsChoiceList(createPostMap(mMap))
                    .bindToLifecycle(getProvider(), ActivityEvent.DESTROY)
                    .subscribe(object : JsonResponseObserver<GoodsChoiceListView>(mIView) {
                        // Page is left unchanged here, so the next call asks for the same page
                        // again.
                        override fun onFail(failMsg: String) {
                            Logger.error(failMsg)
                            mIView.hideLoading()
                            mIView.finishRefresh()
                        }

                        override fun onSuccess(json: ApiResponse) {
                            val videoGoodsModuleList = json.getListByKey(VideoGoodsModule::class.java)
                            // If no list is parsed, nothing in this block runs: page stays put and
                            // the view's loading and refresh states are not ended.
                            videoGoodsModuleList?.let {
                                mIView.showGoods(it)
                                page++
                                mIView.hideLoading()
                                mIView.finishRefresh()
                            }
                        }
                    })
        }

        override fun onStart() {
        }

        fun refresh() {
            // Resetting to 1 first makes refresh fetch the first page, whatever was loaded before.
            page = 1
            requestGoods()
        }

        // Falls back to "0" when the view supplies no ids
        private val goodsIds:String by lazy {
            mIView.getGoodsIds() ?: "0"
        }


        override fun onDestroy() {
        }
    }
}
