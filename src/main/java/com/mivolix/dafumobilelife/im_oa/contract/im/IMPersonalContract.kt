/*
 * The presenter backs a profile screen for one chat contact whose ids come from the screen's
 * bundle. From there it can load the contact's profile, delete the contact or send a friend
 * request, and remove the contact from a team. Each action sends the session's userName and token
 * with a web-service request bound to the screen lifecycle, and handles the parsed reply in a
 * WebServiceObserver. Team removal runs as a chain: deleteTeamMembers, then refreshRemovedMembers
 * on success, then loadGroupSettings, which refreshes the cached teams, sets result 8994 and
 * closes the screen.
 */
package com.mivolix.dafumobilelife.im_oa.contract.im

import android.content.Intent
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.im_oa.improvider.IMTeamProviderManager
import com.mivolix.dafumobilelife.im_oa.improvider.ipml.IMTeam
import com.mivolix.dafumobilelife.im_oa.improvider.ipml.IMTeamMember
import com.mivolix.dafumobilelife.im_oa.ui.im.IMGroupSettingActivity
import com.mivolix.dafumobilelife.module.im.IMGroupListModule
import com.mivolix.dafumobilelife.module.im.IMMemberTeamModule
import com.mivolix.dafumobilelife.module.im.IMUserModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.trello.rxlifecycle2.android.ActivityEvent

class IMPersonalContract {

    /**
     * Presenter holding the contact's ids and the last loaded phone and head URL, reporting to an
     * IMPersonalView.
     */
    class IMPersonalPresenter(v: IMPersonalView) : BasePresenter<IMPersonalView>(v) {

        /**
         * Bundle values are read lazily on first use, so the bundle must be in place before any
         * getter or request runs; a null bundle or missing key gives "" or false.
         */
        private val yxidLazy = lazy {
            bundle?.getString("im_userId", "") ?: ""
        }

        private val yxid by yxidLazy

        private val nickNameLazy = lazy {
            bundle?.getString("im_nickName", "") ?: ""
        }

        private val groupKingLazy = lazy {
            bundle?.getBoolean("isGroupKing", false) ?: false
        }
        private val groupKing by groupKingLazy

        private val mNikeName by nickNameLazy

        private val tidLazy = lazy {
            bundle?.getString("space_id") ?: ""
        }

        private val tid by tidLazy

        /**
         * Both fields stay "" until loadUserInfo succeeds; they are then overwritten with each
         * successful load.
         */
        var imPhone: String = ""

        var imHeadUrl: String = ""

        fun getNickName(): String = mNikeName

        fun getFriendYxid(): String = yxid

        /**
         * Only resultCode 8992 reloads the profile; requestCode is not checked, so any screen
         * returning 8992 triggers the reload, and other codes are ignored.
         */
        public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            when (resultCode) {
                8992 -> {
                    loadUserInfo()
                }
            }
        }

        // Notifies the removed team members and reloads the group list
        private fun refreshRemovedMembers() {
            // mMap is shared by several methods, so it is cleared before each fill to drop keys
            // such as friendUserName left from an earlier request.
            clearMap()
            mMap.put("yxTid", tid)
            mMap.put("userName", UserSession2.current.userName)
            mMap.put("token", UserSession2.current.token)
            val request = mWebService.getTeamMembers(mMap)
            val observable = RequestHelper.bindToLifecycle(request, provider, ActivityEvent.STOP)
            observable.subscribe(object : WebServiceObserver<IMPersonalView>(mIView) {

                override fun onSuccess(json: JsonResponse2) {
                    val memberModelList = json.parseList(IMMemberTeamModule::class.java)
                    // The fetched list is only checked for null; the notification carries a single
                    // member built locally from tid and yxid, so UI kit listeners learn that this
                    // contact left team tid.
                    memberModelList?.let {
                        val memberList = arrayListOf<TeamMember>()
                        val removed = IMMemberTeamModule()
                        removed.tid = tid
                        removed.userName = yxid
                        memberList.add(IMTeamMember(removed))
                        NimUIKit.getTeamChangedObservable().notifyTeamMemberRemove(memberList)
                        // Continues the removal chain; loadGroupSettings closes the screen once
                        // the team list arrives.
                        loadGroupSettings()
                    }
                }

                override fun onFail(failMsg: String) {

                }
            })
        }

        override fun onDestroy() {

        }

        fun loadGroupSettings() {
            clearMap()
            mMap.put("userName", UserSession2.current.userName)
            mMap.put("token", UserSession2.current.token)
            val request = mWebService.getTeamList(mMap)
            val observable = RequestHelper.bindToLifecycle(request, provider, ActivityEvent.STOP)
            observable.subscribe(object : WebServiceObserver<IMPersonalView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    // Each group is stored in teamsById under its yxTid, replacing any cached team
                    // with the same id, and the whole list is then sent to team observers. If
                    // parseList returns null, nothing is updated and the screen stays open.
                    json.parseList(IMGroupListModule::class.java)?.let {
                        val teamList = arrayListOf<Team>()
                        for (team in it) {
                            val imTeam = IMTeam(team)
                            IMTeamProviderManager.getInstanceDelegate().teamsById[team.yxTid] = imTeam
                            teamList.add(imTeam)
                        }
                        NimUIKit.getTeamChangedObservable().notifyTeamDataUpdate(teamList)
                        val intent = Intent(context, IMGroupSettingActivity::class.java)
                        // The caller receives result code 8994 with an intent naming
                        // IMGroupSettingActivity, then the screen closes.
                        activity.setResult(8994, intent)
                        finish()
                    }
                }

                override fun onFail(failMsg: String) {

                }
            })
        }

        /**
         * When the profile shown is the signed-in user's own account, the state is always false
         * whatever isGroupKing says; for example, yxid equal to the session userName hides it.
         */
        public override fun onStart() {
            Logger.log("yxid->$yxid")
            if (yxid == UserSession2.current.userName) {
                mIView.showGroupKingState(false)
            } else {
                mIView.showGroupKingState(groupKing)
            }
        }

        fun loadUserInfo() {
            // With no contact id there is nothing to load, so the screen closes and no request is
            // sent.
            if (isStringEmpty(yxid)) {
                finish()
                return
            }
            clearMap()
            mMap.put("friendUserName", yxid)
            mMap.put("token", UserSession2.current.token)
            mMap.put("userName", UserSession2.current.userName)
            val request = mWebService.getFriendInfo(mMap)
            // Unlike the other requests this one is bound to DESTROY rather than STOP, so a reply
            // arriving while the screen is stopped still updates the view.
            val observable = RequestHelper.bindToLifecycle(request, provider, ActivityEvent.DESTROY)
            observable.subscribe(object : WebServiceObserver<IMPersonalView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    val user = json.parseObject(IMUserModule::class.java)
                    imPhone = user.phoneNumber
                    // The head URL is the returned relative path appended to a fixed host prefix.
                    imHeadUrl = "https://cdn.example" + user.userHeadUrl
                    mIView.showUserInfo(user)
                }

                override fun onFail(failMsg: String) {

                }
            })
        }

        fun deleteFriend() {
            if (isStringEmpty(yxid)) {
                finish()
                return
            }
            clearMap()
            mMap.put("friendUserName", yxid)
            mMap.put("token", UserSession2.current.token)
            mMap.put("userName", UserSession2.current.userName)
            val request = mWebService.deleteFriend(mMap)
            val observable = RequestHelper.bindToLifecycle(request, provider, ActivityEvent.STOP)
            observable.subscribe(object : WebServiceObserver<IMPersonalView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    // On success a toast is shown, contact observers receive yxid as deleted, and
                    // the screen closes; otherwise only a failure toast appears and the screen
                    // stays open.
                    if (json.isSuccess()) {
                        mIView.showToast("删除成功")
                        NimUIKit.getContactChangedObservable().notifyDelete(listOf(yxid))
                        finish()
                    } else {
                        mIView.showToast("删除失败")
                    }

                }

                override fun onFail(failMsg: String) {

                }
            })
        }
        /**
         * Removes the contact yxid from team tid, sending isDel as the string "true"; the chain
         * continues only when the reply reports success.
         */
        fun deleteTeamMembers() {
            clearMap()
            mMap.put("userName", UserSession2.current.userName)
            mMap.put("token", UserSession2.current.token)
            mMap.put("yxTid",tid)
            mMap.put("userNames",yxid)
            mMap.put("isDel",true.toString())
            val request = mWebService.removeTeamMembers(mMap)
            val observable = RequestHelper.bindToLifecycle(request, provider, ActivityEvent.STOP)
            observable.subscribe(object : WebServiceObserver<IMPersonalView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    if (json.isSuccess()) {
                        refreshRemovedMembers()
                    }

                }

                override fun onFail(failMsg: String) {

                }
            })
        }

        fun applyFriend() {
            if (isStringEmpty(yxid)) {
                finish()
                return
            }
            // Builds its own HashMap instead of mMap, so the shared map keeps its contents;
            // isAndroid is sent as "true" and confirmation as a fixed text.
            val parameter = HashMap<String, String>()
            parameter["friendUserName"] = yxid
            parameter["token"] = UserSession2.current.token
            parameter["userName"] = UserSession2.current.userName
            val isAndroid = true.toString()
            parameter["isAndroid"] = isAndroid
            parameter["confirmation"] = "无"
            val request = mWebService.applyFriend(parameter)
            val observable = RequestHelper.bindToLifecycle(request, provider, ActivityEvent.STOP)
            observable.subscribe(object : WebServiceObserver<IMPersonalView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    // Either toast is shown; the screen stays open in both cases.
                    if (json.isSuccess()) {
                        mIView.showToast("申请成功")
                    } else {
                        mIView.showToast("申请失败")
                    }
                }

                override fun onFail(failMsg: String) {

                }
            })
        }

    }

    /**
     * View contract implemented by the screen and called from the presenter's onStart and
     * loadUserInfo.
     */
    interface IMPersonalView : BaseView3 {

        /**
         * Receives the flag computed in onStart, which is false for the user's own profile.
         */
        fun showGroupKingState(isShow: Boolean)

        /**
         * Called with the parsed profile after imPhone and imHeadUrl have been updated.
         */
        fun showUserInfo(user: IMUserModule)

    }
}
