/*
 * Binds each team member's name into a one-line row, keeping the order of the list it is given.
 */
package com.mivolix.dafumobilelife.im_oa.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.im.MyTeamModule

/** The members of the user's team, one name a row. */
class MyTeamAdapter(list: List<MyTeamModule>) : BaseQuickAdapter<MyTeamModule, BaseViewHolder>(R.layout.item_my_team, list) {
    override fun convert(helper: BaseViewHolder, item: MyTeamModule) {
        helper.setText(R.id.item_my_team_name_tv, item.name)
    }
}
