/*
 * Fills each row of item_oa_position from one post record, putting the post name and the name of
 * its department into two text views.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.oa.OAPositionModule

/** A space's posts: name and department. */
class PositionListAdapter(list: List<OAPositionModule>) : BaseQuickAdapter<OAPositionModule, BaseViewHolder>(R.layout.item_oa_position, list) {
    override fun convert(helper: BaseViewHolder, item: OAPositionModule) {
        helper.setText(R.id.item_oa_position_name_tv, item.postName)
        helper.setText(R.id.item_oa_position_department_tv, item.deptName)
    }
}
