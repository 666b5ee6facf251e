/*
 * Binds members to rows that show a picture, the full name and the post.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.oa.OASpaceMemberReportModule

/** The members that no department holds: picture, name and post; the row opens the member, the pen edits them. */
class OADepartmentAdapter(list: List<OASpaceMemberReportModule>) :
    BaseQuickAdapter<OASpaceMemberReportModule, BaseViewHolder>(R.layout.item_oa_department_member, list) {
    override fun convert(helper: BaseViewHolder, item: OASpaceMemberReportModule) {
        // Registers both the whole row and the edit pen as child clicks, so the owner's
        // OnItemChildClickListener receives both and must tell them apart by view id.
        helper.addOnClickListener(R.id.item_oa_department_parent, R.id.item_oa_department_edit)
        helper.setText(R.id.item_oa_department_name_tv, item.fullName)
        helper.setText(R.id.item_oa_department_info_tv, item.post)
        // staffPhoto is used as the image address as given, with the default avatar shown if
        // loading fails.
        ImageLoader(mContext).loadWithError(item.staffPhoto, helper.getView<ImageView>(R.id.item_oa_department_head_iv), R.drawable.nim_avatar_default)
    }
}
