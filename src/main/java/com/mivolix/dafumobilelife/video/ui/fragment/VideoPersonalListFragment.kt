/*
 * One tab of the user's video page, a three-column grid of videos chosen by the type passed in
 * newInstance. The presenter asks getType which videos to load and calls the matching show method.
 * All four show methods share one routine: page 1 replaces the list and later pages append. A
 * tapped cover opens the player over the same kind of list, starting at that position.
 */
package com.mivolix.dafumobilelife.video.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.fragment.BaseListFragment
import com.mivolix.dafumobilelife.module.video.VideoItemModule
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.video.adapter.VideoListAdapter
import com.mivolix.dafumobilelife.video.contract.fragment.VideoListContract2
import com.mivolix.dafumobilelife.video.ui.VideoPlayActivity

/**
 * One tab of the user's video page: their videos ("video_personal_list_my"), the private ones, the
 * liked ones or the collected ones, page by page; a cover plays the list from that video.
 */
class VideoPersonalListFragment : BaseListFragment<VideoListContract2.VideoListPresenter, VideoListContract2.VideoListView>(),
    VideoListContract2.VideoListView {
    private val videos = arrayListOf<VideoItemModule>()
    private val adapter = VideoListAdapter(videos)

    override fun onBindPresenter() = VideoListContract2.VideoListPresenter(this)

    /**
     * An empty string when the fragment was created without newInstance.
     */
    override fun getType(): String = arguments?.getString("video_personal_list_type") ?: ""

    override fun initData() {
        // Needs the fragment's view to exist. The grid is the fragment_refresh_lv list from the
        // base fragment's layout.
        val list = view!!.findViewById<RecyclerView>(R.id.fragment_refresh_lv)
        list.setGridLayout(mActivity, 3)
        list.adapter = adapter
        // The player type is derived from the list type. For example, "video_personal_list_my"
        // becomes "video_player_type_personal_my". The position lets the player start at the
        // tapped video.
        adapter.setOnItemClickListener { _, _, position ->
            mActivity.startActivity(VideoPlayActivity::class.java, hashMapOf<String, Any>(
                "video_player_type" to getType().replace("video_personal_list", "video_player_type_personal"),
                "video_userId" to UserSession2.getUserName(), "video_player_position" to position))
        }
    }

    private fun show(list: List<VideoItemModule>) {
        // Relies on the presenter's pageIndex: when it is 1 the list starts over, otherwise the
        // page is added at the end.
        if (mPresenter.pageIndex == 1) videos.clear()
        videos.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun showMyVideos(list: List<VideoItemModule>) = show(list)

    override fun showPrivateVideos(list: List<VideoItemModule>) = show(list)

    override fun showLikeVideos(list: List<VideoItemModule>) = show(list)

    override fun showCollectionVideos(list: List<VideoItemModule>) = show(list)

    override fun loadMoreEnd() {
        // Ends the base fragment's load-more animation.
        finishLoadMore()
    }

    override fun clearList() {
        videos.clear()
        adapter.notifyDataSetChanged()
    }

    override fun showEmpty() {
        // An empty result only clears the grid and shows no placeholder.
        clearList()
    }

    override fun hideEmpty() {
    }

    override fun onClick(v: android.view.View?) {
    }

    companion object {
        /**
         * The type is the only argument, and getType reads it back.
         */
        fun newInstance(type: String): VideoPersonalListFragment = VideoPersonalListFragment().apply {
            arguments = Bundle().apply { putString("video_personal_list_type", type) }
        }
    }
}
