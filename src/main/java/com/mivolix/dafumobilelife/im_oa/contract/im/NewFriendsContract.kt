/*
 * Backs the new-friends screen. On start the presenter loads the friend entries. It also lets the
 * view act on a friend request and delete a friend. Every call clears the shared mMap and refills
 * it with the session user name and token, the token under the key token. Each then sends one
 * web-service request, and the reply becomes a list update or a toast. A successful delete reloads
 * the list, while a successful request action calls finish().
 */
package com.mivolix.dafumobilelife.im_oa.contract.im

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.im.IMNewFriendsModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class NewFriendsContract {


    /**
     * Only the entry list goes through this view; the outcome of each action is shown with
     * showToast.
     */
    interface NewFriendsView : BaseView3 {
        fun showNewFriends(list: List<IMNewFriendsModule>)
    }

    class NewFriendsPresenter(view: NewFriendsView) : BasePresenter<NewFriendsView>(view) {
        override fun onStart() {
            // The list is fetched as soon as the presenter starts.
            loadNewFriends()
        }

        override fun onDestroy() {

        }


        /**
         * 加载新的朋友
         */
        fun loadNewFriends() {
            // Unlike MyTeamContract, the token goes under the key token rather than identidiers.
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["token"] = UserSession2.token
            RequestHelper.execute(mWebService.newFriends(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<NewFriendsView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            // A null parse result skips showNewFriends; an empty list is still
                            // shown.
                            val list = json.parseList(IMNewFriendsModule::class.java)
                            list?.also {
                                mIView.showNewFriends(it)
                            }
                        }

                        override fun onFail(failMsg: String) {

                        }
                    })
        }

        /**
         * 处理添加请求
         */
        fun handleFriendRequest(userid: String, opeType: String) {
            // userid is sent under friendRelationId and opeType under action, both forwarded
            // unchanged with no checking here.
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["token"] = UserSession2.token
            mMap["friendRelationId"] = userid
            mMap["action"] = opeType
            RequestHelper.execute(mWebService.handleFriendRequest(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<NewFriendsView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            // A reply can reach onSuccess yet report failure through isSuccess.
                            // That case and onFail show the same network-error toast.
                            if (json.isSuccess) {
                                mIView.showToast("操作成功！")
                                // After a successful operation the presenter calls finish()
                                // instead of reloading the list.
                                finish()
                            } else mIView.showToast("网络异常！")
                        }

                        override fun onFail(failMsg: String) {
                            mIView.showToast("网络异常！")
                        }
                    })
        }

        /**
         * 删除好友
         */
        fun deleteFriend(id: String) {
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["token"] = UserSession2.token
            // The id goes under friendRelationId, the same key handleFriendRequest uses.
            mMap["friendRelationId"] = id
            RequestHelper.execute(mWebService.deleteFriend(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<NewFriendsView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            if (json.isSuccess) {
                                mIView.showToast("删除成功")
                                // On success the list is fetched again through loadNewFriends,
                                // which clears and refills mMap for its own request.
                                loadNewFriends()
                            } else {
                                // A failure reported in the body only shows a toast, and the list
                                // is left as it was.
                                mIView.showToast("删除失败")
                            }
                        }

                        override fun onFail(failMsg: String) {

                        }
                    })
        }

    }
}
