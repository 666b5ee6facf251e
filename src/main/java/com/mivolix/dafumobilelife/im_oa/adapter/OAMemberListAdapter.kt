/*
 * Binds a list of IOASpaceMember items to rows of item_oa_member_list, showing or hiding each
 * widget according to the item's own flags. BaseQuickAdapter calls convert for every row with an
 * OAMemberListViewHolder whose views are looked up lazily on first use and then reused. Clicks on
 * the checkbox, the select-all text, the row layout and the edit icon are registered as child
 * clicks, so the owning screen handles them through the adapter's child click listener. The public
 * type string, set by the caller, decides whether the signed-in user's own row is collapsed.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.oa.IOASpaceMember
import com.mivolix.dafumobilelife.util.session.UserSession2

class OAMemberListAdapter constructor(list: List<IOASpaceMember>) :
    BaseQuickAdapter<IOASpaceMember, OAMemberListAdapter.OAMemberListViewHolder>(
        R.layout.item_oa_member_list, list
    ) {

    /**
     * Read on every bind, so a new value only affects rows bound afterwards; the empty default
     * falls to the else branch and keeps every row visible.
     */
    var type = ""

    override fun convert(helper: OAMemberListViewHolder, item: IOASpaceMember) {
        helper.addOnClickListener(R.id.item_oa_cbx)
            .addOnClickListener(R.id.item_oa_type_all_tv)
            .addOnClickListener(R.id.item_oa_parent_layout)
            .addOnClickListener(R.id.item_oa_edit_iv)


        // The group header appears on the first row and wherever the type name differs from the
        // previous item's: for types A, A, B the header shows at positions 0 and 2.
        if (item.iSNeedTypeText()) {

            helper.typeLl.visibility =
                if (helper.layoutPosition != 0
                    && item.getSpaceMemberTypeName() == data[helper.layoutPosition - 1].getSpaceMemberTypeName()
                ) {//类型相等时隐藏
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }

        helper.nameTV.text = item.getSpaceMemberName()
        if (item.iSNeedSpaceMemberInfoName()) {

            // A null or empty info name hides the line; the text is only assigned when there is
            // something to show.
            helper.infoTV.visibility = if (TextUtils.isEmpty(item.getSpaceMemberInfoName())) {
                View.GONE
            } else {
                helper.infoTV.text = item.getSpaceMemberInfoName()
                View.VISIBLE
            }
        } else {
            helper.infoTV.visibility = View.GONE
        }
        helper.typeTV.text = item.getSpaceMemberTypeName()

        helper.allSelectTV.visibility = if (item.iSNeedSelectAll()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        helper.cbx.visibility = if (item.iSNeedSelect()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        helper.arrowIv.visibility = if (item.iSNeedRightArrow()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        helper.editIv.visibility = if (item.iSNeedEditImage()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Restored from the item on each bind so a recycled row does not keep the previous item's
        // checked state.
        helper.cbx.isChecked = item.iSSelect()

        // The default avatar drawable is passed as the error image for a failed or missing URL.
        ImageLoader(mContext).loadWithError(
            item.getSpaceMemberImageUrl(),
            helper.headIv,
            R.drawable.nim_avatar_default
        )


        // In report and approval lists the current user's own entry is hidden
        when (type) {

            "oa_space_member_report" -> if (item.getSpaceMemberUserId() == UserSession2.instance.getUserId()) {

                helper.cl.visibility = View.GONE

            } else {
                helper.cl.visibility = View.VISIBLE
            }

            "oa_space_member_approval" -> if (item.getSpaceMemberUserId() == UserSession2.instance.getUserId()) {

                helper.cl.visibility = View.GONE

            } else {
                helper.cl.visibility = View.VISIBLE
            }

            else -> helper.cl.visibility = View.VISIBLE
        }

    }

    /**
     * Each view is found once per holder; a layout without one of these ids makes the cast throw
     * on first access.
     */
    class OAMemberListViewHolder(v: View) : BaseViewHolder(v) {

        val nameTV by lazy {
            v.findViewById(R.id.item_oa_name_tv) as TextView
        }

        val infoTV by lazy {
            v.findViewById(R.id.item_oa_member_info) as TextView
        }

        val typeTV by lazy {
            v.findViewById(R.id.item_oa_type_tv) as TextView
        }
        val allSelectTV by lazy {
            v.findViewById(R.id.item_oa_type_all_tv) as TextView
        }
        val cbx by lazy {
            v.findViewById(R.id.item_oa_cbx) as CheckBox
        }

        val headIv by lazy {
            v.findViewById(R.id.item_oa_head_iv) as ImageView
        }
        val arrowIv by lazy {
            v.findViewById(R.id.item_oa_arrow_iv) as ImageView
        }
        val editIv by lazy {
            v.findViewById(R.id.item_oa_edit_iv) as ImageView
        }
        val typeLl by lazy {
            v.findViewById(R.id.item_oa_type_ll) as LinearLayout
        }
        val cl by lazy {
            v.findViewById(R.id.item_oa_cl) as ConstraintLayout
        }
    }

}
