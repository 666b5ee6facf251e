/*
 * Draws one SKU value per cell and reads isSelect on each bind. Selected values get white text on
 * the red background, and the rest get dark text on the white bordered background. The cell width
 * depends on the value's length, falling back to the width the holder saved from the layout.
 */
package com.mivolix.dafumobilelife.utils.dialog.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.SkuInfoModule
import com.f598.www.lib.util.DensityUtils

class GoodsDetailsSkuValueAdapter(list: List<SkuInfoModule>) :
        BaseQuickAdapter<SkuInfoModule, GoodsDetailsSkuValueAdapter.GoodsDetailsSkuValueViewHolder>(R.layout.item_sku_layout, list) {

    override fun convert(helper: GoodsDetailsSkuValueViewHolder, item: SkuInfoModule) {

        val resources = mContext.resources

        item.apply {
            if (isSelect) {
                helper.skuTextView.setTextColor(resources.getColor(R.color.white))
                helper.skuTextView.setBackgroundResource(R.drawable.bg_red_0_5dp)
            } else {
                helper.skuTextView.setTextColor(resources.getColor(R.color.black_333))
                helper.skuTextView.setBackgroundResource(R.drawable.bg_white_black_5dp)
            }
        }

        helper.skuTextView.text = item.skuValue

        // Short values get a fixed width, longer ones keep the layout's width
        val layoutParams = helper.skuTextView.layoutParams
        // For example, "Red" (3 chars) is set to 65dp, while "Extra Large" (11 chars) gets
        // layoutWidth back. Restoring the width matters because a recycled view may still hold
        // 65dp.
        if (item.skuValue.length <= 5) {
            layoutParams.width = DensityUtils.dp2px(65, mContext)
        } else {
            layoutParams.width = helper.layoutWidth
        }
    }

    class GoodsDetailsSkuValueViewHolder(v: View) : BaseViewHolder(v) {
        val skuTextView by lazy {
            v.findViewById(R.id.item_sku_tv) as TextView
        }
        /**
         * Read once at construction, before convert has changed any width, so it keeps the layout
         * file's width. Reading it also forces the lazy skuTextView to load.
         */
        val layoutWidth = skuTextView.layoutParams.width
    }
}
