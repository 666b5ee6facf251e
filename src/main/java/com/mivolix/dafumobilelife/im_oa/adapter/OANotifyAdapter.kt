/*
 * Fills each row of item_oa_notify from one notice record, copying its title, sender name and
 * creation time straight into three text views without any formatting.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.oa.OANotifyModule

/** A space's notices: title, sender and time. */
class OANotifyAdapter(list: List<OANotifyModule>) : BaseQuickAdapter<OANotifyModule, BaseViewHolder>(R.layout.item_oa_notify, list) {
    override fun convert(helper: BaseViewHolder, item: OANotifyModule) {
        helper.setText(R.id.item_oa_notify_title_tv, item.title)
        helper.setText(R.id.item_oa_notify_name_tv, item.fullName)
        helper.setText(R.id.item_oa_notify_time_tv, item.createTime)
    }
}
