/*
 * Shows a city's hotels page by page and lets the user change the dates or open a word search. The
 * presenter holds the city, the dates and the paging. It sends the dates through showDates, sends
 * each page through showHotels, and ends each load-more with finishLoading. Pull-to-refresh is
 * off, so new pages come only from load-more. Tapping a hotel opens its details with the
 * presenter's start date and the number of nights between the two dates. Dates returned by the
 * date picker go back to the presenter through setDates.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.f598.www.lib.date.DateUtils
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.SearchResultAdapter
import com.mivolix.dafumobilelife.hotel.contract.SearchRecommendContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.SearchResultEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 推荐酒店: the city's hotels for the chosen dates, with the sorts and kinds to pick, the dates to
 * change, and a search by word; a hotel opens its details.
 */
class SearchResultForRecommendActivity : HotelBaseActivity<SearchRecommendContract.SearchRecommendPresenter>(),
        SearchRecommendContract.SearchRecommendView {

    /**
     * Bound to adapter; showHotels changes it in place so the adapter sees each page.
     */
    private val hotels = ArrayList<SearchResultEntity>()
    private val adapter = SearchResultAdapter(hotels)

    /**
     * The three sort arrays are parallel: index i in sortIds, sortTextIds and sortIconIds belongs
     * to the same sort button, and chooseSort relies on this.
     */
    private val sortIds = intArrayOf(R.id.search_recommend_ac_sort_ll_1, R.id.search_recommend_ac_sort_ll_2, R.id.search_recommend_ac_sort_ll_3, R.id.search_recommend_ac_sort_ll_4)
    private val sortTextIds = intArrayOf(R.id.search_recommend_ac_sort_tv_1, R.id.search_recommend_ac_sort_tv_2, R.id.search_recommend_ac_sort_tv_3, R.id.search_recommend_ac_sort_tv_4)
    private val sortIconIds = intArrayOf(R.id.search_recommend_ac_sort_iv_1, R.id.search_recommend_ac_sort_iv_2, R.id.search_recommend_ac_sort_iv_3, R.id.search_recommend_ac_sort_iv_4)
    /**
     * Five kind buttons; chooseType highlights them by their index in this array.
     */
    private val typeIds = intArrayOf(R.id.search_recommend_ac_type_tv_1, R.id.search_recommend_ac_type_tv_2, R.id.search_recommend_ac_type_tv_3,
            R.id.search_recommend_ac_type_tv_4, R.id.search_recommend_ac_type_tv_5)

    /**
     * Lazy, so the view is looked up on first use, after setContentView in onCreate has run.
     */
    private val refreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.search_recommend_ac_refresh_layout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result_for_recommend)
    }

    override fun onBindPresenter() = SearchRecommendContract.SearchRecommendPresenter(this)

    override fun initView() {
        (sortIds + typeIds + intArrayOf(R.id.search_recommend_ac_back_iv, R.id.search_recommend_ac_time_ll, R.id.search_recommend_ac_search_ll))
                .forEach { findViewById<View>(it).setOnClickListener(this) }
        // The city name is read from the presenter once, here, and is not updated later.
        findViewById<TextView>(R.id.search_recommend_ac_place_tv).text = mPresenter.cityName
        findViewById<RecyclerView>(R.id.search_recommend_ac_lv).apply {
            layoutManager = LinearLayoutManager(this@SearchResultForRecommendActivity)
            adapter = this@SearchResultForRecommendActivity.adapter
        }
        // Sends a count of nights rather than an end date, so the details screen gets the start
        // date plus that count.
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            startActivity(Intent(this, HotelDetailsActivity::class.java)
                    .putExtra("HotelCode", hotels[position].hotelCode)
                    .putExtra("startDate", mPresenter.startDate)
                    .putExtra("night", DateUtils.daysBetween(mPresenter.startDate, mPresenter.endDate)))
        })
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        // Each load-more calls load(false); the presenter's answer comes back through showHotels
        // and finishLoading.
        refreshLayout.setOnLoadMoreListener { mPresenter.load(false) }
    }

    override fun showDates(startDate: String, endDate: String, night: Int) {
        findViewById<TextView>(R.id.search_recommend_ac_time_tv_1).text = DateUtils.formatMonthDay(startDate)
        findViewById<TextView>(R.id.search_recommend_ac_time_tv_2).text = DateUtils.formatMonthDay(endDate)
        // For example, a night of 2 shows "2晚".
        findViewById<TextView>(R.id.search_recommend_ac_time_tv_3).text = "${night}晚"
    }

    override fun showHotels(list: List<SearchResultEntity>, first: Boolean) {
        // first replaces the list; otherwise the page is appended, so 20 hotels shown plus a page
        // of 20 gives 40.
        if (first) hotels.clear()
        hotels.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun finishLoading(noMore: Boolean) {
        // Stops the load-more spinner, and noMore tells the layout whether more pages may still be
        // loaded.
        refreshLayout.finishLoadMore()
        refreshLayout.setNoMoreData(noMore)
    }

    /** One sort at a time is green, its arrow turned. */
    private fun chooseSort(index: Int) {
        // Only the tapped index gets green text and the pressed arrow; every other button is
        // reset, so just one sort is highlighted.
        sortTextIds.forEachIndexed { i, id ->
            findViewById<TextView>(id).setTextColor(if (i == index) resources.getColor(R.color.hotel_green) else Color.BLACK)
            findViewById<ImageView>(sortIconIds[i]).setImageResource(if (i == index) R.drawable.hotel_arrow_d_pressed else R.drawable.hotel_arrow_d)
        }
    }

    /** One kind at a time is green. */
    private fun chooseType(index: Int) {
        // The tapped kind gets green text and a green outline; the rest go back to grey text on
        // the grey background.
        typeIds.forEachIndexed { i, id ->
            findViewById<TextView>(id).apply {
                setTextColor(if (i == index) resources.getColor(R.color.hotel_green) else Color.parseColor("#a9a9a9"))
                setBackgroundResource(if (i == index) R.drawable.bg_corners_green_stroke else R.drawable.bg_corners_grad_solid)
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view ends here.
        val id = v?.id ?: return
        when {
            // indexOf gives the button's position, which is also its index into the parallel
            // arrays.
            sortIds.contains(id) -> chooseSort(sortIds.indexOf(id))
            typeIds.contains(id) -> chooseType(typeIds.indexOf(id))
            id == R.id.search_recommend_ac_back_iv -> finish()
            // Opened with request code 2403; the reply is read in onActivityResult.
            id == R.id.search_recommend_ac_time_ll -> startActivityForResult(Intent(this, DateChoicesActivity::class.java), 2403)
            id == R.id.search_recommend_ac_search_ll ->
                startActivity(Intent(this, SearchResultActivity::class.java).putExtra("cityName", mPresenter.cityName))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 2403 && data != null) {
            // Both dates must be present; if either extra is missing, the method returns and the
            // dates stay as they were.
            mPresenter.setDates(data.getStringExtra("firstDate") ?: return, data.getStringExtra("secondDate") ?: return)
        }
    }
}
