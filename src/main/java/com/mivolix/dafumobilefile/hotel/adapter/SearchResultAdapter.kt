/*
 * Fills each row of the hotel search result list from a SearchResultEntity: name, nearby-area
 * label, distance text, hotel type, minimum price and a picture. The adapter inflates
 * item_search_result_layout and calls convert for each visible row. The holder finds its six views
 * lazily, once each, and keeps them across recycled rows. The picture is handed to the shared
 * ImageLoader.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.SearchResultEntity
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader
import com.mivolix.dafumobilelife.R

class SearchResultAdapter(arrayList: ArrayList<SearchResultEntity>) :
    BaseQuickAdapter<SearchResultEntity, SearchResultAdapter.SearchResultViewHolder>(R.layout.item_search_result_layout, arrayList){

    inner class SearchResultViewHolder(itemView: View): BaseViewHolder(itemView){
        /**
         * Each view is found on first use only, and later binds of the same holder reuse the
         * cached reference.
         */
        val hotelIv by lazy { itemView.findViewById(R.id.item_search_result_iv) as ImageView }
        val hotelNameTv by lazy { itemView.findViewById(R.id.item_search_result_hotel_name_tv) as TextView }
        val hotelAroundTv by lazy { itemView.findViewById(R.id.item_search_result_hotel_around_tv) as TextView }
        val rangeTv by lazy { itemView.findViewById(R.id.item_search_result_range_tv) as TextView }
        val hotelTypeTv by lazy { itemView.findViewById(R.id.item_search_result_hotel_type_tv) as TextView }
        val hotelPriceTv by lazy { itemView.findViewById(R.id.item_search_result_price_tv) as TextView }
    }

    override fun convert(helper: SearchResultViewHolder, item: SearchResultEntity) {
        helper.hotelNameTv.text=item.HotelName
        helper.hotelAroundTv.text = item.ConLifeLabe
        // The text is HotelStar with "m" appended, so "350" shows as "350m".
        helper.rangeTv.text = item.HotelStar+"m"
        helper.hotelTypeTv.text = item.hotelTypeName
        helper.hotelPriceTv.text=item.PriceMin

        // Loads the PcPicture address into hotelIv through the single instance returned by
        // getInstance.
        ImageLoader.getInstance().loadImg(item.PcPicture,helper.hotelIv)
    }
}
