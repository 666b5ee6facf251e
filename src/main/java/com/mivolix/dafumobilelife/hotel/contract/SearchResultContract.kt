/*
 * Holds the view contract and the presenter for searching hotels by a keyword. On start the
 * presenter passes the keyword from the launching intent to the view's search box. search then
 * sends the page index, a page size of 10, the keyword and the city name from the intent to the
 * web service. On success the reply becomes either the matching hotels or, when none match, the
 * suggested ones, and the page index moves on. The refresh and load-more spinners are stopped on
 * success and on failure.
 */
package com.mivolix.dafumobilelife.hotel.contract

import com.alibaba.fastjson.JSON
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.hotel.SearchResultEntity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.trello.rxlifecycle2.android.ActivityEvent
import org.json.JSONObject

/**
 * 搜索结果: hotels found by a word, a page of ten at a time.
 */
class SearchResultContract {

    interface SearchResultView : BaseView3 {
        /**
         * found tells whether the word matched; when it did not, data is the hotels suggested
         * instead, under the "nothing found" head.
         */
        fun showSearchResults(found: Boolean, data: List<SearchResultEntity>)

        fun setSearchKeyword(text: String)

        fun finishRefreshing()

        fun finishLoadingMore()
    }

    class SearchResultPresenter(view: SearchResultView) : BasePresenter<SearchResultView>(view) {

        private var keyword = ""
        private var pageIndex = 1
        /**
         * Read from the launching intent on first use; a missing extra becomes the empty string,
         * and that is still sent as cityName.
         */
        private val cityName: String by lazy { activity.intent.getStringExtra("cityName") ?: "" }

        fun getKeyword() = keyword

        fun getPageIndex() = pageIndex

        fun setPageIndex(index: Int) {
            pageIndex = index
        }

        /**
         * The word from the caller goes into the search box, whose watcher starts the search.
         */
        override fun onStart() {
            val text = activity.intent.getStringExtra("search_content")
            if (!text.isNullOrEmpty()) mIView.setSearchKeyword(text)
        }

        override fun onDestroy() {
        }

        fun search(text: String) {
            keyword = text
            clearMap()
            // The page sent is the current pageIndex. It only advances on success, so after a
            // failure the next call asks for the same page again.
            mMap["pageIndex"] = pageIndex.toString()
            mMap["pageSize"] = "10"
            mMap["keyword"] = text
            mMap["cityName"] = cityName
            // The request is bound to the activity's lifecycle through provider and ends at the
            // activity's STOP event.
            RequestHelper.request(mWebService.getSearchListByKeyword(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<SearchResultView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast(failMsg)
                            finishLoading()
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            // showList holds the matches; isNullShowList the hotels suggested when
                            // nothing matched.
                            val data = JSONObject(json.dataString())
                            val found = parse(data.optString("showList"))
                            // The flag passed to the view comes from the match list alone. If
                            // nothing matched but there are suggestions, the view gets false plus
                            // the suggested hotels. If both lists are empty, it gets false and an
                            // empty list.
                            val list = if (found.isNotEmpty()) found else parse(data.optString("isNullShowList"))
                            mIView.showSearchResults(found.isNotEmpty(), list)
                            // Moves on after each successful page, so the next call fetches the
                            // following ten; for example, 1 becomes 2.
                            pageIndex++
                            finishLoading()
                        }
                    })
        }

        /**
         * optString gives an empty string for a missing key and the text "null" for a JSON null.
         * Both become an empty list rather than going to fastjson.
         */
        private fun parse(text: String): List<SearchResultEntity> =
                if (text.isEmpty() || text == "null") emptyList() else JSON.parseArray(text, SearchResultEntity::class.java)

        /**
         * Called on both outcomes, so whichever of refresh or load-more started the request gets
         * its spinner stopped.
         */
        private fun finishLoading() {
            mIView.finishRefreshing()
            mIView.finishLoadingMore()
        }
    }
}
