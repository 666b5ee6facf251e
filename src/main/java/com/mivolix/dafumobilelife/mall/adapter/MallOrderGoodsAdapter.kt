/*
 * Binds an order's goods to item_mall_order_goods rows through a holder with lazily found views.
 * orderType is fixed when the adapter is built, so one currency applies to every row of the order.
 * Prices go through PriceFormatter before their unit is added.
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
import com.mivolix.dafumobilelife.module.mall.HlllGetOrderDetailGoodsModel

/**
 * The goods of one order of the order list: picture, name, spec, price and count. An order of
 * type "2" is priced in 福币, the others in yuan.
 */
class MallOrderGoodsAdapter(list: List<HlllGetOrderDetailGoodsModel>, private val orderType: String) :
        BaseQuickAdapter<HlllGetOrderDetailGoodsModel, MallOrderGoodsAdapter.MallOrderGoodsViewHolder>(R.layout.item_mall_order_goods, list) {

    override fun convert(helper: MallOrderGoodsViewHolder, item: HlllGetOrderDetailGoodsModel) {
        ImageLoader(mContext).loadInto(item.imageUrl, helper.iv)
        helper.name.text = item.name
        helper.sku.text = item.sku
        // The price is formatted once, and the unit is then placed according to orderType.
        val price = PriceFormatter.formatPrice(item.price)
        // Only exactly "2" selects 福币. If formatPrice gives "10.00", type "2" shows "10.00 福币" and
        // any other type shows "￥10.00".
        helper.price.text = if (orderType == "2") "$price 福币" else "￥$price"
        // For example, number 3 shows as "x3".
        helper.num.text = "x${item.number}"
    }

    class MallOrderGoodsViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * findViewById runs on first access only. A view of the wrong type makes the cast throw.
         */
        val iv: ImageView by lazy { v.findViewById<View>(R.id.item_mall_order_goods_iv) as ImageView }
        val name: TextView by lazy { v.findViewById<View>(R.id.item_mall_order_goods_name) as TextView }
        val sku: TextView by lazy { v.findViewById<View>(R.id.item_mall_order_goods_sku) as TextView }
        val price: TextView by lazy { v.findViewById<View>(R.id.item_mall_order_goods_price) as TextView }
        val num: TextView by lazy { v.findViewById<View>(R.id.item_mall_order_goods_num) as TextView }
    }
}
