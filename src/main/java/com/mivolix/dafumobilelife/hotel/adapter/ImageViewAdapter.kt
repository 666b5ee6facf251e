/*
 * Loads each HotelImageEntity's pcPicture into a grid cell, using the same single-image layout as
 * review pictures.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.HotelImageEntity

/**
 * A hotel's pictures of one kind, in a grid.
 */
class ImageViewAdapter(list: ArrayList<HotelImageEntity>) : BaseQuickAdapter<HotelImageEntity, BaseViewHolder>(R.layout.item_hotel_image_layout, list) {

    override fun convert(helper: BaseViewHolder, item: HotelImageEntity) {
        // Missing or failed pictures show the default image instead of an empty cell.
        ImageLoader(mContext).loadWithError(item.pcPicture, helper.getView<ImageView>(R.id.item_hotel_image_iv), R.drawable.nim_image_default)
    }
}
