/*
 * Reads each raw HTTP response body from an RxJava stream, strips HTML tags from it and parses the
 * rest into a JsonResponse2 for subclasses. Error code -100 means a login timeout. On a failed
 * response with that code, the user is sent to login if a view is attached; otherwise only the
 * logged-in flag is cleared. Other failures go to onFailure, and successes go to onSuccess. Stream
 * errors only print the stack trace and toast the view.
 */
package com.mivolix.dafumobilelife.net.observer

import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

/**
 * 网络请求观察者基类
 */
abstract class BaseObserver<V : BaseView> : Observer<ResponseBody> {
  companion object {
    const val NET_ERR_MESSAGE = "网络异常"
    const val NET_ERR_JSON = "{\"Result\":false,\"ErrorCode\":\"7758258\",\"ErrorMsg\":\"网络状况异常\",\"Data\":\"\"}"
  }


  private var mView: V? = null
  /**
   * Starts as the built-in network-error JSON, so it holds a value before the first onNext
   * replaces it.
   */
  protected var mJsonManager: JsonResponse2 = JsonResponse2(NET_ERR_JSON)

  constructor(v: V) {
    mView = v
  }

  /**
   * With no view, every toast and the login jump are skipped.
   */
  constructor()

  open fun onLoginTimeOut() {}

  override fun onComplete() {
  }

  override fun onSubscribe(d: Disposable) {
  }

  abstract fun onSuccess(json: JsonResponse2)

  abstract fun onFailure(failMsg: String)

  override fun onError(e: Throwable) {
    e.printStackTrace()
    mView?.showToast("网络状况异常")
  }

  override fun onNext(resp: ResponseBody) {
    mJsonManager = JsonResponse2(resp.readBody())
    if (!mJsonManager.isSuccess()) {
      Logger.error("WebService onFail!!")
      // 错误码 -100 表示登录超时
      if (mJsonManager.errorCode() == (-100).toString()) {
        Logger.warn("LoginTimeOut !!")
        mView?.let {
          UserSession2.jumpToLogin(it.getFragmentContext())
        } ?: run {
          // 没有可用的视图时只清除登录状态
          UserSession2.isLoggedIn = false
        }
        onLoginTimeOut()
        mView?.showToast(mJsonManager.errorMsg())
      } else {
        // A status of "0" suppresses the toast, but onFailure still gets the message.
        if (mJsonManager.status() != 0.toString()) {
          mView?.showToast(mJsonManager.errorMsg())
        }
        onFailure(mJsonManager.errorMsg())
      }
    } else if (mJsonManager.isSuccess() && mJsonManager.errorCode() == (-100).toString()) {
      Logger.warn("LoginTimeOut !!")
      onLoginTimeOut()
    } else if (mJsonManager.isSuccess()) {
      onSuccess(mJsonManager)
    }
  }

  private fun ResponseBody.readBody(): String {
    val body: ByteArray = this.bytes()
    // String(body) decodes the bytes with the platform default charset.
    return String(body).stripHtml()
  }

  /**
   * Removes anything between angle brackets, so "<p>{...}</p>" becomes "{...}".
   */
  private fun String.stripHtml(): String = this.trim().replace(Regex("<[^>]+>"), "").trim()
}
