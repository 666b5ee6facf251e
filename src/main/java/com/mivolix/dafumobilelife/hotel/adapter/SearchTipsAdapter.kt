/*
 * Shows search tips as clickable rows: convert sets each row's text and registers that text view
 * for child clicks, so taps on a tip reach the adapter's item child click listener.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.SearchTipsEntity
import java.util.ArrayList

class SearchTipsAdapter (arrayList: ArrayList<SearchTipsEntity>) : BaseQuickAdapter<SearchTipsEntity, SearchTipsAdapter.SearchTipsViewHolder>(R.layout.item_search_tips_layout, arrayList) {
    /**
     * Both parameters are nullable: a null holder skips all work, and a null entity sets the text
     * to null.
     */
    override fun convert(holder: SearchTipsViewHolder?, entity: SearchTipsEntity?) {
        holder?.addOnClickListener(R.id.item_search_tips_tv)
        holder?.tv?.text = entity?.tips
    }

    inner class SearchTipsViewHolder(itemView: View): BaseViewHolder(itemView) {
        val tv by lazy { itemView.findViewById(R.id.item_search_tips_tv) as TextView }
    }
}
