/*
 * Hosts the OA work page in a fragment's WebView. The presenter gets the WebView and ProgressBar
 * from its view. onStart loads the work index, then installs a chrome client, the settings and an
 * instrumented WebViewClient. The chrome client shows load progress in the bar. The WebViewClient
 * holds back images until a page finishes, sends a login-path page to LoginActivity and opens
 * other same-host links in DetailWebViewActivity. onDestroy destroys the WebView, so no presenter
 * call should reach it afterwards.
 */
package com.mivolix.dafumobilelife.webview.contract

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.personal.ui.LoginActivity
import com.mivolix.dafumobilelife.webview.ui.DetailWebViewActivity
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient

import java.util.HashMap

class OAWorkWebViewFragmentContract {
    interface OAWorkView : BaseView {

        fun getWebView(): WebView
        fun getProgressBar(): ProgressBar
    }


    class OAWorkPresenter(v: OAWorkView) : BaseFragmentPresenter<OAWorkView>(v) {

        /**
         * Resolved on first use, which is initWebView from onStart; after onDestroy the same
         * destroyed instance would still be returned.
         */
        private val mWebView by lazy { mIView.getWebView() }


        private fun fixWebView() {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_")
            mWebView.removeJavascriptInterface("accessibility")
            mWebView.removeJavascriptInterface("accessibilityTraversal")
        }

        private fun initWebView() {
            mWebView.loadUrl("https://oa.company.example:466/app/work/index")
            // These three interfaces are removed only below API 17; newer devices skip this step.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fixWebView()
            }
            initWebViewChromeClient()
            initWebViewSetting()
            initWebViewClient()
        }

        private fun initWebViewChromeClient() {
            mWebView.setWebChromeClient(object : WebChromeClient() {
                // At 40 the bar is shown with value 40; at 100 it is hidden and its value is left
                // unchanged.
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    if (newProgress == 100) {
                        mIView.getProgressBar().visibility = View.GONE
                    } else {
                        mIView.getProgressBar().visibility = View.VISIBLE
                        mIView.getProgressBar().progress = newProgress
                    }
                }
            })
        }

        private fun initWebViewClient() {
            NBSWebLoadInstrument.setWebViewClient(mWebView, webClient)
        }

        /**
         * Built when the presenter is constructed, but only attached to the WebView once
         * initWebViewClient runs.
         */
        private val webClient = object : NBSWebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Turns image loading back on, which initWebViewSetting blocked, so images load
                // only after the rest of the page.
                val webSetting = mWebView.settings
                webSetting.blockNetworkImage = false
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)


                // The match ignores case, so a path in any capitalization triggers it. A null url
                // skips this check.
                if (url?.toLowerCase()?.contains("/app/user/login") == true) {
                    try {
                        val intent = Intent(fragmentActivity, LoginActivity::class.java)
                        // Clears any activities above an existing LoginActivity and reuses it
                        // instead of stacking another, then the hosting activity finishes. A
                        // failure is only printed, leaving the page as it is.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        fragmentActivity.startActivity(intent);
                        fragmentActivity.finish()
                        return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }

                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)

            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {

                // Any url off the OA host returns true and is never loaded. A null url makes this
                // comparison false, so it falls through and returns false.
                if (url?.startsWith("https://oa.company.example:466/") == false) {
                    return true
                }

                // Same-host urls other than the work index open in DetailWebViewActivity, tagged
                // as web_from_im. The index itself returns false and reloads in place.
                if (url != null && !url.contains("app/work/index")) {
                    val map = HashMap<String, String>()
                    map.put("loadUrl", url)
                    map.put("webview_start", "web_from_im")
                    fragmentActivity.startActivity(DetailWebViewActivity::class.java, map)
                    return true
                }
                return false
            }

        }


        private fun initWebViewSetting() {
            val webSettings = mWebView.settings
            //支持JavaScript
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            //开启缓存
            webSettings.setAppCacheEnabled(true)

            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings.blockNetworkImage = true // 把图片加载放在最后来加载渲染
            webSettings.savePassword = false
        }

        /**
         * The child views are removed before destroy.
         */
        override fun onDestroy() {
            mWebView.removeAllViews()
            mWebView.destroy()
        }
        override fun onStart() {
            initWebView()
        }
    }
}
