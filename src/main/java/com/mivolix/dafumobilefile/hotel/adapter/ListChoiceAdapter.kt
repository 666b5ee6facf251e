/*
 * Binds each choice entry to a single text row showing its name, styled by two flags. A selectable
 * and selected entry gets green text with a selected icon at the end. A selectable but unselected
 * entry gets dark text with no icon, and a non-selectable entry gets light gray text with no icon.
 */
package com.mivolix.dafumobilefile.hotel.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilefile.hotel.entity.ListChoiceEntity
import com.mivolix.dafumobilelife.R

class ListChoiceAdapter (arrayList: ArrayList<ListChoiceEntity>) :
    BaseQuickAdapter<ListChoiceEntity, ListChoiceAdapter.ListChoiceViewHolder>(
        R.layout.item_list_choice_layout, arrayList) {

    override fun convert(helper: ListChoiceViewHolder, item: ListChoiceEntity) {
        helper.tv.text = item.name
        // Each branch sets both the text colour and the end drawable, because a recycled row that
        // last showed a selected entry would otherwise keep its green colour and icon.
        if (item.isCanChoice){
            if (item.isChoice){
                helper.tv.setTextColor(mContext.resources.getColor(R.color.hotel_green))
                helper.tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    mContext.resources.getDrawable(R.drawable.hotel_icon_selected), null)
            } else {
                helper.tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                helper.tv.setTextColor(Color.parseColor("#ff333333"))
            }
        } else {
            helper.tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            helper.tv.setTextColor(Color.parseColor("#ff999999"))
        }

    }

    inner class ListChoiceViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The view is found lazily once per holder and reused on later binds of the same row.
         */
        val tv: TextView by lazy { itemView.findViewById(R.id.item_list_choice_tv) as TextView }
    }
}
