/*
 * Binds each after-sale record into a row of item_order_after_sale through BaseQuickAdapter, which
 * creates AfterSaleViewHolder and calls convert for each position it shows. The holder finds its
 * child views lazily on first use and keeps them, so a recycled row is rebound without new
 * lookups. convert registers click targets, fills and colors the status, loads the image and picks
 * which footer controls appear.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.HlllGetUserAfterSaleListModel
import com.app.www.lib.image.ImageLoader

/**
 * 售后列表Adapter
 */
class AfterSaleAdapter(list: List<HlllGetUserAfterSaleListModel.HlllGetUserAfterSaleListInfoModel>)
    : BaseQuickAdapter<HlllGetUserAfterSaleListModel.HlllGetUserAfterSaleListInfoModel, AfterSaleAdapter.AfterSaleViewHolder>
    (R.layout.item_order_after_sale, list) {

    override fun convert(helper: AfterSaleViewHolder, item: HlllGetUserAfterSaleListModel.HlllGetUserAfterSaleListInfoModel) {

        // Clicks on these three views go to the adapter's item child click listener, which tells
        // them apart by view id.
        helper.addOnClickListener(R.id.item_after_sale_black)
        helper.addOnClickListener(R.id.item_after_sale_red)
        helper.addOnClickListener(R.id.item_after_sale_parent)
        // Status "1" gets mall_red and any other value, null included, gets black_333; the color
        // is set on every bind because a recycled row keeps its last color.
        when (item.afterSaleStatus) {
            "1" -> helper.type.setTextColor(mContext.resources.getColor(R.color.mall_red))
            else -> helper.type.setTextColor(mContext.resources.getColor(R.color.black_333))
        }
        helper.titleTv.text = item.goodsName
        helper.type.text = item.afterSaleStatusText
        ImageLoader(mContext).loadInto(item.goodsImageUrl, helper.iv)
        helper.skuTv.text = item.goodsSku
        helper.nameTv.text = item.goodsName
        helper.priceTv.text = "￥${item.goodsPrice}"
        helper.numTv.text = "x${item.goodsNumber}"
        // Each flag drives its own button independently, so both buttons can be visible at once.
        helper.chexiao.visibility = if (item.isShowCancelApplication) View.VISIBLE else View.GONE
        helper.xiugai.visibility = if (item.isShowModifyRefund) View.VISIBLE else View.GONE
        // The complete layout is the inverse of the buttons: both flags false shows rl and hides
        // both buttons, and either flag true hides it.
        helper.rl.visibility = if (item.isShowModifyRefund || item.isShowCancelApplication) View.GONE else View.VISIBLE
    }

    /**
     * Each cast throws ClassCastException on first access if the layout's view under that id has
     * another type.
     */
    class AfterSaleViewHolder(v: View) : BaseViewHolder(v) {
        val titleTv: TextView by lazy { v.findViewById<View>(R.id.item_after_sale_type_name) as TextView }
        val skuTv: TextView by lazy { v.findViewById<View>(R.id.item_after_sale_goods_sku) as TextView }
        val numTv: TextView by lazy { v.findViewById<View>(R.id.item_after_sale_goods_num) as TextView }
        val priceTv: TextView by lazy { v.findViewById<View>(R.id.item_after_sale_goods_price) as TextView }
        val nameTv: TextView by lazy { v.findViewById<View>(R.id.item_after_sale_goods_name) as TextView }
        val iv: ImageView by lazy { v.findViewById<View>(R.id.item_after_sale_iv) as ImageView }
        val type: TextView by lazy { v.findViewById<View>(R.id.item_after_sale_type) as TextView }
        val rl: RelativeLayout by lazy { v.findViewById<View>(R.id.item_after_sale_complete) as RelativeLayout }
        val chexiao: TextView by lazy { v.findViewById<View>(R.id.item_after_sale_black) as TextView }
        val xiugai: TextView by lazy { v.findViewById<View>(R.id.item_after_sale_red) as TextView }

    }

}
