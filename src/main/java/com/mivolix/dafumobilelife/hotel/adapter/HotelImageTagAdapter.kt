/*
 * Shows picture categories as chips in the room-filter item layout, highlighted green when
 * isSelect is true. It registers no child-click view, unlike the room-filter adapter.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.HotelDetailsImageTagEntity

/**
 * The kinds of a hotel's pictures; the chosen one is green.
 */
class HotelImageTagAdapter(list: ArrayList<HotelDetailsImageTagEntity>) :
        BaseQuickAdapter<HotelDetailsImageTagEntity, BaseViewHolder>(R.layout.item_hotel_details_room_type_layout, list) {

    override fun convert(helper: BaseViewHolder, item: HotelDetailsImageTagEntity) {
        // Uses the plain BaseViewHolder, so the chip is looked up by ID on each bind.
        val tv = helper.getView<TextView>(R.id.item_hotel_details_room_type_type_tv)
        tv.text = item.name
        // Colour and background both follow isSelect on every bind, so reused rows lose a stale
        // highlight.
        tv.setTextColor(mContext.resources.getColor(if (item.isSelect) R.color.hotel_green else R.color.hotel_black_333))
        tv.setBackgroundResource(if (item.isSelect) R.drawable.bg_corners_green_stroke else R.drawable.bg_corners_grad_solid)
    }
}
