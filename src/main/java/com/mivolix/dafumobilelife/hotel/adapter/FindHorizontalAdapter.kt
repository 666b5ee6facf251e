/*
 * Binds a list of FindHorizontalEntity items to rows inflated from
 * item_hotel_find_horizontal_layout, showing a hotel name, an address and an image in each row.
 * The adapter's convert method fills the custom view holder, whose child views are looked up once
 * each, on first access.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.FindHorizontalEntity
import java.util.ArrayList

class FindHorizontalAdapter(arrayList: ArrayList<FindHorizontalEntity>)
    :BaseQuickAdapter<FindHorizontalEntity,FindHorizontalAdapter.FindHorizontalViewHolder>(R.layout.item_hotel_find_horizontal_layout,arrayList){
    /**
     * A null entity skips binding entirely, leaving the row's views as they were.
     */
    override fun convert(helper: FindHorizontalViewHolder,entity: FindHorizontalEntity?) {
        if (entity!=null){
            helper.hotelNameTv.text  = entity.hotelName
            helper.addressNameTv.text = entity.hotelAddre
            // A new ImageLoader is built from the adapter's context for each bound row.
            ImageLoader(mContext).loadInto(entity.pcPicture.toString(),helper.imageView)
        }

    }
    inner class FindHorizontalViewHolder(itemView:View):BaseViewHolder(itemView){
        /**
         * Each view is found by id on first read and then cached for the holder's life, so a
         * recycled row does not repeat the lookup.
         */
        val hotelNameTv: TextView by lazy { itemView.findViewById<View>(R.id.item_find_horizontal_hotel_name_tv) as TextView }
        val imageView: ImageView by lazy { itemView.findViewById<View>(R.id.item_find_horizontal_iv) as ImageView }
        val addressNameTv: TextView by lazy { itemView.findViewById<View>(R.id.item_find_horizontal_hotel_address_tv) as TextView }
        val ll: LinearLayout by lazy { itemView.findViewById<View>(R.id.item_find_horizontal_ll) as LinearLayout }
    }


}
