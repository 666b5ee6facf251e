/*
 * Shows a video contest's ranking: the first three in fixed slots, the rest in a paged list, and a
 * vote panel. The presenter fills the slots through showRankItem and setRankSlotVisible, and fills
 * the list through showRankList. A row's child click stores that video's id in the presenter and
 * asks for vote info. showVoteInfo then opens the panel, and its send button passes the typed
 * number to vote.
 */
package com.mivolix.dafumobilelife.video.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoRankModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.video.adapter.VideoRankAdapter
import com.mivolix.dafumobilelife.video.contract.VideoRankListContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import kotlinx.android.synthetic.main.activity_video_rank_list.*

/**
 * The ranking of a video contest ("video_contest_id"): the first three on top, the others in a
 * list page by page; a vote button asks how many of the day's votes to give.
 */
class VideoRankListActivity : VideoBaseActivity<VideoRankListContract.VideoRankListPresenter>(), VideoRankListContract.RankListView {
    private val ranks = arrayListOf<VideoRankModule>()
    private val adapter = VideoRankAdapter(ranks)
    // Groups name, vote count and head image for ranks one to three. It is lazy, so the synthetic
    // views are only looked up after setContentView.
    private val slots by lazy {
        listOf(Triple(video_rank_no1_name, video_rank_no1_votes, video_rank_no1_iv),
            Triple(video_rank_no2_name, video_rank_no2_votes, video_rank_no2_iv),
            Triple(video_rank_no3_name, video_rank_no3_votes, video_rank_no3_iv))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_rank_list)
    }

    override fun onBindPresenter() = VideoRankListContract.VideoRankListPresenter(this)

    override fun initView() {
        video_rank_head.setChildViewOnClickListener(this)
        video_rank_lv.setLinearLayout(this)
        video_rank_lv.adapter = adapter
        // The video id must be set first, so it is in place when requestVoteInfo runs.
        adapter.setOnItemChildClickListener { _, _, position ->
            mPresenter.mCurrentVid = ranks[position].videoID.toString()
            mPresenter.requestVoteInfo()
        }
        video_rank_refresh.setOnRefreshListener { mPresenter.refresh() }
        video_rank_refresh.setOnLoadMoreListener { mPresenter.requestRankList() }
        video_rank_vote_send.setOnClickListener(this)
        // The first load uses requestRankList, not refresh, which the pull gesture uses.
        mPresenter.requestRankList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.video_rank_vote_send -> {
                // The raw text of the number field goes to the presenter as it is, so an empty or
                // non-numeric entry is passed along too.
                mPresenter.vote(getEditStr(video_rank_vote_num))
                // The panel is hidden right after sending, whatever the outcome of the vote.
                video_rank_vote_ll.visibility = View.GONE
            }
        }
    }

    override fun showRankList(list: List<VideoRankModule>) {
        // When the presenter's page counter is 1, the new list replaces the old one. On any other
        // page it is appended.
        if (mPresenter.mPage == 1) ranks.clear()
        ranks.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun showRankItem(no: Int, name: String, voteNum: String, head: String, isVideoAuth: Int) {
        // no indexes slots and must be 0, 1 or 2, since slots has three entries. Any other value
        // throws IndexOutOfBoundsException.
        val (nameTv: TextView, votesTv: TextView, headIv: ImageView) = slots[no]
        setRankSlotVisible(no, true)
        nameTv.text = name
        votesTv.text = voteNum
        ImageLoader(this).loadCirclePlaceholder(head, headIv, R.drawable.default_head)
    }

    override fun setRankSlotVisible(no: Int, isShow: Boolean) {
        // INVISIBLE keeps an empty slot's space, so the other two slots stay in their places.
        slots[no].first.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        slots[no].second.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        slots[no].third.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    override fun showTopThree() {
        // Showing the top three also hides the empty view, which showEmpty alone shows.
        video_rank_top.visibility = View.VISIBLE
        video_rank_empty.visibility = View.GONE
    }

    override fun hideLoading() {
        video_rank_refresh.finishRefresh()
    }

    override fun showEmpty() {
        video_rank_empty.visibility = View.VISIBLE
    }

    override fun showLoadMoreError() {
        video_rank_refresh.finishRefresh()
    }

    override fun showVoteInfo(name: String, url: String, voteNum: Int) {
        video_rank_vote_ll.visibility = View.VISIBLE
        // For example, name "A" with 3 votes left reads "为 A 投票（今日还有 3 票）".
        video_rank_vote_info.text = "为 $name 投票（今日还有 $voteNum 票）"
    }
}
