/*
 * Loads each picture URL of a review into one cell of a quick adapter list.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R

/**
 * The pictures of a hotel review, in a row.
 */
class HotelEvaluatePicAdapter(list: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_hotel_image_layout, list) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // A missing or failed picture shows the default image.
        ImageLoader(mContext).loadWithError(item, helper.getView<ImageView>(R.id.item_hotel_image_iv), R.drawable.nim_image_default)
    }
}
