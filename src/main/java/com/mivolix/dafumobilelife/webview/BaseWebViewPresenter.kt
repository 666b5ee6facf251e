/*
 * Configures the screen's WebView and routes its page events and link clicks. onStart applies the
 * settings, removes three named JavaScript interfaces, installs the WebViewClient and then
 * registers the bridge object. onPageStarted records the page URL that the bridge checks later,
 * and switches to the native login screen when the page is a login path. shouldOverrideUrlLoading
 * rewrites payment paths, offers each URL to the Alipay SDK interceptor and otherwise loads it in
 * the same WebView. Pages call callTemplate with an action name and a JSON string, which opens
 * native screens or changes the title through the view.
 */
package com.mivolix.dafumobilelife.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.util.H5PayResultModel
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.bridge.actions.JsActionNames
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAReportActivity
import com.mivolix.dafumobilelife.personal.ui.LoginActivity
import com.mivolix.dafumobilelife.webview.ui.DetailWebViewActivity
import com.f598.www.lib.log.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * 内容控制层-父类
 */

abstract class BaseWebViewPresenter<V : IWebViewView>(v : V) : BasePresenter<V>(v) {
    /**
     * Lazy, so the WebView is fetched from the view on first use rather than during construction;
     * every method here works on this one instance.
     */
    val mWebView by lazy { mIView.getWebView() }

    // 当前页面的地址（页面开始加载时记下），本地接口只为本应用自己的网页（.example 域名下）服务
    @Volatile private var pageUrl: String? = null

    //去除对系统的api的调用
    private fun fixWebView(){
        // Strips objects registered under these names so page scripts cannot call them; it runs
        // before the bridge is added, so DfkjJSBridgeInstance is unaffected.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    private fun setWebClient(){
        mWebView.setWebViewClient(object : WebViewClient(){
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
            }

            // The older overload has an empty body, so errors reported through it trigger no
            // native handling.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            }

            // 证书校验失败时交由系统默认处理（取消加载）
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                super.onReceivedSslError(view, handler, error)
            }

            // 网页开始加载
            override fun onPageStarted(view: WebView, s: String?, bitmap: Bitmap?) {
                super.onPageStarted(view, s, bitmap)
                // Stored before the login check so the bridge always judges calls by the page now
                // loading, and a null URL is stored as null.
                pageUrl = s
                if (s != null) {
                    // Lower-casing makes the match case-insensitive, e.g. ".../App/User/Login?r=1"
                    // also opens the native login.
                    val s1 = s.toLowerCase()
                    if (s1.contains("/app/user/login")){
                        try {
                            val intent = Intent(activity, LoginActivity::class.java)
                            // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task
                            // and clears the activities above it instead of stacking a new one.
                            intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(intent)
                            // Closes this web screen so leaving the login screen does not return
                            // to the login page.
                            finish()
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }

            // 网页加载完成
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Logger.verbose("webView onPageFinished url->$url")
                // Case-sensitive match on the URL of the finished page.
                if (url.contains("Hotel")){
                    try {
                        // The script hides .ui-header and pins .ui-tab immediately and again on
                        // every scroll; it depends on jQuery being loaded by the page, and the
                        // catch only covers errors from the loadUrl call itself.
                        val js = "javascript:" + "function hiddenNav() {" + "$(\".ui-tab\").addClass(\"ui-tab-fixed\")" + ";" + "$(\".ui-header\").hide()" + ";" + "};" + "hiddenNav();" + "$(function () {" + "$(window).scroll(function () {" + "$(\".ui-tab\").addClass(\"ui-tab-fixed\")" + ";" + "$(\".ui-header\").hide()" + ";" + "})" + "})"
                        view.loadUrl(js)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Undoes the image block set in setWebSetting, so network images appear only once
                // a page has finished loading.
                mWebView.settings.blockNetworkImage = false
            }

            override fun shouldOverrideUrlLoading(view: WebView, s: String): Boolean {
                var url = s
                if (url.contains("tel://")) {
                    val url1 = s.replace("tel://", "tel:")
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    val data = Uri.parse(url1)
                    intent.data = data
                    activity.startActivity(intent)
                    return true
                } else if (url.contains("/app/memberupgrade/memberunionpay")) {
                    // Path rewrite, e.g. ".../app/memberupgrade/memberunionpay?id=5" becomes
                    // ".../mall/memberupgrade/phonealipay/pay.aspx?id=5", followed by host swaps
                    // for three specific hosts.
                    var url2 = url.replace("/app/memberupgrade/memberunionpay", "/mall/memberupgrade/phonealipay/pay.aspx")
                    if (url2.contains("http://192.168.1.4")) {
                        url2 = url2.replace("http://192.168.1.4", "http://192.168.1.3")
                    }
                    if (url2.contains("http://203.0.113.10:99")) {
                        url2 = url2.replace("http://203.0.113.10:99", "http://203.0.113.10:8080")
                    }
                    if (url2.contains("http://a.shop.example")) {
                        url2 = url2.replace("http://a.shop.example", "https://www.shop.example")
                    }
                    url = url2
                }
                // Plain if rather than else-if, so this check also runs on a URL already rewritten
                // above; the second replace below finds nothing left to replace.
                if (url.contains("/app/TiHuoMall/memberunionpay")) {
                    var url3 = url.replace("/app/TiHuoMall/memberunionpay", "/mall/TiHuoMall/phonealipay/pay.aspx")
                    if (url3.contains("http://192.168.1.4")) {
                        url3 = url3.replace("http://192.168.1.4", "http://192.168.1.3")
                    }
                    if (url3.contains("http://203.0.113.10:99")) {
                        url3 = url3.replace("http://203.0.113.10:99", "http://203.0.113.10:8080")
                    }
                    if (url3.contains("http://a.shop.example")) {
                        url3 = url3.replace("http://a.shop.example", "https://www.shop.example")
                    }
                    url = url3.replace("/app/TiHuoMall/memberunionpay", "/mall/TiHuoMall/phonealipay/pay.aspx")
                    val replaceLog = "提货replace->" + url
                }
                // Every URL that is not a dial link reaches the SDK interceptor; when it returns
                // false the URL is loaded in this WebView instead.
                val alipay = PayTask(activity).payInterceptorWithUrl(url, true, object : H5PayCallback {
                    override fun onPayResult(result: H5PayResultModel) {
                        val url = result.returnUrl
                        if (!TextUtils.isEmpty(url)) {
                            activity.runOnUiThread { }
                        }
                    }
                })
                if (!alipay) {
                    view.loadUrl(url)
                }

                // Checked after the load has been issued; a URL containing "app/work/index" closes
                // the screen.
                if (url.contains("app/work/index")) {
                    finish()
                    return true
                }

                // Always true, so the WebView never follows a link by itself; every navigation
                // goes through the branches above.
                return true
            }
        })
    }

    /**
     * Called first in onStart, before the client is installed, so these settings are in place for
     * the first load.
     */
    private fun setWebSetting(){
        val webSettings = mWebView.settings
        // 设置js可用
        webSettings.javaScriptEnabled = true

        // 支持浏览器的存储
        webSettings.domStorageEnabled = true

        // 启用内置缩放
        webSettings.builtInZoomControls = true

        // 开启 Application 缓存
        webSettings.setAppCacheEnabled(true);

        // 设置缓存模式
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        // 页面加载完成前先不加载网络图片
        webSettings.blockNetworkImage = true

        // Keeps the WebView from offering to store form passwords.
        webSettings.savePassword = false
    }

    /**
     * Steps back through the WebView history, and closes the screen only when there is no earlier
     * page.
     */
    fun goBack(){
        if (mWebView.canGoBack()){
            mWebView.goBack()
        }else{
            finish()
        }
    }

    /**
     * Loading is delegated to the view, which owns how the URL is shown.
     */
    fun loadWeb(url:String){
        mIView.webViewLoad(url)
    }

    /**
     * Runs on every onStart, so settings, the client and the bridge are applied again each time
     * under the same names.
     */
    override fun onStart() {
        setWebSetting()
        fixWebView()
        setWebClient()

        // The name is the global object pages use, e.g. DfkjJSBridgeInstance.callTemplate("act",
        // "{...}").
        mWebView.addJavascriptInterface(DfkjJSBridgeInstance(), "DfkjJSBridgeInstance")
    }

    /**
     * Inner so it can read pageUrl and reach activity and mIView; JavascriptInterface methods run
     * on a WebView background thread, which is why pageUrl is volatile.
     */
    inner class DfkjJSBridgeInstance {
        @JavascriptInterface
        @Throws(JSONException::class)
        fun callTemplate(act: String, value: String): String {
            if (Uri.parse(pageUrl ?: "").host?.endsWith(".example") != true) return ""
            Logger.info("act->$act,value->")
            // An empty value returns before parsing; malformed JSON throws JSONException to the
            // caller, as declared.
            if (isStringEmpty(value)) return ""
            Logger.debug(value)
            val v = JSONObject(value)
            // An act matching none of the names falls through to the final empty return.
            if (act == JsActionNames.SHARE) {
                try {
                    val imagUrl = v.optString("imagUrl")
                    val title = v.optString("title")
                    val text = v.optString("text")
                    val loadUrl = v.optString("loadUrl")
                    val share = v.optString("share")
                    val shareUrl = v.optString("shareUrl")
                    val login = v.optString("login")
                    val naviHead = v.optString("NaviHead")
                    val openNew = v.optString("openNew");
                    // Only the exact string "true" opens a new screen; optString gives "" for a
                    // missing key, so a missing openNew takes the else branch.
                    if (openNew != null && openNew == "true") {
                        val map = createMap()
                        map.put("imagUrl", imagUrl)
                        map.put("title", title)
                        map.put("text", text)
                        map.put("loadUrl", loadUrl)
                        map.put("share", share)
                        map.put("shareUrl", shareUrl)
                        map.put("login", login)
                        map.put("NaviHead", naviHead)

                        // Passes every field from the page to DetailWebViewActivity in the map.
                        activity.startActivity(DetailWebViewActivity::class.java, map)
                    } else {
                        //没有则使用旧方法加载
                        loadWeb(loadUrl)
                        // Applies the page-supplied title after the old-style load.
                        mIView.setMiddleTitle(title)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (act == JsActionNames.TOSIGNIN) {
                try {
                    // getString throws when "id" is missing, which the catch below absorbs, unlike
                    // the optString calls used elsewhere.
                    val id = v.getString("id")
                    val map = createMap()
                    map.put("space_id", id)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (act == JsActionNames.WORKREPORT) {
                try {
                    val id = v.optString("id")
                    val isAdmin = v.optString("isAdmin")
                    val map = createMap()
                    map.put("space_id", id)

                    map.put("isAdmin", isAdmin)

                    // The two OA actions open the same activity and differ only in this oa_report
                    // value (see the notice branch).
                    map.put("oa_report","oa_report_work")
                    activity.startActivity(OAReportActivity::class.java, map)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (act == JsActionNames.WORKNOTICE) {
                // No try block is needed here because optString returns "" instead of throwing.
                val id = v.optString("id")
                val map = createMap()
                map.put("space_id", id)
                map.put("oa_report","oa_report_notify")
                activity.startActivity(OAReportActivity::class.java, map)
            } else if (act == JsActionNames.PERSONALDETAIL) {
                // 不做处理
            } else if (act == JsActionNames.SETHEAD) {
                try {
                    // Of the fields read in this branch, only title is passed on.
                    val title = v.optString("title")
                    val backText = v.optString("backText");
                    val share = v.optString("share");
                    val shareUrl = v.optString("shareUrl");
                    val shareImg = v.optString("shareImg");
                    val shareTitle = v.optString("shareTitle");
                    val shareContent = v.optString("shareContent");
                    val btn = v.optJSONArray("btn");
                    val link = v.optJSONArray("link");
                    //动态设置标题
                    mIView.setMiddleTitle(title)
                } catch (e: Exception) {
                }
            }
            // Every action ends here with an empty result.
            return ""
        }
    }
}
