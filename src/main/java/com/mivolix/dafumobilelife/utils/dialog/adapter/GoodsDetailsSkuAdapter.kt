/*
 * Binds one row per SKU group: it shows the group's key and fills a nested grid with that group's
 * values through GoodsDetailsSkuValueAdapter. It wires clicks so that each group keeps one
 * selected value. Selection state lives in the isSelect flags of the SkuInfoModule objects, which
 * are shared with the nested adapter that draws them. After every bind and every click,
 * buildSkuString reads those flags across all groups in data and passes the result to the
 * SkuSelectListener.
 */
package com.mivolix.dafumobilelife.utils.dialog.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.SkuInfoModule
import com.mivolix.dafumobilelife.module.mall.SkuModule
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.utils.recyclerview.GridSpacingItemDecoration
import com.f598.www.lib.log.Logger
import com.f598.www.lib.util.DensityUtils

class GoodsDetailsSkuAdapter(list: List<SkuModule>, val skuSelects: SkuSelectListener) :
    BaseQuickAdapter<SkuModule, GoodsDetailsSkuAdapter.GoodsDetailsSkuViewHolder>(R.layout.item_goods_details_sku_dailog, list) {

    override fun convert(helper: GoodsDetailsSkuViewHolder, item: SkuModule) {

        helper.skuTextView.text = item.skuKey

        val adapter = if (item.sku != null) GoodsDetailsSkuValueAdapter(item.sku!!) else null
        val skuRvw = helper.skuRecyclerView
        var length5 = false
        // Any value longer than five characters switches the whole group to one column. For
        // example, "S", "M" and "XL" keep four columns, while "Medium" makes the group use one
        // column.
        item.sku!!.forEach {
            if (it.skuValue.length > 5) {
                length5 = true
                return@forEach
            }
        }

        // Long values get a single column, short ones four per row
        val cansp = if (length5) 1 else 4

        skuRvw.setGridLayout(mContext, cansp)
        (skuRvw.tag as? RecyclerView.ItemDecoration)?.let { skuRvw.removeItemDecoration(it) }
        val spacing = GridSpacingItemDecoration(cansp, DensityUtils.dp2px(15, mContext), true)
        skuRvw.addItemDecoration(spacing)
        skuRvw.tag = spacing
        skuRvw.adapter = adapter

        // Reports the current selection on every bind, so the listener gets a string even before
        // any click.
        skuSelects.onSkuSelected(buildSkuString())

        adapter?.setOnItemClickListener { adapter, _, position ->
            val skuInfo = adapter.data[position] as SkuInfoModule
            (adapter.data as List<SkuInfoModule>).forEach { it.isSelect = false }
            skuInfo.isSelect = true
            adapter.notifyDataSetChanged()

            skuSelects.onSkuSelected(buildSkuString())
        }

    }

    interface SkuSelectListener {
        fun onSkuSelected(skuStr: String)
    }

    class GoodsDetailsSkuViewHolder(v: View) : BaseViewHolder(v) {
        val skuTextView by lazy {
            v.findViewById(R.id.item_goods_details_coupon_sku_tv) as TextView
        }
        val skuRecyclerView by lazy {
            v.findViewById(R.id.item_goods_details_coupon_sku_lv) as RecyclerView
        }
    }

    // Joins the selected value of every group as "key:value", separated by commas
    private fun buildSkuString(): String {
        val sbstr = StringBuffer()
        data.forEachIndexed { index, skuModule ->
            skuModule.sku!!.forEach {
                if (it.isSelect) {
                    // A comma goes only between selected values. Selecting red and L gives
                    // "color:red,size:L". A group with nothing selected adds nothing.
                    if (sbstr.isNotEmpty()) {
                        sbstr.append(",")
                    }
                    sbstr.append(skuModule.skuKey + ":" + it.skuValue)
                }
            }
        }
        Logger.log("skuSelects->" + sbstr)
        return sbstr.toString()
    }

}
