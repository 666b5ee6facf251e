/*
 * Shows each top category's name in a left-hand list, coloured by the item's own isSelect flag.
 * The adapter keeps no selection of its own, so whoever changes the chosen category must flip the
 * flags and refresh the rows.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.HlllGetClassifyModel

/** The top categories down the left of the sort screen; the chosen one in red. */
class MallSortLeftAdapter(list: List<HlllGetClassifyModel.HlllGetClassifyInfoModel>) : BaseQuickAdapter<HlllGetClassifyModel.HlllGetClassifyInfoModel, MallSortLeftAdapter.ViewHolder>(R.layout.item_mall_sort_left, list) {

    override fun convert(helper: ViewHolder, item: HlllGetClassifyModel.HlllGetClassifyInfoModel) {
        helper.name.text = item.name
        // Both branches set a colour, so a reused row never keeps the red of the item it showed
        // before.
        helper.name.setTextColor(mContext.resources.getColor(if (item.isSelect) R.color.mall_red else R.color.black_333))
    }

    class ViewHolder(v: View) : BaseViewHolder(v) {
        val name: TextView by lazy { v.findViewById<View>(R.id.item_sort_left_name) as TextView }
    }
}
