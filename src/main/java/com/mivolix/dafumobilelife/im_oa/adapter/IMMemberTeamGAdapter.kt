/*
 * Binds each group member to a grid cell with a round picture and a name.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.im.IMMemberTeamModule

/** A group's members as a grid: picture and name in the group. */
class IMMemberTeamGAdapter(list: List<IMMemberTeamModule>) :
    BaseQuickAdapter<IMMemberTeamModule, BaseViewHolder>(R.layout.item_im_member_grid, list) {
    override fun convert(helper: BaseViewHolder, item: IMMemberTeamModule) {
        // The member's nickname in the group is shown; when it is empty, the account name is shown
        // instead.
        helper.setText(R.id.item_im_member_name_tv, if (item.memberNickname.isEmpty()) item.name else item.memberNickname)
        // The icon path is appended to a fixed image host, and the default avatar is the
        // placeholder.
        ImageLoader(mContext).loadCirclePlaceholder("https://img.example" + item.icon,
            helper.getView<ImageView>(R.id.item_im_member_head_iv), R.drawable.nim_avatar_default)
    }
}
