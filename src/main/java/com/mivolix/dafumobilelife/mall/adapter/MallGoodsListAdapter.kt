/*
 * Binds mall goods into list cells that show an image, a name, a price and one badge. The badge is
 * either the activity text or a discount. convert sizes the image and the cell's parent from the
 * screen width and picks the badge. It then formats the price according to goodsPurpose, which is
 * read again on every bind. The view holder finds each child view lazily, once per holder, and
 * reuses it on later binds.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.IMallGoods
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.util.DensityUtils
import com.f598.www.lib.format.PriceFormatter

class MallGoodsListAdapter(list: List<IMallGoods>)
    : BaseQuickAdapter<IMallGoods, MallGoodsListAdapter.MallGoodsListViewHolder>(R.layout.item_mall_goods_list, list) {

    /**
     * A value of 1 shows the price in 福币 and hides the old price; any other value shows both
     * prices in ￥.
     */
    var goodsPurpose = 0

    override fun convert(helper: MallGoodsListViewHolder, item: IMallGoods) {
        // Half of the screen width after 36dp is removed; if dp2px returns 108 on a 1080px screen,
        // each image is (1080 - 108) / 2 = 486px wide.
        var imageWidth = (UserSession2.screenWidth() - DensityUtils.dp2px(36, mContext)) / 2
        // Activity text wins: when it is non-empty, the discount badge is hidden whatever
        // mallGoodsOff holds.
        if (TextUtils.isEmpty(item.mallGoodsActivity)) {
            helper.tvAC.visibility = View.GONE
            helper.tvOff.visibility = View.VISIBLE

            if (TextUtils.isEmpty(item.mallGoodsOff)) {
                helper.tvOff.visibility = View.GONE
            } else {
                helper.tvOff.visibility = View.VISIBLE
                // The discount is parsed as a float and multiplied by 10, so "0.85" shows as
                // "8.5折"; non-numeric text makes parseFloat throw NumberFormatException.
                helper.tvOff.text = "${PriceFormatter.formatDecimal(
                        (java.lang.Float.parseFloat(item.mallGoodsOff) * 10).toString(), "%.1f")}折"
            }

        } else {
            helper.tvAC.visibility = View.VISIBLE
            helper.tvAC.text = item.mallGoodsActivity
            helper.tvOff.visibility = View.GONE
        }


        ImageLoader(mContext)
                .loadIntoSizedTarget(item.mallGoodsImgUrl, helper.iv,
                        imageWidth, DensityUtils.dp2px(170, mContext))

        helper.tvN.text = item.mallGoodsName

        if (goodsPurpose == 1) {
            helper.tvP.text = "${PriceFormatter.formatPrice(item.mallGoodsPrice)} 福币"
            helper.tvOP.visibility = View.GONE
        } else {
            helper.tvOP.visibility = View.VISIBLE
            helper.tvP.text = "￥${PriceFormatter.formatPrice(item.mallGoodsPrice)}"
            helper.tvOP.text = "￥${PriceFormatter.formatPrice(item.mallGoodsOldPrice)}"
        }

        // Adds strike-through to the existing paint flags. It runs even when tvOP is
        // hidden.
        helper.tvOP.paint.flags = helper.tvOP.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        // Gives the cell the same width as the image, so each cell fits its column.
        helper.parent.layoutParams.width = imageWidth
    }


    class MallGoodsListViewHolder(v: View) : BaseViewHolder(v) {

        val iv: ImageView by lazy {
            v.findViewById<View>(R.id.item_subject_goods_iv) as ImageView
        }
        val tvN: TextView by lazy {
            v.findViewById<View>(R.id.item_subject_goods_name) as TextView
        }
        val tvP: TextView by lazy {
            v.findViewById<View>(R.id.item_subject_goods_price) as TextView
        }
        val tvOP: TextView by lazy {
            v.findViewById<View>(R.id.item_subject_goods_old_price) as TextView
        }
        val tvAC: TextView by lazy {
            v.findViewById<View>(R.id.item_subject_goods_ac) as TextView
        }
        val tvOff: TextView by lazy {
            v.findViewById<View>(R.id.item_subject_goods_off) as TextView
        }
        val parent: RelativeLayout by lazy {
            v.findViewById<View>(R.id.item_subject_goods_parent) as RelativeLayout
        }
    }
}
