/*
 * Handles redeeming an exchange code: activateCode checks the input, fills the request map with
 * the session's idfilters and userName plus the code, and calls the web service. The reply ends in
 * a toast on the view. The onStart and onDestroy hooks do nothing here.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.f598.www.lib.webservice.webCompose
import com.trello.rxlifecycle2.android.ActivityEvent

class ExchangeCodeContract {

    interface ExchangeCodeView : BaseView3

    class ExchangeCodePresenter(v: ExchangeCodeView) : BasePresenter<ExchangeCodeView>(v) {

        override fun onStart() {

        }

        override fun onDestroy() {

        }

        /**
         * 激活码
         */
        fun activateCode(code: String) {
            // Stops before any request if emptyTips reports the code as empty.
            if (emptyTips(code, "请输入兑换码！")) return
            clearMap()
            mMap["idfilters"] = UserSession2.instance.idFilters
            mMap["userName"] = UserSession2.instance.userName
            // The entered code is sent under the pwd key.
            mMap["pwd"] = code
            // The subscription is bound through provider to the activity's STOP lifecycle event.
            mWebService.activateExchangeCode(mMap).webCompose(provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<ExchangeCodeView>(mIView) {

                override fun onFail(failMsg: String) {
                    mIView.showToast("激活失败！ $failMsg")
                }

                override fun onSuccess(json: JsonResponse2) {
                    // Only a status of exactly "ok" counts as success. Any other status shows a
                    // generic failure without detail, while onFail adds the service's message.
                    if (json.status == "ok") {
                        mIView.showToast("激活成功！")
                    } else {
                        mIView.showToast("激活失败！")
                    }
                }

            })
        }
    }
}
