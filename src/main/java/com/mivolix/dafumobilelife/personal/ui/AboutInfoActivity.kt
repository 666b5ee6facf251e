/*
 * Shows one of five about pages. initView reads "about_us_type" from the bundle and picks the head
 * title and the fragment as a pair. It sets the title and puts the fragment in
 * about_info_container; the back arrow closes the screen.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsAdvertisementFragment
import com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCenterFragment
import com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCompanyFragment
import com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsLawFragment
import com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsUsFragment
import com.mivolix.dafumobilelife.presenter.PageContract
import kotlinx.android.synthetic.main.activity_about_info.*

/**
 * An about page, by "about_us_type": 0 company, 1 marketing centre, 2 advertising, 3 legal
 * notice, 4 contact.
 */
class AboutInfoActivity : BaseActivity<PageContract.PagePresenter>(), PageContract.PageView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_info)
    }

    override fun onBindPresenter() = PageContract.PagePresenter(this)

    override fun initView() {
        about_info_head.setChildViewOnClickListener(this)
        // A missing bundle or key reads as 0, and any value outside 1 to 4 (0, 5, -1) lands on the
        // company page. The cast on the last branch gives the pair the type Fragment.
        val (title, fragment) = when (bundle?.getInt("about_us_type") ?: 0) {
            1 -> "营销中心" to AboutUsCenterFragment()
            2 -> "广告服务" to AboutUsAdvertisementFragment()
            3 -> "法律声明" to AboutUsLawFragment()
            4 -> "联系我们" to AboutUsUsFragment()
            else -> "公司简介" to AboutUsCompanyFragment() as Fragment
        }
        about_info_head.setMiddleTitle(title)
        // commitNow applies the swap before initView returns, and it cannot be combined with a
        // back stack entry.
        supportFragmentManager.beginTransaction().replace(R.id.about_info_container, fragment).commitNow()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }
}
