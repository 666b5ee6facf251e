/*
 * Lets the user pick a city and hands it back to the caller. The presenter fills four sources
 * through the show callbacks: location, history, hot cities and all cities. The activity copies
 * each into a list that an adapter already holds, then notifies that adapter. A tap on either
 * grid, the full list or the location result ends in pick, which writes the history to shared
 * preferences, sets the result and finishes. The search box narrows the full list through filter
 * on every text change, and showProvinceCities reapplies the current text, so a list that arrives
 * during a search is shown already filtered.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.SearchCityAllAdapter
import com.mivolix.dafumobilelife.hotel.contract.SearchCityContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.SearchCityItemEntity

/**
 * 选择城市: where the phone is, the cities searched before, the hot cities and every city by its
 * pinyin; the city picked goes back to the caller (result 23333, "place") and to the top of the
 * cities searched before.
 */
class SearchCityActivity : HotelBaseActivity<SearchCityContract.SearchCityPresenter>(), SearchCityContract.SearchCityView {

    /**
     * The four lists below are the same ArrayList objects that were handed to the adapters, so
     * they are changed in place with clear and addAll and never reassigned; assigning a new list
     * would leave the adapters showing the old one.
     */
    private val historyCities = ArrayList<SearchCityItemEntity>()
    private val hotCities = ArrayList<SearchCityItemEntity>()
    private val provinceCities = ArrayList<SearchCityItemEntity>()
    /**
     * The part of provinceCities now shown; click positions from allAdapter index into it.
     */
    private val shownCities = ArrayList<SearchCityItemEntity>()
    private val allAdapter = SearchCityAllAdapter(shownCities)
    private val historyAdapter = CityGridAdapter(historyCities)
    private val hotAdapter = CityGridAdapter(hotCities)
    /**
     * Empty until showLocationCity runs, so tapping the location result before then does nothing,
     * because pick drops empty names.
     */
    private var locationCity = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_city)
    }

    override fun onBindPresenter(): SearchCityContract.SearchCityPresenter = SearchCityContract.SearchCityPresenter(this)

    override fun initView() {
        // The back arrow and the title both close the screen; the other ids are handled in onClick
        // by view id.
        for (id in intArrayOf(R.id.hotel_back_iv, R.id.hotel_title_tv, R.id.search_city_ac_location_tv, R.id.search_city_ac_location_result_tv,
                R.id.search_city_ac_clear_history_tv, R.id.search_city_ac_search_onuse_rl, R.id.search_city_ac_search_dismiss_tv)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        grid(R.id.search_city_ac_search_history_gv, historyAdapter)
        grid(R.id.search_city_ac_hot_city_gv, hotAdapter)
        findViewById<RecyclerView>(R.id.search_city_ac_all_city_lv).apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@SearchCityActivity)
            adapter = allAdapter
        }
        // Fires only for child views that SearchCityAllAdapter registers for clicks, not for the
        // row as a whole; the position is valid for shownCities because the adapter is bound to
        // that same list.
        allAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            pick(shownCities[position].city)
        })
        findViewById<EditText>(R.id.search_city_ac_search_ed).addTextChangedListener(object : TextWatcher {
            // Runs on every edit, including the setText("") in setSearching, so leaving search
            // restores the full list.
            override fun afterTextChanged(s: Editable?) = filter(s.toString().trim())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun grid(id: Int, gridAdapter: CityGridAdapter) {
        findViewById<RecyclerView>(id).apply {
            isNestedScrollingEnabled = false
            // Three cities per row in both the history grid and the hot-city grid.
            layoutManager = GridLayoutManager(this@SearchCityActivity, 3)
            adapter = gridAdapter
        }
        gridAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            pick(gridAdapter.data[position].city)
        })
    }

    /** The cities whose name or pinyin holds the text; no text shows them all. */
    private fun filter(text: String) {
        shownCities.clear()
        // Name matching is case-sensitive, but the typed text is upper-cased before it is checked
        // against the pinyin: typing "bei" looks for "BEI" in pinyinCityName.
        shownCities.addAll(if (text.isEmpty()) provinceCities else provinceCities.filter {
            it.city.contains(text) || it.pinyinCityName.contains(text.uppercase())
        })
        allAdapter.notifyDataSetChanged()
    }

    private fun pick(city: String?) {
        // Null or empty names, such as locationCity before a fix arrives, stop here without saving
        // or closing.
        if (city.isNullOrEmpty()) return
        // The history is written before finish, so the next time this screen opens it sees the
        // choice.
        saveHistory(city)
        setResult(23333, Intent().putExtra("place", city))
        finish()
    }

    /** The city first, then the others searched before, six at the most, as the presenter reads them. */
    private fun saveHistory(city: String) {
        val cities = mutableListOf(city)
        // Entries whose city is null are skipped.
        historyCities.mapNotNullTo(cities) { it.city }
        // distinct keeps the first occurrence, so a repeated city moves to the front: with history
        // A,B,C,D,E,F, picking C gives C,A,B,D,E,F, and picking G gives G,A,B,C,D,E and drops F.
        val kept = cities.distinct().take(6)
        // clear() wipes the old keys first, so a shorter list leaves no stale entries past its new
        // size.
        val editor = getSharedPreferences("searchCityHistory", Context.MODE_PRIVATE).edit().clear()
        kept.forEachIndexed { i, c -> editor.putString("Cityhistorylist$i", c) }
        // The count goes into the same apply as the entries, and apply saves them asynchronously.
        editor.putInt("listCitySize", kept.size).apply()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv, R.id.hotel_title_tv -> finish()
            R.id.search_city_ac_location_tv -> mPresenter.requestLocation()
            R.id.search_city_ac_location_result_tv -> pick(locationCity)
            R.id.search_city_ac_clear_history_tv -> {
                // Empties the store, then has the presenter reload the history, so the grid is
                // rebuilt from the emptied store.
                getSharedPreferences("searchCityHistory", Context.MODE_PRIVATE).edit().clear().apply()
                mPresenter.loadHistory()
            }
            R.id.search_city_ac_search_onuse_rl -> setSearching(true)
            R.id.search_city_ac_search_dismiss_tv -> setSearching(false)
        }
    }

    private fun setSearching(searching: Boolean) {
        // Searching swaps the tappable search bar for the row that holds the text field.
        findViewById<View>(R.id.search_city_ac_search_onuse_rl).visibility = if (searching) View.GONE else View.VISIBLE
        findViewById<View>(R.id.search_city_ac_search_ll).visibility = if (searching) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.search_city_ac_search_ed).apply {
            isFocusable = searching
            isFocusableInTouchMode = searching
            // The field takes focus only while searching; leaving empties its text, and the
            // watcher then refilters the list.
            if (searching) requestFocus() else setText("")
        }
    }

    override fun showLocationCity(city: String) {
        locationCity = city
        findViewById<TextView>(R.id.search_city_ac_location_result_tv).apply {
            text = city
            visibility = View.VISIBLE
        }
    }

    override fun showHistoryCities(list: List<SearchCityItemEntity>) {
        historyCities.clear()
        historyCities.addAll(list)
        historyAdapter.notifyDataSetChanged()
    }

    override fun showHotCities(list: List<SearchCityItemEntity>) {
        hotCities.clear()
        hotCities.addAll(list)
        hotAdapter.notifyDataSetChanged()
    }

    override fun showProvinceCities(list: List<SearchCityItemEntity>) {
        provinceCities.clear()
        provinceCities.addAll(list)
        // Reapplies whatever is typed; filter also notifies allAdapter, so no separate notify is
        // needed here.
        filter(findViewById<EditText>(R.id.search_city_ac_search_ed).text.toString().trim())
    }

    /** Without location the place stays hidden, as it is until a fix arrives. */
    override fun setLocating(locating: Boolean) {
        // INVISIBLE keeps the view's space in the layout, which GONE would not.
        findViewById<TextView>(R.id.search_city_ac_location_result_tv).visibility = if (locating) View.VISIBLE else View.INVISIBLE
    }

    /** A grid of cities (searched before, or hot). */
    private class CityGridAdapter(list: ArrayList<SearchCityItemEntity>) :
            BaseQuickAdapter<SearchCityItemEntity, BaseViewHolder>(R.layout.item_hotel_search_city_layout, list) {
        override fun convert(helper: BaseViewHolder, item: SearchCityItemEntity) {
            // Only the city name is bound; taps are handled by the listener set in grid.
            helper.getView<TextView>(R.id.item_search_city_tv).text = item.city
        }
    }
}
