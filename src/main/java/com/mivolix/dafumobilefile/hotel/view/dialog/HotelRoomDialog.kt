/*
 * Shows a dialog pinned to the bottom of the screen about one hotel room, with a picture, name and
 * attribute text set through setData, and a list of price options set through setRecyclerView. The
 * constructor inflates the layout and sizes the window, so the lazy view fields can be used right
 * after construction. The public hotel name and date fields are read only when a list row is
 * tapped, so they can be set before or after the list. Tapping a row's left part opens the room
 * reservation detail screen; tapping its right part opens booking if the user is logged in,
 * otherwise login.
 */
package com.mivolix.dafumobilefile.hotel.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.mivolix.dafumobilefile.hotel.activity.HotelBaseActivity
import com.mivolix.dafumobilefile.hotel.activity.HotelRoomReserveActivity
import com.mivolix.dafumobilefile.hotel.activity.ReserveActivity
import com.mivolix.dafumobilefile.hotel.adapter.HotelRoomAdapter
import com.mivolix.dafumobilefile.hotel.entity.HotelRoomEntity
import com.mivolix.dafumobilefile.ui.DaFuApp
import com.mivolix.dafumobilefile.utils.DpToPx
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader
import com.mivolix.dafumobilelife.R

class HotelRoomDialog(private val mContext: Context) : Dialog(mContext, R.style.dialog) {

    /**
     * Each lazy lookup reads mView, so none may be touched before initView assigns it; the init
     * block runs initView first.
     */
    private val mRecyclerView: RecyclerView by lazy { mView.findViewById<RecyclerView>(R.id.dialog_hotel_room_lv) }
    private val mRoomIv: ImageView by lazy { mView.findViewById<ImageView>(R.id.dialog_hotel_room_iv) }
    private val mCloseIv: ImageView by lazy { mView.findViewById<ImageView>(R.id.dialog_hotel_room_close_iv) }
    private val mRoomNameTv: TextView by lazy { mView.findViewById<TextView>(R.id.dialog_hotel_room_name_tv) }
    private val mAttributesTv: TextView by lazy { mView.findViewById<TextView>(R.id.dialog_hotel_room_attributes_tv) }

    private lateinit var mView: View
    var mHotelName: String = ""
    var roomTypeCode: String = ""
    var startDateString: String = ""
    var endDateString: String = ""

    init {
        initDialog()
    }

    private fun initDialog() {
        initView()
        // The attributes object is edited in place and then handed back to the window.
        window!!.let {
            it.attributes.gravity = Gravity.BOTTOM
            it.attributes.y = DpToPx.dp2px(10, mContext)
            val metrics = DisplayMetrics()
            (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.apply {
                getMetrics(metrics)
                // Height is 80% of the default display height, truncated, so a display 2000 px
                // tall gives 1600.
                it.attributes.height = (this.height * 0.8).toInt()
            }
            // Width is the app's stored screen width less 10 dp; for example, 1080 less 30 px (10
            // dp at 3x density) gives 1050.
            it.attributes.width = DaFuApp.screenWidth - DpToPx.dp2px(10, context)
            // Reassigning the same attributes makes the window re-apply its layout with the edits
            // above.
            it.attributes = it.attributes
        }
    }

    private fun initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_hotel_room_layout, null)
        setContentView(mView)
        // The close icon only dismisses; the views are kept and the dialog can be shown again.
        mCloseIv.setOnClickListener { dismiss() }
    }

    fun setRecyclerView(list: ArrayList<HotelRoomEntity>) {
        // A new adapter is made on each call, replacing any earlier list and its click handler.
        val mAdapter = HotelRoomAdapter(list)
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {

                R.id.item_hotel_room_left_cl -> {
                    val intent = Intent(mContext, HotelRoomReserveActivity::class.java)
                    // The casts assume every adapter item is a HotelRoomEntity; each extra comes
                    // from the row at the tapped position.
                    intent.putExtra("isCancel", (adapter.data[i] as HotelRoomEntity).RoomsTimesStatus)
                    intent.putExtra("RoomsPriceNameCode", (adapter.data[i] as HotelRoomEntity).RoomsPriceNameCode)
                    // The dates and hotel name are read when the row is tapped, not when the list
                    // was set.
                    intent.putExtra("startDate", startDateString)
                    intent.putExtra("endDate", endDateString)
                    intent.putExtra("hotelName", mHotelName)
                    intent.putExtra("roomName", (adapter.data[i] as HotelRoomEntity).RoomsPriceName)
                    mContext.startActivity(intent)
                }

                R.id.item_hotel_room_right_ll -> {

                    // The cast assumes the dialog was built from a HotelBaseActivity; any other
                    // context throws here when the right part is tapped.
                    if ((mContext as HotelBaseActivity).isLogin()) {
                        val intent = Intent(mContext, ReserveActivity::class.java)
                        intent.putExtra("isCancel", (adapter.data[i] as HotelRoomEntity).RoomsTimesStatus)
                        intent.putExtra("hotelName", mHotelName)
                        intent.putExtra("startDate", startDateString)
                        intent.putExtra("endDate", endDateString)
                        intent.putExtra("roomName", (adapter.data[i] as HotelRoomEntity).RoomsPriceName)
                        // This is the same value that the left branch sends as RoomsPriceNameCode,
                        // here under the key roomNameCode.
                        intent.putExtra("roomNameCode", (adapter.data[i] as HotelRoomEntity).RoomsPriceNameCode)
                        mContext.startActivity(intent)
                    } else {
                        mContext.goLogin()
                    }
                }

            }
        }
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mAdapter

    }

    fun setData(picUrl: String, roomName: String, attributes: String) {
        // The image goes through the app's loader singleton, while the two texts are set directly.
        ImageLoader.getInstance().loadImg(picUrl, mRoomIv)
        mRoomNameTv.text = roomName
        mAttributesTv.text = attributes
    }

}
