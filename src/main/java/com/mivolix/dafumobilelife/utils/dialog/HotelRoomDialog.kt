package com.mivolix.dafumobilelife.utils.dialog

import android.app.Dialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.HotelRoomAdapter
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.HotelRoomEntity
import java.util.Calendar

/**
 * A room kind's price plans over its hotel's page: the room's picture, name and bed, and each
 * plan, whose left half shows the plan and right half books it.
 */
class HotelRoomDialog(private val activity: HotelBaseActivity<*>) : Dialog(activity, R.style.dialog) {

    private val view = LayoutInflater.from(activity).inflate(R.layout.dialog_hotel_room_layout, null)
    private val plans = ArrayList<HotelRoomEntity>()
    private val adapter = HotelRoomAdapter(plans)
    private var hotelName = ""
    private var roomTypeCode = ""
    private var startDate = ""
    private var endDate = ""

    init {
        setContentView(view)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        view.findViewById<ImageView>(R.id.dialog_hotel_room_close_iv).setOnClickListener { dismiss() }
        view.findViewById<RecyclerView>(R.id.dialog_hotel_room_lv).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@HotelRoomDialog.adapter
        }
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, v, position ->
            dismiss()
            activity.openRoomPlan(plans[position], hotelName, startDate, endDate, v.id == R.id.item_hotel_room_right_ll)
        })
    }

    fun setHotelName(name: String) {
        hotelName = name
    }

    fun setRoomTypeCode(code: String) {
        roomTypeCode = code
    }

    /** The stay's first day, as the hotel's page shows it (MM月dd日). */
    fun setStartDate(date: String) {
        startDate = requestDate(date)
    }

    fun setEndDate(date: String) {
        endDate = requestDate(date)
    }

    fun setRooms(list: List<HotelRoomEntity>) {
        plans.clear()
        plans.addAll(list)
        adapter.notifyDataSetChanged()
    }

    fun setRoomInfo(picture: String, name: String, bed: String) {
        ImageLoader(activity).loadWithError(picture, view.findViewById<ImageView>(R.id.dialog_hotel_room_iv), R.drawable.nim_image_default)
        view.findViewById<TextView>(R.id.dialog_hotel_room_name_tv).text = name
        view.findViewById<TextView>(R.id.dialog_hotel_room_attributes_tv).text = bed
    }

    /**
     * "05月20日" as yyyy-MM-dd: this year's day, or next year's when this year's has passed (a
     * stay is never in the past); a date already in that form is kept.
     */
    private fun requestDate(shown: String): String {
        val m = Regex("(\\d{2})月(\\d{2})日").matchEntire(shown) ?: return shown
        val today = Calendar.getInstance()
        var year = today.get(Calendar.YEAR)
        val monthDay = m.groupValues[1] + "-" + m.groupValues[2]
        if (monthDay < String.format("%02d-%02d", today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE))) year++
        return "$year-$monthDay"
    }
}
