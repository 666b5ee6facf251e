/*
 * Shows the signed-in user's profile on a fragment: a view interface receives the results, and a
 * presenter loads them each time it starts. If no user is logged in, the presenter shows the
 * not-logged-in state and sends no request. Otherwise it fills the inherited mMap with the user
 * name and token, fetches the user info, and pushes the head image, the name and two amounts to
 * the view. A failed request only shows a toast.
 */
package com.mivolix.dafumobilelife.hotel.contract.fragment

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.module.hotel.MineEntity
import com.mivolix.dafumobilelife.net.observer.BaseObserver
import com.mivolix.dafumobilelife.response.JsonResponse2 as JsonResponse
import com.mivolix.dafumobilelife.util.session.UserSession2 as UserSession
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class MineContract {

    interface MineContractView : BaseView {

        fun showHeadImage(url: String)

        fun showUserName(name: String)

        fun showNotLoggedIn()

        fun showAmounts(rebateAmount: String, accountBalance: String)

    }

    class MinePresenter(v: MineContractView) : BaseFragmentPresenter<MineContractView>(v) {

        override fun onStart() {
            loadUserInfo()
        }

        fun loadUserInfo() {
            if (!UserSession.isLoggedIn()) {
                mIView.showNotLoggedIn()
                return
            }
            // mMap is an inherited field reused by every call, so it is cleared before the two
            // keys are set again.
            clearMap()
            mMap["userName"] = UserSession.getUserName()
            mMap["identifiers"] = UserSession.getToken()
            // The request is tied to ActivityEvent.DESTROY through provider, and its outcome
            // arrives in the observer below.
            RequestHelper.request(mWebService.getUserInfo(mMap), provider, ActivityEvent.DESTROY)
                    .subscribe(object : BaseObserver<MineContractView>() {
                        override fun onFailure(failMsg: String) {
                            mIView.showToast(failMsg)
                        }

                        // The parsed entity's fields are passed to the view unchanged, in the
                        // order head image, name, then both amounts.
                        override fun onSuccess(json: JsonResponse) {
                            val entity = json.getObject(MineEntity::class.java)
                            mIView.showHeadImage(entity.headImage)
                            mIView.showUserName(entity.userName)
                            mIView.showAmounts(entity.rebateAmount, entity.accountBalance)
                        }
                    })
        }

        override fun onDestroy() {}

    }

}
