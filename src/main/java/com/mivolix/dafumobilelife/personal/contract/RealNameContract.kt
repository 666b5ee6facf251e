/*
 * Handles real-name verification: it checks the entered name, ID number and bank card, submits
 * them, and on start asks the server for the current verification state. submitRealName checks the
 * fields in order and stops at the first one that fails, then fills the shared mMap and sends the
 * request built by createPostMap(). checkAuthState reuses the same mMap, so each flow calls
 * clearMap() before adding its keys. Both requests are bound to the provider's lifecycle, with
 * ActivityEvent.STOP as the event that ends them.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.personal.SecurityModule
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.validate.PhoneValidator
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class RealNameContract {

    interface RealNameView: BaseView3 {
        /**
         * Every state the presenter reports arrives with true, and type carries the state as the
         * string "0" to "3".
         */
        fun showAuthResult(boolean: Boolean, type:String)
    }

    class RealNamePresenter(v: RealNameView) : BasePresenter<RealNameView>(v) {

        fun submitRealName(name:String, id: String, card: String) {
            // Each emptyTips check returns early when it holds, so only the first failing field is
            // reported and no request goes out.
            if (emptyTips(name, "\u8bf7\u8f93\u5165\u60a8\u7684\u771f\u5b9e\u59d3\u540d\uff01")) return
            if (emptyTips(id, "\u8bf7\u8f93\u5165\u60a8\u7684\u8eab\u4efd\u8bc1\u53f7\u7801\uff01")) return
            // The format check runs only after the ID is known to be non-empty.
            if (PhoneValidator.isInvalidIdNumber(id)) {
                mIView.showToast("\u8eab\u4efd\u8bc1\u53f7\u7801\u683c\u5f0f\u4e0d\u5bf9\uff01")
                return
            }
            if (emptyTips(card, "\u8bf7\u8f93\u5165\u60a8\u7684\u94f6\u884c\u5361\u53f7\u7801\uff01")) return
            // Clearing drops keys such as "identidiers" left in the shared map by an earlier
            // checkAuthState call.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["name"] = name
            mMap["idCardNumber"] = id
            mMap["bankCardNumber"] = card
            RequestHelper.bindLifecycle(mWebService2020.submitRealName(createPostMap()), provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<RealNameView>(mIView) {
                        override fun onFailure(failMsg: String) {
                            mIView.showToast(failMsg)
                        }

                        override fun onSuccess(json: ApiResponse) {
                            // Reaching onSuccess alone is not acceptance: isSuccess() chooses
                            // between the success toast with finish() and showing the server's
                            // message.
                            if(isSuccess()){
                                mIView.showToast("提交认证成功！请等待系统自动审核或者人工审核"); finish()
                            }else{
                                mIView.showToast(json.getMessage())
                            }
                        }
                    })
        }

        override fun onStart() { checkAuthState() }

        override fun onDestroy() { }

        fun checkAuthState() {
            clearMap()
            // Unlike the submit call, this passes mMap directly, with the token under the key
            // "identidiers".
            mMap["identidiers"] = UserSession2.getToken()
            mMap["userName"] = UserSession2.getUserName()
            RequestHelper.bindLifecycle(mWebService.getSecurityState(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<RealNameView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            val data = json.parseData(SecurityModule::class.java)
                            // The state is compared as text, so a state of 2 becomes
                            // showAuthResult(true, "2"), and any other value leaves the view
                            // unchanged.
                            when (data.getState().toString()) {
                                "0" -> mIView.showAuthResult(true,"0")
                                "1" -> mIView.showAuthResult(true,"1")
                                "2" -> mIView.showAuthResult(true,"2")
                                "3" -> mIView.showAuthResult(true,"3")
                                else -> {}
                            }
                        }
                        // A failed query is ignored and the view keeps whatever it was showing.
                        override fun onFail(failMsg: String) {}
                    })
        }
    }
}
