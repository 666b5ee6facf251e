/*
 * Binds each city entry to one text cell of the hotel city-search grid and draws the selected
 * entry in its own style. BaseQuickAdapter inflates item_hotel_search_city_layout for each cell
 * and calls convert for every visible item. The holder looks up its TextView only once and reuses
 * it.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.SearchCityItemEntity
import com.mivolix.dafumobilelife.R

class SearchCityGvAdapter(arrayList: ArrayList<SearchCityItemEntity>) :
    BaseQuickAdapter<SearchCityItemEntity, SearchCityGvAdapter.SearchCityGvViewHolder>(R.layout.item_hotel_search_city_layout, arrayList) {


    inner class SearchCityGvViewHolder(itemView: View) :
            BaseViewHolder(itemView) {
        /**
         * The lookup runs on first access and is cached, so binding a recycled holder to another
         * city does not search the view tree again.
         */
        val textView by lazy { itemView.findViewById(R.id.item_search_city_tv) as TextView }
    }

    override fun convert(helper: SearchCityGvViewHolder, item: SearchCityItemEntity) {
        helper.textView.text = item.city
        // Registers the text view for child clicks, so taps reach the adapter's item-child-click
        // listener, not the plain item-click listener.
        helper.addOnClickListener(R.id.item_search_city_tv)

        // Both branches set the background and the text color, so a recycled cell never keeps the
        // previous city's selected look.
        if (!item.isClick) {
            helper.textView.setBackgroundResource(R.drawable.bg_hotel_search_city_item)
            helper.textView.setTextColor(Color.parseColor("#333333"))
        } else {
            helper.textView.setBackgroundResource(R.drawable.bg_hotel_search_city_chose_item)
            helper.textView.setTextColor(helper.textView.context.resources.getColor(R.color.hotel_green))
        }
    }

}
