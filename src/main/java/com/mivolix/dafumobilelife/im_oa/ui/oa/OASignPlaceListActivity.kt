/*
 * Lets the user pick one nearby place. The presenter gets the map through getMapView, delivers the
 * places through showPois and their distances through showDistance, and keeps the selected place.
 * The list marks the selected place by identity and shows each row's distance by position. The
 * header's right button asks the presenter to confirm the choice.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.oa.OASignPlaceListContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.hotel.HotelMapPoiEntity
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.tencent.tencentmap.mapsdk.maps.MapView
import kotlinx.android.synthetic.main.activity_oa_sign_place_list.*

/** The places around the sign-in point ("sign_lat", "sign_lng") on a map and in a list; the chosen one goes back (8990). */
class OASignPlaceListActivity : IMBaseActivity<OASignPlaceListContract.OASignPlaceListPresenter>(),
    OASignPlaceListContract.OASignPlaceListView {
    private val places = arrayListOf<HotelMapPoiEntity>()
    // Keyed by row position, not by place, so an entry refers to whichever place sits at that row.
    private val distances = HashMap<Int, Double>()
    private val adapter = object : BaseQuickAdapter<HotelMapPoiEntity, BaseViewHolder>(R.layout.item_oa_sign_place, places) {
        override fun convert(helper: BaseViewHolder, item: HotelMapPoiEntity) {
            helper.setText(R.id.item_oa_sign_place_title_tv, item.title)
            helper.setText(R.id.item_oa_sign_place_address_tv, item.address)
            // The distance is cut to whole units before "m" is added, e.g. 152.8 becomes "152m"; a
            // row without an entry shows nothing.
            helper.setText(R.id.item_oa_sign_place_distance_tv, distances[helper.layoutPosition]?.let { "${it.toInt()}m" } ?: "")
            // Compared by reference, so only the very object stored in selectedPoi is checked; an
            // equal object from a new list is not.
            helper.setChecked(R.id.item_oa_sign_place_cbx, item === mPresenter.selectedPoi)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_sign_place_list)
    }

    override fun onBindPresenter() = OASignPlaceListContract.OASignPlaceListPresenter(this)

    override fun initView() {
        oa_sign_place_head.setChildViewOnClickListener(this)
        oa_sign_place_lv.setLinearLayout(this)
        oa_sign_place_lv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            mPresenter.selectedPoi = places[position]
            // Redraws all rows so the old checkbox clears and the new one is set.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.hotel_title_right_tv -> mPresenter.confirmSelection()
        }
    }

    override fun getMapView(): MapView = oa_sign_place_map

    override fun showPois(dataList: List<HotelMapPoiEntity>) {
        places.clear()
        places.addAll(dataList)
        adapter.notifyDataSetChanged()
    }

    override fun onDistancesLoaded() {
        adapter.notifyDataSetChanged()
    }

    override fun showDistance(position: Int, distance: Double) {
        // Only stores the value; rows show it after onDistancesLoaded refreshes the list.
        distances[position] = distance
    }
}
