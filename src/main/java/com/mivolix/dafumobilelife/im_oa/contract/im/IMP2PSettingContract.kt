/*
 * Backs the settings screen for a one-to-one chat. The presenter takes the peer id from the
 * bundle, fetches that user's profile from the web service, and uses the NIM SDK to clear history,
 * switch message notification and switch the stick-to-top tag, reporting each result through the
 * view callbacks. The notification state is cached in isNotif and changes only when the SDK
 * confirms a change. Stick-to-top state is read from and written to the shared
 * RECENT_CONTACT_HOLDER.
 */
package com.mivolix.dafumobilelife.im_oa.contract.im

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.im.IMUserModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.netease.nim.uikit.business.recent.holder.RecentContactsHolder
import com.netease.nim.uikit.common.CommonUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.trello.rxlifecycle2.android.ActivityEvent

class IMP2PSettingContract {

    /**
     * Callbacks the presenter uses to push profile, notification and stick-to-top state to the
     * screen.
     */
    interface IMP2PSettingView: BaseView3 {
        fun showUserInfo(nikeName: String, headUrl: String)
        fun showNotifyState(isNotif: Boolean)
        fun showTopState(isTop: Boolean)
    }

    /**
     * yxid is first resolved during construction, because init reads it, and keeps that value
     * afterwards.
     */
    class IMP2PSettingPresenter(v: IMP2PSettingView): BasePresenter<IMP2PSettingView>(v) {

        /**
         * Falls back to an empty string when the bundle or key is missing; loadUserInfo then
         * closes the screen instead of sending a request.
         */
        val yxid by lazy { bundle?.getString("im_userId") ?: "" }
        var isNotif: Boolean

        init {
            // A snapshot taken once. Later reads use this cache rather than asking FriendService
            // again.
            isNotif = NIMClient.getService(FriendService::class.java).isNeedMessageNotify(yxid)
        }

        /**
         * Clears only the P2P history for yxid, sets result code 8989 for the calling screen, then
         * closes this one.
         */
        fun clearChatHistory() {
            NIMClient.getService(MsgService::class.java).clearChattingHistory(yxid, SessionTypeEnum.P2P)
            activity.setResult(8989)
            mIView.showToast("清除成功！")
            finish()
        }

        fun loadUserInfo() {
            if (isStringEmpty(yxid)) {
                finish()
                return
            }

            // mMap is a shared request map, so it is cleared first to keep keys from earlier
            // requests out of this call.
            clearMap()
            mMap["friendUserName"] = yxid
            val session = UserSession2.instance
            mMap["token"] = session.getToken()
            mMap["userName"] = session.getUserName()

            // The subscription is tied to the provider's lifecycle and ends at ActivityEvent.STOP.
            RequestHelper.applySchedulers<JsonResponse2>(mWebService.getFriendInfo(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<IMP2PSettingView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            val imUserModule = json.parseAs(IMUserModule::class.java)
                            mIView.showUserInfo(imUserModule.getUserNickname(), imUserModule.getUserHeadUrl())
                        }

                        override fun onFail(failMsg: String) {
                        }
                    })
        }

        fun toggleMessageNotify() {
            // The request always asks for the opposite of the cached flag. If isNotif is true, it
            // sends false.
            val target = !isNotif
            NIMClient.getService(FriendService::class.java).setMessageNotify(yxid, target)
                    .setCallback(object : RequestCallback<Void> {
                        override fun onSuccess(p0: Void?) {
                            // Set the cached flag only after the SDK confirms, so isNotif always
                            // matches the state this request sent.
                            isNotif = target
                            mIView.showNotifyState(isNotif)
                            mIView.showToast("设置成功！")
                        }

                        // isNotif stays unchanged on failure, so the next toggle sends the same
                        // target again.
                        override fun onFailed(p0: Int) {
                            mIView.showToast("设置失败！ code->$p0")
                        }

                        override fun onException(p0: Throwable?) {
                            mIView.showToast("设置失败！")
                        }
                    })
        }

        fun toggleStickTop() {
            // Flips tag 1 on the holder and updates the view at once, without waiting for the SDK.
            if (CommonUtil.isTagSet(
                            RecentContactsHolder.RECENT_CONTACT_HOLDER,
                            1
                    )
            ) {
                CommonUtil.removeTag(RecentContactsHolder.RECENT_CONTACT_HOLDER, 1)
                mIView.showTopState(false)
            } else {
                CommonUtil.addTag(RecentContactsHolder.RECENT_CONTACT_HOLDER, 1)
                mIView.showTopState(true)
            }

            // Publishes the changed tag so the recent contact entry is updated.
            NIMClient.getService(MsgService::class.java).updateRecentAndNotify(RecentContactsHolder.RECENT_CONTACT_HOLDER)
        }

        /**
         * Runs on every start. It re-requests the profile and shows the cached notify flag and the
         * holder's current tag.
         */
        override fun onStart() {
            loadUserInfo()
            mIView.showNotifyState(isNotif)
            if (CommonUtil.isTagSet(
                            RecentContactsHolder.RECENT_CONTACT_HOLDER,
                            1
                    )
            ) {
                mIView.showTopState(true)
            } else {
                mIView.showTopState(false)
            }
        }

        override fun onDestroy() {

        }
    }
}
