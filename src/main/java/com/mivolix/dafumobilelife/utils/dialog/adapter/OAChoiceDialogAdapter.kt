/*
 * Binds each choice of a pick list to one text row. The picked choice is drawn in red and every
 * other choice in dark grey.
 */
package com.mivolix.dafumobilelife.utils.dialog.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule

/** The rows of a pick list dialog: each choice's text, the picked one in red. */
class OAChoiceDialogAdapter(list: List<OAChoiceListModule>) :
        BaseQuickAdapter<OAChoiceListModule, BaseViewHolder>(R.layout.item_dialog_choice, list) {

    override fun convert(helper: BaseViewHolder, item: OAChoiceListModule) {
        val text = helper.getView<TextView>(R.id.item_dialog_choice_tv)
        text.text = item.text
        // Both colours are set on every bind, so a recycled row that was red turns back to grey.
        // For example, a row with select false shows black_333 even if it last held the picked
        // choice.
        text.setTextColor(ContextCompat.getColor(mContext, if (item.select) R.color.mall_red else R.color.black_333))
    }
}
