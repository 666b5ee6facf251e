/*
 * Shows a map and, below it, the nearby places of whatever kind the user taps. A tap colours that
 * kind and hands its text to the presenter's SearchPoiTask. The presenter sends back the places
 * through showPois and reports each one's distance by index through onDistanceResult. It then
 * calls onDistancesLoaded so the list is redrawn with the distances. The adapter finds each row's
 * distance by the place's index in places and shows nothing until one has arrived.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.f598.www.lib.customview.HeadView2
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.contract.HotelMapContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.HotelMapPoiEntity
import com.tencent.tencentmap.mapsdk.maps.MapView

/**
 * 周边: the hotel on the map ("lat", "lng"), and the places of a kind around it with how far each
 * is on foot.
 */
class HotelMapActivity : HotelBaseActivity<HotelMapContract.HotelMapPresenter>(), HotelMapContract.HotelMapView {

    private val places = ArrayList<HotelMapPoiEntity>()
    /**
     * Keyed by position in places, and cleared together with places, so distances from an earlier
     * search never label new rows.
     */
    private val distances = HashMap<Int, Double>()
    private val adapter = object : BaseQuickAdapter<HotelMapPoiEntity, BaseViewHolder>(R.layout.item_hotel_map_poi_layout, places) {
        override fun convert(helper: BaseViewHolder, item: HotelMapPoiEntity) {
            helper.getView<TextView>(R.id.item_hotel_map_poi_title_tv).text = item.title
            helper.getView<TextView>(R.id.item_hotel_map_poi_address_tv).text = item.address
            // indexOf finds the first equal place, so two equal entries both show the first one's
            // distance.
            val distance = distances[places.indexOf(item)]
            helper.getView<TextView>(R.id.item_hotel_map_poi_distance_tv).text = if (distance == null) "" else "${distance.toInt()}m"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_map)
    }

    override fun onBindPresenter() = HotelMapContract.HotelMapPresenter(this)

    override fun initView() {
        findViewById<HeadView2>(R.id.hotel_map_ac_head_view).setChildViewOnClickListener(this)
        val kinds = findViewById<ViewGroup>(R.id.hotel_map_ac_kind_ll)
        // Each child of the kinds row is cast to TextView, and its text is the search word.
        for (i in 0 until kinds.childCount) {
            val kind = kinds.getChildAt(i) as TextView
            kind.setOnClickListener { search(kinds, kind) }
        }
        findViewById<RecyclerView>(R.id.hotel_map_ac_lv).apply {
            layoutManager = LinearLayoutManager(this@HotelMapActivity)
            adapter = this@HotelMapActivity.adapter
        }
    }

    private fun search(kinds: ViewGroup, kind: TextView) {
        for (i in 0 until kinds.childCount) {
            (kinds.getChildAt(i) as TextView).setTextColor(resources.getColor(if (kinds.getChildAt(i) === kind) R.color.hotel_green else R.color.hotel_black_333))
        }
        mPresenter.SearchPoiTask().execute(kind.text.toString())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv, R.id.hotel_title_tv -> finish()
        }
    }

    override fun showPois(list: MutableList<HotelMapPoiEntity>) {
        places.clear()
        distances.clear()
        places.addAll(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * The presenter reaches the map only through this method; the view is looked up on each call.
     */
    override fun getMapView(): MapView = findViewById(R.id.hotel_map_ac_map)

    override fun onDistanceResult(index: Int, distance: Double) {
        // Stored without redrawing; the rows update together when onDistancesLoaded is called.
        distances[index] = distance
    }

    override fun onDistancesLoaded() {
        adapter.notifyDataSetChanged()
    }
}
