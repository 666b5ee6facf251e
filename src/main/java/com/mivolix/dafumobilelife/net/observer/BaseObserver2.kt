/*
 * Parses each raw HTTP response body into an ApiResponse and acts on its code. A code of 200 goes
 * to the subclass's onSuccess. Other codes may show a toast, log a message, call onFailure with
 * the server message, or call onLoginExpired. The parsed result is kept in mJsonManager, which
 * isSuccess and failWithResponseMessage also read. onComplete and onError both close the view's
 * loading dialog.
 */
package com.mivolix.dafumobilelife.net.observer

import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.response.ApiResponse
import com.f598.www.lib.log.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

abstract class BaseObserver2<V : BaseView3>(private val view: V) : Observer<ResponseBody> {
    /**
     * The Response.
     */
    protected var mJsonManager: ApiResponse = ApiResponse(NET_ERR_JSON)

    /** mJsonManager, for callers that name it as response. */
    protected val response: ApiResponse get() = mJsonManager


    /**
     * 判断请求是否成功的方法
     */
    fun isSuccess() = mJsonManager.code == 200

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(responseBody: ResponseBody) {
        // Reads the whole body once, then strips markup, so "<p>{...}</p>" is parsed as "{...}".
        mJsonManager = ApiResponse(stripHtml(String(responseBody.bytes())))
        when (mJsonManager.code) {
            200 -> onSuccess(mJsonManager)
            401 -> {
                view.showToast("登录已经失效，请重新登录")
                onLoginExpired()
            }
            500 -> {
                view.showToast("网络异常！")
                failWithResponseMessage()
                Logger.e("500-服务发生错误")
            }
            // Codes 1200, 1100 and 1101 call neither onSuccess nor onFailure, so subclasses get no
            // callback for them.
            1200 -> Logger.e("1200-设备非法")
            1300 -> {
                onFailure(mJsonManager.message)
                Logger.e("1300-数据库找不到相关数据")
            }
            1350 -> {
                onFailure(mJsonManager.message)
                Logger.e("1350-查询到的数据状态不正常（例如：商品已下架，酒店被禁用）")
            }
            1375 -> {
                failWithResponseMessage()
                Logger.e("1375-请求端提供的信息不正确")
            }
            1400 -> {
                failWithResponseMessage()
                Logger.e("1400-提供信息正确，但是操作失败、不允许操作、操作条件不足（如重复收藏，已实名还申请实名等）")
            }
            403 -> {
                view.showToast("操作失败！")
                failWithResponseMessage()
            }
            404 -> {
                view.showToast("网络异常！")
                failWithResponseMessage()
                Logger.e("404-找不到该资源")
            }
            1100 -> {
                view.showToast("您当前使用的App版本过低，建议更新App，否则可能影响某些功能的使用")
                Logger.e("1100-版本值过低")
            }
            1101 -> Logger.e("1101-版本值过高")
            1000, 1001, 1002, 1003 -> {
                onFailure(mJsonManager.message)
                Logger.e("1000系列-传参错误请检查参数-" + mJsonManager.code)
            }
            else -> {
                Logger.e("未知原因失败")
                failWithResponseMessage()
            }
        }

    }


    /**
     * RxJava does not call onComplete after onError, so onError dismisses the loading dialog
     * itself.
     */
    override fun onError(e: Throwable) {
        view.dismissLoadingDialog()
        e.printStackTrace()
        view.showToast("网络状况异常")
    }

    override fun onComplete() {
        view.dismissLoadingDialog()
    }

    open fun onStart() {      }

    /**
     * Runs right after the 401 toast; empty unless a subclass overrides it.
     */
    open fun onLoginExpired(){
    }

    abstract fun onFailure(failMsg: String)

    abstract fun onSuccess(response: ApiResponse)
    /**
     * Each match of "<[^>]+>" stops at the first ">", so "<b>x</b>" becomes "x"; angle-bracket
     * text inside JSON string values is removed too.
     */
    private fun stripHtml(_response: String) = _response.trim().replace("<[^>]+>".toRegex(), "").trim()

    private fun failWithResponseMessage() {
        onFailure(mJsonManager.message)
    }

    companion object {
        private const val NET_ERR_JSON = "{\"code\":10086,\"handleCode\":0,\"version\":1,\"type\":1,\"message\":\"网络异常\",\"debugMessage\":\"\",\"data\":\"\"}"
        /**
         * The constant NET_ERR_MESSAGE.
         */
        const val NET_ERR_MESSAGE = "网络异常"
    }
}
