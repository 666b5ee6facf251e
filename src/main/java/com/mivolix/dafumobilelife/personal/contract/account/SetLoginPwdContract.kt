/*
 * Validates a new login password typed twice, then posts it with the session's user name and token
 * through mWebService2020.setLoginPassword. The checks run in a fixed order, and only the first
 * one that fails is shown through View.showError. Nothing is sent unless all of them pass. A
 * successful answer shows a toast and finishes fragmentActivity; a failed one hands the server's
 * message to showError.
 */
package com.mivolix.dafumobilelife.personal.contract.account

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * Setting the login password once the phone is verified (SetLoginPwdFragment): the password
 * twice, the same both times and 6 to 20 characters long.
 */
class SetLoginPwdContract {

    interface View : BaseView {
        fun showError(error: String)
    }

    class Presenter(v: View) : BaseFragmentPresenter<View>(v) {

        override fun onStart() {
        }

        override fun onDestroy() {
        }

        /**
         * Only first is length-checked; second is only compared with it. So "abc123" then "abc124"
         * gives the mismatch message, while "abc12" fails on length before second is looked at.
         */
        fun setLoginPwd(first: String, second: String) {
            when {
                first.isEmpty() -> mIView.showError("请输入新密码")
                // Both ends count: 6 and 20 characters pass, 21 fails.
                first.length !in 6..20 -> mIView.showError("密码长度为6-20位")
                first != second -> mIView.showError("两次密码输入不一致!")
                else -> submit(first)
            }
        }

        private fun submit(password: String) {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["password"] = password
            RequestHelper.bindLifecycle(mWebService2020.setLoginPassword(createPostMap()), provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<View>(mIView) {
                        override fun onSuccess(response: ApiResponse) {
                            mIView.showToast("登录密码设置成功！")
                            fragmentActivity.finish()
                        }

                        override fun onFailure(failMsg: String) {
                            mIView.showError(failMsg)
                        }
                    })
        }
    }
}
