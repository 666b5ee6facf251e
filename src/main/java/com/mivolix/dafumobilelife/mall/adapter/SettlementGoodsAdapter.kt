/*
 * Lists the goods of one group for the settlement or cart screen. Each row's price goes through
 * PriceFormatter before a currency mark is added, and the goodsType given at construction picks
 * that mark for every row of the adapter, so goods of different types need separate adapter
 * instances.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.f598.www.lib.format.PriceFormatter
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.SettlementCarItemModule

/**
 * The goods of one settlement (or cart) group: picture, name, spec, price and count. Goods of
 * goodsType 2 are priced in 福币, the others in yuan.
 */
class SettlementGoodsAdapter(list: List<SettlementCarItemModule>, private val goodsType: Int) :
        BaseQuickAdapter<SettlementCarItemModule, SettlementGoodsAdapter.SettlementGoodsViewHolder>(R.layout.item_settlement_goods, list) {

    override fun convert(helper: SettlementGoodsViewHolder, item: SettlementCarItemModule) {
        ImageLoader(mContext).loadInto(item.goodsImgUrl, helper.iv)
        helper.name.text = item.goodsName
        helper.sku.text = item.goodsSku
        val price = PriceFormatter.formatPriceShow(item.goodsPrice.toString())
        // With a formatted price P, goodsType 2 shows "P 福币" and any other value, including 0 or
        // 1, shows "￥P".
        helper.price.text = if (goodsType == 2) "$price 福币" else "￥$price"
        // A count of 3 shows as "x3".
        helper.num.text = "x${item.goodsSelNum}"
    }

    class SettlementGoodsViewHolder(v: View) : BaseViewHolder(v) {
        val iv: ImageView by lazy { v.findViewById<View>(R.id.item_settlement_goods_iv) as ImageView }
        val name: TextView by lazy { v.findViewById<View>(R.id.item_settlement_goods_name) as TextView }
        val sku: TextView by lazy { v.findViewById<View>(R.id.item_settlement_goods_sku) as TextView }
        val price: TextView by lazy { v.findViewById<View>(R.id.item_settlement_goods_price) as TextView }
        val num: TextView by lazy { v.findViewById<View>(R.id.item_settlement_goods_num) as TextView }
    }
}
