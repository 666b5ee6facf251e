/*
 * Fills a list of OA message rows: each item's subtype string picks a fixed title and icon, and
 * its msg becomes the body text. The adapter hands each row to OAMsgViewHolder, whose three views
 * are looked up lazily and then reused whenever that holder is bound again.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.oa.OAMsgModule

/**
 * The given list becomes the adapter's data, and every row uses item_oa_msg_layout.
 */
class OAMsgAdapter(list:List<OAMsgModule>):BaseQuickAdapter<OAMsgModule,OAMsgAdapter.OAMsgViewHolder>(R.layout.item_oa_msg_layout, list){

    /**
     * Strings are matched exactly, so "5" shows 企业助手 with business_assistant, while "05" or " 5"
     * falls to the else branch.
     */
    override fun convert(helper: OAMsgViewHolder, item: OAMsgModule) {
        // A subtype outside the listed strings (or null) clears the title and icon, so a recycled
        // holder does not keep the previous row's values.
        when(item.messageSubType){
            "1","4","5","6","7","8","9" ->{
                helper.tvTitle.text = "企业助手"
                helper.iv.setImageResource(R.drawable.business_assistant)
            }
            "2","3" ->{
                helper.tvTitle.text = "消息助手"
                helper.iv.setImageResource(R.drawable.information_assistant)
            }
            "10","11" ->{
                helper.tvTitle.text = "日报"
                helper.iv.setImageResource(R.drawable.assistant_work_journal)
            }
            "12","13" ->{
                helper.tvTitle.text = "企业通知"
                helper.iv.setImageResource(R.drawable.assistant_enterprise_inform)
            }
            "14","15" ->{
                helper.tvTitle.text = "通用审批"
                helper.iv.setImageResource(R.drawable.assistant_approval_currency)
            }
            "16" ->{
                helper.tvTitle.text = "签到"
                helper.iv.setImageResource(R.drawable.assistant_sign_in)
            }
            else ->{
                helper.tvTitle.text = ""
                helper.iv.setImageDrawable(null)
            }
        }

        // Body text is set on every branch, including unknown subtypes.
        helper.tvText.text = item.msg
    }

    class OAMsgViewHolder(v:View):BaseViewHolder(v){
        /**
         * findViewById runs only on first access per holder; the `as` cast throws if the id is
         * missing or names another view type.
         */
        val iv:ImageView by lazy { v.findViewById(R.id.oa_msg_iv) as ImageView }
        val tvTitle:TextView by lazy { v.findViewById(R.id.oa_msg_title) as TextView }
        val tvText:TextView by lazy { v.findViewById(R.id.oa_msg_text) as TextView }

    }
}
