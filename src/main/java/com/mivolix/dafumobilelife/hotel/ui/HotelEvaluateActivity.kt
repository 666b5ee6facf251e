/*
 * Shows a hotel's reviews in a paged list, with two tabs (all, and with pictures) and a flow of
 * review kinds above it. The chosen tab, kind and page live in the presenter as selectModule, mTag
 * and mPage. Changing the tab or kind sets the page back to 1 and asks the presenter for reviews
 * again. The presenter answers through the view methods: tab titles, the kinds, one page of
 * reviews, and whether more pages follow or loading failed. Pages are added to one list, which is
 * cleared only when page 1 arrives.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.f598.www.lib.customview.HeadView2
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.HotelEvaluateAdapter
import com.mivolix.dafumobilelife.hotel.contract.HotelEvaluateContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.HotelEvaluateEntity
import com.mivolix.dafumobilelife.module.hotel.ReviewTagEntity
import com.mivolix.dafumobilelife.utils.recyclerview.FlowLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 酒店点评: a hotel's reviews, all or those with pictures, of one kind at a time, ten a page.
 */
class HotelEvaluateActivity : HotelBaseActivity<HotelEvaluateContract.HotelEvaluatePresenter>(), HotelEvaluateContract.HotelEvaluateView {

    /**
     * Shared with reviewAdapter, so filling this list and notifying is how pages reach the screen.
     */
    private val reviews = ArrayList<HotelEvaluateEntity>()
    private val reviewAdapter = HotelEvaluateAdapter(reviews)
    private val tags = ArrayList<ReviewTagEntity>()
    private val tagAdapter = TagAdapter(tags)
    /**
     * Lazy because the layout is only set in onCreate; it is first used in initView.
     */
    private val refreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.hotel_evaluate_ac_refresh_layout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_evaluate)
    }

    override fun onBindPresenter() = HotelEvaluateContract.HotelEvaluatePresenter(this)

    override fun initView() {
        findViewById<HeadView2>(R.id.hotel_evaluate_ac_head_view).setChildViewOnClickListener(this)
        findViewById<View>(R.id.hotel_evaluate_ac_all_tv).setOnClickListener(this)
        findViewById<View>(R.id.hotel_evaluate_ac_pic_tv).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.hotel_evaluate_ac_tag_rv).apply {
            layoutManager = FlowLayoutManager()
            adapter = tagAdapter
        }
        tagAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            mPresenter.mTag = tags[position].id
            tagAdapter.notifyDataSetChanged()
            reload()
        })
        findViewById<RecyclerView>(R.id.hotel_evaluate_ac_lv).apply {
            layoutManager = LinearLayoutManager(this@HotelEvaluateActivity)
            adapter = reviewAdapter
        }
        // Pull to refresh is off; only load-more at the bottom is used, and it asks the presenter
        // for its next page.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnLoadMoreListener { mPresenter.loadEvaluates() }
        // The kinds and the first page load together when the screen opens.
        mPresenter.loadReviewTags()
        mPresenter.loadEvaluates()
    }

    /** From the first page again, for the tab and kind now chosen. */
    private fun reload() {
        mPresenter.mPage = 1
        // Clears the no-more-data state, so load-more works again after an earlier list had ended.
        refreshLayout.setNoMoreData(false)
        mPresenter.loadEvaluates()
    }

    private fun selectTab(module: Int) {
        mPresenter.selectModule = module
        // The chosen tab is green and the other dark grey; module 0 is all reviews, 1 those with
        // pictures.
        findViewById<TextView>(R.id.hotel_evaluate_ac_all_tv).setTextColor(resources.getColor(if (module == 0) R.color.hotel_green else R.color.hotel_black_333))
        findViewById<TextView>(R.id.hotel_evaluate_ac_pic_tv).setTextColor(resources.getColor(if (module == 1) R.color.hotel_green else R.color.hotel_black_333))
        reload()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv, R.id.hotel_title_tv -> finish()
            R.id.hotel_evaluate_ac_all_tv -> selectTab(0)
            R.id.hotel_evaluate_ac_pic_tv -> selectTab(1)
        }
    }

    override fun setAllTabText(text: String) {
        findViewById<TextView>(R.id.hotel_evaluate_ac_all_tv).text = text
    }

    override fun setPhotoTabText(text: String) {
        findViewById<TextView>(R.id.hotel_evaluate_ac_pic_tv).text = text
    }

    /**
     * module is not used here; the new kinds replace the earlier list whole.
     */
    override fun showReviewTags(list: List<ReviewTagEntity>, module: Int) {
        tags.clear()
        tags.addAll(list)
        tagAdapter.notifyDataSetChanged()
    }

    /** 0: no reviews; 1: the reviews could not be had. */
    override fun setLoadState(type: Int) {
        findViewById<TextView>(R.id.hotel_evaluate_ac_empty_tv).apply {
            // Uses the same view as the empty state; showEvaluateList hides it again once the list
            // has reviews.
            text = if (type == 0) "暂无点评" else "当前网络不适用，请检查您的网络"
            visibility = View.VISIBLE
        }
    }

    override fun showListLoaded() {
        refreshLayout.finishLoadMore()
    }

    override fun showListEnd() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    override fun showEvaluateList(list: List<HotelEvaluateEntity>) {
        // Page 1 replaces the list and any other page is appended. This depends on mPage as the
        // presenter holds it when it calls here.
        if (mPresenter.mPage == 1) reviews.clear()
        reviews.addAll(list)
        reviewAdapter.notifyDataSetChanged()
        findViewById<View>(R.id.hotel_evaluate_ac_empty_tv).visibility = if (reviews.isEmpty()) View.VISIBLE else View.GONE
    }

    /** The kinds of review; the chosen one is green. */
    private inner class TagAdapter(list: ArrayList<ReviewTagEntity>) :
            BaseQuickAdapter<ReviewTagEntity, BaseViewHolder>(R.layout.item_hotel_details_room_type_layout, list) {
        override fun convert(helper: BaseViewHolder, item: ReviewTagEntity) {
            // Whether a kind is chosen is worked out from the presenter's mTag on every bind, so
            // notifyDataSetChanged alone moves the highlight.
            val chosen = item.id == mPresenter.mTag
            helper.getView<TextView>(R.id.item_hotel_details_room_type_type_tv).apply {
                text = item.name
                setTextColor(resources.getColor(if (chosen) R.color.hotel_green else R.color.hotel_black_333))
                setBackgroundResource(if (chosen) R.drawable.bg_corners_green_stroke else R.drawable.bg_corners_grad_solid)
            }
        }
    }
}
