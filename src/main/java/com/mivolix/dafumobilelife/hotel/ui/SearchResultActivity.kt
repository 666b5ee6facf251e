/*
 * Shows hotel search results for text typed into a search box, with more pages loaded as the list
 * scrolls. Each edit restarts an 800 ms timer on a Handler. When the timer fires with non-empty
 * text, it resets paging to page 1 and asks the presenter to search. The view callback
 * showSearchResults clears the shared list on page 1 and appends on later pages. The adapter wraps
 * that same list, so notifyDataSetChanged is enough to refresh it. onDestroy removes any pending
 * timer so no search starts after the activity ends.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.SearchResultAdapter
import com.mivolix.dafumobilelife.hotel.contract.SearchResultContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.SearchResultEntity
import com.f598.www.lib.util.DensityUtils
import kotlinx.android.synthetic.main.activity_search_result.*

/**
 * 搜索结果Activity
 */
class SearchResultActivity : HotelBaseActivity<SearchResultContract.SearchResultPresenter>(), SearchResultContract.SearchResultView {

    // The adapter is built on this same list instance, so clearing or appending here is what the
    // list shows once notifyDataSetChanged runs.
    private val searchResults = ArrayList<SearchResultEntity>()
    private val adapter = SearchResultAdapter(searchResults)
    private var searchText = ""

    /**
     * 构造出来的头部View
     */
    private val headView: View by lazy { inflateHeadView() }

    // Empty text does nothing, so previous results stay on screen. Otherwise it clears the
    // no-more-data flag and sets page 1, so the new query starts from the top.
    private val delaySearch = Runnable {
        if (searchText.isNotEmpty()) {
            search_result_ac_refresh.setNoMoreData(false)
            mPresenter.setPageIndex(1)
            mPresenter.search(searchText)
        }
    }

    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)
    }

    override fun onDestroy() {
        handler.removeCallbacks(delaySearch)
        super.onDestroy()
    }

    override fun initView() {
        bindClickListeners()

        // The header is added once here and stays hidden until a search returns results.
        adapter.addHeaderView(headView)
        headView.visibility = View.GONE

        adapter.setOnItemClickListener { quickAdapter, _, position ->
            val intent = Intent(this, HotelDetailsActivity::class.java)
            val hotelDetailsEntity = quickAdapter.data[position] as SearchResultEntity
            intent.putExtra("HotelCode", hotelDetailsEntity.hotelCode)
            this.startActivity(intent)
        }

        search_result_ac_lv.layoutManager = LinearLayoutManager(this)
        search_result_ac_lv.adapter = adapter

        search_result_ac_refresh.setEnableRefresh(false)
        // Load-more searches with the presenter's stored keyword rather than searchText, so it
        // continues the last query even if the box has been edited since.
        search_result_ac_refresh.setOnLoadMoreListener { mPresenter.search(mPresenter.getKeyword()) }

        search_result_ac_search_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // This debounces typing. Typing "a" schedules a search, then typing "b" removes it
                // and schedules another, so only "ab" is searched, 800 ms after the last
                // keystroke.
                handler.removeCallbacks(delaySearch)
                searchText = editable.toString()
                handler.postDelayed(delaySearch, 800)
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })
    }

    private fun inflateHeadView(): View {
        val view = layoutInflater.inflate(R.layout.item_search_result_head_layout, null)
        // The value is in dp and is converted to pixels for the screen density below.
        val height = 200
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(height, this))
        return view
    }

    private fun bindClickListeners() {
        search_result_ac_search_dismiss_tv.setOnClickListener(this)
        search_result_ac_head_view.setChildViewOnClickListener(this)
        search_result_ac_search_ed.setOnClickListener(this)
    }

    override fun onBindPresenter(): SearchResultContract.SearchResultPresenter = SearchResultContract.SearchResultPresenter(this)

    override fun finishRefreshing() {
        search_result_ac_refresh.finishRefresh()
    }

    override fun finishLoadingMore() {
        search_result_ac_refresh.finishLoadMore()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_title_tv -> finish()
            R.id.hotel_back_iv -> finish()
            // Clearing the text fires the watcher, but the delayed run skips empty text, so no
            // search is made.
            R.id.search_result_ac_search_dismiss_tv -> search_result_ac_search_ed.setText("")
            R.id.search_result_ac_search_ed -> {
                search_result_ac_search_ed.isFocusable = true
                search_result_ac_search_ed.isFocusableInTouchMode = true
            }
            R.id.hotel_title_right_left_iv -> showMenuPopup(false)
            R.id.pop_hotel_menu_back_main -> backToMain()
            R.id.pop_hotel_menu_kefu -> contactCustomerService()
            R.id.pop_hotel_menu_msg -> openMessages()
        }
    }

    override fun showSearchResults(noSearchResult: Boolean, data: List<SearchResultEntity>) {
        // The header is visible only when the search found something.
        if (!noSearchResult)
            headView.visibility = View.VISIBLE
        else
            headView.visibility = View.GONE

        // the first page replaces the previous results
        if (mPresenter.getPageIndex() == 1) searchResults.clear()
        searchResults.addAll(data)
        adapter.notifyDataSetChanged()
    }

    // setText fires the TextWatcher, so a keyword set here also schedules a search 800 ms later.
    override fun setSearchKeyword(text: String) {
        search_result_ac_search_ed.setText(text)
    }
}
