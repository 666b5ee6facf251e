/*
 * Drives an SMS verification screen for a phone number and code type, both taken from the
 * presenter's bundle. sendSmsCode asks one web service to send a code and, once the request
 * succeeds, starts a 60-step countdown that updates the view once per second. verifyCode posts the
 * entered code with the same phone number and type to a second service. On a successful
 * verification, the type string ("2", "3" or "4") decides which next step the view shows. Both
 * requests clear the shared mMap and then fill it again.
 */
package com.mivolix.dafumobilelife.personal.contract

import android.text.TextUtils
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit

class VerificationPhoneContract {
    interface VerificationPhoneView : BaseView3 {

        fun showCountdown(time: Long)

        fun showCountdownStarted()

        fun showCountdownFinished()

        fun showStep2()
        fun showStep4()
        fun showStep3()
        fun showMessage(message: String)
    }


    class VerificationPhonePresenter(v: VerificationPhoneView) :
            BasePresenter<VerificationPhoneView>(v) {
        /**
         * Code type, read lazily from the bundle and empty when missing. It is sent as smsType
         * when requesting a code and as type when verifying, and it chooses the step after
         * verification.
         */
        val mSmsType: String by lazy {
            bundle?.getString("get_msg_coed") ?: ""
        }
        val mPhone: String by lazy {
            bundle?.getString("personal_phone") ?: ""
        }

        override fun onStart() {
            mIView.showMessage("手机号码:${mPhone}收到的短信验证")
        }


        fun startCountdown(times: Long) {
            // Emits 0, 1, 2 and so on: the first value comes immediately and the rest follow every
            // second, stopping after `times` values. With times = 60 the last value is 59, after
            // which onComplete runs.
            val ob = Observable.interval(0, 1000L, TimeUnit.MILLISECONDS).take(times)
            RequestHelper.bindLifecycle(ob, provider, ActivityEvent.STOP).subscribe(object : DisposableObserver<Long>() {
                override fun onStart() {
                    super.onStart()
                    mIView.showCountdownStarted()
                }
                fun onTick(t: Long) {
                    Logger.log("t->$t")
                    // Shows the remaining count. With times = 60, tick 0 shows 60 and the last
                    // tick (59) shows 1. Zero is never shown; showCountdownFinished marks the end
                    // instead.
                    mIView.showCountdown((times - t))
                }

                override fun onComplete() {
                    mIView.showCountdownFinished()
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onNext(t: Long) {
                    onTick(t)
                }
            })
        }

        fun sendSmsCode() {
            clearMap()
            mMap["phoneNum"] = mPhone
            mMap["deviceNum"] = UserSession2.deviceNum
            mMap["mobileSource"] = "2"
            mMap["smsType"] = mSmsType
            RequestHelper.bindLifecycle(mWebService.requestSmsCode(mMap), provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<VerificationPhoneView>(mIView) {
                override fun onSubscribe(disposable: Disposable) {
                    super.onSubscribe(disposable)
                    // The loading dialog is requested as soon as the subscription starts, before
                    // any response arrives.
                    mIView.showLoadingDialog("正在获取验证码...")
                }

                override fun onFail(failMsg: String) {
                    mIView.showToast(failMsg)
                }

                override fun onSuccess(json: JsonResponse2) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // send shows a toast and starts no timer.
                    startCountdown(60)
                }

            })
        }

        fun verifyCode(code: String) {
            // Empty input is rejected locally with a toast, and no request is sent.
            if (TextUtils.isEmpty(code)) {
                mIView.showToast(getString(R.string.can_not_empty, "验证码"))
                return
            }
            clearMap()
            mMap["phoneNumber"] = mPhone
            mMap["type"] = mSmsType
            mMap["code"] = code
            // Unlike sendSmsCode, this call goes through mWebService2020 with the map wrapped by
            // createPostMap, and it uses the key names phoneNumber and type.
            RequestHelper.bindLifecycle(mWebService2020.postRequest(createPostMap(mMap)), provider, ActivityEvent.STOP).subscribe(object : BaseObserver2<VerificationPhoneView>(mIView) {

                override fun onFailure(failMsg: String) {
                    mIView.showToast(failMsg)
                }

                override fun onSuccess(json: ApiResponse) {
                    // isSuccess must still hold even though onSuccess was called. A type other
                    // than "2", "3" or "4", including the empty default, matches no branch, so
                    // nothing is shown.
                    if (isSuccess()) {
                        when (mSmsType) {
                            "2" -> {
                                mIView.showStep2()
                            }
                            "3" -> {
                                mIView.showStep3()
                            }
                            "4" -> mIView.showStep4()
                        }
                    }
                }
            })
        }

        override fun onDestroy() {
        }
    }
}
