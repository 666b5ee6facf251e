/*
 * Plays videos in a vertical list that snaps one video per page, loading more when the last one is
 * reached. Arguments from one of the two factory methods tell the presenter what to load: a single
 * video's list by vid, or a user's list with a start position. Taps on a page's like, follow,
 * comment, share and author views go to the presenter or open dialogs. The presenter answers
 * through showVideos, updateVideo and onCommentSent. commented holds the video the comment dialog
 * is open for, until the send button comes back through onClick.
 */
package com.mivolix.dafumobilelife.video.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.fragment.BaseFragment
import com.mivolix.dafumobilelife.module.video.IVideoSource
import com.mivolix.dafumobilelife.module.video.VideoItemModule
import com.mivolix.dafumobilelife.video.adapter.VideoPlayerListAdapter
import com.mivolix.dafumobilelife.video.contract.fragment.VideoShowContract
import com.mivolix.dafumobilelife.video.ui.VideoPeopleActivity
import com.mivolix.dafumobilelife.video.view.VideoCommentEdDialog
import com.mivolix.dafumobilelife.video.view.VideoShareDialog

/** The videos one above the other, a page each; from a video: like it, comment, share, open or follow its author. */
class VideoShowFragment : BaseFragment<VideoShowContract.Presenter>(), VideoShowContract.View {
    private val videos = arrayListOf<IVideoSource>()
    private val adapter = VideoPlayerListAdapter(videos)
    private val commentDialog by lazy { VideoCommentEdDialog(mActivity) }
    private val shareDialog by lazy { VideoShareDialog(mActivity) }
    private var commented: VideoItemModule? = null
    /**
     * Looked up on every access, so it is only valid while the fragment's view exists.
     */
    private val list: RecyclerView get() = view!!.findViewById(R.id.fragment_video_show_lv)

    override fun setLayout(): Int = R.layout.fragment_video_show

    /**
     * Missing arguments keep the presenter's own default type, or an empty vid or userId.
     */
    override fun onBindPresenter() = VideoShowContract.Presenter(this).apply {
        type = arguments?.getString("video_player_type") ?: type
        vid = arguments?.getString("video_vid") ?: ""
        userId = arguments?.getString("video_userId") ?: ""
    }

    override fun initView() {
        list.layoutManager = LinearLayoutManager(mActivity)
        // The snap helper makes each swipe stop on exactly one video.
        PagerSnapHelper().attachToRecyclerView(list)
        list.adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            val video = videos[position] as? VideoItemModule ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.video_pager_like_tv, R.id.video_pager_like_iv -> mPresenter.praise(video)
                R.id.video_pager_comment_tv, R.id.video_pager_comment_iv -> {
                    // Remembered so the send button, which reaches this fragment's onClick, knows
                    // which video the comment is for.
                    commented = video
                    commentDialog.setClickListener(this)
                    // setHint also empties the field, so each opening starts blank.
                    commentDialog.setHint("说点什么吧")
                    commentDialog.show()
                }
                R.id.video_pager_share_iv, R.id.video_pager_share_tv -> {
                    // The dialog shares the user's page under this type, not the single video.
                    shareDialog.setShareType("TYPE_VIDEO")
                    shareDialog.show()
                }
                R.id.video_pager_personal_head_iv, R.id.video_pager_personal_name ->
                    mActivity.startActivity(VideoPeopleActivity::class.java, hashMapOf<String, Any>("video_userId" to video.userNameText))
                R.id.video_pager_personal_head_iv_follow -> mPresenter.follow(video)
            }
        }
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // the last page reached: the next videos
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) mPresenter.loadVideos()
            }
        })
    }

    override fun onClick(v: View?) {
        // Nothing is sent before any comment icon was tapped. The text arrives already trimmed.
        if (v?.id == R.id.video_comment_send) commented?.let { mPresenter.comment(it, commentDialog.getCommentText()) }
    }

    override fun showVideos(list: List<VideoItemModule>, isFirstPage: Boolean) {
        if (isFirstPage) {
            adapter.replaceItems(list)
            // getInt gives 0 when the argument is absent.
            val position = arguments?.getInt("video_player_position") ?: 0
            // An out-of-range position is ignored. For example, position 5 with three videos
            // leaves the list at the top.
            if (position in list.indices) this.list.scrollToPosition(position)
        } else {
            adapter.appendItems(list)
        }
    }

    override fun updateVideo(video: VideoItemModule) {
        // Found by equality, and a video no longer in the list is skipped.
        val position = videos.indexOf(video)
        // The video is passed as the payload, so the adapter can rebind that item in part.
        if (position >= 0) adapter.notifyItemChanged(position, video)
    }

    override fun onCommentSent() {
        commentDialog.dismiss()
        // The dialog is closed only after the presenter reports success, so a failed send leaves
        // the text in place.
        showToast("评论成功")
    }

    companion object {
        /**
         * Used for a list that starts from one given video.
         */
        fun newInstance(type: String, vid: String): VideoShowFragment = VideoShowFragment().apply {
            arguments = Bundle().apply {
                putString("video_player_type", type)
                putString("video_vid", vid)
            }
        }

        /**
         * Used for a user's list, opened at position.
         */
        fun newUserListInstance(type: String, userId: String, position: Int): VideoShowFragment = VideoShowFragment().apply {
            arguments = Bundle().apply {
                putString("video_player_type", type)
                putString("video_userId", userId)
                putInt("video_player_position", position)
            }
        }
    }
}
