/*
 * Provides the view and presenter for an after-sale conversation. The presenter loads the message
 * list for one after-sale code when it starts, and it posts text replies. After the server
 * confirms a send, it reloads the list. Both requests reuse the inherited mMap, which is cleared
 * first and then filled with the user name, the token and the code from the bundle.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.mall.AfterCommunicateModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class AfterSaleCommunicateContract {
    interface AfterSaleCommunicateView : BaseView3 {
        fun showCommunicateList(list: List<AfterCommunicateModule>)
    }

    class AfterSaleCommunicatePresenter(view: AfterSaleCommunicateView) : BasePresenter<AfterSaleCommunicateView>(view) {

        /**
         * The code is read from "after_sale_code" once, on first access. A missing bundle or key
         * gives an empty string, and that empty string is still sent as AfterSalesNo.
         */
        val mAfterCode by lazy { bundle?.getString("after_sale_code") ?: "" }

        override fun onStart() {
            loadCommunicateList()
        }

        override fun onDestroy() {

        }

        fun loadCommunicateList() {
            // The map must be cleared first because sendReply puts content and image keys into the
            // same map; without clearing, those keys would also go out with this list request.
            clearMap()
            mMap.put("userName", UserSession2.instance.userName())
            mMap.put("identifiers", UserSession2.instance.token())
            mMap.put("AfterSalesNo", mAfterCode)
            RequestHelper.rxSubscribe(mWebService.getAfterSaleCommunicateList(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<AfterSaleCommunicateView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            val list = json.parseList(AfterCommunicateModule::class.java)
                            // If parseList returns null, the view is not updated. Failures are
                            // also ignored, because onFail is empty.
                            list?.let {
                                mIView.showCommunicateList(it)
                            }
                        }

                        override fun onFail(failMsg: String) {
                        }
                    })
        }

        fun sendReply(str: String) {
            clearMap()
            mMap.put("userName", UserSession2.instance.userName())
            mMap.put("identifiers", UserSession2.instance.token())
            mMap.put("AfterSalesNo", mAfterCode)
            mMap.put("content", str)
            // The three image fields are always sent as empty strings, so a reply carries only
            // text.
            mMap.put("images1", "")
            mMap.put("images2", "")
            mMap.put("images3", "")
            RequestHelper.rxSubscribe(mWebService.sendAfterSaleCommunicate(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<AfterSaleCommunicateView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast(failMsg)
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            // A send counts as successful only when isSuccess() is true and
                            // resultCode is "200". In any other case the server's message is shown
                            // as a toast. On success the list is fetched again so the new reply
                            // appears.
                            if (json.isSuccess() && json.resultCode() == "200") {
                                mIView.showToast("发送成功!")
                                loadCommunicateList()
                            } else {
                                mIView.showToast(json.resultMessage())
                            }
                        }
                    })
        }
    }
}
