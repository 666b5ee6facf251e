/*
 * Binds hotel search results to list rows: the base adapter inflates the result item layout for
 * each entry and passes convert a holder, whose lazily found views receive the entity's name,
 * label, star rating, type, price and picture.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.SearchResultEntity
import com.app.www.lib.image.ImageLoader
import java.util.ArrayList

class SearchResultAdapter(arrayList: ArrayList<SearchResultEntity>) : BaseQuickAdapter<SearchResultEntity, SearchResultAdapter.SearchResultViewHolder>(R.layout.item_search_result_layout, arrayList) {

    /**
     * Runs for every row that is bound, so each branch sets visibility explicitly and a recycled
     * row that once hid the star label shows it again.
     */
    override fun convert(helper: SearchResultViewHolder, item: SearchResultEntity) {
        helper.hotelNameTv.text = item.hotelName
        helper.hotelAroundTv.text = item.conLifeLabe
        // A star value of "0" hides the star label
        if(item.hotelStar!="0"){
            helper.rangeTv.visibility = View.VISIBLE
            // For example, a star value of "4" is shown as "4星级".
            helper.rangeTv.text = "${item.hotelStar}星级"
        }else{
            helper.rangeTv.visibility = View.GONE
        }
        helper.hotelTypeTv.text = item.hotelTypeName
        helper.hotelPriceTv.text = item.priceMin
        // The picture value is converted to a string before loading, and the default drawable is
        // passed along with it for this row's image view.
        ImageLoader(mContext).loadWithError(item.pcPicture.toString(), helper.hotelIv, R.drawable.nim_image_default)

    }
    inner class SearchResultViewHolder(itemView: View): BaseViewHolder(itemView) {
        /**
         * Each lookup runs once on first access and is then cached for the life of the holder, so
         * rebinding a recycled row does not search the view tree again.
         */
        val hotelIv by lazy { itemView.findViewById(R.id.item_search_result_iv) as ImageView }
        val hotelNameTv by lazy { itemView.findViewById(R.id.item_search_result_hotel_name_tv) as TextView }
        val hotelAroundTv by lazy { itemView.findViewById(R.id.item_search_result_hotel_around_tv) as TextView }
        val rangeTv by lazy { itemView.findViewById(R.id.item_search_result_range_tv) as TextView }
        val hotelTypeTv by lazy { itemView.findViewById(R.id.item_search_result_hotel_type_tv) as TextView }
        val hotelPriceTv by lazy { itemView.findViewById(R.id.item_search_result_price_tv) as TextView }


    }
}
