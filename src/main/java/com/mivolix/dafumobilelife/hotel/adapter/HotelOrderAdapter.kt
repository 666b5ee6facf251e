/*
 * Binds hotel order records to list rows: the base adapter inflates item_hotel_order_layout for
 * each element of the given list and calls convert with that row's holder and order. convert
 * chooses the status label and the text, visibility and styling of the two bottom buttons from
 * orderState, then fills in the hotel, room, price, guest count and stay times. The holder finds
 * each view lazily on first use and keeps it for later binds of the recycled row. Taps on the
 * hotel name area, the room area and both buttons are reported as child clicks, so the code that
 * sets the adapter's child click listener decides what each tap does.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.HlllGetOrderListModel
import java.util.ArrayList

/**
 * The list passed in becomes the adapter's data, so each element is one row and convert receives
 * the element at that row's position.
 */
class HotelOrderAdapter(private val context: Context, arrayList: ArrayList<HlllGetOrderListModel.HlllGetOrderListInfoModel>) :
        BaseQuickAdapter<HlllGetOrderListModel.HlllGetOrderListInfoModel, HotelOrderAdapter.HotelOrderViewHolder>(R.layout.item_hotel_order_layout, arrayList) {


    /**
     * Runs for every row shown, including a row reused for another order, so each view whose
     * content depends on orderState is set again on every call.
     */
    override fun convert(helper: HotelOrderViewHolder, item: HlllGetOrderListModel.HlllGetOrderListInfoModel) {

        // Each call returns the holder, which allows chaining; the base adapter reports taps on
        // these four ids through its child click callback, and the tapped view's id tells them
        // apart.
        helper.addOnClickListener(R.id.item_hotel_order_hotel_name_rl).addOnClickListener(R.id.item_hotel_order_room_rl)
                .addOnClickListener(R.id.item_hotel_order_button_left_tv).addOnClickListener(R.id.item_hotel_order_button_right_tv)

        // An orderState outside "1", "2", "3", "5" and "6" clears the status text the recycled row last
        // showed; its left button then only opens the order, as both buttons do.
        when (item.orderState) {
            "1" -> {
                helper.hotelTypeNameTv.text = "待付款"
                helper.bottomLeftTv.text = "取消订单"
                helper.bottomRightTv.text = "立即支付"
                // Only states 1 and 6 show the right button, so only they set its color and
                // background. A row reused from state 6 gets its red styling back here.
                helper.bottomRightTv.visibility = View.VISIBLE
                helper.bottomRightTv.setTextColor(helper.bottomRightTv.context.resources.getColor(R.color.colorLoginRed2018))
                helper.bottomRightTv.setBackgroundDrawable(helper.bottomRightTv.context.resources.getDrawable(R.drawable.bg_item_hotel_order_red))
            }

            "2" -> {
                helper.hotelTypeNameTv.text = "处理中"
                helper.bottomLeftTv.text = "取消订单"
                helper.bottomRightTv.visibility = View.GONE
            }

            "3" -> {
                helper.hotelTypeNameTv.text = "预定成功"
                helper.bottomLeftTv.text = "再次预定"
                helper.bottomRightTv.visibility = View.GONE
            }


            "5" -> {
                helper.hotelTypeNameTv.text = "交易关闭"
                helper.bottomLeftTv.text = "删除订单"
                helper.bottomRightTv.visibility = View.GONE
            }

            "6" -> {
                helper.hotelTypeNameTv.text = "已结束"
                helper.bottomLeftTv.text = "删除订单"
                // State 6 gives the right button its own text, black text color and black
                // background, replacing whatever a state-1 row left on the recycled view.
                helper.bottomRightTv.visibility = View.VISIBLE
                helper.bottomRightTv.text = "再次预定"
                helper.bottomRightTv.setTextColor(Color.BLACK)
                helper.bottomRightTv.setBackgroundDrawable(helper.bottomRightTv.context.resources.getDrawable(R.drawable.bg_item_hotel_order_black))
            }

            else -> {
                helper.hotelTypeNameTv.text = ""
                helper.bottomLeftTv.text = "查看详情"
                helper.bottomRightTv.visibility = View.GONE
            }
        }

        // These fields are written for every state, and order values go into the labels without
        // formatting: an orderAmount of 299 shows as ￥299.
        helper.hotelNameTv.text = item.hotelName
        helper.roomNameTv.text = item.roomPriceName
        helper.roomPriceTv.text = "￥" + item.orderAmount
        helper.roomNumberTv.text = "入住人数:" + item.peopleNumber
        // Check-in and leave times share one label, joined by a single space.
        helper.roomTimeTv.text = "入住时间:" + item.checkInTime + " " + item.leaveTime
    }

    inner class HotelOrderViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * The lookup runs on first access to the property, and the found view is cached for every
         * later bind of this row. A missing id or a different view type throws at that first
         * access.
         */
        val hotelNameTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_hotel_name_tv) as TextView }
        val hotelTypeNameTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_type_tv) as TextView }
        val hotelNameRl: RelativeLayout by lazy { itemView.findViewById<View>(R.id.item_hotel_order_hotel_name_rl) as RelativeLayout }
        val roomNameTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_room_name_tv) as TextView }
        val roomNumberTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_number_tv) as TextView }
        val roomTimeTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_time_tv) as TextView }
        val roomPriceTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_room_price_tv) as TextView }
        val roomRl: RelativeLayout by lazy { itemView.findViewById<View>(R.id.item_hotel_order_room_rl) as RelativeLayout }
        val bottomLeftTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_button_left_tv) as TextView }
        val bottomRightTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_button_right_tv) as TextView }
    }
}
