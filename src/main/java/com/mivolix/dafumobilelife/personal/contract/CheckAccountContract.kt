/*
 * Asks the server whether the logged-in account may be cancelled, then routes the view by the
 * answer. checkAccountCondition calls clearMap, puts the session user name and token in the shared
 * mMap and sends it. The observer then opens CancellationVerificationActivity, shows the
 * super-account tip, or shows the server message.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.personal.CheckAccConditionModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.personal.ui.CancellationVerificationActivity
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class CheckAccountContract {
    interface View2 : BaseView3 { fun showSuperAccountTip(); fun showMessage(msg: String) }
    class Presenter(v: View2) : BasePresenter<View2>(v) {
        override fun onStart() {}
        override fun onDestroy() {}

        fun checkAccountCondition() {
            clearMap()
            mMap["userName"]= UserSession2.getUserName()
            mMap["token"]= UserSession2.getToken()
            // Binding to ActivityEvent.STOP disposes the request when the activity stops, so no
            // callback reaches the view after that.
            RequestHelper.bind(mWebService.checkAccCondition(mMap), provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<View2>(mIView) {
                override fun onFail(failMsg: String) { mIView.showToast(failMsg) }
                override fun onSuccess(json: JsonResponse2) {
                    val module = json.getModule(CheckAccConditionModule::class.java)
                    // ifSucceed is checked before ifSuper, so a module with both set to true
                    // navigates instead of showing the tip.
                    if (module.ifSucceed) activity.startActivity(CancellationVerificationActivity::class.java)
                    else if (module.ifSuper) mIView.showSuperAccountTip() else mIView.showMessage(json.getMsg())
                }
            })
        }
    }
}
