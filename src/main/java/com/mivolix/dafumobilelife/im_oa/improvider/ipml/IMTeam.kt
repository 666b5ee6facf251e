package com.mivolix.dafumobilelife.im_oa.improvider.ipml

import com.mivolix.dafumobilelife.module.im.IMGroupListModule
import com.netease.nimlib.sdk.team.model.Team

/** A group of the server's group list, as the IM kit's team. */
class IMTeam(val module: IMGroupListModule) : Team {
    override fun getId(): String = module.yxTid

    override fun getName(): String = module.name
}
