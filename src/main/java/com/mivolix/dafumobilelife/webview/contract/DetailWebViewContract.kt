/*
 * Pairs a detail web page screen with a presenter that reads page settings from a bundle and
 * shapes the screen around the "webview_start" value. Each bundle string is read lazily on first
 * use and becomes an empty string when the bundle or key is missing. onStart loads the URL and
 * then calls setView.
 */
package com.mivolix.dafumobilelife.webview.contract

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.webview.BaseWebViewPresenter
import com.mivolix.dafumobilelife.webview.IWebViewView
import com.f598.www.lib.log.Logger

class DetailWebViewContract {
    interface DetailWebViewView : IWebViewView {

        /**
         * Receives null for the mall source and a color resource for the im and vip sources.
         */
        fun setStatusColor(colorRes: Int?)

        fun showBottom()
    }

    class DetailWebViewPresenter(v: DetailWebViewView) : BaseWebViewPresenter<DetailWebViewView>(v) {
        val mUrl by lazy {
            bundle?.getString("loadUrl") ?: ""
        }
        val mText by lazy {
            bundle?.getString("text") ?: ""
        }
        val mTitle by lazy {
            bundle?.getString("title") ?: ""
        }
        val mShare by lazy {
            bundle?.getString("share") ?: ""
        }
        val mShareUrl by lazy {
            bundle?.getString("shareUrl") ?: ""
        }
        val mImagUrl by lazy {
            bundle?.getString("imagUrl") ?: ""
        }
        val mImage by lazy {
            bundle?.getString("image") ?: ""
        }
        val NaviHead by lazy {
            bundle?.getString("NaviHead") ?: ""
        }
        val isLogin by lazy {
            bundle?.getString("login") ?: ""
        }

        val web_from by lazy {
            bundle?.getString("webview_start") ?: ""
        }

        override fun onStart() {
            super.onStart()
            // An empty URL is only logged, and loadWeb still runs with it.
            if (mUrl.isStringEmpty()) {
                Logger.log("url empty!!!")
            }
            loadWeb(mUrl)
            setView()
        }

        fun setStauts(){
            // Any other value, including an empty one, leaves the status color unchanged.
            when (web_from) {
                "web_from_mall" -> mIView.setStatusColor(null)
                "web_from_im" -> mIView.setStatusColor(R.color.im_blue)
                "web_from_vip" -> mIView.setStatusColor(R.color.web_stataus_black)
            }
        }

        fun setView() {
            // The mall and im sources leave the title alone. Any unmatched source shows mTitle
            // only when it is non-empty.
            when (web_from) {
                "web_from_mall","web_from_im" -> {
                }
                "web_from_vip" -> {
                    mIView.showBottom()
                }
                else -> {
                    if (mTitle.isStringNotEmpty())
                        mIView.setMiddleTitle(mTitle)
                }
            }
        }

        override fun onDestroy() {
            // Child views are removed before the web view is destroyed.
            mWebView.removeAllViews()
            mWebView.destroy()
        }
    }
}
