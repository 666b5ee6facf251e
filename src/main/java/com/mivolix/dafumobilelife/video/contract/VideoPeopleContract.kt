/*
 * Drives the page of one user's videos. loadData asks for the profile and then starts the first
 * video page through refresh, so the two answers can arrive in either order. The profile answer
 * fills every header field. It also stores the nickname and follow state that toggleFollow later
 * sends and flips. Video pages are counted by page, which refresh resets to 1 and loadMore moves
 * forward only after a non-empty answer. deleteVideo and toggleFollow report through toasts, and a
 * successful delete reloads from page 1.
 */
package com.mivolix.dafumobilelife.video.contract

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.video.VideoItemModule
import com.mivolix.dafumobilelife.module.video.VideoUserModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * Another user's video page ("video_userId"): their profile and counts, their videos page by page,
 * following them or not; the user's own videos can be deleted there.
 */
class VideoPeopleContract {

    interface VideoPeopleView : BaseView3 {
        fun showNameAndAuth(name: String, auth: Int, authTag: String)
        fun loadHeadImage(url: String)
        fun setDfId(dfId: String)
        fun setGender(gender: String, icon: Int)
        fun setPhone(phone: String)
        fun setLocation(location: String)
        fun setInfo(info: String)
        fun setFollowsCount(follows: String)
        fun setFansCount(fans: String)
        fun setLikesCount(likes: String)
        fun updateFollowButton(followType: String)
        fun showVideoList(list: List<VideoItemModule>)
        fun showEmptyState()
        fun finishRefresh()
        fun finishLoadMore()
    }

    class VideoPeoplePresenter(v: VideoPeopleView) : BasePresenter<VideoPeopleView>(v) {
        /**
         * Read from the bundle once, on first use. A missing key gives an empty string, which the
         * requests then send as checkUserName or fUserName.
         */
        val mUserId: String by lazy { bundle?.getString("video_userId") ?: "" }
        /** The private-letter thread with this user, when the server names one. */
        var mId = ""
        var nick = ""
        /**
         * The next page loadMore will ask for. It grows only after a page that held videos, so
         * after an empty or failed answer the same page is asked again.
         */
        var page = 1
        /** "0" not followed, "1" followed, "2" following each other. */
        private var followType = "0"

        override fun onStart() {
        }

        /**
         * Builds a new map on each call, so one request's extra keys never reach another. The
         * session's user name and token are read at call time.
         */
        private fun params(): HashMap<String, Any?> = hashMapOf("userName" to UserSession2.getUserName(), "token" to UserSession2.getToken())

        fun loadData() {
            val map = params()
            map["checkUserName"] = mUserId
            RequestHelper.bindLifecycle(mWebService2020.getVideoUserInfo(createPostMap(map)), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<VideoPeopleView>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        val user = response.getObject(VideoUserModule::class.java)
                        // Kept for toggleFollow, which sends it as fNickName; until this answer
                        // arrives it is empty.
                        nick = user.nickname
                        followType = user.followed
                        mIView.showNameAndAuth(user.nickname, user.auth, user.userTags)
                        mIView.loadHeadImage(user.avatar)
                        // The account's user name is shown after a fixed label, not the nickname.
                        mIView.setDfId("用户ID：" + user.userName)
                        // Only "1" picks the male text and icon; any other value, empty included,
                        // shows the female ones.
                        if (user.gender == "1") mIView.setGender("男", R.drawable.video_male) else mIView.setGender("女", R.drawable.video_female)
                        mIView.setPhone(user.phone)
                        mIView.setLocation(user.provinceAndCity)
                        mIView.setInfo(user.intro)
                        mIView.setFollowsCount(user.follows)
                        mIView.setFansCount(user.fans)
                        mIView.setLikesCount(user.likes)
                        mIView.updateFollowButton(followType)
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showToast(failMsg)
                    }
                })
            // Not chained to the profile request: both are sent at once.
            refresh()
        }

        fun refresh() {
            page = 1
            loadMore()
        }

        fun loadMore() {
            val map = params()
            map["checkUserName"] = mUserId
            map["pageIndex"] = "$page"
            map["pageSize"] = "12"
            // The page number at the time of asking, since a refresh may reset page before this
            // answer comes back.
            val asked = page
            RequestHelper.bindLifecycle(mWebService2020.getMyList(createPostMap(map)), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<VideoPeopleView>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        // the page's auto-refresh and each resume both ask for page 1: every answer
                        // to page 1 replaces the list rather than adding to it
                        page = asked
                        // A missing list counts as empty. An empty answer shows the empty state
                        // and ends only the refresh, leaving page as asked.
                        val list = response.getListFromData(VideoItemModule::class.java) ?: ArrayList()
                        if (list.isEmpty()) {
                            mIView.showEmptyState()
                            mIView.finishRefresh()
                            return
                        }
                        mIView.showVideoList(list)
                        // Example: asking for page 1 and getting 12 videos leaves page at 2 for
                        // the next loadMore.
                        page++
                        mIView.finishRefresh()
                        mIView.finishLoadMore()
                    }

                    // page is left unchanged, so pulling again repeats the same page.
                    override fun onFailure(failMsg: String) {
                        mIView.finishRefresh()
                        mIView.finishLoadMore()
                    }
                })
        }

        /** Follows the user, or stops following them; the server's answer changes the button. */
        fun toggleFollow() {
            val map = params()
            map["fUserName"] = mUserId
            map["fNickName"] = nick
            map["groupName"] = ""
            RequestHelper.bindLifecycle(mWebService2020.followUser(createPostMap(map)), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<VideoPeopleView>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        // Any state other than "0" counts as followed. Both "1" and "2" become "0"
                        // and show the unfollow toast, and "0" becomes "1".
                        followType = if (followType == "0") "1" else "0"
                        mIView.showToast(if (followType == "0") "已经取消关注" else "已经关注成功")
                        mIView.updateFollowButton(followType)
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showToast("操作失败")
                    }
                })
        }

        fun deleteVideo(vid: String) {
            val map = params()
            map["ids"] = vid
            map["mode"] = "0"
            RequestHelper.bindLifecycle(mWebService2020.deleteVideos(createPostMap(map)), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<VideoPeopleView>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        mIView.showToast("删除成功")
                        // Reloads from page 1 once the server confirms the delete.
                        refresh()
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showToast("删除失败")
                    }
                })
        }

        override fun onDestroy() {
        }
    }
}
