/*
 * Shows the non-super-VIP mall page, which has a banner image and one button. When
 * mActivity.isLogin(0) returns true, the button opens MallDetailWebViewActivityWebView on the
 * "url" argument. Create the fragment through newInstance so the arguments Bundle is set before
 * getUrl reads it; initView points the button's click listener at this fragment's onClick and
 * loads the banner.
 */
package com.mivolix.dafumobilelife.mall.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.fragment.BaseFragment
import com.mivolix.dafumobilelife.mall.constant.navigation.MallContract
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.webview.ui.MallDetailWebViewActivityWebView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 *说明：非超级会员页面
 */
@NBSInstrumented
class MallNotSuperVipFragment:BaseFragment<MallContract.MallPresenter>(),
        MallContract.MallView
{
    override fun getUrl(): String {
        // Falls back to an empty string when no arguments are set or they hold no "url" key, so
        // the web view would then be started with an empty loadUrl.
        return arguments?.getString("url")?:""
    }

    companion object  Factory{
        fun newInstance(bun: Bundle): MallNotSuperVipFragment{
            val fragment = MallNotSuperVipFragment()
            // The Bundle should carry a "url" string, since getUrl reads only that key.
            fragment.arguments = bun
            return fragment
        }
    }

    override fun onBindPresenter(): MallContract.MallPresenter {
        return MallContract.MallPresenter(this)
    }

    override fun setLayout(): Int {
        return R.layout.fragment_mall_not_super_vip
    }

    override fun initView() {
        // requireView throws if the fragment's view does not exist yet, so this must run after the
        // layout is inflated.
        requireView().findViewById<Button>(R.id.fragment_mall_not_super_vip_btn).setOnClickListener(this)
        loadBanner()
    }

    private fun loadBanner(){
        ImageLoader(mActivity).loadResourceInto(R.drawable.svip_banner,requireView().findViewById<ImageView>(R.id.fragment_mall_not_super_vip_bg),UserSession2.instance.defaultImageOptions())
    }

    override fun onClick(p0: View?) {
        var mId = p0?.id

        when (mId) {
            R.id.fragment_mall_not_super_vip_btn -> {
                // No activity is started when this check returns false; every extra is passed as a
                // string, with loadUrl taken from getUrl.
                if (mActivity.isLogin(0)) { var intent = Intent(mActivity, MallDetailWebViewActivityWebView::class.java)
                        .putExtra("imagUrl","")
                        .putExtra("title","")
                        .putExtra("text","")
                        .putExtra("loadUrl",getUrl())
                        .putExtra("share","")
                        .putExtra("login","0")
                        .putExtra("pullRefreshOn","false")
                        .putExtra("hideHead","true")

                    startActivity(intent)
                 }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
