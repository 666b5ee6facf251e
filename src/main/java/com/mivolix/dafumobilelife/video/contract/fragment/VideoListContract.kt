/*
 * Presenter and view contract for a paged video list that is filtered either by contest type or by
 * city. loadVideos sends the session credentials, pageIndex and a page size of 10. It puts the
 * view's filterValue into contestTypeID or cityCode depending on the view's type, with "0" for the
 * other. A non-empty result clears the list on page one, shows the items and advances pageIndex.
 * An empty or failed result reports a first-page error on page one and a load-more failure on
 * later pages. resetAndReload restarts from page one.
 */
package com.mivolix.dafumobilelife.video.contract.fragment

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.module.video.IVideoSource
import com.mivolix.dafumobilelife.module.video.VideoItemModule
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.doWhenLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent
import com.mivolix.dafumobilelife.net.observer.JsonResponseObserver

class VideoListContract {

    class VideoListPresenter(v: VideoListView) : BaseFragmentPresenter<VideoListView>(v) {
        /**
         * Next page to request. It starts at 1 and is incremented only after a non-empty page, so
         * failures retry the same page.
         */
        var pageIndex: Int = 1

        override fun onStart() {
            // Appends filterValue to type, e.g. type "Fragment_Type_City" with filterValue "12"
            // becomes "Fragment_Type_City12". Each call appends again.
            mIView.type = mIView.type + mIView.filterValue
        }

        override fun onDestroy() {
        }

        fun loadVideos() {
            clearMap()
            mMap.put("userName", UserSession2.getUserName())
            mMap.put("token", UserSession2.getToken())
            mMap["pageIndex"] = pageIndex.toString()
            mMap["pageSize"] = "10"
            // Only an exact match on type decides which filter carries filterValue. For example,
            // type "Fragment_Type_Contest" with filterValue "3" sends contestTypeID 3 and cityCode
            // 0, and any other type sends 0 for both.
            mMap["contestTypeID"] = if (mIView.type == "Fragment_Type_Contest") mIView.filterValue else "0"
            mMap["cityCode"] = if (mIView.type == "Fragment_Type_City") mIView.filterValue else "0"
            mWebService2020.getVideoList(createPostMap())
                .doWhenLifecycle(provider, ActivityEvent.STOP)
                .subscribe(object : JsonResponseObserver<VideoListView>(mIView) {
                    override fun onFail(failMsg: String) {
                        if (pageIndex == 1) {
                            mIView.showFirstPageError()
                        } else {
                            mIView.showLoadMoreFailed()
                        }
                    }

                    override fun onSuccess(json: ApiResponse) {
                        val items: List<IVideoSource>? = json.getListFromData(VideoItemModule::class.java)
                        if (!items.isNullOrEmpty()) {
                            if (pageIndex == 1) {
                                mIView.clearList()
                            }
                            mIView.showVideoList(items)
                            // finishLoading is called only on this path, after pageIndex has moved
                            // on.
                            pageIndex++
                            mIView.finishLoading()
                        } else {
                            // An empty page is reported the same way as a failure.
                            if (pageIndex == 1) {
                                mIView.showFirstPageError()
                            } else {
                                mIView.showLoadMoreFailed()
                            }
                        }
                    }
                })
        }

        fun resetAndReload() {
            // Resetting to 1 makes the next non-empty result clear the old list before showing the
            // new items.
            pageIndex = 1
            loadVideos()
        }
    }

    interface VideoListView : BaseView {
        val filterValue: String
        fun finishLoading()
        fun showVideoList(items: List<IVideoSource>)
        fun showLoadMoreFailed()
        fun showFirstPageError()
        fun clearList()
        /**
         * Mutable so the presenter can rewrite it in onStart.
         */
        var type: String
    }
}
