package com.mivolix.dafumobilelife.webview

import android.webkit.WebView
import com.mivolix.dafumobilelife.mvp.BaseView3

/**
 * A screen showing one web page (BaseWebViewPresenter): its WebView, the page to load and the
 * titles and colour of its head.
 */
interface IWebViewView : BaseView3 {

    fun getWebView(): WebView

    fun webViewLoad(url: String)

    fun setHeadViewBackgroundColor(color: Int)

    fun setLeftTitle(title: String)

    fun setMiddleTitle(title: String)
}
