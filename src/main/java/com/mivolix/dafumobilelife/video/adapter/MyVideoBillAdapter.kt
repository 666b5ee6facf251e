/*
 * Fills each bill row with a circular avatar (default head as placeholder), a title, a formatted
 * creation time and an amount, and colours the amount by payment type. Rows use the bill item
 * layout, whose views the nested holder finds.
 */
package com.mivolix.dafumobilelife.video.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.MyBillFudouModule
import com.netease.nim.uikit.common.util.sys.TimeUtil

class MyVideoBillAdapter(list: MutableList<MyBillFudouModule.MyBillData>) : BaseQuickAdapter<MyBillFudouModule.MyBillData, MyVideoBillAdapter.MyVideoBillViewHolder>(
    R.layout.item_my_video_bill_layout, list) {
    override fun convert(helper: MyVideoBillViewHolder, item: MyBillFudouModule.MyBillData) {
        ImageLoader(mContext).loadCirclePlaceholder(item.avatar, helper.headIv,R.drawable.default_head)
        helper.titleIv.text = item.title
        helper.timeTv.text = TimeUtil.getTimeShowString(TimeUtil.getTime(item.createTime), true)
        helper.rightTv.text = item.operationAmountTxt
        // Only these two payment-type values set a colour; any other value leaves the text colour
        // the view already has.
        when (item.paymentTypeEnum) {
            "收入" -> helper.rightTv.setTextColor(Color.parseColor("#FFA336"))
            "支出" -> helper.rightTv.setTextColor(Color.parseColor("#333333"))

        }

    }

    /**
     * Each property finds its view on first access and keeps it for the holder's life, so a reused
     * row does not repeat the lookup.
     */
    class MyVideoBillViewHolder(v: View) : BaseViewHolder(v) {
        val headIv: ImageView by lazy { v.findViewById<ImageView>(R.id.item_my_video_bill_iv) }
        val titleIv: TextView by lazy { v.findViewById<TextView>(R.id.item_my_video_bill_title) }
        val timeTv: TextView by lazy { v.findViewById<TextView>(R.id.item_my_video_bill_time) }
        val rightTv: TextView by lazy { v.findViewById<TextView>(R.id.item_my_video_bill_right_tv) }
    }


}
