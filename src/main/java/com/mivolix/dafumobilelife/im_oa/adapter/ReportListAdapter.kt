/*
 * Binds work-report entries to rows showing the sender's name and avatar, the content, a type icon
 * and the creation day and time. A day heading appears only on the first row or where dateStr
 * differs from the previous row's, so entries must arrive grouped by date. ReportListViewHolder
 * looks up each view lazily, once per holder.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.oa.HlllGetReportListModel

class ReportListAdapter(list:List<HlllGetReportListModel.HlllGetReportInfoModel>) : BaseQuickAdapter<HlllGetReportListModel.HlllGetReportInfoModel,ReportListAdapter.ReportListViewHolder>(R.layout.item_report_layout,list){
    override fun convert(helper: ReportListViewHolder, item: HlllGetReportListModel.HlllGetReportInfoModel) {
        val index=helper.layoutPosition
        // The layout position is used directly as the data index here, so data[index - 1] is the
        // row just above.
        if(index==0){
            helper.day.visibility=View.VISIBLE
        }else{
            val beforeItem=data[index-1]
            if(item.dateStr!=beforeItem.dateStr){
                helper.day.visibility=View.VISIBLE
            }else{
                helper.day.visibility=View.GONE
            }
        }
        // senderInfo must be non-null, or this line throws.
        val sender=item.senderInfo!!
        helper.name.text=sender.name
        // The first space-separated part fills the day heading and the second fills the time. A
        // createdTime without a space makes time[1] throw.
        val time= item.createdTime.split(" ")
        helper.day.text=time[0]
        helper.time.text=time[1]

        helper.info.text= item.content
        val imageLoader= ImageLoader(mContext)
        imageLoader.loadWithError(item.senderInfo!!.avatarUrl,helper.head,R.drawable.nim_avatar_default)
        // Types 1 to 5 map to the daily, weekly, monthly, quarterly and yearly icons. Any other
        // value gets the generic icon.
        helper.typee.setImageResource(when(item.type){
            1 ->{ R.drawable.work_report_daily}
            2 ->{ R.drawable.work_report_weekly}
            3 ->{ R.drawable.work_report_monthly}
            4 ->{ R.drawable.work_report_quarter}
            5 ->{ R.drawable.work_report_year}
            else ->{R.drawable.work_report_other}
        })
    }


    /**
     * Each lazy property finds its view on first access and reuses it whenever the holder is
     * recycled.
     */
    class ReportListViewHolder(v: View) : BaseViewHolder(v){
        val name:TextView by lazy { v.findViewById(R.id.item_report_name) as TextView }
        val day:TextView by lazy { v.findViewById(R.id.item_report_day) as TextView }
        val time:TextView by lazy { v.findViewById(R.id.item_report_time) as TextView }
        val info:TextView by lazy { v.findViewById(R.id.item_report_info) as TextView }
        val typee:ImageView by lazy { v.findViewById(R.id.item_report_type) as ImageView }
        val head: ImageView by lazy { v.findViewById(R.id.item_report_head) as ImageView }
    }
}
