/*
 * Loads the user's friends when the screen starts and, on confirm, invites the ones marked select
 * into the enterprise given as space_id. onStart keeps the parsed friends in members and passes
 * that same list to the view, so confirmInvite reads select on the very objects the view was
 * given. Both requests reuse the presenter's mMap after clearMap.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.oa.OAInviteMemberModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/** The user's friends, to invite the picked ones into the space ("space_id"). */
class OAInvitaMemberListContract {

    interface OAInvitaMemberListView : BaseView3 {
        fun showMembers(list: List<OAInviteMemberModule>)
    }

    class OAInvitaMemberListPresenter(v: OAInvitaMemberListView) : BasePresenter<OAInvitaMemberListView>(v) {
        private val spaceId: String by lazy { bundle?.getString("space_id") ?: "" }
        private val members = ArrayList<OAInviteMemberModule>()

        override fun onStart() {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            RequestHelper.bindLifecycle(mWebService.getFriendList(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<OAInvitaMemberListView>(mIView) {
                    override fun onFail(msg: String) {
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        // Cleared first so a repeated start replaces the list instead of appending
                        // duplicates.
                        members.clear()
                        members.addAll(json.parseList(OAInviteMemberModule::class.java) ?: ArrayList())
                        mIView.showMembers(members)
                    }
                })
        }

        fun confirmInvite() {
            // Joins the user names of the picked friends with commas, so two picks give "a,b". No
            // picks give an empty string, and emptyTips stops the method there.
            val picked = members.filter { it.select }.joinToString(",") { it.userName }
            if (emptyTips(picked, "请选择要邀请的好友！")) return
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = spaceId
            mMap["friendUserNames"] = picked
            RequestHelper.bindLifecycle(mWebService.inviteStaff(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<OAInvitaMemberListView>(mIView) {
                    override fun onFail(msg: String) {
                        mIView.showToast(msg)
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        mIView.showToast("邀请已发送！")
                        // The screen closes only after the server accepts; on failure the server's
                        // message is shown and the picks remain.
                        finish()
                    }
                })
        }

        override fun onDestroy() {
        }
    }
}
