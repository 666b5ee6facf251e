/*
 * Shows the title read from the presenter's bundle, then loads goods ten per page for the stored
 * sort id, telling the view to show the goods, mark the list finished, or show an empty or error
 * state. The sort code and page number are shared state. onSortChanged sets the sort code, resets
 * the page to 1 and reloads. Each non-empty response moves to the next page.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.mall.HlllGetSubjectGoodsListInfoModel
import com.mivolix.dafumobilelife.module.mall.HlllSearchGoodsModel
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class MallSortListContract() {

    interface MallSortListView : BaseView3 {
        fun showTitle(title: String)
        fun resetSortSelection()
        fun updateSortType(sortId: Int)
        fun updatePriceSort(sortId: Int)
        fun showGoodsList(list: List<HlllGetSubjectGoodsListInfoModel>)
        fun showLoadFinished()
        fun showLoadSuccess()
        fun showEmptyOrError(type: Int)
    }

    class MallSortListPresenter(v: MallSortListView) :
            BasePresenter<MallSortListView>(v) {

        /**
         * Both bundle values are read once, on first use, and fall back to an empty string if the
         * bundle or key is missing.
         */
        private val mGoodsSortId by lazy {
            getBundle()?.getString("mall_goods_sort_id") ?: ""
        }

        private val mGoodsSortTitle by lazy {
            getBundle()?.getString("mall_goods_sort_title") ?: ""
        }

        /**
         * Holds 0 by default, 5 or 6 after index 1, and 1 or 2 after index 2; it is sent as
         * sortType on every request.
         */
        var mSortId = 0

        /**
         * Page to request next. It starts at 1, grows only after a non-empty response, and goes
         * back to 1 on every sort change.
         */
        var mPage = 1

        override fun onStart() {
            mIView.showTitle(mGoodsSortTitle)
            loadGoodsPage()
        }

        fun loadGoodsPage() {
            val subPostData = createParamMap()
            subPostData["id"] = mGoodsSortId
            subPostData["type"] = "0"
            subPostData["sortType"] = mSortId.toString()
            subPostData["pageSize"] = 10.toString()
            subPostData["pageIndex"] = mPage.toString()
            // The request is bound to the provider's lifecycle up to ActivityEvent.STOP, so its
            // result is delivered only while that binding holds.
            RequestHelper.bindLifecycle(mWebService2020.getSortGoodsList(createPostMap(subPostData)), getProvider(), ActivityEvent.STOP).subscribe(object : BaseObserver2<MallSortListView>(mIView) {
                override fun onSuccess(json: ApiResponse) {
                    val searchGoods = json.getObject(HlllSearchGoodsModel::class.java)
                    val goodsList = searchGoods.list
                    if (!goodsList.isNullOrEmpty()) {
                        mIView.showGoodsList(goodsList)
                        mPage++
                        mIView.showLoadSuccess()
                    } else {
                        // An empty response after loaded pages means the end of the list. For
                        // example, after two full pages mPage is 3, and an empty third page calls
                        // showLoadFinished. An empty first page shows state 0 instead.
                        if (mPage != 1) {
                            mIView.showLoadFinished()
                        } else {
                            mIView.showEmptyOrError(0)
                        }
                    }
                }

                // mPage is left unchanged, so the next load asks for the same page again.
                override fun onFailure(failMsg: String) {
                    Logger.log(failMsg)
                    mIView.showLoadFinished()
                    mIView.showEmptyOrError(1)
                }
            })
        }

        /**
         * Example for index 1: from sort 0 it picks 5, a second tap picks 6, and a third picks 5.
         * Any other index keeps the sort code but still reloads.
         */
        fun onSortChanged(index: Int) {
            // Selecting the same sort option again switches between its two directions
            when (index) {
                0 -> {
                    if (mSortId != 0) {
                        mSortId = 0
                    }
                    mIView.resetSortSelection()
                }
                1 -> {
                    if (mSortId != 5 && mSortId != 6) {
                        mSortId = 5
                    } else if (mSortId == 5) {
                        mSortId = 6
                    } else if (mSortId == 6) {
                        mSortId = 5
                    }
                    mIView.updatePriceSort(mSortId)
                }
                2 -> {
                    if (mSortId != 1 && mSortId != 2) {
                        mSortId = 1
                    } else if (mSortId == 1) {
                        mSortId = 2
                    } else if (mSortId == 2) {
                        mSortId = 1
                    }
                    mIView.updateSortType(mSortId)
                }
                else -> {
                }
            }
            // Without this reset, the new sort order would be fetched from the old page offset and
            // the first results would be skipped.
            mPage = 1
            loadGoodsPage()
        }

        override fun onDestroy() {
        }
    }
}
