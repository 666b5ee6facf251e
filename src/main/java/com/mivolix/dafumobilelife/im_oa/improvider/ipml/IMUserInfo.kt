package com.mivolix.dafumobilelife.im_oa.improvider.ipml

import com.mivolix.dafumobilelife.module.im.IMUserModule
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

/** A friend's profile from the server, as the IM kit's user info. */
class IMUserInfo(val module: IMUserModule, private val account: String = "") : NimUserInfo {
    override fun getAccount(): String = account

    override fun getName(): String = module.userNickname

    override fun getAvatar(): String = module.userHeadUrl
}
