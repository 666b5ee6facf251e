/*
 * Fetches the signed-in user's group list from the web service and feeds it into both the team
 * cache and the view. The presenter fills the shared request map with the session's user name and
 * token, and binds the request to the activity lifecycle up to STOP. On success it wraps each
 * parsed group as an IMTeam, stores it by yxTid in the team provider's map, notifies the UI kit's
 * team-changed observable, then passes the parsed list to the view.
 */
package com.mivolix.dafumobilelife.im_oa.contract.im

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.im_oa.improvider.IMTeamProviderManager
import com.mivolix.dafumobilelife.im_oa.improvider.ipml.IMTeam
import com.mivolix.dafumobilelife.module.im.IMGroupListModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.team.model.Team
import com.trello.rxlifecycle2.android.ActivityEvent

class GroupListContract {
    interface GroupListView : BaseView3 {
        fun showGroups(groups: List<IMGroupListModule>)
    }

    class GroupListPresenter(v: GroupListView) : BasePresenter<GroupListView>(v) {


        public fun loadGroups() {
            // The map is cleared first so keys left over from an earlier request on the shared
            // mMap are not sent with this one.
            clearMap()
            mMap.put("userName", UserSession2.getUserName())
            mMap.put("token", UserSession2.getToken())
            RequestHelper.bindLifecycle(mWebService.getGroupList(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<GroupListView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            val list = json.parseList(IMGroupListModule::class.java)
                            // A null parse result leaves both the cache and the view untouched,
                            // while an empty list still sends an empty notification and shows an
                            // empty list.
                            if (list != null) {
                                val teams = ArrayList<Team>()
                                for (groupListModule in list) {
                                    val team = IMTeam(groupListModule)
                                    // Entries are keyed by yxTid, so a group whose id is already
                                    // cached replaces the earlier team object.
                                    IMTeamProviderManager.getInstanceDelegate().teamsById[groupListModule.yxTid] = team
                                    teams.add(team)
                                }
                                // Listeners are notified only after the whole batch has been
                                // cached, so they can look up any team in it.
                                NimUIKit.getTeamChangedObservable().notifyTeamDataUpdate(teams)
                                mIView.showGroups(list)
                            }
                        }

                        // Nothing happens in this override, so showGroups is not called on
                        // failure.
                        override fun onFail(failMsg: String) {

                        }
                    })
        }

        override fun onStart() {

        }

        override fun onDestroy() {

        }

    }
}
