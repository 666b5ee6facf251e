/*
 * Pages the city's hotels free on the chosen dates, ten per request. page holds the next page to
 * fetch: load(true) resets it to 1, and each non-empty result moves it forward, so load(false)
 * carries on from where the last load stopped. The view is told whether a page replaces or extends
 * the list. finishLoading ends every request, whether it succeeds or fails.
 */
package com.mivolix.dafumobilelife.hotel.contract

import com.f598.www.lib.date.DateUtils
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.hotel.SearchResultEntity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 推荐酒店: the hotels of a city free on the chosen dates, a page of ten at a time.
 */
class SearchRecommendContract {

    interface SearchRecommendView : BaseView3 {
        fun showDates(startDate: String, endDate: String, night: Int)

        /** first: the page replaces the hotels shown; else it adds to them. */
        fun showHotels(list: List<SearchResultEntity>, first: Boolean)

        /** The load has ended; noMore: there are no more pages. */
        fun finishLoading(noMore: Boolean)
    }

    class SearchRecommendPresenter(view: SearchRecommendView) : BasePresenter<SearchRecommendView>(view) {

        var startDate = ""
        var endDate = ""
        val cityName: String by lazy { activity.intent.getStringExtra("cityName") ?: "" }
        /**
         * The next page to ask for; it starts at 1.
         */
        private var page = 1

        override fun onStart() {
            // Only a null extra falls back to today; an empty string is kept as it is.
            startDate = activity.intent.getStringExtra("startDateString") ?: DateUtils.today()
            // Without an end date the stay is one night from the start.
            endDate = activity.intent.getStringExtra("endDateString") ?: DateUtils.addDays(startDate, 1)
            mIView.showDates(startDate, endDate, DateUtils.daysBetween(startDate, endDate))
            load(true)
        }

        override fun onDestroy() {
        }

        /** New dates: the list starts again from its first page. */
        fun setDates(start: String, end: String) {
            startDate = start
            endDate = end
            mIView.showDates(startDate, endDate, DateUtils.daysBetween(startDate, endDate))
            load(true)
        }

        fun load(first: Boolean) {
            // A first load starts again from page 1, for example after setDates.
            if (first) page = 1
            clearMap()
            mMap["pageIndex"] = page.toString()
            mMap["pageSize"] = "10"
            // The request always asks for one guest.
            mMap["peoplenum"] = "1"
            mMap["beginDate"] = DateUtils.formatRequestDate(startDate)
            mMap["endDate"] = DateUtils.formatRequestDate(endDate)
            mMap["cityName"] = cityName
            RequestHelper.request(mWebService.getSearchListBySelectedDate(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<SearchRecommendView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast(failMsg)
                            // A failure reports noMore as false, so the view can still ask for
                            // more later.
                            mIView.finishLoading(false)
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            val list = json.parseList(SearchResultEntity::class.java)
                            // page == 1 marks a first page, so an empty first page also clears the
                            // list.
                            mIView.showHotels(list, page == 1)
                            // An empty page leaves page unchanged, so the next load(false) asks
                            // for the same page again.
                            if (list.isEmpty()) {
                                mIView.showToast("已经没有更多内容")
                            } else {
                                page++
                            }
                            mIView.finishLoading(list.isEmpty())
                        }
                    })
        }
    }
}
