/*
 * Loads a paged media list from the web service, ten items per request, and passes each page to
 * the view. loadPage rebuilds the shared request map with the current mPage. The request is bound
 * to the provider until the STOP activity event. A non-empty page is shown and advances mPage, so
 * the next loadPage call asks for the following page. An empty or missing list on page 1 shows
 * load state 0, and failures and errors show load state 1. onStart starts the first load.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.mall.MediaListModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class MediaListContract {

    class MediaListPresenter(v: MediaListView) : BasePresenter<MediaListView>(v) {

        /**
         * mPage is the next page to request and starts at 1. It only advances after a non-empty
         * response, so after a failure the next call asks for the same page again.
         */
        var mPage = 1

        fun loadPage() {
            // The shared map is reset before the three parameters for this call are written.
            clearMap()

            mMap["pageSize"] = "10"
            mMap["pageIndex"] = mPage.toString()
            mMap["keyword"] = ""

            RequestHelper.bind(mWebService2020.getMediaList(createPostMap()), provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<MediaListView>(mIView) {
                        override fun onSuccess(json: ApiResponse) {

                            json.getListFromResponse(MediaListModule::class.java)?.let {
                                if (it.isNotEmpty()) {
                                    mIView.showMediaList(it)
                                    mIView.showContent()
                                    //请求成功后页数 +++
                                    mPage++
                                } else {
                                    // On later pages an empty result keeps the list as it is and
                                    // only hides loading.
                                    if (mPage == 1) {
                                        mIView.showLoadState(0)
                                    }
                                    mIView.hideLoading()
                                }
                                return
                            }

                            // This point is reached when no list can be read from the response.
                            // After page 1, the view is not told anything here.
                            if (mPage == 1) {
                                mIView.showLoadState(0)
                                mIView.hideLoading()
                            }
                        }

                        override fun onFailure(failMsg: String) {
                            mIView.showToast(failMsg)
                            mIView.showLoadState(1)
                            mIView.hideLoading()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            mIView.showLoadState(1)
                            mIView.hideLoading()
                        }
                    })
        }

        override fun onStart() {
            loadPage()
        }

        override fun onDestroy() {
        }
    }

    /**
     * showLoadState receives 0 for an empty first page and 1 for a failed or errored request.
     */
    interface MediaListView : BaseView3 {
        fun showContent()
        fun showMediaList(list: List<MediaListModule>)
        fun showLoadState(type: Int)
        fun hideLoading()
    }
}
