/*
 * Fetches result pages for the bundle's keyword, first in onStart and again whenever the view
 * calls loadPage. Each page with goods is shown, advances page and marks the activity result as
 * found. An empty or failed first page closes the screen with the nothing-found result.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.mall.HlllGetSubjectGoodsListInfoModel
import com.mivolix.dafumobilelife.module.mall.HlllSearchGoodsModel
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * The goods a search found (MallSearchResultActivity), a page at a time, for the words of
 * "mall_search_content". A search that finds nothing goes back to the search screen, which then
 * says so (result 6669); one that finds goods answers 6668.
 */
class SearchResultContract {

    interface SearchResultView : BaseView3 {
        fun showGoods(list: List<HlllGetSubjectGoodsListInfoModel>)
        fun finishLoadMore()
        fun showNoMoreData()
    }

    class SearchResultPresenter(v: SearchResultView) : BasePresenter<SearchResultView>(v) {

        companion object {
            const val RESULT_FOUND = 6668
            const val RESULT_NOTHING = 6669
        }

        /**
         * Read once from the bundle; a missing keyword is searched as an empty string.
         */
        val keyword: String by lazy { bundle?.getString("mall_search_content") ?: "" }
        var page = 1

        override fun onStart() {
            loadPage()
        }

        override fun onDestroy() {
        }

        fun loadPage() {
            val map = createParamMap()
            map["keyword"] = keyword
            map["pageIndex"] = page.toString()
            map["pageSize"] = "10"
            RequestHelper.bind(mWebService2020.searchGoods(createPostMap(map)), provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<SearchResultView>(mIView) {
                        override fun onSuccess(response: ApiResponse) {
                            val list = response.getObject(HlllSearchGoodsModel::class.java).list
                            // Branches apply in order: goods on any page, nothing on page 1,
                            // nothing on a later page. Trace: page 1 with 10 goods sets result
                            // 6668 and page 2; an empty page 2 calls showNoMoreData, page stays 2
                            // and the result remains 6668.
                            when {
                                !list.isNullOrEmpty() -> {
                                    mIView.showGoods(list)
                                    activity.setResult(RESULT_FOUND)
                                    page++
                                    mIView.finishLoadMore()
                                }
                                page == 1 -> nothingFound()
                                else -> mIView.showNoMoreData()
                            }
                        }

                        override fun onFailure(failMsg: String) {
                            // A failed first page counts as nothing found and closes the screen. A
                            // later failure only ends the load-more and leaves page unchanged, so
                            // that page can be asked for again.
                            if (page == 1) nothingFound() else mIView.finishLoadMore()
                        }
                    })
        }

        private fun nothingFound() {
            // The result is set before finish so that the search screen receives 6669.
            activity.setResult(RESULT_NOTHING)
            finish()
        }
    }
}
