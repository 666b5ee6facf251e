/*
 * Shows a WebView page whose header, status bar, titles and mall bottom bar are driven by a
 * presenter through the view callbacks below. The presenter is created by onBindPresenter and
 * calls back into this activity to load URLs and style the screen. Header clicks, bottom-bar
 * clicks and the hardware back key all come here; back goes to the presenter, and bottom-bar
 * buttons open other screens as single-top activities.
 */
package com.mivolix.dafumobilelife.webview.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.mall.ui.GoodsCarActivity
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity
import com.mivolix.dafumobilelife.mall.ui.MallSortActivity
import com.mivolix.dafumobilelife.personal.ui.PersonalCenterActivity
import com.mivolix.dafumobilelife.webview.contract.DetailWebViewContract
import com.f598.www.lib.customview.HeadView2
import com.f598.www.lib.customview.MallBottomView
import com.f598.www.lib.log.Logger
import kotlinx.android.synthetic.main.activity_detail_web_view.*

class DetailWebViewActivity : BaseActivity<DetailWebViewContract.DetailWebViewPresenter>(), DetailWebViewContract.DetailWebViewView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.setStauts()
        setContentView(R.layout.activity_detail_web_view)
    }

    override fun onBindPresenter()= DetailWebViewContract.DetailWebViewPresenter(this)

    override fun getWebView(): WebView {
        return detail_webview
    }

    override fun webViewLoad(url: String) {
        detail_webview.loadUrl(url)
    }

    override fun setHeadViewBackgroundColor(color:Int) {
        im_webview_head.setBackgroundColor_(color= color)
    }

    // A null colorRes leaves the window untouched.
    override fun setStatusColor(colorRes:Int?) {
        if(colorRes == null) {
            return
        }
        // On API 23 and up this replaces every existing system UI flag with LAYOUT_STABLE alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // statusBarColor needs API 21; translucent status must be cleared and system bar
        // backgrounds enabled or the color is not drawn. colorRes is a color resource id, not an
        // ARGB value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = getResources().getColor(colorRes)
        }
    }

    override fun setLeftTitle(title:String) {
        im_webview_head.setTitle(title = title)
    }

    override fun setMiddleTitle(title:String) {
        im_webview_head.setMiddleTitle(title = title)
    }

    // This activity listens to both the header and the bottom bar, and onClick tells them apart by
    // view id.
    override fun initView() {
        im_webview_head.setChildViewOnClickListener(this)
        detail_webview_bottom.setLayoutOnClickListener(this)
    }

    // Nothing in this file hides the bottom bar again once shown.
    override fun showBottom() {
        detail_webview_bottom.visibility = View.VISIBLE
    }

    // A null view gives a null id, which matches no branch. Car, main and mine finish this screen
    // after starting theirs, sort keeps it on the back stack, and vip does nothing.
    override fun onClick(v: View?) {
        val id: Int? = v?.id
        when (id) {
            R.id.hotel_back_iv  -> {
                mPresenter.goBack()
            }
            R.id.mall_bottom_car  -> {
                startActivity(GoodsCarActivity::class.java, null, Intent.FLAG_ACTIVITY_SINGLE_TOP)
                finish()
            }
            R.id.mall_bottom_vip  -> {
            }
            R.id.mall_bottom_sort  -> {
                startActivity(MallSortActivity::class.java, null, Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            R.id.mall_bottom_main  -> {
                startActivity(MallMainActivity::class.java, null, Intent.FLAG_ACTIVITY_SINGLE_TOP)
                finish()
            }
            R.id.mall_bottom_mine  -> {
                startActivity(PersonalCenterActivity::class.java, null, Intent.FLAG_ACTIVITY_SINGLE_TOP)
                finish()
            }
        }
    }

    // Back is always consumed and handed to the presenter. Other keys get the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Logger.d("webview onKeyDown")
            mPresenter.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
