/*
 * Loads a user's paged video lists and deletes videos for a list fragment. loadData reads the
 * view's type string and calls one of four private request methods. Each posts user name, token,
 * page index and a fixed page size to its own web-service endpoint. Their observers share the base
 * class's pageIndex: a non-empty page goes to the matching show method and then pageIndex
 * advances, while an empty page shows the empty state on page 1 or ends load-more on later pages.
 * deleteVideo posts a delete through the shared mMap and calls refresh on success.
 */
package com.mivolix.dafumobilelife.video.contract.fragment

import com.mivolix.dafumobilelife.base.fragment.BaseListFragmentPresenter
import com.mivolix.dafumobilelife.module.video.VideoItemModule
import com.mivolix.dafumobilelife.mvp.BaseListView
import com.mivolix.dafumobilelife.net.observer.JsonResponseObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.request
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.disposables.Disposable

class VideoListContract2 {
    /**
     * Implemented by the fragment; getType selects which list loadData fetches, and each show
     * method receives one non-empty page of items for its list.
     */
    interface VideoListView : BaseListView {
        fun getType(): String
        fun showMyVideos(list: List<VideoItemModule>)
        fun showPrivateVideos(list: List<VideoItemModule>)
        fun showLikeVideos(list: List<VideoItemModule>)
        fun showCollectionVideos(list: List<VideoItemModule>)
    }

    class VideoListPresenter(v: VideoListView)
        : BaseListFragmentPresenter<VideoListView>(v) {
        var isFirst = true
        /**
         * Requests the current page of the user's own videos; checkUserName is set to the same
         * session user name as userName.
         */
        private fun requestMyList() {
            val map = createParamMap()
            map["userName"] = UserSession2.userName
            map["token"] = UserSession2.token
            map["checkUserName"] = UserSession2.userName
            // pageIndex belongs to the base list presenter and only advances in onSuccess below,
            // so a failed or empty response leaves it pointing at the same page for the next call.
            map["pageIndex"] = pageIndex.toString() + ""
            // Page size is fixed at 12 items per request in all four list calls.
            map["pageSize"] = "12"
            // createPostMap turns the freshly built parameter map into the request body; the
            // request extension is given the lifecycle provider and ActivityEvent.STOP before
            // subscribing.
            mWebService2020.getMyList(createPostMap(map))
                    .request(provider, ActivityEvent.STOP)
                    .subscribe(object : JsonResponseObserver<VideoListView>(mIView) {
                        // Stops both refresh and load-more, since the same request method serves
                        // the first page and every later page.
                        override fun onFail(failMsg: String) {
                            mIView.stopRefresh()
                            mIView.stopLoadMore()
                        }

                        override fun onSuccess(json: ApiResponse) {
                            val data = json.getListFromData(VideoItemModule::class.java)
                            // A null or empty list ends loading: on page 1 there is nothing at
                            // all, so the empty state is shown and refresh stops; on a later page
                            // only load-more is ended.
                            if (data == null || data.isEmpty()) {
                                if (pageIndex == 1) {
                                    mIView.showEmpty()
                                    mIView.stopRefresh()
                                } else {
                                    mIView.stopLoadMore()
                                }
                                return
                            }
                            // Example: after pages 1 and 2 succeed, pageIndex is 3; a non-empty
                            // page 3 is shown, hideEmpty is skipped because this is not page 1,
                            // and pageIndex becomes 4.
                            mIView.showMyVideos(data)
                            if (pageIndex == 1) {
                                mIView.hideEmpty()
                            }
                            mIView.finishLoad()
                            pageIndex++
                        }

                    })
        }

        /**
         * Same flow as requestMyList against the private-list endpoint, with the same parameters
         * set in a different order.
         */
        private fun requestPrivateList() {
            val map = createParamMap()
            map["userName"] = UserSession2.userName
            map["token"] = UserSession2.token
            map["pageIndex"] = pageIndex.toString() + ""
            map["pageSize"] = "12"
            map["checkUserName"] = UserSession2.userName
            mWebService2020.getPrivateList(createPostMap(map))
                    .request(provider, ActivityEvent.STOP)
                    .subscribe(object : JsonResponseObserver<VideoListView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.stopRefresh()
                            mIView.stopLoadMore()
                        }

                        override fun onSuccess(json: ApiResponse) {
                            val data = json.getListFromData(VideoItemModule::class.java)
                            if (data == null || data.isEmpty()) {
                                if (pageIndex == 1) {
                                    mIView.showEmpty()
                                    mIView.stopRefresh()
                                } else {
                                    mIView.stopLoadMore()
                                }
                                return
                            }
                            mIView.showPrivateVideos(data)
                            if (pageIndex == 1) {
                                mIView.hideEmpty()
                            }
                            mIView.finishLoad()
                            pageIndex++
                        }

                    })
        }

        /**
         * Requests the liked-videos page with the same parameters and paging rules as
         * requestMyList.
         */
        private fun requestLikeList() {
            val map = createParamMap()
            map["userName"] = UserSession2.userName
            map["token"] = UserSession2.token
            map["checkUserName"] = UserSession2.userName
            map["pageIndex"] = pageIndex.toString() + ""
            map["pageSize"] = "12"
            mWebService2020.getLikeList(createPostMap(map))
                    .request(provider, ActivityEvent.STOP)
                    .subscribe(object : JsonResponseObserver<VideoListView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.stopRefresh()
                            mIView.stopLoadMore()
                        }

                        override fun onSuccess(json: ApiResponse) {
                            val data = json.getListFromData(VideoItemModule::class.java)
                            if (data == null || data.isEmpty()) {
                                if (pageIndex == 1) {
                                    mIView.showEmpty()
                                    mIView.stopRefresh()
                                } else {
                                    mIView.stopLoadMore()
                                }
                                return
                            }
                            mIView.showLikeVideos(data)
                            if (pageIndex == 1) {
                                mIView.hideEmpty()
                            }
                            mIView.finishLoad()
                            pageIndex++
                        }

                    })
        }

        /**
         * Requests the collection page; unlike the other three lists, it sends no checkUserName
         * parameter.
         */
        private fun requestCollectionList() {
            val map = createParamMap()
            map["userName"] = UserSession2.userName
            map["token"] = UserSession2.token
            map["pageIndex"] = pageIndex.toString() + ""
            map["pageSize"] = "12"
            mWebService2020.getCollectionList(createPostMap(map))
                    .request(provider, ActivityEvent.STOP)
                    .subscribe(object : JsonResponseObserver<VideoListView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.stopRefresh()
                            mIView.stopLoadMore()
                        }

                        override fun onSuccess(json: ApiResponse) {
                            val data = json.getListFromData(VideoItemModule::class.java)
                            if (data == null || data.isEmpty()) {
                                if (pageIndex == 1) {
                                    mIView.showEmpty()
                                    mIView.stopRefresh()
                                } else {
                                    mIView.stopLoadMore()
                                }
                                return
                            }
                            // Only a non-empty page reaches showCollectionVideos, because the
                            // empty case returns above.
                            mIView.showCollectionVideos(data)
                            if (pageIndex == 1) {
                                mIView.hideEmpty()
                            }
                            mIView.finishLoad()
                            pageIndex++
                        }

                    })
        }

        // Picks the request by the list type of the view
        override fun loadData() {
            // The when has no else branch, so a type that matches none of the four strings sends
            // no request and leaves refresh and load-more unstopped.
            when (mIView.getType()) {
                "video_personal_list_private" -> {
                    requestPrivateList()
                }
                "video_personal_list_my" -> {
                    requestMyList()
                }
                "video_personal_list_collection" -> {
                    requestCollectionList()
                }
                "video_personal_list_like" -> {
                    requestLikeList()
                }
            }
        }

        /**
         * Nothing is done on start or destroy; unlike VideoFragmentPresenter, this presenter does
         * not check login here.
         */
        override fun onStart() {

        }

        override fun onDestroy() {

        }

        /**
         * Deletes the video with the given id. The parameters go into the shared mMap, which is
         * cleared first so keys from earlier calls are not sent, and createPostMap() is called
         * without an argument to read it.
         */
        fun deleteVideo(id: String) {
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["token"] = UserSession2.token
            mMap["ids"] = id
            mMap["mode"] = "0"
            mWebService2020.deleteVideos(createPostMap())
                    .request(provider, ActivityEvent.STOP)
                    .subscribe(object : JsonResponseObserver<VideoListView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.fragmentActivity.dismissLoadingDialog()
                            mIView.showToast("删除失败！")
                        }

                        // On success the loading dialog is closed and a toast is shown before the
                        // base presenter's refresh() runs.
                        override fun onSuccess(json: ApiResponse) {
                            mIView.fragmentActivity.dismissLoadingDialog()
                            mIView.showToast("删除成功！")
                            refresh()
                        }

                        // Shows the loading dialog as soon as the request is subscribed;
                        // super.onSubscribe is kept so JsonResponseObserver still receives the
                        // Disposable. Both onFail and onSuccess dismiss this dialog.
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            mIView.fragmentActivity.showLoadingDialog("正在删除...")
                        }
                    })
        }

    }

}
