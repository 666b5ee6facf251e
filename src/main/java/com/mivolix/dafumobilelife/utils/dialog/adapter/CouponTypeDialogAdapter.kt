/*
 * Binds each coupon kind to a text tag in a grid row. The tag's selected state follows
 * item.select, so the picked kind is marked through the layout's own selected styling.
 */
package com.mivolix.dafumobilelife.utils.dialog.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.CouponTypeModule

/** The coupon kinds, as a grid of tags; the picked one is marked. */
class CouponTypeDialogAdapter(list: List<CouponTypeModule>) :
        BaseQuickAdapter<CouponTypeModule, BaseViewHolder>(R.layout.item_dialog_coupon_type, list) {

    /**
     * Both text and selection are set on every bind. A recycled tag therefore never keeps an
     * earlier item's mark, and changing select only shows once the item is rebound.
     */
    override fun convert(helper: BaseViewHolder, item: CouponTypeModule) {
        val tag = helper.getView<TextView>(R.id.item_dialog_coupon_type_tv)
        tag.text = item.name
        tag.isSelected = item.select
    }
}
