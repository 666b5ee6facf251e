/*
 * Shows each ListChoiceEntity as one TextView row styled by two flags: choosable and chosen rows
 * get green text and a trailing selected icon, choosable unchosen rows dark grey text, and
 * unchoosable rows light grey text with no icon.
 */
package com.mivolix.dafumobilelife.hotel.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.hotel.ListChoiceEntity
import java.util.ArrayList

/**
 * 列表选择
 */
class ListChoiceAdapter(arrayList: ArrayList<ListChoiceEntity>) : BaseQuickAdapter<ListChoiceEntity, ListChoiceAdapter.ListChoiceViewHolder>(R.layout.item_list_choice_layout, arrayList) {


    inner class ListChoiceViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Found on first access, then reused on later binds of the same holder.
         */
        val tv: TextView by lazy { itemView.findViewById<View>(R.id.item_list_choice_tv) as TextView }

    }

    override fun convert(helper: ListChoiceViewHolder, item: ListChoiceEntity) {
        helper.tv.text = item.name
        if (item.isCanChoice) {
            if (item.isChoice) {
                helper.tv.setTextColor(mContext.resources.getColor(R.color.hotel_green))
                helper.tv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(R.drawable.hotel_icon_selected), null)
            } else {
                // The icon is cleared because holders are reused, so a row that showed it earlier
                // would otherwise keep it.
                helper.tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                helper.tv.setTextColor(Color.parseColor("#ff333333"))
            }
        } else {
            // isChoice is ignored here, so a row that cannot be chosen never shows the icon.
            helper.tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            helper.tv.setTextColor(Color.parseColor("#ff999999"))
        }
    }

}
