package com.mivolix.dafumobilelife.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.SelectCouponModule

/** The coupons a settlement can use: value, and a mark on the one chosen; tapping a row (a child click) chooses it. */
class SelectCouponAdapter(list: List<SelectCouponModule>) : BaseQuickAdapter<SelectCouponModule, SelectCouponAdapter.ViewHolder>(R.layout.item_select_coupon, list) {

    override fun convert(helper: ViewHolder, item: SelectCouponModule) {
        helper.addOnClickListener(R.id.item_select_coupon_parent)
        helper.value.text = "￥${item.couponValue}"
        helper.check.isSelected = item.isSelect
    }

    class ViewHolder(v: View) : BaseViewHolder(v) {
        val value: TextView by lazy { v.findViewById<View>(R.id.item_select_coupon_value) as TextView }
        val check: ImageView by lazy { v.findViewById<View>(R.id.item_select_coupon_check) as ImageView }
    }
}
