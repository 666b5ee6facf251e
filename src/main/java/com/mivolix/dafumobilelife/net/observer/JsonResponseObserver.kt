/*
 * Reads each ResponseBody as UTF-8 text, strips HTML tags, parses it into an ApiResponse and
 * dispatches on its code to the callbacks that subclasses implement. Each onNext replaces
 * mJsonManager, so isSuccess and the callbacks see the latest parsed reply. Before any reply
 * arrives, mJsonManager holds a fallback built from NET_ERR_JSON. The optional view shows toasts
 * for some codes and for transport errors, and without a view those toasts are skipped.
 * onSubscribe and onComplete do nothing.
 */
package com.mivolix.dafumobilelife.net.observer

import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.response.ApiResponse
import com.f598.www.lib.log.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

/**
 * 根据返回的code分发JSON接口结果
 */
@Suppress("PackageVisibleField")
abstract class JsonResponseObserver<V : BaseView> : Observer<ResponseBody> {

    /**
     * Starts from NET_ERR_JSON, so before any body arrives it carries that fallback message rather
     * than a server one.
     */
    protected var mJsonManager: ApiResponse = ApiResponse(NET_ERR_JSON)

    /**
     * Null when the no-argument constructor is used, so every use goes through a null check.
     */
    private var mView: V? = null

    constructor(v: V) {
        mView = v
    }

    constructor()

    /**
     * 去除字符串中的Html标签.
     *
     * @param str 需要操作的字符串
     * @return 去除Html标签后的字符串
     */
    private fun stripTags(str: String): String {
        // Removes every <...> run and trims before and after, so "  <p>ok</p> " becomes "ok".
        return str.trim().replace("<[^>]+>".toRegex(), "").trim()
    }

    abstract fun onFail(msg: String)

    open fun onNoData() {
    }

    open fun onLoginExpired() {

    }

    /**
     * Passes the parsed message to onFail; used by the codes grouped as failures and by any code
     * not listed.
     */
    private fun handleFailure() {
        if (mJsonManager!!.handleCode != 0) {
            onFail(mJsonManager!!.message)
        } else {
            onFail(mJsonManager!!.message)
        }
    }

    private fun readBody(body: ResponseBody): String {
        // bytes() consumes the body, so it can be read only once per response.
        return stripTags(String(body.bytes(), Charsets.UTF_8))
    }

    abstract fun onSuccess(json: ApiResponse)

    override fun onSubscribe(d: Disposable) {

    }

    /**
     * Only code 200 reaches onSuccess; 1300 goes to onNoData and 401 to onLoginExpired. 1100, 1101
     * and 1200 only log (1100 also toasts) and call no callback, so a subscriber waiting on onFail
     * hears nothing for them.
     */
    override fun onNext(body: ResponseBody) {
        mJsonManager = ApiResponse(readBody(body))
        when (mJsonManager!!.code) {

            200 -> onSuccess(mJsonManager!!)

            401 -> {
                // Without a view the toast is skipped, but onLoginExpired still runs.
                mView?.showToast("登录已经失效，请重新登录")
                onLoginExpired()
            }
            1000, 1001, 1002, 1003 -> {
                onFail(mJsonManager!!.message)
                Logger.error("1000系列-传参错误请检查参数-" + mJsonManager!!.code)
            }
            1350 -> {
                onFail(mJsonManager!!.message)
                Logger.error("1350-查询到的数据状态不正常（例如：商品已下架，酒店被禁用）")
            }
            1300 -> {
                mView?.showToast("查询相关数据为空")
                onNoData()
                Logger.error("1300-数据库找不到相关数据")
            }

            1375 -> {
                handleFailure()
                Logger.error("1375-请求端提供的信息不正确")
            }

            1400 -> {
                handleFailure()
                Logger.error("1400-提供信息正确，但是操作失败、不允许操作、操作条件不足（如重复收藏，已实名还申请实名等）")
            }

            1100 -> {
                mView?.showToast("您当前使用的App版本过低，建议更新App，否则可能影响某些功能的使用")
                Logger.error("1100-版本值过低")
            }

            1101 -> {
                Logger.error("1101-版本值过高")
            }

            1200 -> {
                Logger.error("1200-设备非法")
            }

            404 -> {
                mView?.showToast("网络异常！")
                handleFailure()
                Logger.error("404-找不到该资源")
            }
            403 -> {
                mView?.showToast("操作失败！")
                handleFailure()
            }

            500 -> {
                mView?.showToast("网络异常！")
                handleFailure()
                Logger.error("500-服务发生错误")
            }

            else -> handleFailure()
        }
    }

    /**
     * Transport errors call no callback and leave mJsonManager unchanged; the only feedback is a
     * toast when a view exists.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        if (mView != null) {
            mView!!.showToast("网络状况异常")
        }
    }

    override fun onComplete() {

    }

    /**
     * Reflects only the most recent parsed reply.
     */
    val isSuccess: Boolean
        get() = mJsonManager!!.code == 200

    companion object {

        const val NET_ERR_MESSAGE = "网络异常"
        private const val NET_ERR_JSON =
            "{\"code\":10086,\"handleCode\":0,\"version\":1,\"type\":1,\"message\":\"网络异常\",\"debugMessage\":\"\",\"data\":\"\"}"
    }

}
