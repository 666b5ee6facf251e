/*
 * Turns a raw HTTP response body into a JsonResponse and routes it to one of three callbacks.
 * onNext reads the body as UTF-8 text, strips HTML tags and replaces mJsonManager, which starts
 * out parsed from the built-in network-error JSON. An error code of "-100" goes to onLoginTimeout
 * whatever the result flag says, and the session is marked logged out only when the flag is false.
 * Otherwise a false flag goes to onFail with the server's error message, and a true flag goes to
 * onSuccess. Stream errors go to onFail with the fixed network message.
 */
package com.mivolix.dafumobilelife.im_oa.ui.base

import com.mivolix.dafumobilelife.response.JsonResponse2 as JsonResponse
import com.mivolix.dafumobilelife.util.session.UserSession2 as UserSession
import com.f598.www.lib.log.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

/**
 * 网络数据返回 observer
 */
abstract class BaseResponseObserver : Observer<ResponseBody> {

    companion object {
        const val NET_ERR_MESSAGE = "网络异常"

        const val NET_ERR_JSON = "{\"Result\":false,\"ErrorCode\":\"7758258\",\"ErrorMsg\":\"网络状况异常\",\"Data\":\"\"}"
    }

    /**
     * Holds the latest parsed response; until onNext runs it is parsed from NET_ERR_JSON, so
     * subclasses reading it early see a failed result.
     */
    protected var mJsonManager: JsonResponse
            = JsonResponse(
        NET_ERR_JSON
    )

    override fun onSubscribe(d: Disposable) {

    }

    private fun stripHtml(html: String): String {
        var trim = html.trim()

        // Removes every <...> tag, so "<p>{\"Result\":true}</p>" becomes "{\"Result\":true}".
        // Entities such as &amp; are left as they are.
        val html2text = trim.replace("<[^>]+>".toRegex(), "")

        return html2text.trim()
    }

    /**
     * 读取网络请求body，去除html标签
     */
    private fun readBody(body: ResponseBody): String {
        val htmlHolder = StringBuilder()
        // Reads the whole body into memory in one call before decoding.
        val bytes = body.bytes()
        val htmlString = String(bytes, Charsets.UTF_8)
        htmlHolder.append(htmlString)

        return stripHtml(htmlHolder.toString())
    }

    override fun onNext(body: ResponseBody) {
        mJsonManager = JsonResponse(
            readBody(
                body
            )
        )

        if (!mJsonManager.isResult) {
            Logger.error("WebService onFail!!")

            // Example: a body of {"Result":false,"ErrorCode":"-100"} takes this branch, so it
            // reaches onLoginTimeout and never onFail.
            if (mJsonManager.errorCode == (-100).toString()) {
                Logger.warn("LoginTimeOut !!")

                UserSession.instance.setLoggedIn(false)
                onLoginTimeout()
            } else {
                onFail(mJsonManager.errorMsg)
            }
        } else if (mJsonManager.isResult) {
            // Same "-100" check as above, but on this path the session is left logged in.
            if (mJsonManager.errorCode == (-100).toString()) {
                Logger.warn("LoginTimeOut !!")
                onLoginTimeout()
            } else {
                onSuccess(mJsonManager)
            }
        }
    }

    abstract fun onSuccess(json: JsonResponse)

    abstract fun onFail(failMsg: String)

    override fun onComplete() {
    }

    /**
     * Errors never pass through onNext, so mJsonManager keeps whatever value it held before.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        onFail(NET_ERR_MESSAGE)
    }

    open fun onLoginTimeout() {

    }

}
