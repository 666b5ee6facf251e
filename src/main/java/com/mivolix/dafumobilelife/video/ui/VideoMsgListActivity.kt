/*
 * Shows a paged list of either fans or video messages, depending on the list type the presenter
 * holds, inside a pull-to-refresh layout. Pull and load-more gestures call the presenter, which
 * pushes each page back through showFans or appendItems; those replace the list on page 1 and
 * append on later pages. Presenter callbacks then end the refresh or load-more animations. Taps on
 * list children open a video, a profile or a direct-message screen, or open a comment dialog whose
 * send button comes back through onClick to submit the reply.
 */
package com.mivolix.dafumobilelife.video.ui

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.IVideoMessage
import com.mivolix.dafumobilelife.module.video.VideoFansModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.video.adapter.VideoFansListAdapter
import com.mivolix.dafumobilelife.video.adapter.VideoMsgAdapter
import com.mivolix.dafumobilelife.video.contract.VideoMsgListContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.mivolix.dafumobilelife.video.view.VideoCommentEdDialog
import com.f598.www.lib.customview.HeadView2
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class VideoMsgListActivity: VideoBaseActivity<VideoMsgListContract.VideoMsgListPresenter>(), VideoMsgListContract.VideoMsgListView {
    /**
     * The presenter is bound to this view; initView reads its mMsgListType, so the list type must
     * already be set on the presenter when initView runs.
     */
    override fun onBindPresenter() = VideoMsgListContract.VideoMsgListPresenter(this)
    /**
     * Backing list shared by reference with mFansAdapter, so it is changed in place and then
     * notifyDataSetChanged is called, never replaced.
     */
    private val mFansList = arrayListOf<VideoFansModule>()
    private val mFansAdapter = VideoFansListAdapter(mFansList)
    /**
     * Created only the first time a reply is started, so screens that never reply do not build the
     * dialog.
     */
    private val mCommentDialog by lazy {
        VideoCommentEdDialog(this)
    }

    /**
     * Backing list shared by reference with mMsgAdapter, kept in place for the same reason as
     * mFansList.
     */
    private val mMsgList = arrayListOf<IVideoMessage>()
    private val mMsgAdapter = VideoMsgAdapter(mMsgList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_msg_list)
    }

    override fun showEmptyView(resId: Int, text: String) {
        findViewById<View>(R.id.video_msg_list_empty).visibility = View.VISIBLE
        findViewById<ViewGroup>(R.id.video_msg_list_refresh).visibility = View.GONE
        findViewById<TextView>(R.id.empty_tv).text = text
        findViewById<ImageView>(R.id.empty_iv).setImageResource(resId)
    }

    private fun showCommentDialog(hint: String) {
        // The activity is the dialog's click listener, so the dialog's send button arrives in
        // onClick as video_comment_send.
        mCommentDialog.setClickListener(this)
        mCommentDialog.setHint(hint)
        mCommentDialog.show()
    }

    private fun playVideo(vid: String) {
        val map = createMap()
        map.put("video_vid", vid)
        map.put("video_player_type", "video_player_type_single")
        startActivity(VideoPlayActivity::class.java, map)
    }

    override fun initView() {
        findViewById<HeadView2>(R.id.video_msg_list_head).setChildViewOnClickListener(this)
        findViewById<RecyclerView>(R.id.video_msg_list_lv).let {
            setLinearLayout(it, this)
            // The adapter is chosen once: the fans type gets mFansAdapter and any other value gets
            // mMsgAdapter. Only the matching one of showFans or appendItems then changes what is
            // on screen.
            it.adapter = when(mPresenter.mMsgListType) {
                "video_msg_list_type_fans" -> mFansAdapter
                else -> mMsgAdapter
            }
        }
        findViewById<SmartRefreshLayout>(R.id.video_msg_list_refresh).let {
            it.setEnableLoadMore(true)
            it.setEnableRefresh(true)
            it.setOnRefreshListener(object: com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                override fun onRefresh(p0: RefreshLayout) {
                    mPresenter.refresh()
                }
            })
            it.setOnLoadMoreListener(object: com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
                override fun onLoadMore(p0: RefreshLayout) {
                    mPresenter.loadList()
                }

            })
            // Starts the refresh listener at once, so the first page loads through the same
            // presenter.refresh path as a manual pull.
            it.autoRefresh()
        }
    }

    override fun onLoadMoreFinished() {
        findViewById<SmartRefreshLayout>(R.id.video_msg_list_refresh).finishRefresh()
    }

    /**
     * The header's back icon closes the screen. Send submits the dialog text, and the presenter
     * uses the object id and vid stored when reply was tapped.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.video_comment_send -> {
                mPresenter.submitComment(mCommentDialog.getCommentText())
            }
        }
    }

    override fun onNoMoreData() {
        findViewById<SmartRefreshLayout>(R.id.video_msg_list_refresh).finishLoadMore()
    }

    override fun onLoadError() {
        findViewById<SmartRefreshLayout>(R.id.video_msg_list_refresh).finishLoadMoreWithNoMoreData()
    }

    override fun showFans(list: List<VideoFansModule>, isShowX: Boolean) {
        // Page 1 means a fresh load. After a pull-to-refresh, the old rows are cleared before the
        // new batch is added instead of being kept in front of it.
        if(mPresenter.mPage == 1) {
            mFansList.clear()
        }
        mFansAdapter.isFirstOnly(isShowX)
        mFansList.addAll(list)
        mFansAdapter.notifyDataSetChanged()
        // The listener is set again after every batch. It reads the item from adapter.data at tap
        // time, so the position always matches the current list contents.
        mFansAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as VideoFansModule
            when(view.id) {
                R.id.item_video_fans_follow_type -> {
                    // Passes the item's current follow state, so the presenter can decide whether
                    // to follow or unfollow this user.
                    mPresenter.toggleFollow(item.isFollow, item.userId)
                }
                R.id.item_video_fans_ignore -> {
                    mPresenter.praiseUser(item.userId)
                }
                R.id.item_video_fans_root -> {
                    val map = createMap()
                    map.put("video_userId", item.userId)
                    startActivity(VideoPeopleActivity::class.java, map)
                }
            }
        }
    }

    override fun onRefreshFinished() {
        // Clears the no-more-data flag set by finishLoadMoreWithNoMoreData, so load-more works
        // again after a refresh starts paging over.
        findViewById<SmartRefreshLayout>(R.id.video_msg_list_refresh).resetNoMoreData()
    }

    override fun onCommentSuccess() {
        // Guard so a success that arrives after the user closed the dialog does not dismiss it
        // twice.
        if(mCommentDialog.isShowing) {
            mCommentDialog.dismiss()
        }
    }

    override fun setTitle3(title: String) {
        findViewById<HeadView2>(R.id.video_msg_list_head).setMiddleTitle(title)
    }

    override fun appendItems(list: List<IVideoMessage>) {
        if(mPresenter.mPage == 1) {
            mMsgList.clear()
        }
        mMsgList.addAll(list)
        mMsgAdapter.notifyDataSetChanged()
        mMsgAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as IVideoMessage
            // The message type decides which child taps do anything. Types other than 3, 2 and 0,
            // and children not listed under a type, ignore the tap.
            when(item.getMessageType()) {
                3 -> {
                    when(view.id) {
                        R.id.item_video_msg_reply -> {
                            // The reply target is stored on the presenter before the dialog opens,
                            // because submitComment is later called only with the text. If this
                            // order were lost, the reply would go to the previous target.
                            mPresenter.mCurrentObjectId = item.getObjectId()
                            mPresenter.mCurrentVid = item.getVid()
                            // The hint text names the user being replied to, taken from the item's
                            // title name.
                            showCommentDialog("回复@${item.getTitleName()}:")
                        }
                        R.id.item_video_msg_cover_card -> {
                            playVideo(item.getVid())
                        }
                        R.id.item_video_msg_iv -> {
                            val map = createMap()
                            map.put("video_userId", item.getUserId())
                            startActivity(VideoPeopleActivity::class.java, map)
                        }
                    }
                }
                2 -> {
                    when(view.id) {
                        // For type 2, both the reply button and the whole row open the
                        // direct-message screen, with the item's object id passed as the
                        // conversation id.
                        R.id.item_video_msg_reply, R.id.video_news_system_root -> {
                            val map = createMap().apply {
                                put("video_dm_id", item.getObjectId())
                                put("video_username", item.getTitleName())
                                put("video_userId", item.getUserId())
                            }
                            startActivity(VideoDmActivity::class.java, map)
                        }
                    }
                }
                // Type 0 acts like type 3 but has no reply action; only the cover and avatar
                // respond to taps.
                0 -> {
                    when(view.id) {
                        R.id.item_video_msg_cover_card -> {
                            playVideo(item.getVid())
                        }
                        R.id.item_video_msg_iv -> {
                            val map = createMap()
                            map.put("video_userId", item.getUserId())
                            startActivity(VideoPeopleActivity::class.java, map)
                        }
                    }
                }
            }
        }
    }
}
