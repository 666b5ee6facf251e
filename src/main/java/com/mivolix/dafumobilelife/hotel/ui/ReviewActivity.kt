/*
 * Shows a hotel review center with two switchable lists, orders waiting for a review and reviews
 * already written, each backed by its own list and adapter. Switching tabs resets the presenter's
 * module and page, restyles the tabs, swaps the RecyclerView adapter and asks the presenter to
 * load. The presenter answers through showWaitList, showAlreadyList or showTabType, and each list
 * callback replaces the data on page 1 and appends on later pages. Load-more paging goes back
 * through the presenter, which keeps selectModule and mPage as the state shared with this view.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.ReviewAlreadyAdapter
import com.mivolix.dafumobilelife.hotel.adapter.ReviewWaitAdapter
import com.mivolix.dafumobilelife.hotel.contract.ReviewContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.ReviewAlreadyEntity
import com.mivolix.dafumobilelife.module.hotel.ReviewWaitEntity
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.activity_review.*

/**
 * 点评中心UI
 */
class ReviewActivity : HotelBaseActivity<ReviewContract.ReviewPresenter>(), ReviewContract.ReviewView {

    // 待点评数据源
    private val reviewWaitList = ArrayList<ReviewWaitEntity>()
    // 已点评数据源
    private val reviewAlreadyList = ArrayList<ReviewAlreadyEntity>()
    // 待点评适配器
    private val reviewWaitAdapter = ReviewWaitAdapter(reviewWaitList)
    // 已点评适配器
    private val reviewAlreadyAdapter = ReviewAlreadyAdapter(reviewAlreadyList)

    /**
     * 用于切换当前显示列表，联动影响当前Module变量、刷新上来加载栏设置、选中样式设置
     * @param select 当前模式 0:待写点评，1:已写点评
     */
    private fun switchTab(select: Int) {
        // Clears any earlier no-more-data flag so that load-more works again for the tab being
        // opened.
        review_ac_refresh_layout.setNoMoreData(false)
        // Module and page must be set before bindListAdapter, because it calls loadReviews, which
        // runs with whatever selectModule and mPage hold at that moment.
        mPresenter.selectModule = select
        mPresenter.mPage = 1
        updateTabStyle(select)
        bindListAdapter(select)
    }

    /**
     * 根据选择 待点评/已点评 动态绑定列表适配器
     * @param type 当前模式 0:待写点评，1:已写点评
     */
    private fun bindListAdapter(type: Int) {
        // The load starts before the adapter swap; results come back through the show callbacks,
        // which fill the list for the current module.
        mPresenter.loadReviews()
        when (type) {
            1 -> {
                review_ac_lv.adapter = reviewAlreadyAdapter
                // Setting the listener again on each switch replaces the previous one, so taps are
                // not handled twice.
                reviewAlreadyAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        // Tapping either the hotel-name row or the room row opens the hotel
                        // details page for that item's HotelCode.
                        R.id.item_review_wait_hotel_name_rl, R.id.item_review_wait_room_rl -> {
                            val orderDetailsIntent = Intent(this, HotelDetailsActivity::class.java)
                            orderDetailsIntent.putExtra("HotelCode", (adapter.data[position] as ReviewAlreadyEntity).hotelCode)
                            startActivity(orderDetailsIntent)
                        }
                    }
                })
            }
            0 -> {
                // 默认设置为待写点评模块
                review_ac_lv.adapter = reviewWaitAdapter
                reviewWaitAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.item_review_wait_review_tv -> {
                            val writeReviewIntent = Intent(this, WriteReviewActivity::class.java)
                            // Reads from reviewWaitList, the list this adapter was built on, so
                            // the position maps to the tapped row.
                            writeReviewIntent.putExtra("ordercode", reviewWaitList[position].orderCode)
                            writeReviewIntent.putExtra("HotelCode", reviewWaitList[position].hotelCode)
                            startActivity(writeReviewIntent)
                        }
                        R.id.item_review_wait_hotel_name_rl -> {
                            val orderDetailsIntent = Intent(this, HotelDetailsActivity::class.java)
                            orderDetailsIntent.putExtra("HotelCode", (adapter.data[position] as ReviewWaitEntity).hotelCode)
                            startActivity(orderDetailsIntent)
                        }
                    }
                })
            }
        }
    }


    /**
     * 设置切换列表时tab选项的显色状态
     * @param type 当前模式 0:待写点评，1:已写点评
     */
    private fun updateTabStyle(type: Int) {
        when (type) {
            0 -> {
                review_ac_wait_tv.setTextColor(resources.getColor(R.color.hotel_green))
                review_ac_already_tv.setTextColor(resources.getColor(R.color.hotel_black_333))
                review_ac_wait_tv_bar.visibility = View.VISIBLE
                review_ac_already_tv_bar.visibility = View.GONE
            }
            1 -> {
                review_ac_already_tv.setTextColor(resources.getColor(R.color.hotel_green))
                review_ac_wait_tv.setTextColor(resources.getColor(R.color.hotel_black_333))
                review_ac_already_tv_bar.visibility = View.VISIBLE
                review_ac_wait_tv_bar.visibility = View.GONE
            }
        }
    }

    /**
     * 展示待点评列表
     * @param list 待点评集合
     */
    override fun showWaitList(list: List<ReviewWaitEntity>) {
        review_ac_empty.visibility = View.GONE

        // On page 1 the data is replaced, and on later pages it is appended: ten items on page 1
        // followed by five on page 2 give fifteen rows.
        if (mPresenter.mPage == 1) {
            reviewWaitList.clear()
        }
        reviewWaitList.addAll(list)
        // The adapter holds this same list, so a data-change notification is enough to redraw it.
        reviewWaitAdapter.notifyDataSetChanged()
    }

    /**
     * 展示空视图并根据类型给出不同提示
     * @param type 0:无相关内容，1:网络不可用
     */
    override fun showTabType(type: Int) {
        // The empty view is shown over the list for both types; any other type value only makes
        // the empty view visible.
        review_ac_empty.visibility = View.VISIBLE
        when (type) {
            // This branch does not change the refresh button's visibility, so a button shown
            // earlier by type 1 stays visible.
            0 -> {
                // 刷新空布局样式
                empty_iv.setImageResource(R.drawable.no_order)
                empty_tv.text = "没有找到相关内容"
            }
            1 -> {
                // 刷新空布局为无网络继续显示
                val refreshBtn = empty_btn
                refreshBtn.text = "刷新"
                refreshBtn.visibility = View.VISIBLE
                // The retry keeps the current selectModule and only resets the no-more-data flag
                // and the page, so it reloads the first page of the open tab.
                refreshBtn.setOnClickListener {
                    review_ac_refresh_layout.setNoMoreData(false)
                    mPresenter.mPage = 1
                    mPresenter.loadReviews()
                }

                // 刷新空布局样式
                empty_iv.setImageResource(R.drawable.no_network)
                empty_tv.text = "当前网络不适用，请检查您的网络"
            }
        }
    }

    /**
     * 展示已点评列表
     * @param list 已点评集合
     */
    override fun showAlreadyList(list: List<ReviewAlreadyEntity>) {
        review_ac_empty.visibility = View.GONE

        if (mPresenter.mPage == 1) {
            reviewAlreadyList.clear()
        }
        reviewAlreadyList.addAll(list)
        reviewAlreadyAdapter.notifyDataSetChanged()
    }

    // Binds clicks for the header, both tab rows and the popup menu items to onClick.
    override fun initView() {
        review_ac_head_view.setChildViewOnClickListener(this)
        review_ac_wait_rl.setOnClickListener(this)
        review_ac_already_rl.setOnClickListener(this)
        // 设置布局管理器及分割线
        review_ac_lv.layoutManager = LinearLayoutManager(this)
        val hotelEvaluateEdgeDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        hotelEvaluateEdgeDecoration.setDrawable(resources.getDrawable(R.drawable.div_hotel_collection_recycler_decoration))
        review_ac_lv.addItemDecoration(hotelEvaluateEdgeDecoration)
        // 刷新控件样式设置
        review_ac_refresh_layout.setEnableLoadMore(true)
        // Pull-to-refresh is disabled, so a refresh happens only through a tab switch or the retry
        // button.
        review_ac_refresh_layout.setEnableRefresh(false)
        // Load-more does not change mPage here, so moving to the next page is left to the
        // presenter.
        review_ac_refresh_layout.setOnLoadMoreListener(OnLoadMoreListener {
            mPresenter.loadReviews()
        })
        // Opens the waiting tab at the end, once the layout manager and refresh settings are
        // ready, which also starts the first load.
        switchTab(0)
    }

    override fun onBindPresenter(): ReviewContract.ReviewPresenter = ReviewContract.ReviewPresenter(this)

    // Stops the load-more indicator after a page request finishes.
    override fun loadMoreComplete() {
        review_ac_refresh_layout.finishLoadMore()
    }

    override fun refreshComplete() {
        review_ac_refresh_layout.finishRefresh()
    }

    // A null view gives a null id, which matches no branch, so the call does nothing.
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.hotel_back_iv, R.id.hotel_title_tv -> finish()
            R.id.hotel_title_right_left_iv -> showMenuPopup(false)
            // 待点评和已点评条目切换
            R.id.review_ac_wait_rl -> switchTab(0)
            R.id.review_ac_already_rl -> switchTab(1)
            R.id.pop_hotel_menu_back_main -> backToMain()
            R.id.pop_hotel_menu_msg -> openMessages()
            R.id.pop_hotel_menu_kefu -> contactCustomerService()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set right after super.onCreate, which is where the synthetic view
        // references used by initView come from.
        setContentView(R.layout.activity_review)
    }
}
