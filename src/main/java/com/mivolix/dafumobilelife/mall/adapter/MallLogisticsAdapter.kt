/*
 * Binds logistics tracking entries to list rows. convert styles each row by its layout position,
 * then sets the entry's time and text. The view holder finds each row view once, the first time it
 * is used.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.MallLogisticsModule

class MallLogisticsAdapter(list: List<MallLogisticsModule.KdList>) :
        BaseQuickAdapter<MallLogisticsModule.KdList, MallLogisticsAdapter.MallLogisticsViewHolder>(R.layout.item_mall_logistics, list) {

    override fun convert(helper: MallLogisticsViewHolder, item: MallLogisticsModule.KdList) {
        // The first (latest) entry is highlighted and has no top bar.
        if (helper.layoutPosition == 0){
            helper.timeText.setTextColor(Color.parseColor("#3ea3fd"))
            helper.text.setTextColor(Color.parseColor("#3ea3fd"))
            helper.icon.setImageResource(R.drawable.bg_blue_0_30dp)
            helper.topBar.visibility = View.GONE
        } else {
            // Rows are recycled, so this branch must restore the visibility, colours and icon that
            // a row shown at position 0 may have changed.
            helper.topBar.visibility = View.VISIBLE
            helper.timeText.setTextColor(Color.parseColor("#929292"))
            helper.text.setTextColor(Color.parseColor("#929292"))
            helper.icon.setImageResource(R.drawable.bg_929292_0_30dp)
        }
        helper.timeText.text = item.time
        helper.text.text = item.context
    }

    class MallLogisticsViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * Each lazy lookup runs on first access and is kept for the holder's life. The cast throws
         * if the view is missing or of another type.
         */
        val icon by lazy { v.findViewById<View>(R.id.item_logistics_iv) as ImageView }
        val text by lazy { v.findViewById<View>(R.id.item_logistics_tv) as TextView }
        val timeText by lazy { v.findViewById<View>(R.id.item_logistics_time) as TextView }
        val topBar by lazy { v.findViewById<View>(R.id.item_logistics_top_bar) as TextView }
    }
}
