/*
 * Lists the prizes the user won, in a list that grows page by page. The presenter drives the list:
 * pull-to-refresh calls refresh, which is expected to clear the list through clearList before new
 * pages come. Loading more calls loadPrizes, whose results showPrizeList appends. The view
 * callbacks end the refresh or load-more animation and switch the empty placeholder.
 */
package com.mivolix.dafumobilelife.video.ui

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.MyPrizeModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.video.adapter.MyPrizeAdapter
import com.mivolix.dafumobilelife.video.contract.MyPrizeContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import kotlinx.android.synthetic.main.activity_video_my_prize.*

/** The prizes the user won, page by page. */
class VideoMyPrizeActivity : VideoBaseActivity<MyPrizeContract.MyPrizePresenter>(), MyPrizeContract.MyPrizeView {
    // The adapter is built over this same list, so it must be changed here and followed by
    // notifyDataSetChanged.
    private val prizes = arrayListOf<MyPrizeModule>()
    private val adapter = MyPrizeAdapter(prizes)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_my_prize)
    }

    override fun onBindPresenter() = MyPrizeContract.MyPrizePresenter(this)

    override fun initView() {
        video_my_prize_head.setChildViewOnClickListener(this)
        video_my_prize_lv.setLinearLayout(this)
        video_my_prize_lv.adapter = adapter
        video_my_prize_refresh.setOnRefreshListener { mPresenter.refresh() }
        video_my_prize_refresh.setOnLoadMoreListener { mPresenter.loadPrizes() }
        // Loads the first page as soon as the views are ready.
        mPresenter.refresh()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }

    override fun showPrizeList(list: List<MyPrizeModule>) {
        // Appends the page and never replaces what is shown. Starting over is left to clearList.
        prizes.addAll(list)
        // The placeholder is only hidden here, never shown. showEmpty is the only call that shows
        // it.
        if (prizes.isNotEmpty()) video_my_prize_empty.visibility = View.GONE
        adapter.notifyDataSetChanged()
    }

    override fun showEmpty() {
        video_my_prize_empty.visibility = View.VISIBLE
    }

    override fun showNoMoreData() {
        // Stops load-more for good, so further pull-ups do not call loadPrizes.
        video_my_prize_refresh.finishLoadMoreWithNoMoreData()
    }

    override fun showLoadError() {
        // Only ends the refresh animation, and the list keeps what it had.
        video_my_prize_refresh.finishRefresh()
    }

    override fun clearList() {
        // Leaves the empty placeholder as it was.
        prizes.clear()
        adapter.notifyDataSetChanged()
    }

    override fun hideLoading() {
        video_my_prize_refresh.finishRefresh()
    }
}
