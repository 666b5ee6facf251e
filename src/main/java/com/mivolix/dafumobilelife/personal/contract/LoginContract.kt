/*
 * Drives the sign-in screen: LoginPresenter checks inputs, builds request maps and reports back
 * through LoginView. Code sign-in, password sign-in and WeChat binding all go through the private
 * login, which stores the returned account in UserSession2. It then either signs the user in or
 * hands the WeChat nickname and picture to the view. loginByWechat only sends an authorization
 * request and gets no answer here. Each request is handed to RequestHelper.bind with the screen's
 * provider and ActivityEvent.STOP.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.personal.CheckBindWXModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * Signing in (LoginActivity): by a text message code, by password, or through WeChat (whose answer
 * WXEntryActivity handles, BindWXActivity binding a new WeChat account to a phone). A signed-in account is kept in UserSession2.
 */
class LoginContract {

    /**
     * The presenter calls onLoginFinished after every answer of login, onLoginSucceed or
     * onWechatUserInfo only after a success, and startCountDown after a code is sent.
     */
    interface LoginView : BaseView3 {
        fun onLoginSucceed()
        fun onLoginFinished()
        fun getAccount(): String
        fun startCountDown(countDown: String)
        fun onWechatUserInfo(nike: String, head: String)
    }

    class LoginPresenter(v: LoginView) : BasePresenter<LoginView>(v) {

        companion object {
            /**
             * The same id creates the WeChat API object and registers the app before the request
             * goes out.
             */
            const val WX_APP_ID = "YOUR_WECHAT_APP_ID"
            /** The kind of text message code that signs in. */
            const val SMS_TYPE_LOGIN = "1"
        }

        override fun onStart() {
        }

        override fun onDestroy() {
        }

        fun loginByWechat() {
            val api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true)
            // Without the WeChat app no request can be sent, so the user gets a toast and nothing
            // else happens.
            if (!api.isWXAppInstalled) {
                mIView.showToast("您还未安装微信客户端")
                return
            }
            api.registerApp(WX_APP_ID)
            val req = SendAuth.Req()
            // The snsapi_userinfo scope asks for the user's profile; the state "login" goes out
            // with the request and comes back with the answer.
            req.scope = "snsapi_userinfo"
            req.state = "login"
            api.sendReq(req)
        }

        fun sendVerificationCode(phone: String) {
            // emptyTips returns true for an empty phone and the method stops there; the number is
            // sent as typed, without trimming.
            if (emptyTips(phone, "请输入手机号")) return
            // Empties the shared mMap first, so keys from an earlier request do not ride along.
            clearMap()
            mMap["phoneNum"] = phone
            mMap["deviceNum"] = UserSession2.getDeviceNum()
            mMap["mobileSource"] = "2"
            mMap["smsType"] = SMS_TYPE_LOGIN
            RequestHelper.bind(mWebService.sendSmsCode(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<LoginView>(mIView) {
                        // A failed send gives no feedback of its own here.
                        override fun onFail(msg: String) {
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            // Only code "200" starts the countdown, which is passed 60000 as a
                            // string; any other code shows the server's msg.
                            if ("200" == json.code) mIView.startCountDown(60000L.toString()) else mIView.showToast(json.msg)
                        }
                    })
        }

        fun loginByVerificationCode(phone: String, code: String) {
            // Both fields are trimmed before the empty check and again before sending, so input
            // made only of spaces counts as empty.
            if (emptyTips(phone.trim(), "请输入手机号") || emptyTips(code.trim(), "请输入验证码")) return
            val map = createParamMap()
            map["phone"] = phone.trim()
            map["code"] = code.trim()
            map["deviceNum"] = UserSession2.getDeviceNum()
            // createPostMap wraps the parameters for mWebService2020, and login then runs the
            // request.
            login(mWebService2020.loginByCode(createPostMap(map)))
        }

        fun loginByPassword(account: String, password: String) {
            // The account is trimmed, but the password is checked and sent exactly as typed, so
            // spaces in it count.
            if (emptyTips(account.trim(), "请输入账号") || emptyTips(password, "请输入密码")) return
            val map = createParamMap()
            map["userName"] = account.trim()
            map["password"] = password
            map["deviceNum"] = UserSession2.getDeviceNum()
            login(mWebService2020.loginByPassword(createPostMap(map)))
        }

        /** Binds the WeChat account (openid, unionid) to the phone whose code is given, and signs in. */
        fun bindWechat(phone: String, code: String, openid: String, unionid: String) {
            if (emptyTips(phone.trim(), "请输入手机号") || emptyTips(code.trim(), "请输入验证码")) return
            val map = createParamMap()
            map["phone"] = phone.trim()
            map["code"] = code.trim()
            // openid and unionid are passed through as given; only phone and code are checked.
            map["openid"] = openid
            map["unionid"] = unionid
            map["deviceNum"] = UserSession2.getDeviceNum()
            login(mWebService2020.bindWX(createPostMap(map)))
        }

        /** The answer names the account as a WeChat sign-in does; isShow "true" means its profile is set. */
        private fun login(request: io.reactivex.Observable<okhttp3.ResponseBody>) {
            mIView.showLoadingDialog("正在登录...")
            RequestHelper.bind(request, provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<LoginView>(mIView) {
                        // A failure closes the dialog, shows the message and still calls
                        // onLoginFinished, so that call follows every answer.
                        override fun onFailure(failMsg: String) {
                            mIView.dismissLoadingDialog()
                            mIView.showToast(failMsg)
                            mIView.onLoginFinished()
                        }

                        override fun onSuccess(response: ApiResponse) {
                            // The answer is read as CheckBindWXModule whichever way the user
                            // signed in; its userName, token, nickname and yxToken (stored as
                            // nimToken) fill UserSession2 before isLoggedIn is set.
                            val module = response.getObject(CheckBindWXModule::class.java)
                            UserSession2.userName = module.userName
                            UserSession2.token = module.token
                            UserSession2.nickname = module.nickname
                            UserSession2.nimToken = module.yxToken
                            UserSession2.isLoggedIn = true
                            // The session is filled before any view callback, so the view already
                            // finds the user signed in.
                            mIView.onLoginFinished()
                            // Only the exact string "true" counts; any other value, null included,
                            // sends the nickname and headImgUrl to onWechatUserInfo instead.
                            if (module.isShow == "true") {
                                mIView.onLoginSucceed()
                            } else {
                                mIView.onWechatUserInfo(module.nickname, module.headImgUrl)
                            }
                        }
                    })
        }
    }
}
