/*
 * Adapts the UI kit's user-info provider to IMUserProviderManager. Single-account lookups use its
 * cache, while the list and asynchronous variants return null or do nothing.
 */
package com.mivolix.dafumobilelife.im_oa.improvider

import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nim.uikit.api.model.user.IUserInfoProvider
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

class NimUserInfoProvider : IUserInfoProvider<NimUserInfo> {

    override fun getUserInfo(account: String): NimUserInfo? {
        // Returns null on a first lookup. The kit learns of the profile later, through the
        // manager's change notice.
        return IMUserProviderManager.uinstance.getUserInfo(account)
    }

    override fun getUserInfo(accounts: MutableList<String>?): MutableList<NimUserInfo>? = null

    override fun getUserInfoAsync(account: String?, callback: SimpleCallback<NimUserInfo>?) {}

    override fun getUserInfoAsync(accounts: MutableList<String>?, callback: SimpleCallback<MutableList<NimUserInfo>>?) {}
}
