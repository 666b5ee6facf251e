/*
 * Keeps NIM user profiles in one shared cache and fills misses from a web-service friend-info
 * request. A lookup that misses returns null at once and starts an asynchronous fetch. On success,
 * the main thread stores the profile and tells the UI kit that the account changed, so callers ask
 * again and hit the cache.
 */
package com.mivolix.dafumobilelife.im_oa.improvider

import com.mivolix.dafumobilelife.im_oa.improvider.ipml.IMUserInfo
import com.mivolix.dafumobilelife.im_oa.ui.base.BaseResponseObserver
import com.mivolix.dafumobilelife.module.im.IMUserModule
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.response.WebService
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RetrofitManager
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode

class IMUserProviderManager {

    companion object {
        /**
         * The SYNCHRONIZED lazy builds the instance once, even when first reached from several
         * threads at the same time.
         */
        val uinstance: IMUserProviderManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            IMUserProviderManager()
        }
    }

    /**
     * Keyed by account and written by fetch callbacks on the main thread. Entries stay until
     * clearCache.
     */
    private val account2UserMap = ConcurrentHashMap<String, NimUserInfo>()

    val mWebService = RetrofitManager.getInstance().create(WebService::class.java)

    fun clearCache() {
        account2UserMap.clear()
    }

    // Returns the cached user; on a cache miss starts a network fetch and returns null.
    fun getUserInfo(account: String): NimUserInfo? {
        return if (account2UserMap[account] != null) {
            Logger.log("已从缓存中获取用户信息")
            account2UserMap[account]!!
        } else {
            // Nothing records pending requests, so repeated misses before a response arrives each
            // start their own request.
            fetchUserInfo(account)
            null
        }
    }

    private fun fetchUserInfo(account: String) {

        Logger.log("已从网络中获取用户信息")

        val map = HashMap<String, Any>()
        map["friendUserName"] = account
        map["token"] = UserSession2.getToken()
        map["userName"] = UserSession2.getUserName()

        // The request runs on the IO scheduler and the callbacks run on the main thread.
        mWebService.getFriendInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseResponseObserver() {
                override fun onSuccess(json: JsonResponse2) {
                    val user = json.getData(IMUserModule::class.java)
                    account2UserMap[account] = IMUserInfo(user)
                    ArrayList<String>().apply {
                        add(account)
                        // The one-item list limits the change notice to this account.
                        NimUIKitImpl.getUserInfoObservable().notifyUserInfoChanged(this)
                    }
                }
                // On failure nothing is cached, so the next getUserInfo for this account tries
                // again.
                override fun onFail(failMsg: String) { }
            })
    }
}
