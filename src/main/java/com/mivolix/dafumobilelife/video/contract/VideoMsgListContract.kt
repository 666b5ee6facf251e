/*
 * Drives a paged message list screen for one of four kinds of video notifications: likes, fans,
 * comments or private letters. The kind comes from the "video_msg_list_type" string in the
 * presenter's bundle. The view interface declares the callbacks the presenter calls. The presenter
 * posts each request through mWebService2020, binds it to the activity lifecycle and reports the
 * result back. The shared field mPage holds the next page to fetch: refresh() sets it to 1, and
 * loadList() sends it to the loader for the current type, which raises it only when a non-empty
 * page arrives.
 */
package com.mivolix.dafumobilelife.video.contract

import android.text.TextUtils
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.video.IVideoMessage
import com.mivolix.dafumobilelife.module.video.VideoCommentModule
import com.mivolix.dafumobilelife.module.video.VideoFansModule
import com.mivolix.dafumobilelife.module.video.VideoSixinModule
import com.mivolix.dafumobilelife.module.video.VideoZanModule
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.disposables.Disposable
import org.json.JSONArray

/**
 * Groups the message-list view contract with the presenter that drives it.
 */
class VideoMsgListContract {
    /**
     * Callbacks the presenter invokes after each request. Likes, comments and letters arrive
     * through appendItems, while fans and recommended users arrive through showFans.
     */
    interface VideoMsgListView : BaseView3 {
        fun appendItems(list: List<IVideoMessage>)
        fun onLoadError()
        fun onLoadMoreFinished()
        fun onNoMoreData()
        fun onRefreshFinished()
        fun onCommentSuccess()
        fun showEmptyView(resId: Int, text: String)
        fun setTitle3(title: String)
        /**
         * The presenter passes isShowX as false for the user's own fans and true for recommended
         * users.
         */
        fun showFans(list: List<VideoFansModule>, isShowX: Boolean)
    }
    /**
     * Holds the paging and fans state for one screen; the type-specific loaders all read and
     * advance mPage.
     */
    class VideoMsgListPresenter(v: VideoMsgListView) : BasePresenter<VideoMsgListView>(v) {
        /**
         * Next page index to request, starting at 1. Page 1 counts as a refresh: it finishes with
         * onRefreshFinished and may show the empty state. Higher pages count as load-more. After
         * page 1 succeeds with items, mPage becomes 2, so the next loadList sends pageIndex 2.
         */
        var mPage = 1
        /**
         * Becomes true once getFansList returns a non-empty page, and is reset to false whenever
         * recommended users are loaded. It decides whether later fans pages keep using the fans
         * endpoint or the recommendations endpoint.
         */
        var isHasFans = false
        /**
         * Sent as parentID by submitComment; starts at "0".
         */
        var mCurrentObjectId = "0"
        /**
         * Sent as videoID by submitComment; an empty value is replaced with "0".
         */
        var mCurrentVid = "0"
        /**
         * Read from the bundle once, on first access, and fixed after that. A missing bundle or
         * key yields a value that matches no branch in onStart, loadList or showEmptyState, so
         * each of them finishes the screen.
         */
        val mMsgListType by lazy {
            this.bundle?.getString("video_msg_list_type") ?: ""
        }
        /**
         * Sets the screen title for the list type; an unknown type is logged and the screen is
         * finished.
         */
        override fun onStart() {
            when (mMsgListType) {
                "video_msg_list_type_zan" -> {
                    mIView.setTitle3("赞")
                }
                "video_msg_list_type_fans" -> {
                    mIView.setTitle3("粉丝")
                }
                "video_msg_list_type_comment" -> {
                    mIView.setTitle3("评论")
                }
                "video_msg_list_type_sixin" -> {
                    mIView.setTitle3("私信")
                }
                else -> {
                    Logger.log("消息列表初始化失败！")
                    this.finish()
                }
            }
        }
        override fun onDestroy() {}
        /**
         * Only dispatches to a loader and never changes mPage. Call refresh() to reload from the
         * first page, and loadList() again to fetch the next page.
         */
        fun loadList() {
            when (mMsgListType) {
                "video_msg_list_type_zan" -> {
                    loadLikes()
                }
                "video_msg_list_type_fans" -> {
                    loadFans()
                }
                "video_msg_list_type_comment" -> {
                    loadComments()
                }
                "video_msg_list_type_sixin" -> {
                    loadLetters()
                }
                else -> {
                    this.finish()
                }
            }
        }
        /**
         * Fetches comment messages in pages of 10. The fixed videoID and parentID of "0" plus
         * isMessageColumn "1" are sent with every call, and the reply is parsed into
         * VideoCommentModule and its list.
         */
        private fun loadComments() {
            val params = createParamMap().apply {
                val session = UserSession2.instance
                put("userName", session.getUserName())
                put("token", session.getToken())
                put("pageIndex", "$mPage")
                put("pageSize", "10")
                put("videoID", "0")
                put("parentID", "0")
                put("isMessageColumn","1")
            }
            val call = mWebService2020.getVideoCommentMessages(createPostMap(params))
            RequestHelper.bindLifecycle(call, provider, ActivityEvent.DESTROY)
                    .subscribe(object : BaseObserver2<VideoMsgListView>(mIView) {
                        override fun onSuccess(json: ApiResponse) {
                            val row = json.getObject(VideoCommentModule::class.java)
                            val list = row.list
                            // A null or empty list means no more data. On page 1 the empty view is
                            // shown first. mPage is not raised, so a later load asks for the same
                            // page again.
                            if (list != null && list.isNotEmpty()) {
                                val iView = mIView
                                iView.appendItems(list)
                                if (mPage == 1) {
                                    iView.onRefreshFinished()
                                } else {
                                    iView.onLoadMoreFinished()
                                }
                                // Raised only after a page with items, so a failed or empty
                                // request never skips a page.
                                mPage++
                            } else {
                                if (mPage == 1) {
                                    // 展示空页面
                                    this@VideoMsgListPresenter.showEmptyState()
                                }
                                mIView.onNoMoreData()
                            }
                        }
                        // On failure the first page falls back to the empty view, and paging stops
                        // without changing mPage.
                        override fun onFailure(failMsg: String) {
                            if (mPage == 1) {
                                // 展示空页面
                                this@VideoMsgListPresenter.showEmptyState()
                            }
                            mIView.onLoadError()
                            mIView.onNoMoreData()
                        }
                    })
        }

        /**
         * Loads the user's own fans page by page and falls back to recommended users when there
         * are none.
         */
        private fun loadFans() {
            // When recommended users are on screen and this is not the first page, keep paging the
            // recommendations instead. Example: page 1 of fans is empty, so recommendations load
            // at page 1 and mPage becomes 2; the next loadList lands here and asks for
            // recommendations page 2.
            if (!isHasFans && mPage != 1) {
                loadRecommendFans()
                return
            }
            val params = createParamMap().apply {
                put("userName", UserSession2.instance.getUserName())
                put("token", UserSession2.instance.getToken())
                put("pageIndex", "$mPage")
                put("pageSize", "10")
            }
            val observable = mWebService2020.getFansList(createPostMap(params))
            RequestHelper.bindLifecycle(observable, provider, ActivityEvent.DESTROY)
                    .subscribe(object : BaseObserver2<VideoMsgListView>(mIView) {
                        override fun onSuccess(json: ApiResponse) {
                            //提取需要的数据为字符串
                            val requestText = json.getDataValue("list")
                            val jsonArray = JSONArray(requestText)
                            val requestList: MutableList<VideoFansModule> = ArrayList()

                            val length = jsonArray.length()
                            for (i in 0 until length) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val jsonStr = jsonObject.toString()
                                val module = Gson().fromJson(jsonStr, VideoFansModule::class.java)
                                requestList.add(module)
                            }
                            if (requestList.isNotEmpty()) {
                                // Marks that real fans exist, so later pages keep calling
                                // getFansList.
                                isHasFans = true
                                val iView = mIView
                                iView.showFans(requestList, false)
                                if (mPage == 1) {
                                    iView.onRefreshFinished()
                                } else {
                                    iView.onLoadMoreFinished()
                                }
                                mPage++
                                mIView.onLoadMoreFinished()
                            } else {
                                // An empty first page switches to recommended users on page 1,
                                // while an empty later page only ends paging.
                                if (mPage == 1) {
                                    // 展示推荐用户
                                    loadRecommendFans()
                                } else {
                                    mIView.onNoMoreData()
                                }
                            }
                        }
                        // A failed first page also falls back to recommendations; a later failure
                        // stops paging and reports the error.
                        override fun onFailure(failMsg: String) {
                            if (mPage == 1) {
                                // 展示推荐用户
                                loadRecommendFans()
                            } else {
                                mIView.onNoMoreData()
                                mIView.onLoadError()
                            }
                        }
                    })
        }
        /**
         * Shares mPage with the fans list and pages recommended users in steps of 10. Clearing
         * isHasFans first makes later loadFans calls with mPage above 1 come back here.
         */
        private fun loadRecommendFans() {
            isHasFans = false
            val params = createParamMap().apply {
                put("userName", UserSession2.instance.getUserName())
                put("token", UserSession2.instance.getToken())
                put("pageIndex", "$mPage")
                put("pageSize", "10")
            }
            val observable = mWebService2020.getRecommendUsers(createPostMap(params))
            RequestHelper.bindLifecycle(observable, provider, ActivityEvent.DESTROY)
                    .subscribe(object : BaseObserver2<VideoMsgListView>(mIView) {
                        override fun onSuccess(json: ApiResponse) {
                            //提取需要的数据为字符串
                            val requestText = json.getDataValue("list")
                            val jsonArray = JSONArray(requestText)
                            val requestList: MutableList<VideoFansModule> = ArrayList()
                            val length = jsonArray.length()
                            for (i in 0 until length) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val jsonStr = jsonObject.toString()
                                val module = Gson().fromJson(jsonStr, VideoFansModule::class.java)
                                requestList.add(module)
                            }
                            if (requestList.isNotEmpty()) {
                                if (mPage == 1) {
                                    // Only the first item of the first page is flagged, so the
                                    // flag appears once across the whole recommended list.
                                    requestList[0].interesting = true
                                }
                                val iView = mIView
                                // The true flag tells the view that these are recommendations and
                                // not the user's own fans.
                                iView.showFans(requestList, true)
                                if (mPage == 1) {
                                    iView.onRefreshFinished()
                                } else {
                                    iView.onLoadMoreFinished()
                                }
                                mPage++
                            } else {
                                if (mPage == 1) {
                                }
                                mIView.onNoMoreData()
                            }
                        }
                        override fun onFailure(failMsg: String) {
                            if (mPage == 1) {
                            }
                            mIView.onLoadError()
                            mIView.onNoMoreData()
                        }
                    })
        }
        /**
         * Fetches like messages in pages of 10, parsed as a list of VideoZanModule, using the same
         * paging and empty-state rules as comments.
         */
        private fun loadLikes() {
            val params = createParamMap().apply {
                put("userName", UserSession2.instance.getUserName())
                put("token", UserSession2.instance.getToken())
                put("pageIndex", "$mPage")
                put("pageSize", "10")
            }
            val observable = mWebService2020.getLikeMessages(createPostMap(params))
            RequestHelper.bindLifecycle(observable, provider, ActivityEvent.DESTROY)
                    .subscribe(object : BaseObserver2<VideoMsgListView>(mIView) {
                        override fun onSuccess(json: ApiResponse) {
                            val list = json.parseList(VideoZanModule::class.java)
                            if (list != null && list.isNotEmpty()){
                                val iView = mIView
                                iView.appendItems(list)
                                if (mPage == 1) {
                                    iView.onRefreshFinished()
                                } else {
                                    iView.onLoadMoreFinished()
                                }
                                mPage++
                            } else {
                                if (mPage == 1) {
                                    // 展示空页面
                                    showEmptyState()
                                }
                                mIView.onNoMoreData()
                            }
                        }
                        // A failed first page shows the empty view, and every failure reports the
                        // error and stops paging.
                        override fun onFailure(failMsg: String) {
                            if (mPage == 1) {
                                // 展示空页面
                                showEmptyState()
                            }
                            mIView.onLoadError()
                            mIView.onNoMoreData()
                        }
                    })
        }
        /**
         * Fetches private letters in pages of 10, parsed as a list of VideoSixinModule, using the
         * same paging and empty-state rules as comments.
         */
        private fun loadLetters() {
            val params = createParamMap().apply {
                put("userName", UserSession2.instance.getUserName())
                put("token", UserSession2.instance.getToken())
                put("pageIndex", "$mPage")
                put("pageSize", "10")
            }
            val observable = mWebService2020.getPrivateLetters(createPostMap(params))
            RequestHelper.bindLifecycle(observable, provider, ActivityEvent.DESTROY)
                    .subscribe(object : BaseObserver2<VideoMsgListView>(mIView) {
                        override fun onSuccess(json: ApiResponse) {
                            val list = json.getList(VideoSixinModule::class.java)
                            if (list != null && list.isNotEmpty()) {
                                mIView.appendItems(list)
                                if (mPage == 1) {
                                    mIView.onRefreshFinished()
                                } else {
                                    mIView.onLoadMoreFinished()
                                }
                                mPage++
                            } else {
                                if (mPage == 1) {
                                    // 展示空页面
                                    showEmptyState()
                                }
                                mIView.onNoMoreData()
                            }
                        }
                        // As with likes, a failure leaves mPage unchanged, so a retry asks for the
                        // same page.
                        override fun onFailure(failMsg: String) {
                            if (mPage == 1) {
                                // 展示空页面
                                showEmptyState()
                            }
                            mIView.onLoadError()
                            mIView.onNoMoreData()
                        }
                    })
        }
        /**
         * Picks the empty-view image and message for the current type. The fans branch does
         * nothing, and loadFans never calls this method. An unknown type is logged and the screen
         * is finished.
         */
        private fun showEmptyState() {
            when (mMsgListType) {
                "video_msg_list_type_zan" -> {
                    mIView.showEmptyView(R.drawable.video_no_fabulous,"你还没有收到任何赞\n赶快去发布一条视频收集一波赞吧")
                }
                "video_msg_list_type_fans" -> {

                }
                "video_msg_list_type_comment" -> {
                    mIView.showEmptyView(R.drawable.video_no_comment,"你还没有收到任何评论\n赶快去发布一条视频让大家评论吧")
                }
                "video_msg_list_type_sixin" -> {
                    mIView.showEmptyView(R.drawable.video_no_letter,"你还没有私信\n赶快去关注人互动吧")
                }
                else -> {
                    Logger.log("消息列表初始化失败！")
                    this.finish()
                }
            }
        }
        /**
         * Resets paging to the first page and reloads the current type. Every successful action
         * below ends with this call.
         */
        fun refresh() {
            mPage = 1
            loadList()
        }
        /**
         * Builds a map from createMap() under the same key that mMsgListType reads from the
         * bundle.
         */
        fun createTypeMap(type: String): HashMap<String,Any>{
            val createMap = createMap()
            createMap.put("video_msg_list_type", type)
            return createMap
        }
        /**
         * Posts a comment built from mCurrentVid and mCurrentObjectId. Blank text only shows a
         * toast and sends nothing.
         */
        fun submitComment(commentText: String) {
            if (TextUtils.isEmpty(commentText)) {
                mIView.showToast("请输入评论内容！")
                return
            }
            val params = createParamMap().apply {
                put("userName", UserSession2.instance.getUserName())
                put("token", UserSession2.instance.getToken())
                put("videoID", if (TextUtils.isEmpty(mCurrentVid)){"0"} else{mCurrentVid})
                put("parentID", "$mCurrentObjectId")
                put("commentContent", commentText)
                // Sent with a fixed value of "0" for every comment.
                put("isBarrage", "0")
            }
            val observable = mWebService2020.sendVideoComment(createPostMap(params))
            RequestHelper.bindLifecycle(observable, provider, ActivityEvent.DESTROY)
                    .subscribe(object : BaseObserver2<VideoMsgListView>(mIView) {
                        override fun onSuccess(json: ApiResponse) {
                            mIView.dismissLoadingDialog()
                            mIView.showToast("发送成功！")
                            mIView.onCommentSuccess()
                            // Reloads from page 1 so the list picks up the state after sending.
                            this@VideoMsgListPresenter.refresh()
                        }
                        // The loading dialog opens as soon as the subscription starts, so the
                        // success and failure callbacks both dismiss it.
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            mIView.showLoadingDialog("正在发送评论。。")
                        }
                        override fun onFailure(failMsg: String) {
                            mIView.dismissLoadingDialog()
                            mIView.showToast("发送失败！")
                        }
                    })
        }

        /**
         * Builds its body in the shared mMap after clearMap() rather than a fresh param map.
         * isFollow only picks the toast text, and the request is the same either way. The call is
         * bound to STOP rather than DESTROY, so it is disposed if the activity stops first.
         */
        fun toggleFollow(isFollow: Boolean,userId: String) {
            clearMap()
            mMap.put("userName", UserSession2.instance.getUserName())
            mMap.put("token", UserSession2.instance.getToken())
            mMap.put("fUserName", userId)
            mMap.put("fNickName","")
            mMap.put("groupName","")
            val observable = mWebService2020.followUser(createPostMap())
            RequestHelper.bindLifecycle(observable, provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<VideoMsgListView>(mIView) {
                        override fun onSuccess(json: ApiResponse) {
                            if (isFollow) {
                                mIView.showToast("已经取消关注")
                            } else {
                                mIView.showToast("已经关注成功")
                            }
                            // Reloads from page 1 after the follow state changes.
                            this@VideoMsgListPresenter.refresh()
                        }

                        override fun onFailure(failMsg: String) {
                            mIView.showToast("操作失败")
                        }
                    })
        }

        /**
         * Sends a praise with objectType "1" and the given id as objectID; on success the list
         * reloads from page 1, and on failure a toast is shown.
         */
        fun praiseUser(userId: String) {
            val params = createParamMap().apply {
                put("userName", UserSession2.instance.getUserName())
                put("token", UserSession2.instance.getToken())
                put("objectID", userId)
                put("objectType", "1")
            }
            val observable = mWebService2020.praise(createPostMap(params))
            RequestHelper.bindLifecycle(observable, provider, ActivityEvent.DESTROY)
                    .subscribe(object : BaseObserver2<VideoMsgListView>(mIView) {
                        override fun onSuccess(json: ApiResponse) {
                            this@VideoMsgListPresenter.refresh()
                        }
                        override fun onFailure(failMsg: String) {
                            mIView.showToast("操作失败")
                        }
                    })
        }
    }
}
