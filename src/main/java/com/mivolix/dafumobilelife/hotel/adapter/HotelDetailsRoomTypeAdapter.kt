/*
 * Shows each room filter as a text chip whose colour and border follow the item's isSelect. Taps
 * on the chip go through the quick adapter's child-click listener. The owner decides which filter
 * becomes selected and rebinds.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.HotelDetailsRoomTypeEntity

/**
 * The filters of a hotel's rooms (all, with breakfast, each bed kind); the chosen one is green.
 */
class HotelDetailsRoomTypeAdapter(list: ArrayList<HotelDetailsRoomTypeEntity>) :
        BaseQuickAdapter<HotelDetailsRoomTypeEntity, HotelDetailsRoomTypeAdapter.RoomTypeViewHolder>(R.layout.item_hotel_details_room_type_layout, list) {

    override fun convert(helper: RoomTypeViewHolder, item: HotelDetailsRoomTypeEntity) {
        // Makes the chip a child-click target, so its taps reach the adapter's item-child-click
        // listener.
        helper.addOnClickListener(R.id.item_hotel_details_room_type_type_tv)
        helper.typeTv.text = item.name
        // Colour and background are both set on every bind, so a reused row never keeps the
        // previous item's highlight.
        helper.typeTv.setTextColor(mContext.resources.getColor(if (item.isSelect) R.color.hotel_green else R.color.hotel_black_333))
        helper.typeTv.setBackgroundResource(if (item.isSelect) R.drawable.bg_corners_green_stroke else R.drawable.bg_corners_grad_solid)
    }

    /**
     * Holds the chip view, found once when the holder is created.
     */
    inner class RoomTypeViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val typeTv: TextView = itemView.findViewById(R.id.item_hotel_details_room_type_type_tv)
    }
}
