/*
 * Drives the SMS check that comes before an account cancellation request. On start the presenter
 * fetches the account's security info, stores the phone number, shows a masked hint and sends a
 * code on its own. verifyCode and sendSmsCode later reuse that stored phone, so they need the
 * fetch to have succeeded first. Once the view reports the code verified, applyCancellation
 * submits the request and moves on to CancellationConfirmActivity. Every request calls clearMap
 * and then refills the shared mMap, so no request can rely on keys left by an earlier one.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.personal.SecurityModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.personal.ui.CancellationConfirmActivity
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.disposables.Disposable

class PhoneVerificationContract {
    interface View2 : BaseView3 {
        fun showPhoneHint(phone: String); fun onCodeVerified(); fun startCountdown(count: String); fun setSendEnabled(isEnable: Boolean)
    }

    class Presenter(v: View2) : BasePresenter<View2>(v) {
        /**
         * Empty until fetchPhoneNumber succeeds. It stays empty when the account has no bound
         * phone, and then no code is sent automatically.
         */
        private var phone = ""
        override fun onStart() { fetchPhoneNumber() }
        override fun onDestroy() {}

        private fun fetchPhoneNumber() {
            clearMap()
            mMap["identidiers"]= UserSession2.getToken()
            mMap["userName"]= UserSession2.getUserName()
            RequestHelper.bind(mWebService.getSecurityInfo(mMap),provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<View2>(mIView) {
                // A failed lookup closes the screen, because no later step can work without the
                // phone.
                override fun onFail(failMsg: String) { mIView.showToast(failMsg); finish() }
                override fun onSuccess(json: JsonResponse2) {
                    val module = json.getModule(SecurityModule::class.java); val builder = StringBuilder(); phone = module.phoneNumber
                    if (isStringNotEmpty(phone)) {
                        // mask every digit except the first two and the last two
                        for ((i, it) in module.phoneNumber.withIndex()) {
                            // Example: 13812345678 becomes 13*******78. Numbers of four or fewer
                            // characters are shown unmasked, because every index falls on one of
                            // the kept positions.
                            if (i == 0 || i == 1 || i == module.phoneNumber.length - 2 || i == module.phoneNumber.length - 1) builder.append(it) else builder.append("*")
                        }
                        mIView.showPhoneHint("请输入手机号${builder}收到的短信验证码"); sendSmsCode()
                    } else { mIView.showToast("该账号未绑定手机号！请绑定手机号！"); mIView.showPhoneHint("该账号未绑定手机号！请绑定手机号！") }
                }
            })
        }

        fun verifyCode(code: String) {
            clearMap()
            mMap["phone"]= phone
            // Type 10 matches the smsType that sendSmsCode sends.
            mMap["type"]= 10.toString()
            mMap["code"]= code
            RequestHelper.bind(mWebService.checkSmsCode(mMap),provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<View2>(mIView) {
                override fun onFail(failMsg: String) { mIView.showToast(failMsg) }
                override fun onSuccess(json: JsonResponse2) {
                    if (json.isSuccess()) mIView.onCodeVerified() else mIView.showToast(json.getMsg())
                }
            })
        }

        fun applyCancellation() {
            clearMap()
            mMap["token"]= UserSession2.getToken()
            mMap["userName"]= UserSession2.getUserName()
            RequestHelper.bind(mWebService.applyCancellation(mMap),provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<View2>(mIView) {
                override fun onFail(failMsg: String) { mIView.showToast(failMsg) }
                override fun onSuccess(json: JsonResponse2) {
                    // Only data equal to the string "true" counts as accepted. In that case the
                    // confirm screen opens and this one finishes.
                    if ("true" == json.getData()) { activity.startActivity(CancellationConfirmActivity::class.java); finish() } else mIView.showToast("注销申请失败！")
                }
            })
        }

        fun sendSmsCode() {
            clearMap()
            mMap["phoneNum"]= phone
            mMap["deviceNum"]= UserSession2.getDeviceNum()
            mMap["mobileSource"]= "2"
            mMap["smsType"]= "10"
            RequestHelper.bind(mWebService.sendSmsCode(mMap),provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<View2>(mIView) {
                override fun onFail(failMsg: String) { mIView.showToast(failMsg) }
                // A 200 code starts a countdown passed as the string 60000. Any other code shows
                // the message and re-enables sending so the user can retry.
                override fun onSuccess(json: JsonResponse2) { if ("200"== json.getCode()) mIView.startCountdown(60000L.toString()) else { mIView.showToast(json.getMsg()); mIView.setSendEnabled(true) } }
                // Shows the loading dialog as soon as the request is subscribed, before any result
                // arrives.
                override fun onSubscribe(d: Disposable) { super.onSubscribe(d); mIView.showLoadingDialog("正在获取验证码...") }
            })
        }
    }
}
