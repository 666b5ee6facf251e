package com.mivolix.dafumobilelife.wxapi

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mivolix.dafumobilelife.R
import java.net.URLEncoder

/**
 * WeChat pay of a web page's order (the page's WEIXINPAY action): the wallet's WeChat pay page
 * (…/app/tenpayv3/index?orderId=…) with the order and what the page gave, the cash in fen.
 */
class WapWeiXinPay : AppCompatActivity() {

    companion object {
        const val PAY_PAGE = "https://a.wallet.example:466/app/tenpayv3/index"
        private val KEYS = arrayOf("orderId", "cash", "notify_url", "body", "attach", "SuccessTo", "SuccessMsg", "isUseCreditCard")
    }

    private val webView: WebView by lazy { findViewById<WebView>(R.id.wap_weixin_pay_webview) }

    /** The pay page's address: each extra given, in the order of KEYS. */
    fun payUrl(): String = PAY_PAGE + "?" + KEYS.filter { intent.getStringExtra(it) != null }
            .joinToString("&") { it + "=" + URLEncoder.encode(intent.getStringExtra(it), "UTF-8") }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wap_weixin_pay)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(payUrl())
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
