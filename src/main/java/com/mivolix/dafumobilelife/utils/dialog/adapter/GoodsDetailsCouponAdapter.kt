/*
 * Shows a list of coupon entries as rows of item_goods_details_coupon through BaseQuickAdapter.
 * The nested holder finds each TextView lazily on first access, and convert fills those views for
 * every row it binds. The claim button is registered as a child click, so taps on it reach
 * whatever child-click listener the caller sets on the adapter.
 */
package com.mivolix.dafumobilelife.utils.dialog.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.GoodsCouponsModule

class GoodsDetailsCouponAdapter( list: List<GoodsCouponsModule.HlllGetCouponListInfoModel>) :
    BaseQuickAdapter<GoodsCouponsModule.HlllGetCouponListInfoModel, GoodsDetailsCouponAdapter.GoodsDetailsViewHolder>(
        R.layout.item_goods_details_coupon,
        list
    ) {

    /**
     * Each view lookup runs once per holder and is then reused when the holder is recycled for
     * another row.
     */
    class GoodsDetailsViewHolder(v: View)
        : BaseViewHolder(v) {

        val priceT:TextView by lazy {
            v.findViewById<View>(R.id.item_goods_details_coupon_price) as TextView
        }
        val manjian:TextView by lazy {
            v.findViewById<View>(R.id.item_goods_details_coupon_manjian) as TextView
        }
        val time:TextView by lazy {
            v.findViewById<View>(R.id.item_goods_details_coupon_time) as TextView
        }
        val shop:TextView by lazy {
            v.findViewById<View>(R.id.item_goods_details_coupon_shop_name) as TextView
        }
        val subject:TextView by lazy {
            v.findViewById<View>(R.id.item_goods_details_coupon_subject) as TextView
        }
        val getCoupon:TextView by lazy {
            v.findViewById<View>(R.id.item_goods_details_coupon_get) as TextView
        }
    }
    override fun convert(
        helper: GoodsDetailsViewHolder,
        item: GoodsCouponsModule.HlllGetCouponListInfoModel,
    ) {
        // Registration is repeated on every bind; the library keeps child ids in a set, so
        // duplicates collapse.
        helper.addOnClickListener(R.id.item_goods_details_coupon_get)
        helper.time.text=item.timeLimitText
        helper.shop.text=item.shopName
        helper.subject.text=item.goodsLimitText
        helper.getCoupon.apply {
            // Both branches set text and background because a recycled row would otherwise keep
            // the previous coupon's state.
            if (item.didGet){
                text="已领取"
                setBackgroundResource(R.drawable.bg_grad_0_5dp)
            }else{
                text="领取"
                setBackgroundResource(R.drawable.bg_red_0_5dp)
            }
        }
        helper.manjian.text=item.priceLimitText
        // A price of 12.5 gives a five-character string, and the span range 0 to 1 covers only the
        // leading sign; the size 30 is in pixels because no dip flag is passed.
        val str="\uFFE5${item.price}"
        val span = SpannableStringBuilder(str)
        // the currency sign gets its own text size
        span.setSpan(AbsoluteSizeSpan(30), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        helper.priceT.text=span
    }
}
