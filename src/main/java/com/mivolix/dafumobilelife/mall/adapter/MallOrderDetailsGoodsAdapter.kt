/*
 * Binds each goods line of an order detail into a list row: convert fills the name, SKU, price,
 * quantity and image, and shows or hides one action view. The constructor's type picks the price
 * format for every row. The nested holder looks up each child view once and caches it for reuse.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.HlllGetOrderDetailGoodsModel
import com.f598.www.lib.format.PriceFormatter
import com.app.www.lib.image.ImageLoader

class MallOrderDetailsGoodsAdapter(list: MutableList<HlllGetOrderDetailGoodsModel>, val type: Int) : BaseQuickAdapter<HlllGetOrderDetailGoodsModel, MallOrderDetailsGoodsAdapter.MallOrderDetailsGoodsViewHolder>(R.layout.item_mall_order_details_goods, list) {
    override fun convert(helper: MallOrderDetailsGoodsViewHolder, item: HlllGetOrderDetailGoodsModel) {
        // Registering these ids sends taps on those views to the adapter's child-click listener,
        // which can tell them apart by view id.
        helper.addOnClickListener(R.id.item_mall_order_details_parent)
        helper.addOnClickListener(R.id.item_mall_order_details_black)
        helper.addOnClickListener(R.id.item_mall_order_details_black_2)

        helper.tvName.text = item.name
        helper.tvSku.text = item.sku
        // Type 2 shows the price in 福币, all other types in yuan
        helper.tvPrice.text = when (type) {
            0 -> "￥" + PriceFormatter.formatPrice(item.price)
            1 -> "￥" + PriceFormatter.formatPrice(item.price)
            2 -> PriceFormatter.formatPrice(item.price) + " 福币"
            3 -> "￥" + PriceFormatter.formatPrice(item.price)
            else -> "￥" + PriceFormatter.formatPrice(item.price)
        }
        // The quantity is shown with a leading x, so a number of 3 displays as "x3".
        helper.tvNum.text = "x" + item.number
        ImageLoader(mContext).loadInto(item.imageUrl, helper.iv)

        // Both branches are needed because row holders are reused: without the GONE branch, a row
        // could keep this view shown from an earlier item.
        if (item.showAfterSaleBtn) {
            helper.black2.visibility = View.VISIBLE
        } else {
            helper.black2.visibility = View.GONE
        }
    }

    class MallOrderDetailsGoodsViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * Each lookup runs once per holder, on first access. The cast throws if the id refers to a
         * different view type.
         */
        val iv: ImageView by lazy {
            v.findViewById<View>(R.id.item_mall_order_details_iv) as ImageView
        }

        val cl: ConstraintLayout by lazy {
            v.findViewById<View>(R.id.item_mall_order_details_parent) as ConstraintLayout
        }

        val tvName: TextView by lazy {
            v.findViewById<View>(R.id.item_mall_order_details_goods_name) as TextView
        }

        val tvSku: TextView by lazy {
            v.findViewById<View>(R.id.item_mall_order_details_goods_sku) as TextView
        }

        val tvPrice: TextView by lazy {
            v.findViewById<View>(R.id.item_mall_order_details_goods_price) as TextView
        }

        val tvNum: TextView by lazy {
            v.findViewById<View>(R.id.item_mall_order_details_goods_num) as TextView
        }

        val black: TextView by lazy {
            v.findViewById<View>(R.id.item_mall_order_details_black) as TextView
        }

        val black2: TextView by lazy {
            v.findViewById<View>(R.id.item_mall_order_details_black_2) as TextView
        }
    }
}
