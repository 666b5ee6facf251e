/*
 * Hands the page to the presenter: getWebView exposes the web view, and the presenter drives
 * loading, the head's colour and the titles through the other view methods. The head's back click
 * and the hardware back key both go to mPresenter.goBack.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.constant.GoodsDetailsContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import kotlinx.android.synthetic.main.activity_goods_details.*

/** A goods' details: its page of the shop, under a head whose back walks the page's history first. */
class GoodsDetailsActivity : MallBaseActivity<GoodsDetailsContract.GoodsDetailsPresenter>(), GoodsDetailsContract.GoodsDetailsView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_details)
    }

    override fun onBindPresenter() = GoodsDetailsContract.GoodsDetailsPresenter(this)

    override fun initView() {
        goods_details_head.setChildViewOnClickListener(this)
    }

    override fun getWebView(): WebView = goods_details_webview

    override fun webViewLoad(url: String) = goods_details_webview.loadUrl(url)

    override fun setHeadViewBackgroundColor(color: Int) = goods_details_head.setBackgroundColor_(color)

    override fun setLeftTitle(title: String) = goods_details_head.setTitle(title)

    override fun setMiddleTitle(title: String) = goods_details_head.setMiddleTitle(title)

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) mPresenter.goBack()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed here by returning true, so the default back handling, which
        // would finish the activity, never runs for it. Leaving the screen rests on goBack. Other
        // keys still go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
