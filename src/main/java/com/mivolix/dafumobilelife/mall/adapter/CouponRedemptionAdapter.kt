/*
 * Binds each coupon row in a list of CouponRedemptionModule. A row is greyed out with a stamp when
 * store equals "0" and the coupon has not been got; otherwise it is coloured, and a stamp shows
 * only when hasGet is true. selectId is set from outside: when a got coupon matches it, the stamp
 * plays a scale animation once, then selectId is cleared. The top strip and the divider are tiled
 * bitmaps, and the texts come straight from the module's fields.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.module.mall.CouponRedemptionModule

/**
 * 优惠券item
 */
class CouponRedemptionAdapter(list: List<CouponRedemptionModule>) : BaseQuickAdapter<CouponRedemptionModule, CouponRedemptionAdapter.CouponRedemptionViewHolder>(R.layout.item_my_coupon_item, list) {
    // 优惠券id
    public var selectId: String = ""

    /**
     * Every branch resets colours and stamp visibility, because a recycled holder still shows the
     * last row it bound.
     */
    override fun convert(helper: CouponRedemptionViewHolder, item: CouponRedemptionModule) {
        // Store and rule text are each capped at one third of the screen width.
        helper.shopTV.maxWidth = UserSession2.instance.screenWidth() / 3
        helper.ruleTV.maxWidth = UserSession2.instance.screenWidth() / 3

        // Set in both branches below: the grey strip for unavailable rows, the green strip for all
        // others.
        var nyDrawable: Int
        // A coupon already got stays coloured even when store is "0". TextUtils.equals returns
        // false for a null store compared with "0".
        if (TextUtils.equals(item.store, "0") && !item.hasGet) {
            // 不可用
            helper.dollerSignTV.setTextColor(Color.parseColor("#cccccc"))
            helper.priceTV.setTextColor(Color.parseColor("#cccccc"))
            helper.typeTV.setTextColor(Color.parseColor("#cccccc"))
            helper.shopTV.setTextColor(Color.parseColor("#cccccc"))
            helper.platTV.setTextColor(Color.parseColor("#cccccc"))
            helper.ruleTV.setTextColor(Color.parseColor("#cccccc"))
            helper.timeTV.setTextColor(Color.parseColor("#cccccc"))

            nyDrawable = R.drawable.coupon_top_gray
            // The stamp for an unavailable row.
            helper.couponUsedIV.setImageResource(R.drawable.geted_null)
            helper.couponUsedIV.visibility = View.VISIBLE
        } else {
            // 可用
            helper.dollerSignTV.setTextColor(0xFF46B1DB.toInt())
            helper.priceTV.setTextColor(Color.parseColor("#46B1DB"))
            helper.platTV.setTextColor(Color.parseColor("#46B1DB"))
            helper.typeTV.setTextColor(Color.parseColor("#46B1DB"))
            helper.shopTV.setTextColor(Color.parseColor("#000000"))
            helper.ruleTV.setTextColor(Color.parseColor("#000000"))
            helper.timeTV.setTextColor(Color.parseColor("#000000"))

            if (item.hasGet) {
                helper.couponUsedIV.setImageResource(R.drawable.geted)
                helper.couponUsedIV.visibility = View.VISIBLE

                // The animation plays only for the coupon whose id was put in selectId. Clearing
                // selectId afterwards stops a later rebind from replaying it.
                if (TextUtils.equals(selectId, item.id)) {
                    // Scales from 2x down to 1x about the view's centre over 400 ms, so the stamp
                    // seems to drop onto the coupon.
                    var animation = ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    animation.duration = 400
                    helper.couponUsedIV.startAnimation(animation)

                    selectId = ""

                }
            } else {
                // GONE both hides a stamp left over from a recycled row and frees its space.
                helper.couponUsedIV.visibility = View.GONE
            }
            nyDrawable = R.drawable.coupon_top_green
        }
        // The cast needs the resource to be a bitmap. REPEAT tiles it across the view instead of
        // stretching it.
        var topNyBimtapDrawable = mContext.resources.getDrawable(nyDrawable) as BitmapDrawable
        topNyBimtapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        topNyBimtapDrawable.setDither(true)
        helper.couponTopIV.setBackgroundDrawable(topNyBimtapDrawable)

        // The dotted divider is tiled the same way as the top strip.
        var bitmapDrawable = mContext.resources.getDrawable(R.drawable.coupon_point) as BitmapDrawable
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        bitmapDrawable.setDither(true)
        helper.pointIV.setBackgroundDrawable(bitmapDrawable)

        // An exception while setting the type is swallowed, and binding goes on.
        try {
            helper.typeTV.text = item.coupontype
        } catch (e: Exception) {
        }
        helper.shopTV.text = item.span
        helper.priceTV.text = item.price
        // A null or empty platform shows as empty text.
        helper.platTV.text = if (!TextUtils.isEmpty(item.couponplatform)) item.couponplatform else ""
        // For example, a rule of "100" shows 满100可使用, usable from 100. A rule of "0" or "0.00"
        // shows 无限制, no limit.
        var ruleText = if (!TextUtils.equals(item.rule, "0") && !TextUtils.equals(item.rule, "0.00")) "满${item.rule}可使用" else "无限制"
        helper.ruleTV.text = ruleText
        helper.timeTV.text = item.term
    }

    /**
     * Each view is found on first access, then cached for the holder's life.
     */
    class CouponRedemptionViewHolder(v: View) : BaseViewHolder(v) {
        // 价格
        val priceTV by lazy { v.findViewById(R.id.price) as TextView }
        // ￥符号
        val dollerSignTV by lazy { v.findViewById(R.id.dollerSign) as TextView }
        // 类型
        val typeTV by lazy { v.findViewById(R.id.type) as TextView }
        // 商家
        val shopTV by lazy { v.findViewById(R.id.shop) as TextView }
        // 规则
        val ruleTV by lazy { v.findViewById(R.id.rule) as TextView }
        // 时间
        val timeTV by lazy { v.findViewById(R.id.time) as TextView }
        // 平台
        val platTV by lazy { v.findViewById(R.id.plat) as TextView }
        //顶部背景
        val couponTopIV by lazy { v.findViewById(R.id.couponTop) as ImageView }
        // 虚线
        val pointIV by lazy { v.findViewById(R.id.point) as ImageView }
        // 已使用
        val couponUsedIV by lazy { v.findViewById(R.id.couponUsed) as ImageView }

    }
}
