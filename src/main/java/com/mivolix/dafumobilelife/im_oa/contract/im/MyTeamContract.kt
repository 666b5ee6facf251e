/*
 * Drives the team screen. On start the presenter shows a loading state and sets up the team list.
 * It then sends two web-service requests: one for team details and one for the user's teams. Each
 * request fills the shared mMap from UserSession2, and its parsed reply goes to a MyTeamView
 * method.
 */
package com.mivolix.dafumobilelife.im_oa.contract.im

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.im.MyTeamMessageModule
import com.mivolix.dafumobilelife.module.im.MyTeamModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class MyTeamContract {


    /**
     * The presenter calls showLoading and initTeamList before building any request;
     * showTeamMessage and showMyTeams receive the parsed replies.
     */
    interface MyTeamView :BaseView3 {

        fun showMyTeams(list: List<MyTeamModule>)
        fun showTeamMessage(myTeamMessageModule: MyTeamMessageModule)
        fun initTeamList()
        fun showLoading()
    }

    class MyTeamPresenter(view: MyTeamView) : BasePresenter<MyTeamView>(view) {
        /**
         * The loading state and list setup come before both requests, and team details are
         * requested before the team list.
         */
        override fun onStart() {
            mIView.showLoading()
            mIView.initTeamList()
            loadTeamMessage()
            loadTeams()
        }


        /**
         * 获取团队信息
         */
        private fun loadTeamMessage() {
            // Both loads reuse mMap, so it is cleared and refilled before each request is built;
            // the token is sent under the key identidiers.
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["identidiers"] = UserSession2.token
            // The request is built from mMap here and passed with the lifecycle provider and
            // ActivityEvent.STOP to RequestHelper.execute.
            RequestHelper.execute(mWebService.teamMessage(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<MyTeamView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            // The whole reply body is parsed into one MyTeamMessageModule and
                            // handed straight to the view.
                            val myTeamMessageModule = json.parseObject(MyTeamMessageModule::class.java)
                            mIView.showTeamMessage(myTeamMessageModule)
                        }

                        override fun onFail(failMsg: String) {

                        }
                    })
        }

        /**
         * 获取我的群
         */
        fun loadTeams() {
            // It is public, so the view can call it again to refresh; it builds the same map as
            // loadTeamMessage.
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["identidiers"] = UserSession2.token
            RequestHelper.execute(mWebService.teams(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<MyTeamView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            // If parseList returns null, showMyTeams is skipped; an empty list is
                            // still passed on.
                            val list = json.parseList(MyTeamModule::class.java)
                            list?.also {
                                mIView.showMyTeams(it)
                            }
                        }

                        override fun onFail(failMsg: String) {

                        }
                    })
        }


        override fun onDestroy() {

        }

    }
}
