package com.mivolix.dafumobilelife.im_oa.improvider.ipml

import com.mivolix.dafumobilelife.module.im.IMMemberTeamModule
import com.netease.nimlib.sdk.team.model.TeamMember

/** A member of the server's group member list, as the IM kit's team member. */
class IMTeamMember(val module: IMMemberTeamModule) : TeamMember {
    override fun getTid(): String = module.tid

    override fun getAccount(): String = module.userName
}
