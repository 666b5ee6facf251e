/*
 * Pays a video order from a dialog whose bundle supplies the pay code, the amount and the Alipay
 * link. The view first shows the amount in onStart. The user then picks a type through setPayType
 * and calls pay. Payment by Alipay (0) or by balance (2) ends in paid, which shows a toast, sets
 * RESULT_OK and closes the dialog's activity.
 */
package com.mivolix.dafumobilelife.video.contract

import android.app.Activity
import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.app.PayTask
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * Paying an order of the video part ("pay_code", its amount "pay_money" and Alipay address
 * "pay_ali_url"): by Alipay (0), WeChat (1) or the balance (2). A paid order closes the dialog with RESULT_OK.
 */
class VideoPayDialogContract {

    interface PayDialogView : BaseView3 {
        fun setMoneyText(string: String)
    }

    class VideoPayDialogPresenter(v: PayDialogView) : BasePresenter<PayDialogView>(v) {
        /**
         * Read from the bundle on first use and never again. A missing value is sent as an empty
         * code.
         */
        private val payCode: String by lazy { bundle?.getString("pay_code") ?: "" }
        /**
         * Starts at -1, so pay only asks the user to choose a method until setPayType is called.
         */
        private var payType = -1

        fun setPayType(type: Int) {
            payType = type
        }

        override fun onStart() {
            // Shows "0" when the bundle has no amount.
            mIView.setMoneyText(bundle?.getString("pay_money") ?: "0")
        }

        private fun paid() {
            mIView.showToast("支付成功！")
            activity.setResult(Activity.RESULT_OK)
            finish()
        }

        fun pay() {
            when (payType) {
                // The callback result is moved to the UI thread before the toast or finish run.
                // Only the result code "9000" counts as paid; any other code shows a not-completed
                // toast.
                0 -> PayTask(activity).payInterceptorWithUrl(bundle?.getString("pay_ali_url") ?: "", true, H5PayCallback { result ->
                    activity.runOnUiThread { if (result.resultCode == "9000") paid() else mIView.showToast("支付未完成") }
                })
                1 -> mIView.showToast("微信支付未完成")
                2 -> payByBalance()
                else -> mIView.showToast("请选择支付方式")
            }
        }

        private fun payByBalance() {
            clearMap()
            // The request carries the stored account as userName and the identifier as token, both
            // read from the default preferences.
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["code"] = payCode
            mMap["enterPassword"] = "0"
            // The call is bound to the activity's DESTROY event. A reply that arrives after the
            // activity is destroyed never reaches onSuccess, so paid never finishes a dead
            // activity.
            RequestHelper.bindLifecycle(mWebService2020.payVideo(createPostMap()), provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<PayDialogView>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        paid()
                    }

                    override fun onFailure(failMsg: String) {
                        // The failure message is shown as is, and the dialog stays open so the
                        // user can try again.
                        mIView.showToast(failMsg)
                    }
                })
        }

        override fun onDestroy() {
        }
    }
}
