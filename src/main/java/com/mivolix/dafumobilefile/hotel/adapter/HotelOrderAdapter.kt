/*
 * Binds each hotel order record to one list row, filling hotel, room, price, guest count and stay
 * times, and picking the status label and the two bottom buttons from the order's state code. The
 * base adapter calls convert for each bound position with a reused holder, whose views are found
 * lazily and cached. Taps on the hotel block, the room block and both buttons go to the adapter's
 * child-click listener, which decides what each tap does.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.HotelOrderEntity
import com.mivolix.dafumobilelife.R

/**
 * Rows inflate item_hotel_order_layout, and the inner holder type gives convert typed access to
 * the row's views.
 */
class HotelOrderAdapter(private val context: Context, private val arrayList: ArrayList<HotelOrderEntity>) : BaseQuickAdapter<HotelOrderEntity, HotelOrderAdapter.HotelOrderViewHolder>(R.layout.item_hotel_order_layout, arrayList) {
    override fun convert(helper: HotelOrderViewHolder, item: HotelOrderEntity) {
        // These ids are registered on every bind, so taps on the two blocks and both buttons reach
        // the item child click listener instead of counting as a row click.
        helper
                .addOnClickListener(R.id.item_hotel_order_hotel_name_rl)
                .addOnClickListener(R.id.item_hotel_order_room_rl)
                .addOnClickListener(R.id.item_hotel_order_button_left_tv)
                .addOnClickListener(R.id.item_hotel_order_button_right_tv)

        // The state is matched as a string. Each handled branch sets the right button's visibility
        // because holders are reused, so a row that showed the pay button hides it when rebound to
        // state "2", "3" or "5".
        when (item.OrderState) {
            "1" -> {//待付款
                helper.hotelTypeNameTv.text = "待付款"
                helper.bottomLeftTv.text = "取消订单"
                // Only states "1" and "6" show the right button. Each sets its own text color and
                // background, so a style left from the other state does not carry over.
                helper.bottomRightTv.apply {
                    text = "立即支付"
                    visibility = View.VISIBLE
                    setTextColor(context.resources.getColor(R.color.colorLoginRed2018))
                    setBackgroundDrawable(context.resources.getDrawable(R.drawable.bg_item_hotel_order_red))
                }
            }
            "2" -> {//处理中
                helper.hotelTypeNameTv.text = "处理中"
                helper.bottomLeftTv.text = "取消订单"
                helper.bottomRightTv.visibility = View.GONE
            }
            "3" -> {//预定成功
                helper.hotelTypeNameTv.text = "预定成功"
                helper.bottomLeftTv.text = "再次预定"
                helper.bottomRightTv.visibility = View.GONE
            }
            "5" -> {//交易关闭
                helper.hotelTypeNameTv.text = "交易关闭"
                helper.bottomLeftTv.text = "删除订单"
                helper.bottomRightTv.visibility = View.GONE
            }
            "6" -> {//已结束
                helper.hotelTypeNameTv.text = "已结束"
                helper.bottomLeftTv.text = "删除订单"
                helper.bottomRightTv.apply {
                    visibility = View.VISIBLE
                    text = "再次预定"
                    setTextColor(Color.BLACK)
                    setBackgroundDrawable(context.resources.getDrawable(R.drawable.bg_item_hotel_order_black))
                }
            }
        }

        helper.hotelNameTv.text = item.HotelName
        helper.roomNameTv.text = item.RoomsPriceName
        // The amount follows the yuan sign as given, e.g. OrderAmount 298 shows "￥298".
        helper.roomPriceTv.text = "￥${item.OrderAmount}"
        helper.roomNumberTv.text = "入住人数:${item.PeopleNumber}"
        // The check-in and leave times are joined by one space after the label.
        helper.roomTimeTv.text = "入住时间:${item.CheckInTime} ${item.LeaveTime}"
    }

    /**
     * Each view is looked up with findViewById on first access and then kept, so the lookup runs
     * once per holder, not on every bind.
     */
    inner class HotelOrderViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val hotelNameTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_hotel_name_tv) as TextView }
        val hotelTypeNameTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_type_tv) as TextView }
        val hotelNameRl: RelativeLayout by lazy { itemView.findViewById<View>(R.id.item_hotel_order_hotel_name_rl) as RelativeLayout }//酒店详情
        val roomNameTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_room_name_tv) as TextView }
        val roomNumberTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_number_tv) as TextView }
        val roomTimeTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_time_tv) as TextView }
        val roomPriceTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_room_price_tv) as TextView }
        val roomRl: RelativeLayout by lazy { itemView.findViewById<View>(R.id.item_hotel_order_room_rl) as RelativeLayout }//预定详情
        val bottomLeftTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_button_left_tv) as TextView }
        val bottomRightTv: TextView by lazy { itemView.findViewById<View>(R.id.item_hotel_order_button_right_tv) as TextView }//立即支付，再次预订
    }
}
