/*
 * Shows one room kind, its stay dates and its price plans, and sends the user on to a plan's
 * details or to booking it. The presenter supplies the room, the dates and the plans through the
 * show methods and keeps hotelName, startDate and endDate; this screen only draws them. Changing
 * the dates opens DateChoicesActivity with request code 2403, and the result is passed on to the
 * presenter. The title bar's menu offers messages, the main page and customer service.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.f598.www.lib.customview.HeadView2
import com.f598.www.lib.date.DateUtils
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.HotelRoomAdapter
import com.mivolix.dafumobilelife.hotel.contract.HotelRoomContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.HotelRoomEntity

/**
 * 房型详情: a room kind and its price plans for the stay; a plan's left half shows the plan, its
 * right half books it; the dates can be changed.
 */
class HotelRoomActivity : HotelBaseActivity<HotelRoomContract.HotelRoomPresenter>(), HotelRoomContract.HotelRoomView {

    private val plans = ArrayList<HotelRoomEntity>()
    /**
     * Backed by plans, which showRooms replaces whole.
     */
    private val adapter = HotelRoomAdapter(plans)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_room)
    }

    override fun onBindPresenter() = HotelRoomContract.HotelRoomPresenter(this)

    override fun initView() {
        findViewById<HeadView2>(R.id.hotel_room_ac_head_view).setChildViewOnClickListener(this)
        findViewById<View>(R.id.hotel_room_ac_time_cl).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.hotel_room_ac_lv).apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@HotelRoomActivity)
            adapter = this@HotelRoomActivity.adapter
        }
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            openRoomPlan(plans[position], mPresenter.hotelName, mPresenter.startDate, mPresenter.endDate, view.id == R.id.item_hotel_room_right_ll)
        })
    }

    override fun showRoom(picture: String, name: String, area: String, floor: String, window: String) {
        ImageLoader(this).loadWithError(picture, findViewById<ImageView>(R.id.hotel_room_ac_back_iv), R.drawable.nim_image_default)
        findViewById<TextView>(R.id.hotel_room_ac_room_name_tv).text = name
        // An empty area shows nothing rather than a bare unit; for example, "25" shows as 25m².
        findViewById<TextView>(R.id.hotel_room_ac_room_place_tv_).text = if (area.isEmpty()) "" else "${area}m²"
        findViewById<TextView>(R.id.hotel_room_ac_room_floor_tv_).text = floor
        findViewById<TextView>(R.id.hotel_room_ac_room_window_tv_).text = window
    }

    override fun showDates(startDate: String, endDate: String, night: Int) {
        findViewById<TextView>(R.id.hotel_room_ac_in_hotel_time_tv).text = DateUtils.formatMonthDay(startDate)
        findViewById<TextView>(R.id.hotel_room_ac_out_hotel_time_tv).text = DateUtils.formatMonthDay(endDate)
        // The dates are strings from the presenter, parsed here only to get the weekday.
        findViewById<TextView>(R.id.hotel_room_ac_in_hotel_day_tv).text = DateUtils.formatWeekday(DateUtils.parseDate(startDate))
        findViewById<TextView>(R.id.hotel_room_ac_out_hotel_day_tv).text = DateUtils.formatWeekday(DateUtils.parseDate(endDate))
        // For example, 2 nights shows as 2晚.
        findViewById<TextView>(R.id.hotel_room_ac_chose_time_tv).text = "${night}晚"
    }

    override fun showRooms(list: List<HotelRoomEntity>) {
        plans.clear()
        plans.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv, R.id.hotel_title_tv, R.id.hotel_title_right_right_iv -> finish()
            R.id.hotel_title_right_left_iv -> showMenuPopup(false)
            // 2403 matches the result code DateChoicesActivity sets once both dates are picked.
            R.id.hotel_room_ac_time_cl -> startActivityForResult(Intent(this, DateChoicesActivity::class.java), 2403)
            R.id.pop_hotel_menu_msg -> openMessages()
            R.id.pop_hotel_menu_back_main -> backToMain()
            R.id.pop_hotel_menu_kefu -> contactCustomerService()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode and data go to the presenter; the request code is dropped, so every
        // result reaching this screen is handed on.
        mPresenter.onActivityResult(resultCode, data)
    }
}
