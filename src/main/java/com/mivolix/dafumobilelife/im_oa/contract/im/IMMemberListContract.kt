/*
 * Presenter for a contact-picking screen whose mode comes from the bundle key "im_member_type".
 * onStart dispatches on that mode to set the title and load team members, space contacts or
 * friends. Every request is built in the shared map from getMMap() and bound to the activity
 * lifecycle. The screen turns the user's selection into a comma-joined id string with one of the
 * build methods and passes it to createGroup or addMembers. Both of those end in
 * loadGroupAndNavigate, which refreshes the UIKit team data and finishes the activity with either
 * a group id or a result code.
 */
package com.mivolix.dafumobilelife.im_oa.contract.im

import android.content.Intent
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.im_oa.improvider.IMTeamProviderManager
import com.mivolix.dafumobilelife.im_oa.improvider.ipml.IMTeam
import com.mivolix.dafumobilelife.im_oa.improvider.ipml.IMTeamMember
import com.mivolix.dafumobilelife.im_oa.ui.im.IMGroupSettingActivity
import com.mivolix.dafumobilelife.im_oa.ui.im.IMP2PSettingActivity
import com.mivolix.dafumobilelife.module.im.IMFriendModule
import com.mivolix.dafumobilelife.module.im.IMGroupListModule
import com.mivolix.dafumobilelife.module.im.IMMemberTeamModule
import com.mivolix.dafumobilelife.module.im.SpaceListModule
import com.mivolix.dafumobilelife.module.oa.IOASpaceMember
import com.mivolix.dafumobilelife.module.oa.OASpaceContactsModule2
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

class IMMemberListContract {
    /**
     * View side of the contract; in this presenter showTitle gets an empty right string when no
     * confirm button should show.
     */
    interface IMMemberListView : BaseView3 {
        fun showTitle(typeTitle: String, right: String)
        fun showTeamMembers(list: List<IMMemberTeamModule>)
        fun showSpaceContacts(list: List<OASpaceContactsModule2>)
        fun showFriends(list: List<IMFriendModule>)
        fun showGroupId(yxTid: String)
    }

    /**
     * Bundle values are read lazily, so each is taken from getBundle() on first access and then
     * cached for the presenter's lifetime.
     */
    class IMMemberListPresenter(v: IMMemberListView) : BasePresenter<IMMemberListView>(v){
        /**
         * A missing key yields an empty string, which matches no branch in initByMemberType, so no
         * title is set and nothing loads.
         */
        val memberType by lazy { getBundle()?.getString("im_member_type")?:"" }
        private val spaceName by lazy { getBundle()?.getString("space_name")?:"" }
        /**
         * Serves as enterpriseId for space contacts and as yxTid for group calls; whether it is
         * empty also picks the result code in loadGroupAndNavigate.
         */
        private val spaceId by lazy { getBundle()?.getString("space_id")?:"" }
        private val isCreateGroup by lazy { getBundle()?.getBoolean("space_group_create")?:false }
        // Throws when the bundle carries no member ids
        private val memberIdArray by lazy { getBundle()?.getStringArray("group_usernames") as Array<String> }
        /**
         * Id of the current chat partner; buildFriendIds always places it first.
         */
        val friendYxid by lazy { getBundle()?.getString("im_userId")?:"" }

        override fun onStart() {
            initByMemberType()
        }

        override fun onDestroy() {
        }

        /**
         * Maps each mode to a request: "hl" sends level 2, "personal" level 1 and "other" level 0.
         * "space" shows the confirm text only when isCreateGroup is set. "create_group" only sets
         * the title, and both invite modes load the friend list. The apply blocks run on the Unit
         * returned by showTitle, so they just call loadFriendList after the title.
         */
        private fun initByMemberType(){
            when(memberType) {
                "hl" -> {
                    loadTeamMembers(2.toString())
                    getMIView().showTitle("互联团队","")
                }
                "personal" -> {
                    loadTeamMembers(1.toString())
                    getMIView().showTitle("个人团队","")
                }
                "other" -> {
                    loadTeamMembers(0.toString())
                    getMIView().showTitle("其他团队","")
                }
                "space" -> {
                    if(isCreateGroup){
                        getMIView().showTitle(spaceName, "确定")
                    } else {
                        getMIView().showTitle(spaceName, "")
                    }
                    loadSpaceContacts()
                }
                "create_group" ->
                    getMIView().showTitle("创建群聊","确定")
                "group_add_friend" ->
                    getMIView().showTitle("邀请更多人聊天","确定").apply {
                        loadFriendList()
                    }
                "group_friend_2_friend" ->
                    getMIView().showTitle("邀请更多人聊天","确定").apply {
                        loadFriendList()
                    }
            }
        }

        /**
         * Sends the team argument as "level". The returned list is reversed in place before
         * display. The request is disposed at ActivityEvent.STOP.
         */
        private fun loadTeamMembers(team:String){
            clearMap()
            getMMap()["userName"] = UserSession2.getUserName()
            getMMap()["identidiers"] = UserSession2.getToken()
            getMMap()["level"] = team
            RequestHelper.bindLifecycle(getMWebService().getTeamMembers(getMMap()), getProvider(), ActivityEvent.STOP).
                    subscribe(object : WebServiceObserver<IMMemberListView>(getMIView()) {
                        override fun onSuccess(json: JsonResponse2) {
                            // A null list from toList skips the view update without any message.
                            json.toList(IMMemberTeamModule::class.java)?.also {
                                it.reverse()
                                getMIView().showTeamMembers(it)
                            }
                        }
                        override fun onFail(failMsg: String) {
                            getMIView().showToast(failMsg)
                        }
                    })
        }

        /**
         * Loads all contacts of the space; deptId and postId of -1 are sent for every request made
         * here.
         */
        private fun loadSpaceContacts(){
            clearMap()
            getMMap()["userName"] = UserSession2.getUserName()
            getMMap()["token"] = UserSession2.getToken()
            getMMap()["enterpriseId"] = spaceId
            getMMap()["deptId"] = (-1).toString()
            getMMap()["postId"] = (-1).toString()
            RequestHelper.bindLifecycle(getMWebService().getSpaceContacts(getMMap()), getProvider(), ActivityEvent.STOP).
                    subscribe(object : WebServiceObserver<IMMemberListView>(getMIView()) {
                        override fun onSuccess(json: JsonResponse2) {
                            json.toList(OASpaceContactsModule2::class.java)?.apply {
                                // map is used only for its side effects on each contact. Empty
                                // department or post fields get placeholder text so the list never
                                // shows blanks, and the mapped result is discarded.
                                this.map {
                                    if (isStringEmpty(it.getDepartment())){
                                        it.setDepartment("暂无部门")
                                    }
                                    if (isStringEmpty(it.getPost())){
                                        it.setPost("暂无职位")
                                    }
                                }
                                getMIView().showSpaceContacts(this)
                            }
                        }
                        // Failures here are silent: no toast and no view update.
                        override fun onFail(failMsg: String) {
                        }
                    })
        }

        private fun loadFriendList() {
            clearMap()
            getMMap()["userName"] = UserSession2.getUserName()
            getMMap()["token"] = UserSession2.getToken()
            RequestHelper.bindLifecycle(getMWebService().getFriendList(getMMap()), getProvider(), ActivityEvent.STOP).
                    subscribe(object : WebServiceObserver<IMMemberListView>(getMIView()) {
                        override fun onSuccess(json: JsonResponse2) {
                            json.toList(IMFriendModule::class.java)?.also {
                                it.reverse()
                                getMIView().showFriends(it)
                            }
                        }
                        override fun onFail(failMsg: String) {
                            getMIView().showToast(failMsg)
                        }
                    })
        }

        /**
         * Reloads members of group spaceId and wraps each in IMTeamMember so NimUIKit listeners
         * see the new membership. It then calls loadGroupAndNavigate(null), which closes the
         * screen. Binding to DESTROY keeps the call alive past STOP.
         */
        fun refreshTeamMembers(){
            getMMap()["yxTid"] = spaceId
            getMMap()["userName"] = UserSession2.getUserName()
            getMMap()["token"] = UserSession2.getToken()
            RequestHelper.bindLifecycle(getMWebService().getGroupMembers(getMMap()), getProvider(), ActivityEvent.DESTROY).
                    subscribe(object : WebServiceObserver<IMMemberListView>(getMIView()) {
                        override fun onSuccess(json: JsonResponse2) {
                            json.toList(IMMemberTeamModule::class.java)?.also {
                                val members = ArrayList<TeamMember>().apply {
                                    it.forEach {item ->
                                        add(IMTeamMember(item))
                                    }
                                }
                                NimUIKit.getTeamChangedObservable().notifyTeamMemberDataUpdate(members)
                                loadGroupAndNavigate(null)
                            }
                        }

                        // On failure the screen still closes, returning result code 8997 instead
                        // of the success codes used by loadGroupAndNavigate.
                        override fun onFail(failMsg: String) {
                            Intent(context, IMGroupSettingActivity::class.java).also {
                                activity.setResult(8997, it)
                            }
                            finish()
                        }
                    })
        }
        /**
         * Adds the given comma-joined ids to group spaceId; "isDel" of "false" marks this as an
         * add. An empty string returns with no request and no message.
         */
        fun addMembers(userNames: String){
            if (isStringEmpty(userNames)) return
            clearMap()
            getMMap()["userName"] = UserSession2.getUserName()
            getMMap()["token"] = UserSession2.getToken()
            getMMap()["yxTid"] = spaceId
            getMMap()["userNames"] = userNames
            getMMap()["isDel"] = false.toString()
            RequestHelper.bindLifecycle(getMWebService().updateGroupMembers(getMMap()), getProvider(), ActivityEvent.STOP).
                    subscribe(object : WebServiceObserver<IMMemberListView>(getMIView()) {
                        override fun onSuccess(json: JsonResponse2) {
                            // Only a response whose isSuccess is true triggers the
                            // refresh-and-close chain; otherwise the screen stays open with no
                            // message.
                            if (json.isSuccess()){
                                refreshTeamMembers()
                            }
                        }
                        override fun onFail(failMsg: String) {
                            getMIView().showToast(failMsg)
                        }
                    })
        }
        /**
         * When emptyTips returns true for the member string, the method stops before any request.
         */
        fun createGroup(member: String) {
            if (emptyTips(member, "您未选择联系人！")) return
            clearMap()
            getMMap()["userName"] = UserSession2.getUserName()
            getMMap()["token"] = UserSession2.getToken()
            getMMap()["merbers"] = member
            RequestHelper.bindLifecycle(getMWebService().createGroup(getMMap()), getProvider(), ActivityEvent.STOP).
                    subscribe(object : WebServiceObserver<IMMemberListView>(getMIView()) {
                        override fun onSuccess(json: JsonResponse2) {
                            // The response data carries the outcome. Empty data gives one toast
                            // and the literal "no" gives another. Any other value is taken as the
                            // new group id and handed to loadGroupAndNavigate.
                            if (isStringNotEmpty(json.getData())) {
                                if (json.getData() != "no") {
                                    //群聊创建成功
                                    loadGroupAndNavigate(json.getData())
                                } else {
                                    getMIView().showToast("创建群聊失败！")
                                }
                            } else {
                                getMIView().showToast("网络异常")
                            }
                        }

                        override fun onFail(failMsg: String) {
                            getMIView().showToast(failMsg)
                        }
                    })
        }

        /**
         * Joins ids with commas and no trailing separator, e.g. ["a","b","c"] gives "a,b,c"; an
         * empty list gives "".
         */
        private fun joinIds(list:ArrayList<String>):String{
            var sb = StringBuffer()
            list.forEachIndexed { index, id ->
                if (index == list.size-1){
                    sb.append(id)
                } else {
                    sb.append("$id,")
                }
            }
            Logger.debug(sb.toString())
            return sb.toString()
        }
        
        /**
         * An empty input list shows a toast and returns "". Otherwise friendYxid always comes
         * first, so a list with nothing selected still returns just friendYxid. A selected entry
         * equal to friendYxid is skipped to avoid a duplicate, e.g. partner "u1" with u2 and u1
         * selected gives "u1,u2".
         */
        fun buildFriendIds(list : List<IMFriendModule>):String{
            if (list.isEmpty()) {
                getMIView().showToast("您未选择联系人！")
                return ""
            }
            val friendIds = ArrayList<String>()
            friendIds.add(friendYxid)
            list.forEach {
                if (it.isSelect && friendYxid != it.getUserName()){
                    friendIds.add(it.getUserName())
                }
            }
            return joinIds(friendIds)
        }

        /**
         * Collects selected names in a HashSet, which drops duplicates, then removes anyone
         * already listed in memberIdArray. The output order follows set iteration, not list order.
         * For example, with a and b selected and members [b,c], the result is "a". hasCount is
         * taken before the removal so the toast can tell "everyone chosen is already in the group"
         * apart from "nothing chosen".
         */
        fun buildNewMemberIds(list : List<IMFriendModule>):String{
            val friendIds = ArrayList<String>()
            val realIds : HashSet<String> = HashSet()
            list.forEach { if (it.isSelect) realIds.add(it.getUserName()) }
            val hasCount = realIds.size
            memberIdArray.forEach {
                realIds.remove(it)
            }
            friendIds.addAll(realIds)
            if (friendIds.isEmpty()) {
                if (hasCount>0){
                    getMIView().showToast("您选择的好友已经在群！")
                } else {
                    getMIView().showToast("您未选择联系人！")
                }
                return ""
            }
            return joinIds(friendIds)
        }

        /**
         * Works over the filtered list so the index check is against the count of selected
         * members; only the last selected id is written without a trailing comma.
         */
        fun buildMemberIds(mMemberList: List<IOASpaceMember>): String {
            var ids = StringBuffer()
            val selectedMembers = filterSelectedMembers(mMemberList)
            selectedMembers.forEachIndexed { index, member ->
                if (member.iSNeedSelect() && member.iSSelect()) {
                    if (index == selectedMembers.size-1){
                        ids.append(member.getSpaceMemberUserId())
                    } else {
                        ids.append("${member.getSpaceMemberUserId()},")
                    }
                }
            }
            Logger.debug("makeID->$ids")
            return ids.toString()
        }

        /**
         * Keeps members that both need selection and are selected, in their original order.
         */
        private fun filterSelectedMembers(list : List<IOASpaceMember>):List<IOASpaceMember>{
            val members = ArrayList<IOASpaceMember>()
            list.forEach {
                if (it.iSNeedSelect() && it.iSSelect()) {
                    members.add(it)
                }
            }
            return members
        }

        /**
         * Uses each selected user's member name as the id. An empty selection shows a toast and
         * returns "".
         */
        fun buildSelectedUserIds(friendList: List<SpaceListModule.User>):String{
            val selectedIds = ArrayList<String>()
            friendList.forEach {
                if (it.isSelect){
                    selectedIds.add(it.getMemberName())
                }
            }
            if (selectedIds.isEmpty()) {
                getMIView().showToast("您未选择联系人！")
                return ""
            }
            return joinIds(selectedIds)
        }

        /**
         * Treats the first entry of memberIdArray as the owner; an empty array means nobody
         * matches.
         */
        fun isOwner(id:String):Boolean {
            if (memberIdArray.size>0){
                return memberIdArray[0] == id
            } else {
                return false
            }
        }

        /**
         * Fetches the user's full group list. Each group is wrapped as an IMTeam, stored in the
         * team provider's map keyed by its yxTid, and sent to NimUIKit listeners. The screen then
         * closes in one of three ways. A non-null newGroupID is shown through showGroupId. With a
         * null id, result 8998 is set when spaceId is non-empty and 8996 when it is empty.
         */
        fun loadGroupAndNavigate(newGroupID : String?){
            clearMap()
            getMMap()["userName"] = UserSession2.getUserName()
            getMMap()["token"] = UserSession2.getToken()
            RequestHelper.bindLifecycle(getMWebService().getGroupList(getMMap()), getProvider(), ActivityEvent.DESTROY).
                    subscribe(object : WebServiceObserver<IMMemberListView>(getMIView()) {
                        override fun onSuccess(json: JsonResponse2) {
                            json.toList(IMGroupListModule::class.java)?.also {
                                val teams = ArrayList<Team>().apply {
                                    it.forEach {item ->
                                        IMTeam(item).apply {
                                            IMTeamProviderManager.getInstanceDelegate().getTeamsById().put(item.getYxTid(),this)
                                            add(this)
                                        }
                                    }
                                }
                                NimUIKit.getTeamChangedObservable().notifyTeamDataUpdate(teams)
                                // also returns its receiver, so for a non-null id the expression
                                // is non-null and the elvis branch never runs; the branch runs
                                // only for null.
                                newGroupID?.also {
                                    getMIView().showGroupId(it)
                                    finish()
                                }?: if (isStringNotEmpty(spaceId)){
                                    Intent(context, IMGroupSettingActivity::class.java).also {
                                        activity.setResult(8998, it)
                                    }
                                    finish()
                                } else {
                                    Intent(context, IMP2PSettingActivity::class.java).also {
                                        activity.setResult(8996, it)
                                    }
                                    finish()
                                }
                            }
                        }

                        // On failure the activity stays open and only a toast is shown, even when
                        // reached from refreshTeamMembers or createGroup.
                        override fun onFail(failMsg: String) {
                            getMIView().showToast(failMsg)
                        }
                    })
        }
    }
}
