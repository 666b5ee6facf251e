/*
 * Loads the user's account figures and passes them to the view. loadUserInfo puts the user name
 * and token into the shared mMap and sends them. It parses the reply as UserMessModule, stores
 * four values in public fields and calls showUserAssets. onStart does nothing, so the view must
 * call loadUserInfo itself.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.personal.UserMessModule
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class UserAssetContract {

    interface UserAssetView : BaseView3 {
        /**
         * loadUserInfo passes these by name, so its call stays correct if the parameter order
         * changes.
         */
        fun showUserAssets(yue:String,zsy:String,fubi:String,fubao:String)
    }

    class UserAssetPresenter(v: UserAssetView) : BasePresenter<UserAssetView>(v){

        override fun onStart() {
        }

        override fun onDestroy() {
        }

        /**
         * These stay empty until a load succeeds; mUserRealName is stored but never sent to the
         * view.
         */
        var mUserRealName = ""
        var mTotalMoney = ""
        var mWaitMoney = ""
        var mYue = ""

        fun loadUserInfo(){
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getToken()
            // Ending on DESTROY rather than STOP lets the request finish while the screen is
            // stopped.
            RequestHelper.bindLifecycle(mWebService.getUserMess(mMap), provider, ActivityEvent.DESTROY)
                    .subscribe(object : WebServiceObserver<UserAssetView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            val data = json.parseData(UserMessModule::class.java)
                            mUserRealName = data.getName()
                            mTotalMoney = data.getUserRebateTotal()
                            mWaitMoney = data.getUserRebateWait()
                            mYue = data.getAccountBalance()
                            // The fubao and fubi values are sent only to the view and are not
                            // cached, and the remaining integral is converted to a string.
                            mIView.showUserAssets(yue = mYue,zsy = mTotalMoney,fubao = data.getFubaoBalance(),fubi = data.getRemainingIntegral().toString())
                        }

                        // On failure the cached fields keep their earlier values.
                        override fun onFail(failMsg: String) {
                            mIView.showToast(failMsg)
                        }
                    })
            }
    }


}
