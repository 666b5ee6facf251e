/*
 * Binds approval records to list rows through BaseQuickAdapter, which calls convert with a
 * ReportListViewHolder inflated from item_approval_layout whenever a row is bound. convert
 * compares each record with the previous one in the adapter's data to decide whether the date
 * header shows. It then splits the creation time into day and time, loads the avatar and styles a
 * status label. The holder finds each child view lazily on first access and reuses it afterwards.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.oa.ApprovelModule

/**
 * 审批记录适配器
 */
class ApprovalListAdapter(list: MutableList<ApprovelModule>) :
    BaseQuickAdapter<ApprovelModule,ApprovalListAdapter.ReportListViewHolder>(R.layout.item_approval_layout,list) {
    override fun convert(
        helper: ReportListViewHolder,
        item: ApprovelModule
    ) {
        val position = helper.layoutPosition
        // show the date header only when the date differs from the previous item
        if(position == 0){
            helper.day.visibility = View.VISIBLE
        }else{
            // Records with dateStr values A, A, B show headers on rows 0 and 2 only.
            if(item.dateStr != data.get(position - 1).dateStr){
                helper.day.visibility = View.VISIBLE
            }else{
                helper.day.visibility = View.GONE
            }
        }
        helper.name.setText(item.fullName)
        // createdTime must contain a space, as in "D T", giving day D and time T; without one,
        // get(1) throws. The header text comes from createdTime, while its visibility depends on
        // dateStr.
        var mTime = item.createdTime.split(" ")
        helper.day.setText(mTime.get(0))
        helper.time.setText(mTime.get(1))
        helper.info.setText(item.detail)
        // The URL is the fixed host plus imagePhoto; if loading fails, the default avatar is
        // shown.
        ImageLoader(mContext).loadWithError("https://www.images.example${item.imagePhoto}",helper.head,R.drawable.nim_avatar_default)
        val string : String
        // Status 0, 1 and 2 map to in review, approved and rejected. Every branch sets the colour,
        // background and text, so a recycled row never keeps another record's style.
        when(item.status){
            0 -> {
                helper.typee.setTextColor(mContext.resources.getColor(R.color.im_blue))
                helper.typee.setBackgroundResource(R.drawable.bg_white_blue_0dp)
                string = "审批中"
            }
            1 -> {
                helper.typee.setTextColor(mContext.resources.getColor(R.color.green_approval))
                helper.typee.setBackgroundResource(R.drawable.bg_white_green_0dp)
                string = "已通过"
            }
            2 -> {
                helper.typee.setTextColor(mContext.resources.getColor(R.color.red_approval))
                helper.typee.setBackgroundResource(R.drawable.bg_white_red_0dp)
                string = "驳回"
            }
            else -> {
                helper.typee.setTextColor(mContext.resources.getColor(R.color.white))
                helper.typee.setBackgroundResource(0)
                string = ""
            }

        }
        helper.typee.setText(string)
    }

    /**
     * Each lazy property casts the found view, so a layout whose id has another widget type throws
     * on first access.
     */
    class ReportListViewHolder(v: View) : BaseViewHolder(v) {
        val name by lazy {
            v.findViewById<View>(R.id.item_approval_name) as TextView
        }
        val day by lazy {
            v.findViewById<View>(R.id.item_approval_day) as TextView
        }
        val time by lazy {
            v.findViewById<View>(R.id.item_approval_time) as TextView
        }
        val info by lazy {
            v.findViewById<View>(R.id.item_approval_info) as TextView
        }
        val typee by lazy {
            v.findViewById<View>(R.id.item_approval_type) as TextView
        }
        val head by lazy {
            v.findViewById<View>(R.id.item_approval_head) as ImageView
        }
    }
}
