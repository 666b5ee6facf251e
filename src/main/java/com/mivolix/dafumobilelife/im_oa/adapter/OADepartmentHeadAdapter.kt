/*
 * Binds each department record to one row of item_oa_department_head by copying two text fields
 * into the row's two text views; the adapter keeps no state of its own.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.oa.OADepartmentModule

/** The departments of a space: name and manager. */
class OADepartmentHeadAdapter(list: List<OADepartmentModule>) :
    BaseQuickAdapter<OADepartmentModule, BaseViewHolder>(R.layout.item_oa_department_head, list) {
    override fun convert(helper: BaseViewHolder, item: OADepartmentModule) {
        helper.setText(R.id.item_oa_department_head_name_tv, item.deptName)
        helper.setText(R.id.item_oa_department_head_manager_tv, item.deptManagerFullname)
    }
}
