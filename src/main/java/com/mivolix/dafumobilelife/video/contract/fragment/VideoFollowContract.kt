/*
 * Loads the follow tab in pages of 10. refresh resets page to 1 and loadMore sends it, and the
 * first non-empty page also triggers one request for recommended users. An empty first page is
 * handed to showFollowList with false, while an empty later page calls showNoMoreData instead.
 * follow reloads from page 1 after success, and closeInterested reloads only the recommended list.
 * Each request builds a fresh map from the session's user name and token.
 */
package com.mivolix.dafumobilelife.video.contract.fragment

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.module.video.VideoFollowPersonalModule
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * The video home's "follow" tab: the users the user follows, with their latest videos, page by
 * page; above them, users recommended to follow (one may be set aside); none followed yet shows a hint.
 */
class VideoFollowContract {

    interface View : BaseView {
        fun showFollowList(list: List<VideoFollowPersonalModule>, isInterested: Boolean)
        fun showInterestedList(list: List<VideoFollowPersonalModule>, isInterested: Boolean)
        fun finishRefresh()
        fun finishLoadMore()
        fun stopLoadMore()
        fun showNoMoreData()
    }

    class Presenter(v: View) : BaseFragmentPresenter<View>(v) {
        /**
         * The next page to ask for. loadMore reads it when the answer arrives, not when the
         * request is sent, and moves it on only after a non-empty page.
         */
        private var page = 1

        /**
         * Lets the view see the next page number; after a first non-empty page it returns 2.
         */
        fun currentPage(): Int = page

        override fun onStart() {
        }

        fun refresh() {
            page = 1
            loadMore()
        }

        private fun params(): HashMap<String, Any?> = hashMapOf("userName" to UserSession2.getUserName(), "token" to UserSession2.getToken())

        fun loadMore() {
            val map = params()
            map["pageIndex"] = "$page"
            map["pageSize"] = "10"
            RequestHelper.bindLifecycle(mWebService2020.getFollowList(createPostMap(map)), provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<View>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        val list = response.getListForKey(VideoFollowPersonalModule::class.java) ?: ArrayList()
                        if (list.isEmpty()) {
                            // An empty page 1 means nothing is followed, and the false flag tells
                            // the view so. Any later empty page only marks the end of the list.
                            if (page == 1) mIView.showFollowList(list, false) else mIView.showNoMoreData()
                            mIView.finishRefresh()
                            return
                        }
                        mIView.showFollowList(list, true)
                        // Recommended users are fetched again with each first page, so every
                        // refresh asks for them, but loading further pages does not.
                        if (page == 1) loadInterested()
                        page++
                        mIView.finishRefresh()
                        mIView.finishLoadMore()
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.finishRefresh()
                        // Calls stopLoadMore rather than finishLoadMore and leaves page as it was.
                        mIView.stopLoadMore()
                    }
                })
        }

        /**
         * Always asks for the first 10 recommended users. The flag passed on is true only when the
         * list has entries, and a failure shows nothing.
         */
        private fun loadInterested() {
            val map = params()
            map["pageIndex"] = "1"
            map["pageSize"] = "10"
            RequestHelper.bindLifecycle(mWebService2020.getRecommendUsers(createPostMap(map)), provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<View>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        val list = response.getListForKey(VideoFollowPersonalModule::class.java) ?: ArrayList()
                        mIView.showInterestedList(list, list.isNotEmpty())
                    }

                    override fun onFailure(failMsg: String) {
                    }
                })
        }

        fun follow(userName: String) {
            val map = params()
            map["fUserName"] = userName
            // The nickname is sent empty, as the caller passes only the user name.
            map["fNickName"] = ""
            map["groupName"] = ""
            RequestHelper.bindLifecycle(mWebService2020.followUser(createPostMap(map)), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<View>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        mIView.showToast("已经关注成功")
                        refresh()
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showToast("操作失败")
                    }
                })
        }

        /** Sets a recommended user aside, as the fans list's cross does. */
        fun closeInterested(userName: String) {
            val map = params()
            // Uses the praise call with objectType "1" and the user name as objectID. On success
            // only the recommended list is fetched again.
            map["objectID"] = userName
            map["objectType"] = "1"
            RequestHelper.bindLifecycle(mWebService2020.praise(createPostMap(map)), provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<View>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        loadInterested()
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showToast("操作失败")
                    }
                })
        }

        override fun onDestroy() {
        }
    }
}
