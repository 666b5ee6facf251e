package com.mivolix.dafumobilelife.utils.dialog.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule

/** The reasons an after-sale request can give, each with its check box; one is picked. */
class MallAfterSaleReasonDialogAdapter(list: List<OAChoiceListModule>) :
        BaseQuickAdapter<OAChoiceListModule, BaseViewHolder>(R.layout.item_dialog_reason, list) {

    override fun convert(helper: BaseViewHolder, item: OAChoiceListModule) {
        helper.setText(R.id.item_dialog_reason_tv, item.text)
        helper.getView<CheckBox>(R.id.item_dialog_reason_cbx).isChecked = item.select
    }
}
