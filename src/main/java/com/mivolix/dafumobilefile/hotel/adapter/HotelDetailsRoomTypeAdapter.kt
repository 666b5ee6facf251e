/*
 * Shows room-type choices as tappable labels. convert writes each entry's name and picks the
 * label's look from its isSelect flag: white text on a green background when selected, grey text
 * on a rounded background otherwise. Taps on the label are registered as child clicks for the
 * adapter's listener.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.HotelDetailsRoomTypeEntity
import com.mivolix.dafumobilelife.R

class HotelDetailsRoomTypeAdapter(arrayList: ArrayList<HotelDetailsRoomTypeEntity>) :
    BaseQuickAdapter<HotelDetailsRoomTypeEntity, HotelDetailsRoomTypeAdapter.HotelDetailsRoomTypeViewHolder>(
        R.layout.item_hotel_details_room_type_layout,
        arrayList
    ) {
    override fun convert(helper: HotelDetailsRoomTypeViewHolder, item: HotelDetailsRoomTypeEntity) {
        val tv = helper.tv
        tv.text = item.name
        // The flag is read only here, so a change to isSelect appears only once the row is bound
        // again.
        if (item.isSelect) {
            tv.setTextColor(Color.parseColor("#ffffff"))
            tv.setBackgroundResource(R.drawable.bg_green_corner)
        } else {
            tv.setTextColor(Color.parseColor("#666666"))
            tv.setBackgroundResource(R.drawable.bg_round_grad)
        }
        helper.addOnClickListener(R.id.item_hotel_details_room_type_type_tv)
    }

    inner class HotelDetailsRoomTypeViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val tv by lazy { itemView.findViewById<View>(R.id.item_hotel_details_room_type_type_tv) as TextView }
    }
}
