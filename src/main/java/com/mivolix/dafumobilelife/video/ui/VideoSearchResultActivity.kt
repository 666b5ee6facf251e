/*
 * Shows the videos that match a search keyword in a three-column grid and opens the player for a
 * tapped cover. Its nested SearchPresenter reads the keyword from the screen's bundle and asks the
 * server once, on start, for the first 30 matches. The answer, or an empty list on failure, goes
 * to showVideos, which replaces the grid and sets the empty view.
 */
package com.mivolix.dafumobilelife.video.ui

import android.os.Bundle
import android.view.View
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.video.VideoItemModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.video.adapter.VideoListAdapter
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_video_search_result.*

interface VideoSearchResultView : BaseView3 {
    // Gets the whole result set at once, since only one page is ever requested.
    fun showVideos(list: List<VideoItemModule>)
}

/** The videos that match a search ("video_search_content"); a cover plays the video. */
class VideoSearchResultActivity : VideoBaseActivity<VideoSearchResultActivity.SearchPresenter>(), VideoSearchResultView {
    private val videos = arrayListOf<VideoItemModule>()
    private val adapter = VideoListAdapter(videos)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_search_result)
    }

    override fun onBindPresenter() = SearchPresenter(this)

    override fun initView() {
        video_search_result_head.setChildViewOnClickListener(this)
        // The head's title shows the searched keyword.
        video_search_result_head.setMiddleTitle(mPresenter.keyword)
        video_search_result_lv.setGridLayout(this, 3)
        video_search_result_lv.adapter = adapter
        // Plays only the tapped video, by its vid, in the single-video player.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(VideoPlayActivity::class.java, hashMapOf<String, Any>("video_vid" to videos[position].vid,
                "video_player_type" to "video_player_type_single"))
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }

    override fun showVideos(list: List<VideoItemModule>) {
        // Each call replaces the grid's content.
        videos.clear()
        videos.addAll(list)
        adapter.notifyDataSetChanged()
        // The empty view is shown exactly when the result list is empty, which includes the
        // failure case.
        video_search_result_empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    class SearchPresenter(v: VideoSearchResultView) : BasePresenter<VideoSearchResultView>(v) {
        /**
         * Falls back to an empty keyword when the bundle or its "video_search_content" entry is
         * missing.
         */
        val keyword: String by lazy { bundle?.getString("video_search_content") ?: "" }

        override fun onStart() {
            // Clearing first keeps parameters from any earlier request out of this one.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["keyword"] = keyword
            mMap["pageIndex"] = "1"
            // The page index is fixed at 1 and the size at 30, so at most the first 30 matches are
            // shown.
            mMap["pageSize"] = "30"
            // The request is bound to the activity's lifecycle until ActivityEvent.STOP.
            RequestHelper.bindLifecycle(mWebService2020.searchVideos(createPostMap()), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<VideoSearchResultView>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        // A response with no list in its data is shown as an empty result.
                        mIView.showVideos(response.getListFromData(VideoItemModule::class.java) ?: ArrayList())
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showVideos(ArrayList())
                    }
                })
        }

        override fun onDestroy() {
        }
    }
}
