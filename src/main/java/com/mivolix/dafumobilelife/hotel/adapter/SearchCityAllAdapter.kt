/*
 * Binds a city list in which each row shows a city name and, above it, a letter header whenever
 * the row's firstCityName differs from the row before it. onBindViewHolder sets the header and
 * name, then calls super, which leads to convert. Rows sharing a firstCityName must be adjacent to
 * get one header per group.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.SearchCityItemEntity

class SearchCityAllAdapter(arrayList: ArrayList<SearchCityItemEntity>) :
    BaseQuickAdapter<SearchCityItemEntity, SearchCityAllAdapter.SearchCityAllViewHolder>(
        R.layout.item_search_city_all_city_layout,
        arrayList
    ) {
    /**
     * Makes taps on the name view reach the adapter's child-click listener.
     */
    override fun convert(helper: SearchCityAllViewHolder, item: SearchCityItemEntity) {
        helper.addOnClickListener(R.id.item_search_city_all_tv)
    }

    inner class SearchCityAllViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Each holder looks up a view on first access and keeps it.
         */
        val ll: LinearLayout by lazy { itemView.findViewById<View>(R.id.item_search_city_all_ll) as LinearLayout }
        val tv: TextView by lazy { itemView.findViewById<View>(R.id.item_search_city_all_tv) as TextView }
        val pinyintv: TextView by lazy { itemView.findViewById<View>(R.id.item_search_city_all_pinyin_tv) as TextView }
    }

    override fun onBindViewHolder(holder: SearchCityAllViewHolder, position: Int) {
        val itemEntity = data[position]
        //如果是第一个条目，直接设置
        if (position == 0) {
            holder.pinyintv.visibility = View.VISIBLE
            holder.pinyintv.text = itemEntity.firstCityName
        } else {
            //如果不是第一个条目，就要和前一个条目进行比较，如果首字母不同，则显示首字母
            if (itemEntity.firstCityName != data[position - 1].firstCityName) {
                holder.pinyintv.visibility = View.VISIBLE
                holder.pinyintv.text = itemEntity.firstCityName
            } else {
                holder.pinyintv.visibility = View.GONE
            }
        }
        holder.tv.text = itemEntity.city
        super.onBindViewHolder(holder, position)

    }
}
