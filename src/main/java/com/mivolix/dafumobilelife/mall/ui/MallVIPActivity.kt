/*
 * Hosts MallNotSuperVipFragment in mall_vip_container and gives it VIP_URL under "url". Every
 * click this activity receives comes from the bottom bar and goes to openBottomTab.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.mall.ui.fragment.MallNotSuperVipFragment
import com.mivolix.dafumobilelife.presenter.PageContract
import kotlinx.android.synthetic.main.activity_mall_vip.*

/**
 * The VIP tab of the mall's bottom bar: the super VIP page (MallNotSuperVipFragment), whose button
 * opens the membership upgrade page.
 */
class MallVIPActivity : MallBaseActivity<PageContract.PagePresenter>(), PageContract.PageView {

    companion object {
        const val VIP_URL = "http://m.shop.example/app/memberupgrade/index"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_vip)
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and replacing it again would throw away the restored instance.
        if (savedInstanceState == null) {
            val fragment = MallNotSuperVipFragment.newInstance(Bundle().apply { putString("url", VIP_URL) })
            supportFragmentManager.beginTransaction().replace(R.id.mall_vip_container, fragment).commit()
        }
    }

    override fun onBindPresenter() = PageContract.PagePresenter(this)

    override fun initView() {
        mall_vip_bottom_view.setLayoutOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null id, from a null view, is passed on as it is.
        openBottomTab(v?.id)
    }
}
