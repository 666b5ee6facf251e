/*
 * Shows each search suggestion as one clickable text row, putting SearchTipsEntity.tips into
 * item_search_tips_layout.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.SearchTipsEntity
import com.mivolix.dafumobilelife.R

class SearchTipsAdapter(arrayList: ArrayList<SearchTipsEntity>) :
    BaseQuickAdapter<SearchTipsEntity, SearchTipsAdapter.SearchTipsViewHolder>(R.layout.item_search_tips_layout,arrayList){


    inner class SearchTipsViewHolder(itemView: View): BaseViewHolder(itemView){
        val tv by lazy { itemView.findViewById(R.id.item_search_tips_tv) as TextView }
    }

    /**
     * Both parameters are nullable: a null helper makes this do nothing, and a null item sets the
     * text to null because item?.tips yields null.
     */
    override fun convert(helper: SearchTipsViewHolder?, item: SearchTipsEntity?) {
        // Taps on the tip text go to the adapter's child-click listener, not its item-click
        // listener.
        helper?.addOnClickListener(R.id.item_search_tips_tv)
        helper?.tv?.text=item?.tips
    }
}
