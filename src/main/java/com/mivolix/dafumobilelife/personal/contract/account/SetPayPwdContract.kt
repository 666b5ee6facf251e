/*
 * Declares the view contract and presenter for setting a payment password. The view can show
 * errors and hints and clear its inputs. The presenter holds the two entered passwords and a step
 * value. The caller fills firstPwd and secondPwd before calling submit(). If they differ, submit()
 * resets the step and asks for a new 6-digit password; otherwise it posts the session's user name
 * and token with the password. On success the hosting activity finishes with a result; on failure
 * the server message is shown.
 */
package com.mivolix.dafumobilelife.personal.contract.account

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.JsonResponseObserver
import com.mivolix.dafumobilelife.personal.ui.SetPayPwdActivity
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class SetPayPwdContract {
    interface SetPayPwdView: BaseView{
        fun showError(error: String)
        fun showHint(info: String)
        fun clearInputs()
    }

    class SetPayPwdPresenter(view: SetPayPwdView) : BaseFragmentPresenter<SetPayPwdView>(view){
        /**
         * 下一步
         */
        var nextStep = 0
        var firstPwd: String = ""
        var secondPwd: String = ""

        override fun onStart() {

        }

        override fun onDestroy() {

        }

        fun submit() {
            // Kotlin != compares string content, so "123456" against "123465" takes this branch
            // and no request is sent.
            if(secondPwd != firstPwd){
                mIView.showError("两次密码输入不一致!")
                nextStep = 0
                mIView.clearInputs()
                mIView.showHint("请输入新的6位密码")
                return
            }
            // The shared mMap is cleared, refilled, and then turned into the post body by
            // createPostMap().
            clearMap()
            val session = UserSession2.instance
            mMap["userName"] = session.getUserName()
            mMap["token"] = session.getToken()
            mMap["password"] = secondPwd
            val observable = mWebService2020.setPayPassword(createPostMap())
            // With rxlifecycle, the subscription is disposed when the activity reaches STOP, so a
            // late response is dropped.
            RequestHelper.bindLifecycle(observable, provider, ActivityEvent.STOP)
                .subscribe(object : JsonResponseObserver<SetPayPwdView>(mIView){
                    override fun onSuccess(json: ApiResponse) {
                        // If the response is not a success, this returns early and shows no
                        // message.
                        if(!isSuccess)return
                        mIView.showToast("支付密码设置成功！")
                        val map = fragmentActivity.createMap()
                        map["is_has_pay_code"] = true
                        val intent = fragmentActivity.createIntentForResult(map,SetPayPwdActivity::class.java)
                        // Result code 9995 and the intent carrying is_has_pay_code = true go back
                        // to the caller before the activity closes.
                        fragmentActivity.setResult(9995, intent)
                        fragmentActivity.finish()
                    }

                    override fun onFail(failMsg: String) {
                        mIView.showError(mJsonManager.message)
                    }
                })
        }
    }
}
