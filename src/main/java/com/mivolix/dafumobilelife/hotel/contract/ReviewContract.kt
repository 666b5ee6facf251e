/*
 * Defines the presenter and view for a paged list of hotel reviews split into two tabs.
 * loadReviews fills the shared mMap from the user session, the page counter and the selected tab,
 * then sends the request bound to the activity lifecycle. On success it parses the response into
 * the entity type for the current tab, hands the list to the view and advances the page. Set
 * selectModule before calling loadReviews; nothing here resets mPage to 1.
 */
package com.mivolix.dafumobilelife.hotel.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.hotel.ReviewAlreadyEntity
import com.mivolix.dafumobilelife.module.hotel.ReviewWaitEntity
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2 as JsonResponse
import com.mivolix.dafumobilelife.util.session.UserSession2 as UserSession
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class ReviewContract {
    class ReviewPresenter(v: ReviewView) : BasePresenter<ReviewView>(v) {
        /**
         * 0 requests "wait" reviews and 1 requests "complete" ones; any other value sends empty
         * conditions, and onSuccess then shows nothing but still advances mPage.
         */
        var selectModule = 0
        /**
         * A 1-based page index sent as pageIndex. It only grows, by one after each successful
         * load.
         */
        var mPage = 1

        override fun onStart() {

        }

        override fun onDestroy() {

        }

        fun loadReviews() {
            // Keys from an earlier request are cleared before this request's parameters are put.
            clearMap()
            mMap.put("userName", UserSession.instance.getUserName())
            mMap.put("identifiers", UserSession.instance.getIdentifiers())
            mMap.put("pageSize", 10.toString())
            mMap.put("pageIndex", mPage.toString())
            mMap.put(
                "conditions", when (selectModule) {
                    0 -> "wait"
                    1 -> "complete"
                    else -> ""
                }
            )

            RequestHelper.execute(
                mWebService.getReviews(mMap),
                provider,
                ActivityEvent.STOP
            )
                .subscribe(object : WebServiceObserver<ReviewView>(mIView) {
                    override fun onFail(failMsg: String) {
                        mIView.showToast(failMsg)
                    }

                    override fun onSuccess(json: JsonResponse) {
                        // selectModule is read when the response arrives, not when the request was
                        // sent, so switching tabs mid-request parses the data as the new tab's
                        // type.
                        when (selectModule) {
                            0 -> {
                                var list = json.parseList(ReviewWaitEntity::class.java) as ArrayList<ReviewWaitEntity>
                                mIView.showWaitList(list)
                            }
                            1 -> {
                                var list = json.parseList(ReviewAlreadyEntity::class.java) as ArrayList<ReviewAlreadyEntity>
                                mIView.showAlreadyList(list)
                            }
                        }

                        // The page advances on every success, even when the parsed list is empty.
                        mPage++
                    }
                })
        }


    }

    interface ReviewView : BaseView {
        fun showWaitList(list: List<ReviewWaitEntity>)

        fun showAlreadyList(list: List<ReviewAlreadyEntity>)

        fun refreshComplete()

        fun loadMoreComplete()

        fun showTabType(type: Int)

    }

}
