/*
 * Binds hotel room entries to list rows, filling in the title, price, status, breakfast and
 * payment texts. Depending on the room's status code, it enables or disables the row's two
 * tappable areas and colours the status text. The view holder finds each child view lazily on
 * first access, so later binds of a recycled row reuse the views it already found. Taps on the two
 * areas reach the adapter's item-child click listener through BaseQuickAdapter's child-click
 * registration.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.HotelRoomEntity
import com.mivolix.dafumobilelife.R

class HotelRoomAdapter (arrayList: ArrayList<HotelRoomEntity>) :
    BaseQuickAdapter<HotelRoomEntity, HotelRoomAdapter.HotelRoomViewHolder>(
        R.layout.item_hotel_room_layout, arrayList) {

    override fun convert(helper: HotelRoomViewHolder, item: HotelRoomEntity) {
        // Both areas are registered on every bind, and whether a tap actually fires depends on the
        // isEnabled values set in the status switch below.
        helper.addOnClickListener(R.id.item_hotel_room_left_cl)
            .addOnClickListener(R.id.item_hotel_room_right_ll)
        helper.titleTv.text = item.RoomsPriceName
        // The price string is appended after the yuan sign unformatted; for example, "299"
        // displays as "￥299".
        helper.priceTv.text = "￥" + item.RoomsTimesPrices
        helper.dismissTv.text = item.RoomsTimesStatusName
        // Every branch sets both enabled flags and the colour, because recycled rows would
        // otherwise keep a previous room's state. Only "1" disables the row. "4" is green, "3" is
        // red, and "1" and any other code are gray, so "2" stays tappable but gray.
        when (item.RoomsTimesStatus) {
            "4" -> {
                helper.leftCl.isEnabled = true
                helper.rightll.isEnabled = true
                helper.dismissTv.setTextColor(mContext.resources.getColor(R.color.hotel_green))
            }
            "3" -> {
                helper.leftCl.isEnabled = true
                helper.rightll.isEnabled = true
                helper.dismissTv.setTextColor(mContext.resources.getColor(R.color.colorLoginRed2018))
            }
            "1" -> {
                helper.leftCl.isEnabled = false
                helper.rightll.isEnabled = false
                helper.dismissTv.setTextColor(Color.parseColor("#a9a9a9"))
            }
            else -> {
                helper.leftCl.isEnabled = true
                helper.rightll.isEnabled = true
                helper.dismissTv.setTextColor(Color.parseColor("#a9a9a9"))
            }
        }

        helper.priceTypeTv.text = item.IsBreakfastName
        helper.zaixianfuTv.text = item.PaymentTypeName
    }

    inner class HotelRoomViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The lookup runs once per holder on first use, and the cast fails if the layout's view
         * has a different type.
         */
        val leftCl: ConstraintLayout by lazy { itemView.findViewById(R.id.item_hotel_room_left_cl) as ConstraintLayout }
        val rightll: LinearLayout by lazy { itemView.findViewById(R.id.item_hotel_room_right_ll) as LinearLayout }
        val titleTv: TextView by lazy { itemView.findViewById(R.id.item_hotel_room_title_tv) as TextView }
        val priceTv: TextView by lazy { itemView.findViewById(R.id.item_hotel_room_price_tv) as TextView }
        val dismissTv: TextView by lazy { itemView.findViewById(R.id.item_hotel_room_dismiss_tv) as TextView }
        val priceTypeTv: TextView by lazy { itemView.findViewById(R.id.item_hotel_room_price_type_tv) as TextView }
        val yudingTv: TextView by lazy { itemView.findViewById(R.id.item_hotel_room_yuding_tv) as TextView }
        val zaixianfuTv: TextView by lazy { itemView.findViewById(R.id.item_hotel_room_zaixianfu_tv) as TextView }
    }
}
