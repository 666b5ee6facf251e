package com.mivolix.dafumobilelife.live.ui.base

import com.mivolix.dafumobilelife.response.ApiResponse
import com.f598.www.lib.log.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

/**
 * BaseObserver
 *
 * 说明：
 * - 使用 [ApiResponse] 解析服务端返回的 JSON 结构（code/message/data）。
 * - 把 ResponseBody 转为字符串后移除所有 HTML 标签，然后解析为 JSON。
 * - code 为 200 时回调 [onSuccess]；其它非 200 code 根据 message 回调 [onFailure] 或者进行其它通知。
 * - 网络层错误由 [onError] 处理，会通知 View 用 toast 显示网络异常提示。
 */
abstract class BaseObserver<V : BaseView> : Observer<ResponseBody> {

    // 视图引用（无参构造时为 null）
    private var mView: V? = null

    // 服务器返回的解析对象，提供给子类以便读取
    // 注意设为 protected 可供子类访问
    protected var mJsonManager: ApiResponse = ApiResponse(NET_ERR_JSON)

    /**
     * 持有 View 的构造
     */
    constructor(v: V) {
        // Without a view, every showToast call below is skipped.
        mView = v
    }

    /**
     * 不持有 View 的构造
     */
    constructor()

    /**
     * The default code 10086 is not 200, so isSuccess() stays false until a response is parsed.
     */
    companion object {
        // 默认网络异常提示文本
        const val NET_ERR_MESSAGE = "网络异常"

        // 默认的网络异常 JSON，作为收到响应前的初始解析内容
        private const val NET_ERR_JSON =
            "{\"code\":10086,\"handleCode\":0,\"version\":1,\"type\":1,\"message\":\"网络异常\",\"debugMessage\":\"\",\"data\":\"\"}"
    }

    /**
     * 去除字符串中的 HTML 标签
     */
    private fun stripHtmlTags(s: String): String {
        var res = s.trim()
        // 删除所有 <...> 标签
        res = res.replace(Regex("<[^>]+>"), "")
        return res.trim()
    }

    /**
     * 根据服务器的 handleCode 和 message 做简单通知
     */
    private fun notifyFailureMessage() {
        // Both branches make the same call, so handleCode does not change the outcome.
        if (mJsonManager.handleCode != 0) {
            // 特殊 handleCode 场景，同样回调 onFailure
            onFailure(mJsonManager.message)
        } else {
            onFailure(mJsonManager.message)
        }
    }

    /**
     * 将 ResponseBody 转为 string 并去除可能包含的 HTML 标签
     */
    private fun readBody(body: ResponseBody): String {
        // Reads the whole body into memory, so it cannot be read a second time.
        val bytes = body.bytes()
        // 使用 UTF-8 确保中文不乱码
        val raw = String(bytes, Charsets.UTF_8)
        return stripHtmlTags(raw)
    }

    // 返回请求是否在业务层面成功（code == 200）
    fun isSuccess(): Boolean = mJsonManager.code == 200

    // ---------------- Observer<ResponseBody> 实现 ----------------

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * Each response replaces mJsonManager, so isSuccess() reflects the latest body. Codes 401,
     * 1100, 1101, 1200 and 1300 never reach onFailure, and 1101 and 1200 call no hook at all, so a
     * subclass sees neither callback for them.
     */
    override fun onNext(body: ResponseBody) {
        // 1) 将 ResponseBody 转为字符串（并移除可能的 HTML）
        val jsonStr = readBody(body)

        // 2) 使用 ApiResponse 解析
        mJsonManager = ApiResponse(jsonStr)

        // 3) 根据服务器返回的 code 做分支处理
        when (mJsonManager.code) {
            200 -> {
                // 成功：交给子类处理
                onSuccess(mJsonManager)
            }
            401 -> {
                // 未登录 / 凭证失效
                mView?.showToast("登录已经失效，请重新登录")
                // 子类可 override onLoginExpired 做跳转等工作
                onLoginExpired()
            }
            500 -> {
                // 服务发生错误
                mView?.showToast("网络异常！")
                notifyFailureMessage()
                Logger.instance.log("500-服务发生错误")
            }
            1200 -> {
                Logger.instance.log("1200-设备非法")
            }
            1300 -> {
                mView?.showToast("查询相关数据为空")
                onDataNotFound()
                Logger.instance.log("1300-数据库找不到相关数据")
            }
            1350 -> {
                onFailure(mJsonManager.message)
                Logger.instance.log("1350-查询到的数据状态不正常（例如：商品已下架，酒店被禁用）")
            }
            1375 -> {
                notifyFailureMessage()
                Logger.instance.log("1375-请求端提供的信息不正确")
            }
            1400 -> {
                notifyFailureMessage()
                Logger.instance.log("1400-提供信息正确，但是操作失败、不允许操作、操作条件不足（如重复收藏，已实名还申请实名等）")
            }
            403 -> {
                mView?.showToast("操作失败！")
                notifyFailureMessage()
            }
            404 -> {
                mView?.showToast("网络异常！")
                notifyFailureMessage()
                Logger.instance.log("404-找不到该资源")
            }
            1100 -> {
                mView?.showToast("您当前使用的App版本过低，建议更新App，否则可能影响某些功能的使用")
                Logger.instance.log("1100-版本值过低")
            }
            1101 -> {
                Logger.instance.log("1101-版本值过高")
            }
            // These four codes share one branch, and the log records which one arrived.
            1000, 1001, 1002, 1003 -> {
                onFailure(mJsonManager.message)
                Logger.instance.log("1000系列-传参错误请检查参数-${mJsonManager.code}")
            }
            else -> {
                notifyFailureMessage()
            }
        }
    }

    /**
     * No hook is called here, and mJsonManager keeps its last value, the default code 10086 if
     * nothing was parsed yet.
     */
    override fun onError(e: Throwable) {
        // 网络级别错误：打印栈并通知视图显示网络异常
        e.printStackTrace()
        mView?.showToast("网络状况异常")
    }

    override fun onComplete() {
        // 默认什么都不做，子类可 override
    }

    // ---------------- 子类钩子（可 override） ----------------

    /**
     * 当服务器返回 200 业务成功时调用（必须由子类实现）
     */
    abstract fun onSuccess(json: ApiResponse)

    /**
     * 当服务器返回其它业务失败 code 时调用
     */
    abstract fun onFailure(message: String)

    /**
     * 当服务器返回 401（登录失效）时可以重写以处理登出/跳转逻辑
     */
    open fun onLoginExpired() {
        // 默认空实现
    }

    /**
     * 当服务器返回 1300（数据未找到）时的回调
     */
    open fun onDataNotFound() {
        // 默认空实现
    }
}
