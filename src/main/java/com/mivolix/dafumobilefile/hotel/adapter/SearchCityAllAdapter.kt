/*
 * Lists cities grouped under a header text. A row shows its header only when it is the first row,
 * or when its firstCityName differs from the previous entry's, so the data must already be in
 * grouped order. onBindViewHolder sets these views before handing off to the base adapter, which
 * calls convert to register clicks on the city text as child clicks.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.SearchCityItemEntity
import com.mivolix.dafumobilelife.R

import java.util.ArrayList

/**
 *
 *@title：SearchCityAllAdapter
 *@description：酒店搜索所有城市
 */
class SearchCityAllAdapter(arrayList: ArrayList<SearchCityItemEntity>) : BaseQuickAdapter<SearchCityItemEntity, SearchCityAllAdapter.SearchCityAllViewHolder>(R.layout.item_search_city_all_city_layout, arrayList) {

    override fun convert(helper: SearchCityAllViewHolder, item: SearchCityItemEntity) {
        helper.addOnClickListener(R.id.item_search_city_all_tv)
    }

    override fun onBindViewHolder(holder: SearchCityAllViewHolder, position: Int) {
        val entity = this.data.get(position)

        // For entries with firstCityName A, A, B, rows 0 and 2 show a header and row 1 hides it.
        if (position == 0) {
            holder.pinyintv.visibility = View.VISIBLE
            holder.pinyintv.text = entity.firstCityName
            holder.tv.text = entity.city
        } else {
            if (entity.firstCityName != this.data[position - 1].firstCityName) {
                holder.pinyintv.visibility = View.VISIBLE
                holder.pinyintv.text = entity.firstCityName
                holder.tv.text = entity.city
            } else {
                // A recycled holder may still have its header VISIBLE from an earlier row, so it
                // has to be reset here. GONE also removes the space the header takes up.
                holder.pinyintv.visibility = View.GONE
                holder.tv.text = entity.city
            }
        }
        // Called last so the base adapter's own binding, including convert, still runs after the
        // custom fields are set.
        super.onBindViewHolder(holder, position)
    }

    inner class SearchCityAllViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val ll by lazy {
            itemView.findViewById(R.id.item_search_city_all_ll) as LinearLayout
        }
        val tv by lazy {
            itemView.findViewById(R.id.item_search_city_all_tv) as TextView
        }
        val pinyintv by lazy {
            itemView.findViewById(R.id.item_search_city_all_pinyin_tv) as TextView
        }
    }

}
