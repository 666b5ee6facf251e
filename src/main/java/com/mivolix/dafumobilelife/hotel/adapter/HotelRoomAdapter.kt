/*
 * Binds each hotel room entity to one list row, showing its name, price, status text, breakfast
 * label and payment label. The room's status code sets whether the row's two click areas are
 * enabled and what color the status text uses. convert fills a HotelRoomViewHolder, whose views
 * are looked up once per holder and reused when the row is rebound to another item.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.HotelRoomEntity

class HotelRoomAdapter(arrayList: List<HotelRoomEntity>) :
        BaseQuickAdapter<HotelRoomEntity, HotelRoomAdapter.HotelRoomViewHolder>(R.layout.item_hotel_room_layout, arrayList) {
    override fun convert(helper: HotelRoomViewHolder, item: HotelRoomEntity) {
        // Registers the left and right areas as child views whose clicks the adapter passes to its
        // item-child click listener; a disabled view does not fire its click listener.
        helper.addOnClickListener(R.id.item_hotel_room_left_cl)
                .addOnClickListener(R.id.item_hotel_room_right_ll)
        helper.titleTv.text = item.roomsPriceName
        // The price is shown as given, after a yuan sign, so a value of 268 shows as ￥268.
        helper.priceTv.text = "￥"+item.roomsTimesPrices
        helper.dismissTv.text = item.roomsTimesStatusName
        // Every branch sets enabled state, color and both labels because rows are recycled, and
        // anything left unset would keep the previous item's value. Status "1" disables both areas
        // and restores the layout's own color, "3" and "5" use red, "4" uses green, and any other
        // value uses gray with both areas enabled.
        when (item.roomsTimesStatus){
            "1" ->{
                helper.leftCl.isEnabled = false
                helper.rightll.isEnabled = false
                helper.dismissTv.setTextColor(helper.dismissDefaultColors)
                helper.priceTypeTv.text = item.isBreakfastName
                helper.zaixianfuTv.text = item.paymentTypeName
            }
            "3" ->{
                helper.leftCl.isEnabled =true
                helper.rightll.isEnabled = true
                helper.dismissTv.setTextColor(mContext.resources.getColor(R.color.colorLoginRed2018))
                helper.priceTypeTv.text = item.isBreakfastName
                helper.zaixianfuTv.text = item.paymentTypeName
            }
            "4" ->{
                helper.leftCl.isEnabled =true
                helper.rightll.isEnabled = true
                helper.dismissTv.setTextColor(mContext.resources.getColor(R.color.hotel_green))
                helper.priceTypeTv.text = item.isBreakfastName
                helper.zaixianfuTv.text = item.paymentTypeName
            }
            "5" ->{
                helper.leftCl.isEnabled =true
                helper.rightll.isEnabled = true
                helper.dismissTv.setTextColor(mContext.resources.getColor(R.color.colorLoginRed2018))
                helper.priceTypeTv.text = item.isBreakfastName
                helper.zaixianfuTv.text = item.paymentTypeName
            }else ->{
                helper.leftCl.isEnabled =true
                helper.rightll.isEnabled = true
                helper.dismissTv.setTextColor(Color.parseColor("#a9a9a9"))
                helper.priceTypeTv.text = item.isBreakfastName
                helper.zaixianfuTv.text = item.paymentTypeName
            }
        }
    }

    inner class HotelRoomViewHolder(itemView:View):BaseViewHolder(itemView){
        /**
         * Each view is found and cast on first access only; a missing id or a view of another type
         * throws at that access.
         */
        val leftCl: ConstraintLayout by lazy {
            itemView.findViewById<View>(R.id.item_hotel_room_left_cl) as ConstraintLayout
        }
        val rightll:LinearLayout by lazy {
            itemView.findViewById<View>(R.id.item_hotel_room_right_ll) as LinearLayout
        }

        val titleTv:TextView by lazy {
            itemView.findViewById<View>(R.id.item_hotel_room_title_tv) as TextView
        }
        val priceTv:TextView by lazy {
            itemView.findViewById<View>(R.id.item_hotel_room_price_tv) as TextView
        }
        val dismissTv:TextView by lazy {
            itemView.findViewById<View>(R.id.item_hotel_room_dismiss_tv) as TextView
        }
        val priceTypeTv:TextView by lazy {
            itemView.findViewById<View>(R.id.item_hotel_room_price_type_tv) as TextView
        }
        val yudingTv:TextView by lazy {
            itemView.findViewById<View>(R.id.item_hotel_room_yuding_tv) as TextView
        }
        val zaixianfuTv:TextView by lazy {
            itemView.findViewById<View>(R.id.item_hotel_room_zaixianfu_tv) as TextView
        }
        /**
         * Read while the holder is built, before any bind changes the color, so it keeps the color
         * from the layout. Status "1" uses it to undo red, green or gray set for an earlier item.
         */
        val dismissDefaultColors = dismissTv.textColors

    }
}
