/*
 * Changes the account's phone in two steps, held in step and newPhone. At step 0, sendCode sends a
 * code to the typed number; once that succeeds it remembers the number, moves to step 1 and clears
 * the inputs. checkCode then checks the code against the remembered number and closes the activity
 * on success. Each successful send starts a 60-second countdown tied to the fragment's view.
 */
package com.mivolix.dafumobilelife.personal.contract.account

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit

/**
 * Binding a new phone once the old one is verified (ChangePhoneFragment): step 0 takes the new
 * number and sends it a code of the fragment's kind; step 1 takes that code, which the check binds.
 */
class ChangePhoneContract {

    interface View : BaseView {
        fun getMsgType(): String
        fun getPhone(): String
        fun resetCodeButton()
        fun startCountdown(num: Long)
        fun showInfo(info: String)
        fun resetInputFields()
        fun getRxFragment(): RxFragment
    }

    class Presenter(v: View) : BaseFragmentPresenter<View>(v) {

        /**
         * 0 while the new number is being typed, 1 once a code has been sent to it; nothing sets
         * it back to 0.
         */
        private var step = 0
        /**
         * Empty until a send succeeds; checkCode sends this value, not anything typed later.
         */
        private var newPhone = ""

        fun getStep() = step

        override fun onStart() {
            mIView.showInfo("当前手机号:${mIView.getPhone()}，请输入新的手机号")
        }

        override fun onDestroy() {
        }

        /** Sends the code to the phone typed at step 0 (at step 1, to the same new phone again). */
        fun sendCode(input: String) {
            // At step 1 the input is ignored and the remembered number is used, so a resend cannot
            // switch numbers.
            val phone = if (step == 0) input else newPhone
            if (phone.isEmpty()) {
                mIView.showToast("请输入手机号")
                return
            }
            clearMap()
            mMap["phoneNum"] = phone
            mMap["deviceNum"] = UserSession2.getDeviceNum()
            mMap["mobileSource"] = "2"
            // The code's kind comes from the view, and checkCode later sends the same value as
            // type.
            mMap["smsType"] = mIView.getMsgType()
            // Requests are bound to the activity's STOP, while the countdown below is bound to the
            // fragment's DESTROY_VIEW.
            RequestHelper.bindLifecycle(mWebService.sendSmsCode(mMap), provider, com.trello.rxlifecycle2.android.ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<View>(mIView) {
                        override fun onFail(msg: String) {
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            // This is the only place newPhone is set, after the server has
                            // accepted the send.
                            newPhone = phone
                            if (step == 0) {
                                step = 1
                                mIView.resetInputFields()
                            }
                            mIView.showInfo("验证码已发送至$phone")
                            countdown()
                        }
                    })
        }

        private fun countdown() {
            // interval with no first delay and take(60) emits 0 to 59, one per second, so 60 - t
            // shows 60 down to 1; resetCodeButton runs on completion.
            RequestHelper.bindLifecycle(Observable.interval(0, 1, TimeUnit.SECONDS).take(60), mIView.getRxFragment(), FragmentEvent.DESTROY_VIEW)
                    .subscribe(object : DisposableObserver<Long>() {
                        override fun onNext(t: Long) = mIView.startCountdown(60 - t)
                        override fun onError(e: Throwable) {}
                        override fun onComplete() = mIView.resetCodeButton()
                    })
        }

        fun checkCode(code: String) {
            if (code.isEmpty()) {
                mIView.showToast("请输入验证码")
                return
            }
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["phone"] = newPhone
            // The check sends the user name, the new phone and the same msg type that the code was
            // sent with.
            mMap["type"] = mIView.getMsgType()
            mMap["code"] = code
            RequestHelper.bindLifecycle(mWebService.checkSmsCode(mMap), provider, com.trello.rxlifecycle2.android.ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<View>(mIView) {
                        override fun onFail(msg: String) {
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            mIView.showToast("手机号绑定成功！")
                            // Success finishes the host activity, which ends the whole flow and
                            // not just the fragment.
                            fragmentActivity.finish()
                        }
                    })
        }
    }
}
