/*
 * Turns each WebService reply body into a WebServiceResponse and chooses a callback from its data,
 * result, errorCode and status fields. The required view is used for toasts, for logging the user
 * out on timeout, and for dismissing the loading dialog. mJsonManager is replaced on every onNext
 * and is also exposed to subclasses as jsonManager. FAIL_RESPONSE_JSON supplies the starting
 * failure state.
 */
package com.mivolix.dafumobilelife.net.observer

import android.text.TextUtils
import com.mivolix.dafumobilelife.mvp.BaseView3 as WebServiceView
import com.mivolix.dafumobilelife.response.JsonResponse2 as WebServiceResponse
import com.mivolix.dafumobilelife.util.session.UserSession2 as UserSession
import com.f598.www.lib.log.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

/**
 * 处理WebService接口返回结果
 */
@Suppress("PackageVisibleField")
abstract class WebServiceObserver<V : WebServiceView> : Observer<ResponseBody> {

    /**
     * Set from FAIL_RESPONSE_JSON in the constructor, so subclasses can read it before the first
     * reply.
     */
    protected var mJsonManager: WebServiceResponse

    private val mView: V

    /** mJsonManager, for callers that name it as jsonManager. */
    protected val jsonManager: WebServiceResponse get() = mJsonManager

    constructor(view: V) {
        mJsonManager = WebServiceResponse(FAIL_RESPONSE_JSON)
        mView = view
    }

    /**
     * 去除字符串中的Html标签.
     */
    private fun stripTags(str: String): String {
        // Same tag stripping as for JSON replies; for example "<string>{...}</string>" yields
        // "{...}".
        return str.trim().replace("<[^>]+>".toRegex(), "").trim()
    }

    private fun readBody(body: ResponseBody): String {
        return stripTags(String(body.bytes(), Charsets.UTF_8))
    }

    abstract fun onFail(msg: String)

    open fun onLoginTimeout() {

    }

    abstract fun onSuccess(json: WebServiceResponse)

    override fun onSubscribe(d: Disposable) {

    }

    /**
     * Codes are compared as strings, so errorCode must equal "-100", "300" or "9000" exactly to
     * take those branches.
     */
    override fun onNext(body: ResponseBody) {
        mJsonManager = WebServiceResponse(readBody(body))
        // Non-empty data goes straight to onSuccess, whatever result or errorCode say.
        if (TextUtils.isEmpty(mJsonManager.data)) {
            if (!mJsonManager.result) {
                Logger.error("WebService onFail!!")
                if (mJsonManager.errorCode == (-100).toString()) {
                    Logger.info("LoginTimeOut !!")
                    // Logs out through the session before notifying the subclass.
                    UserSession.logout(mView.context)
                    onLoginTimeout()
                } else if (mJsonManager.errorCode == 300.toString()) {
                    // Code 300 only toasts; onFail is not called.
                    mView.showToast(mJsonManager.errorMsg)
                } else {
                    // Status "0" suppresses the toast, but onFail still runs.
                    if (mJsonManager.status != 0.toString()) {
                        mView.showToast(mJsonManager.errorMsg)
                    }
                    onFail(mJsonManager.errorMsg)
                }
            } else if (mJsonManager.result && mJsonManager.errorCode == (-100).toString()) {
                Logger.info("LoginTimeOut !!")
                onLoginTimeout()
            } else if (mJsonManager.result) {
                // Code "9000" is treated as failure even though result is true.
                if (mJsonManager.errorCode == "9000") {
                    onFail(mJsonManager.errorMsg)
                } else {
                    onSuccess(mJsonManager)
                }
            }
        } else {
            onSuccess(mJsonManager)
        }
    }

    /**
     * No onFail here; the subclass only sees the dialog closed and a toast.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        mView.dismissLoadingDialog()
        mView.showToast("网络状况异常")
    }

    /**
     * RxJava does not call onComplete after onError, so both paths dismiss the dialog themselves.
     */
    override fun onComplete() {
        mView.dismissLoadingDialog()
    }


    companion object {

        const val NET_ERR_MESSAGE = "网络异常"
        const val FAIL_RESPONSE_JSON =
            "{\"Result\":false,\"ErrorCode\":\"7758258\",\"ErrorMsg\":\"网络状况异常\",\"Data\":\"\"}"
    }

}
