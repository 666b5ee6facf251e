/*
 * Completes WeChat sign-in and share callbacks for the app. For sign-in, onResp takes the
 * authorization code and requestAccessToken exchanges it on a background thread. The handler
 * relays each result back to the main thread, where requestCheckBind asks the app server whether
 * this WeChat identity is already bound. A bound account fills UserSession2, saves preferences,
 * logs in to NIM and opens either the mall or the user setup screen; an unbound one triggers
 * fetchUserInfo and opens BindWXActivity with the WeChat profile. Share results only show a toast
 * and close, and the lifecycle overrides wrap each super call with tracing hooks.
 */
package com.mivolix.dafumobilelife.wxapi

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.WebService2020
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity
import com.mivolix.dafumobilelife.module.personal.CheckBindWXModule
import com.mivolix.dafumobilelife.personal.ui.BindWXActivity
import com.mivolix.dafumobilelife.personal.ui.SetUserActivity
import com.f598.www.lib.log.Logger
import com.f598.www.lib.prefs.PreferenceUtils
import com.f598.www.lib.webservice.RetrofitManager
import com.netease.nim.uikit.common.util.string.MD5
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.umeng.socialize.weixin.view.WXCallbackActivity
import common.ui.toast.ActivityLifecycleTracker as ToastUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import okhttp3.ResponseBody
import org.json.JSONObject

@NBSInstrumented
class WXEntryActivity : WXCallbackActivity(), IWXAPIEventHandler {

    /**
     * Message codes for handler: what tells whether a step succeeded (whatSuccess) or failed
     * (whatFail), and on success arg1 picks the step whose result is carried, so the three arg
     * values must stay distinct from one another.
     */
    companion object Constants {
        private const val TAG = "微信 WXEntryActivity"
        private var whatSuccess = 1
        private var whatFail = 2
        private var argToken = 291
        private var argAccessToken = 1110
        private var argUserInfo = 1929
    }

    lateinit var traceUnit: NBSTraceUnit

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper.
     * Background threads and the Retrofit observer post here, so JSON parsing and navigation run
     * on the main thread. The callback returns false, letting the message fall through to
     * Handler.handleMessage, which does nothing by default.
     */
    var handler: Handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            whatSuccess -> when (msg.arg1) {
                // Carries the raw token response body as a String from requestAccessToken.
                // optString turns any missing key into an empty string, so the bind check is still
                // sent with whatever fields were present.
                argToken -> {
                    val toke = msg.obj as String
                    val userInfo = JSONObject(toke)
                    val openid = userInfo.optString("openid")
                    val unionid = userInfo.optString("unionid")
                    val accessToken = userInfo.optString("access_token")
                    val params = HashMap<String, Any>()
                    params["unionid"] = unionid.toString()
                    params["openid"] = openid.toString()
                    dispatchCheckBind(this, params, accessToken)
                }
                argAccessToken -> {
                    // The map built in requestCheckBind is declared HashMap<String, Any>. The cast
                    // to HashMap<String, String> is unchecked, but it works because every value
                    // put into that map is a String.
                    val param = msg.obj as HashMap<String, String>
                    fetchUserInfo(param["access_token"]!!, param["openid"]!!)
                }
                argUserInfo -> {
                    // Result of fetchUserInfo: openid and unionid are forwarded to BindWXActivity
                    // together with the profile name and avatar, so the binding screen gets this
                    // WeChat identity; this activity then finishes.
                    val userMapInfo = msg.obj as HashMap<String, String>
                    val thiz = Intent(this, BindWXActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("nickname", userMapInfo["nickname"])
                    bundle.putString("headimgurl", userMapInfo["headimgurl"])
                    bundle.putString("openid", userMapInfo["openid"])
                    bundle.putString("unionid", userMapInfo["unionid"])
                    thiz.putExtra("bundle", bundle)
                    startActivity(thiz)
                    finish()
                }
            }
            whatFail -> {
                ToastUtils.show(msg.obj as String)
            }
        }
        false
    })


    /**
     * Asks the app server whether the WeChat identity in params is bound to an account. The call
     * runs on the IO scheduler and onNext runs on the main thread, so it can touch UserSession2
     * and start activities directly. accessToken is not sent; it is kept only to build the
     * unbound-case message.
     */
    private fun requestCheckBind(params: HashMap<String, Any>, accessToken: String) {
        RetrofitManager.instance
            .create(WebService2020::class.java)
            .checkBindWX(buildRequestMap(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    // The body is decoded as UTF-8 and any markup tags are removed before parsing,
                    // e.g. "<string>{...}</string>" becomes "{...}". The second trim removes
                    // whitespace that was left inside the stripped tags.
                    val response = ApiResponse(
                        t.bytes()
                            .toString(Charsets.UTF_8)
                            .trim()
                            .replace("<[^>]+>".toRegex(), "")
                            .trim()
                    )
                    // Code 200 means the identity is bound. Session fields are set first, then
                    // prefs are saved and the NIM login is started, and navigation happens last.
                    // isShow equal to the string "true" opens the mall; any other value opens the
                    // user setup screen.
                    if (response.code == 200) {
                        val module = response.getObject(CheckBindWXModule::class.java)
                        UserSession2.token = module.token
                        UserSession2.userName = module.userName
                        UserSession2.isLoggedIn = true
                        dispatchSaveUserPrefs(this@WXEntryActivity, module)
                        dispatchLoginNim(this@WXEntryActivity, module)
                        if (module.isShow == "true") {
                            dispatchOpenMallMain(this@WXEntryActivity)
                        } else {
                            dispatchOpenSetUser(this@WXEntryActivity, module)
                        }
                    } else {
                        // Any other code is treated as not yet bound. openid, unionid and the
                        // token go back through the handler as an argAccessToken step, which calls
                        // fetchUserInfo for the profile. The !! holds because the argToken branch
                        // always puts both keys into params.
                        val message = Message.obtain()
                        val param = HashMap<String, Any>()
                        param["openid"] = params["openid"]!!
                        param["unionid"] = params["unionid"]!!
                        param["access_token"] = accessToken
                        message.arg1 = argAccessToken
                        message.what = whatSuccess
                        message.obj = param
                        handler.sendMessage(message)
                    }
                }

                // A failed request shows a toast and leaves the activity open.
                override fun onError(e: Throwable) {
                    ToastUtils.show("网络异常")
                }
            })
    }

    /**
     * The dispatch helpers only forward to the matching private method on the given instance;
     * every caller passes this activity.
     */
    private fun dispatchCheckBind(
        thiz: WXEntryActivity,
        params: HashMap<String, Any>,
        accessToken: String
    ) {
        thiz.requestCheckBind(params, accessToken)
    }

    // 获取用户信息
    private fun fetchUserInfo(accessToken: String, openId: String) {
        val userInfoUrl =
            "https://api.weixin.qq.com/sns/userinfo?access_token=$accessToken&openid=$openId"
        // Blocking HTTP must stay off the main thread, so the GET runs on a new Thread and its
        // outcome reaches the UI only through handler messages.
        val thread = Thread(Runnable run@{
            var httpsURLConnection: HttpURLConnection? = null
            try {
                val url = URL(userInfoUrl)
                httpsURLConnection =
                    NBSInstrumentation.openConnection(url.openConnection()) as HttpURLConnection
                httpsURLConnection.requestMethod = "GET"
                // Connect and read timeouts are 8 seconds each, shorter than the 30 seconds used
                // for the token request.
                httpsURLConnection.connectTimeout = 8000
                httpsURLConnection.readTimeout = 8000
                val `is` = httpsURLConnection.inputStream
                val br = BufferedReader(InputStreamReader(`is`))
                val sb = StringBuffer()
                var temp: String?
                while (br.readLine().also { temp = it } != null) {
                    sb.append(temp)
                }
                val info = JSONObject(sb.toString())
                val nickname = info.optString("nickname")
                val sex = info.optString("sex")

                val province = info.optString("province")
                val city = info.optString("city")
                val country = info.optString("country")
                val headimgurl = info.optString("headimgurl")
                val privilege: String?
                privilege = info.optString("privilege")
                val unionid = info.optString("unionid")

                // Only nickname, headimgurl, unionid and the openId passed in are sent on. Any
                // exception above, including a JSON parse error, posts a whatFail toast message
                // instead.
                val msg = Message.obtain()
                msg.what = whatSuccess
                msg.arg1 = argUserInfo
                val data = HashMap<String, String>()
                data["nickname"] = nickname
                data["headimgurl"] = headimgurl
                data["openid"] = openId
                data["unionid"] = unionid
                msg.obj = data

                handler.sendMessage(msg)
            } catch (e: Exception) {
                val msg = Message()
                msg.what = whatFail
                msg.obj = "网络请求失败 获取微信信息失败!"
                handler.sendMessage(msg)
                e.printStackTrace()
            } finally {
                // Runs whether the read succeeded or failed, so the connection is always released.
                httpsURLConnection?.disconnect()
            }
        })
        thread.start()
    }

    // 获取token
    private fun requestAccessToken(code: String) {
        // Exchanges the one-time authorization code from onResp for a token response. The raw body
        // is forwarded unparsed and is read in the handler's argToken branch.
        val accessToken =
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=$code&grant_type=authorization_code"
        val thread = Thread(Runnable run@{
            var httpsURLConnection: HttpURLConnection? = null
            try {
                val url = URL(accessToken)
                httpsURLConnection =
                    NBSInstrumentation.openConnection(url.openConnection()) as HttpURLConnection
                httpsURLConnection.requestMethod = "GET"
                httpsURLConnection.connectTimeout = 30000
                httpsURLConnection.readTimeout = 30000
                val `is` = httpsURLConnection.inputStream
                val br = BufferedReader(InputStreamReader(`is`))
                val sb = StringBuffer()
                var temp: String?
                while (br.readLine().also { temp = it } != null) {
                    sb.append(temp)
                }
                val msg = Message()
                msg.what = whatSuccess
                msg.arg1 = argToken
                msg.obj = sb.toString()
                handler.sendMessage(msg)
            } catch (e: Exception) {
                val msg = Message()
                msg.what = whatFail
                msg.obj = "网络请求失败!"
                handler.sendMessage(msg)
                e.printStackTrace()
            } finally {
                httpsURLConnection?.disconnect()
            }
        })
        thread.start()
    }

    /**
     * Wraps the signed JSON string under a single "param" key, so the request carries JSON nested
     * inside a string value.
     */
    private fun buildRequestMap(param: HashMap<String, Any>): HashMap<String, Any> =
        hashMapOf("param" to buildSignedBody(param))

    private fun dispatchOpenSetUser(thiz: WXEntryActivity, module: CheckBindWXModule) {
        thiz.openSetUserActivity(module)
    }

    private fun dispatchOpenMallMain(thiz: WXEntryActivity) {
        thiz.openMallMain()
    }

    private fun dispatchLoginNim(thiz: WXEntryActivity, module: CheckBindWXModule) {
        thiz.loginNim(module)
    }

    private fun dispatchSaveUserPrefs(thiz: WXEntryActivity, module: CheckBindWXModule) {
        thiz.saveUserPrefs(module)
    }

    /**
     * Builds a 16-character nonce. Each character is picked independently with java.util.Random
     * from the 68-character set below: 26 lowercase, 26 uppercase, 10 digits and 6 symbols.
     */
    private fun generateNonce(): String {
        val random = Random()
        val sb = StringBuffer()
        val dic = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789[]+-*/"
        (0 until 16).forEach { _ ->
            sb.append(dic[random.nextInt(dic.length)])
        }
        return sb.toString()
    }

    /**
     * Shows the custom centered toast layout, then opens the mall. SINGLE_TOP reuses
     * MallMainActivity if it is already on top. This activity is not finished here.
     */
    private fun openMallMain() {
        val toast = Toast(this)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.layout_toast, null)
        toast.view = view
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
        val thiz = Intent(this, MallMainActivity::class.java)
        thiz.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(thiz)
    }

    private fun openSetUserActivity(module: CheckBindWXModule) {
        val bundle = Bundle()
        bundle.putString("wx_nick_name", module.nickname)
        // A missing avatar may arrive as the literal text "null", so both that and an empty value
        // are passed on as an empty string.
        if (TextUtils.isEmpty(module.headImgUrl) || module.headImgUrl == "null") {
            bundle.putString("wx_url", "")
        } else {
            bundle.putString("wx_url", module.headImgUrl)
        }
        val intent = Intent(this, SetUserActivity::class.java)
        intent.putExtra("bundle", bundle)
        // CLEAR_TOP with SINGLE_TOP brings back an existing SetUserActivity in the task and closes
        // the activities above it, instead of stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    /**
     * Serializes params with fastjson and runs MD5.encrypt over that JSON with a fresh nonce. data
     * is nonce + result, so its first 16 characters are always the nonce. version and device are
     * fixed values.
     */
    private fun buildSignedBody(param: HashMap<String, Any>): String {
        val json = JSON.toJSONString(param)
        val nonce = generateNonce()
        val signed = MD5.encrypt(json, nonce)
        val map = HashMap<String, Any>()
        map["version"] = 1
        map["device"] = 701
        map["data"] = nonce + signed
        return JSON.toJSONString(map)
    }

    /**
     * Logs in to NIM with the account already held in UserSession2 and the module's yxToken. Every
     * callback is empty, so success or failure has no effect here.
     */
    private fun loginNim(module: CheckBindWXModule) {
        val info = LoginInfo(
            UserSession2.account,
            module.yxToken
        )
        val callback = object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo?) {
            }

            override fun onFailed(code: Int) {
            }

            override fun onException(exception: Throwable?) {
            }
        }
        NIMClient.getService(AuthService::class.java)
            .login(info)
            .setCallback(callback)
    }

    /**
     * Persists the session: identifier, account and isLogin come from UserSession2. The display
     * name and NIM token come from the bind response, the same yxToken that loginNim uses.
     */
    private fun saveUserPrefs(module: CheckBindWXModule) {
        PreferenceUtils.putString2(this, "identifier", UserSession2.identifier)
        PreferenceUtils.putString2(this, "account", UserSession2.account)
        PreferenceUtils.putString2(this, "userName", module.nickname)
        PreferenceUtils.putBoolean2(this, "isLogin", UserSession2.isLogin)
        PreferenceUtils.putString2(this, "nim_token", module.yxToken)
    }

    /**
     * Requests sent from WeChat into the app are not handled; the activity just closes.
     */
    override fun onReq(req: BaseReq?) {
        Logger.log("开始微信回调 onReq")
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        Logger.log("开始微信回调 onResp")
        Logger.log("resp?.errCode->${resp?.errCode}")
        // Per the branch comments, type 1 is a sign-in result and type 2 a share result; a null
        // resp or any other type matches nothing.
        when (resp?.type) {
            1 -> {
                /**
                 * 授权结果，包括同意授权，授权失败以及用户取消授权
                 */
                Logger.log("开始微信回调 ->登录")
                when (resp.errCode) {
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        ToastUtils.show("微信登录取消！")
                        finish()
                    }
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                        ToastUtils.show("微信登录失败！")
                        finish()
                    }
                    // Only a successful sign-in keeps the activity open. The cast to SendAuth.Resp
                    // gives the authorization code that starts the token exchange. Error codes
                    // other than these three match no branch and do not finish the activity.
                    BaseResp.ErrCode.ERR_OK -> {
                        val respAuth =
                            resp as SendAuth.Resp
                        val code = respAuth.code
                        requestAccessToken(code)
                    }
                }
            }


            2 -> {
                /**
                 * 分享的回调
                 */
                Logger.log("开始微信回调 ->分享")
                // Each handled share outcome shows a toast and closes the activity, since no
                // further step follows a share.
                when (resp.errCode) {
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {//分享取消
                        ToastUtils.show("微信分享取消！")
                        finish()
                    }
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> {//分享失败
                        ToastUtils.show("微信分享失败！")
                        finish()
                    }
                    BaseResp.ErrCode.ERR_OK -> {//成功
                        ToastUtils.show("微信分享成功")
                        finish()
                    }
                }
            }
        }
    }


    /**
     * Tracing starts before super.onCreate and ends after it, so the whole creation is measured.
     * The other lifecycle overrides keep the same begin-before, end-after order around their super
     * call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this@WXEntryActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(
            keyCode, this@WXEntryActivity::class.java.name
        )
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@WXEntryActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this@WXEntryActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance()
            .activityStarted(this@WXEntryActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance()
            .activityStopped(this@WXEntryActivity::class.java.name)
        super.onStop()
    }
}
