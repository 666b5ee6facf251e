/*
 * Binds each past search word, a plain string, to the single text view of
 * item_mall_search_history. BaseQuickAdapter inflates the row and calls convert for each position.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R

/** The words searched before, each a tag; a tag searches again. */
class MallSearchHistoryAdapter(list: List<String>) : BaseQuickAdapter<String, MallSearchHistoryAdapter.ViewHolder>(R.layout.item_mall_search_history, list) {

    override fun convert(helper: ViewHolder, item: String) {
        helper.tv.text = item
    }

    class ViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * lazy looks the view up once per holder, on first use, and holders are reused across
         * rows.
         */
        val tv: TextView by lazy { v.findViewById<View>(R.id.item_search_history_tv) as TextView }
    }
}
