/*
 * Shows one room kind's price plans in a full-width sheet at the bottom of a HotelBaseActivity.
 * The caller fills it through the setters (hotel name, dates, plans, and the room's picture, name
 * and bed), then shows it. The adapter holds the same plans list that setRooms refills, so a
 * notify is enough to redraw. A tap on a plan row's child view closes the sheet and passes that
 * plan, with the hotel name and dates as they are at tap time, to activity.openRoomPlan.
 */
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

/**
 * A room kind's price plans over its hotel's page: the room's picture, name and bed, and each
 * plan, whose left half shows the plan and right half books it.
 */
class HotelRoomDialog(private val activity: HotelBaseActivity<*>) : Dialog(activity, R.style.dialog) {

    /**
     * Inflated with no parent because setContentView in init attaches it to the dialog.
     */
    private val view = LayoutInflater.from(activity).inflate(R.layout.dialog_hotel_room_layout, null)
    private val plans = ArrayList<HotelRoomEntity>()
    private val adapter = HotelRoomAdapter(plans)
    private var hotelName = ""
    private var roomTypeCode = ""
    private var startDate = ""
    private var endDate = ""

    init {
        setContentView(view)
        // Bottom gravity with full width and wrapped height makes the dialog sit as a sheet along
        // the screen's bottom edge.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        view.findViewById<ImageView>(R.id.dialog_hotel_room_close_iv).setOnClickListener { dismiss() }
        view.findViewById<RecyclerView>(R.id.dialog_hotel_room_lv).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@HotelRoomDialog.adapter
        }
        // This fires only for the child views the adapter registers. The flag is true only when
        // the tapped view is the row's right half, and false for any other child view. The dialog
        // is dismissed before the activity opens the plan.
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

    /** The stay's first day (yyyy-MM-dd), booked as given. */
    fun setStartDate(date: String) {
        startDate = date
    }

    fun setEndDate(date: String) {
        endDate = date
    }

    /**
     * The list is cleared and refilled in place rather than swapped, because the adapter keeps a
     * reference to this same list.
     */
    fun setRooms(list: List<HotelRoomEntity>) {
        plans.clear()
        plans.addAll(list)
        adapter.notifyDataSetChanged()
    }

    fun setRoomInfo(picture: String, name: String, bed: String) {
        // If the picture fails to load, the default image is shown in its place.
        ImageLoader(activity).loadWithError(picture, view.findViewById<ImageView>(R.id.dialog_hotel_room_iv), R.drawable.nim_image_default)
        view.findViewById<TextView>(R.id.dialog_hotel_room_name_tv).text = name
        view.findViewById<TextView>(R.id.dialog_hotel_room_attributes_tv).text = bed
    }
}
