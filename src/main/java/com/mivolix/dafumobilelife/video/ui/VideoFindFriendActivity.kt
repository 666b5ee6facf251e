/*
 * Shows up to 30 recommended users in a three-column grid. Each item's buttons go to
 * FriendPresenter.send, where the key chooses the action, or open that user's video page with
 * video_userId. After any successful send the whole list is fetched again through onStart, so the
 * grid shows whatever the server returns next.
 */
package com.mivolix.dafumobilelife.video.ui

import android.os.Bundle
import android.view.View
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.video.VideoFollowPersonalModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.video.adapter.VideoFollowInterestedAdapter
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_video_find_friend.*

interface VideoFindFriendView : BaseView3 {
    fun showUsers(list: List<VideoFollowPersonalModule>)
}

/** All the users recommended to follow: follow one, open one, or set one aside. */
class VideoFindFriendActivity : VideoBaseActivity<VideoFindFriendActivity.FriendPresenter>(), VideoFindFriendView {
    private val users = arrayListOf<VideoFollowPersonalModule>()
    private val adapter = VideoFollowInterestedAdapter(users)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_find_friend)
    }

    override fun onBindPresenter() = FriendPresenter(this)

    override fun initView() {
        video_find_friend_head.setChildViewOnClickListener(this)
        video_find_friend_lv.setGridLayout(this, 3)
        video_find_friend_lv.adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            val user = users[position]
            when (view.id) {
                R.id.item_video_follow_interested_follow -> mPresenter.send("fUserName", user.userName)
                R.id.item_video_follow_interested_close -> mPresenter.send("objectID", user.userName)
                R.id.item_video_follow_interested_head ->
                    startActivity(VideoPeopleActivity::class.java, hashMapOf<String, Any>("video_userId" to user.userName))
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }

    /**
     * Replaces the whole list rather than adding to it, as every load asks for page 1.
     */
    override fun showUsers(list: List<VideoFollowPersonalModule>) {
        users.clear()
        users.addAll(list)
        adapter.notifyDataSetChanged()
    }

    class FriendPresenter(v: VideoFindFriendView) : BasePresenter<VideoFindFriendView>(v) {
        /**
         * Called at start and again after each successful send. Every call asks for the first page
         * of 30, and failures are ignored.
         */
        override fun onStart() {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["pageIndex"] = "1"
            mMap["pageSize"] = "30"
            RequestHelper.bindLifecycle(mWebService2020.getRecommendUsers(createPostMap()), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<VideoFindFriendView>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        mIView.showUsers(response.getListForKey(VideoFollowPersonalModule::class.java) ?: ArrayList())
                    }

                    override fun onFailure(failMsg: String) {
                    }
                })
        }

        /** Follows the user ("fUserName") or sets them aside ("objectID", as the fans list's cross), then shows the rest. */
        fun send(key: String, userName: String) {
            // mMap is shared with onStart, which clears it again when it reloads.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            // key names the field that carries the user: "fUserName" for following, "objectID" for
            // setting aside.
            mMap[key] = userName
            // Any key other than "fUserName" takes the praise path with objectType "1".
            val call = if (key == "fUserName") {
                mMap["fNickName"] = ""
                mMap["groupName"] = ""
                mWebService2020.followUser(createPostMap())
            } else {
                mMap["objectType"] = "1"
                mWebService2020.praise(createPostMap())
            }
            RequestHelper.bindLifecycle(call, provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<VideoFindFriendView>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        // Only following shows a toast; setting aside just reloads.
                        if (key == "fUserName") mIView.showToast("已经关注成功")
                        onStart()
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
