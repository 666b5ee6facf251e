/*
 * Binds each invitable friend to a row with a letter header, name, avatar and a check box whose
 * state mirrors item.select; taps on the box go to the adapter's child-click listener.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.view.View
import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.oa.OAInviteMemberModule

/** Friends to invite into a space, grouped by initial letter; the box picks them. */
class OAInvitaMemberAdapter(list: List<OAInviteMemberModule>) :
    BaseQuickAdapter<OAInviteMemberModule, BaseViewHolder>(R.layout.item_oa_invita_member, list) {
    override fun convert(helper: BaseViewHolder, item: OAInviteMemberModule) {
        helper.addOnClickListener(R.id.item_oa_cbx)
        val position = helper.layoutPosition
        // Shows the letter only on the first row of a run: with letters A, A, B it shows on rows 0
        // and 2 and hides on row 1, so groups form only when the data is ordered by letter.
        helper.getView<View>(R.id.item_oa_type_tv).visibility =
            if (position > 0 && data[position - 1].letter == item.letter) View.GONE else View.VISIBLE
        helper.setText(R.id.item_oa_type_tv, item.letter)
        helper.setText(R.id.item_oa_invita_name_tv, item.userNickName)
        helper.setChecked(R.id.item_oa_cbx, item.select)
        ImageLoader(mContext).loadWithError(item.userHeadUrl, helper.getView<ImageView>(R.id.item_oa_invita_head_iv), R.drawable.nim_avatar_default)
    }
}
