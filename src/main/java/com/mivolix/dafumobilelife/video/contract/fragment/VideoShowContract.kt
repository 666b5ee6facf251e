/*
 * Feeds the video player one list, chosen by type. call maps each personal type to its own
 * endpoint and sends everything else, main and single included, to the general video list, while
 * loadVideos adds the matching filter keys. Pages of 10 are counted in page, which starts at 1 and
 * grows after each non-empty answer. The first page is flagged so the view can tell it apart from
 * later ones. praise, follow and comment change the passed video object in place once the server
 * agrees, then hand it back through updateVideo.
 */
package com.mivolix.dafumobilelife.video.contract.fragment

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.module.video.VideoItemModule
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * The video player's list ("video_player_type"): the recommended videos (main), one video
 * (single, "video_vid") or a user's videos ("video_userId", personal_my / _private / _like /
 * _collection); liking, commenting on and following from a video.
 */
class VideoShowContract {

    interface View : BaseView {
        fun showVideos(list: List<VideoItemModule>, isFirstPage: Boolean)
        fun updateVideo(video: VideoItemModule)
        fun onCommentSent()
    }

    class Presenter(v: View) : BaseFragmentPresenter<View>(v) {
        /**
         * Set by the caller before onStart. A value the whens do not name goes to the general list
         * endpoint in call, yet gets checkUserName in loadVideos.
         */
        var type = "video_player_type_main"
        /**
         * Used only by the single type, as videoID.
         */
        var vid = ""
        /**
         * Used by the personal types and any unnamed type, as checkUserName.
         */
        var userId = ""
        private var page = 1

        override fun onStart() {
            // Login is checked, then the first load starts in the same call.
            UserSession2.checkLogin(fragmentContext)
            loadVideos()
        }

        private fun params(): HashMap<String, Any?> = hashMapOf("userName" to UserSession2.getUserName(), "token" to UserSession2.getToken())

        private fun call(map: HashMap<String, Any?>): Observable<ResponseBody> {
            val post = createPostMap(map)
            return when (type) {
                "video_player_type_personal_my" -> mWebService2020.getMyList(post)
                "video_player_type_personal_private" -> mWebService2020.getPrivateList(post)
                "video_player_type_personal_like" -> mWebService2020.getLikeList(post)
                "video_player_type_personal_collection" -> mWebService2020.getCollectionList(post)
                else -> mWebService2020.getVideoList(post)
            }
        }

        fun loadVideos() {
            val map = params()
            map["pageIndex"] = "$page"
            map["pageSize"] = "10"
            when (type) {
                "video_player_type_main" -> {
                    map["contestTypeID"] = "0"
                    map["cityCode"] = "0"
                }
                "video_player_type_single" -> map["videoID"] = vid
                else -> map["checkUserName"] = userId
            }
            RequestHelper.bindLifecycle(call(map), provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<View>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        // A missing list stops here without telling the view. An empty list is
                        // still passed on, flagged as first page when page is 1.
                        val list = response.getListFromData(VideoItemModule::class.java) ?: return
                        mIView.showVideos(list, page == 1)
                        // Example: after page 1 comes back with 10 videos, page is 2; an empty
                        // page leaves it, so the next call asks for it again.
                        if (list.isNotEmpty()) page++
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showToast(failMsg)
                    }
                })
        }

        /** Likes the video, or takes the like back. */
        fun praise(video: VideoItemModule) {
            val map = params()
            map["objectID"] = video.vid
            map["objectType"] = "0"
            RequestHelper.bindLifecycle(mWebService2020.praise(createPostMap(map)), provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<View>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        // A like count that is not a number counts as 0.
                        val count = video.likeNum.toIntOrNull() ?: 0
                        video.isLiked = !video.isLiked
                        // Example: likeNum "5" becomes "6" when liking and "4" when taking the
                        // like back; taking back from "0" stays "0".
                        video.likeNum = "${if (video.isLiked) count + 1 else maxOf(count - 1, 0)}"
                        mIView.updateVideo(video)
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showToast("操作失败")
                    }
                })
        }

        fun follow(video: VideoItemModule) {
            val map = params()
            map["fUserName"] = video.userNameText
            map["fNickName"] = video.nikeNameText
            map["groupName"] = ""
            RequestHelper.bindLifecycle(mWebService2020.followUser(createPostMap(map)), provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<View>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        // Marks the author as followed on this video object only; other objects
                        // for the same author keep their value.
                        video.followed = 1
                        mIView.showToast("已经关注成功")
                        mIView.updateVideo(video)
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showToast("操作失败")
                    }
                })
        }

        fun comment(video: VideoItemModule, text: String) {
            // Only an empty string is refused here; text of spaces alone is sent.
            if (text.isEmpty()) {
                mIView.showToast("请输入评论内容！")
                return
            }
            val map = params()
            map["videoID"] = video.vid
            map["parentID"] = "0"
            map["commentContent"] = text
            map["isBarrage"] = "0"
            RequestHelper.bindLifecycle(mWebService2020.sendVideoComment(createPostMap(map)), provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<View>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        // Example: commentNum "7" becomes "8", and a value that is not a number
                        // becomes "1".
                        video.commentNum = "${(video.commentNum.toIntOrNull() ?: 0) + 1}"
                        mIView.onCommentSent()
                        mIView.updateVideo(video)
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showToast("评论失败")
                    }
                })
        }

        override fun onDestroy() {
        }
    }
}
