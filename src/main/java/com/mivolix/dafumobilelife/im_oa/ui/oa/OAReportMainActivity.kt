/*
 * Hosts three report tabs in a view pager with a tab strip bound to it; every fragment gets the
 * enterprise id and name from the launch bundle. The presenter's first-tab number picks the page
 * that opens, and the header's back view closes the screen.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.OAPagerAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAReportMainContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.im_oa.ui.fragment.OAReportGetFragment
import com.mivolix.dafumobilelife.im_oa.ui.fragment.OAReportNewFragment
import com.mivolix.dafumobilelife.im_oa.ui.fragment.OAReportUpFragment
import kotlinx.android.synthetic.main.activity_oa_tabs.*

/** The work reports of an enterprise: write one, the ones sent, the ones received ("oa_report_or_approval_num" picks the tab). */
class OAReportMainActivity : IMBaseActivity<OAReportMainContract.OAReportMainPresenter>(), OAReportMainContract.OAReportMainView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_tabs)
    }

    override fun onBindPresenter() = OAReportMainContract.OAReportMainPresenter(this)

    override fun initView() {
        // Missing values become empty strings and are still passed on to each fragment.
        val spaceId = bundle?.getString("space_id") ?: ""
        val spaceName = bundle?.getString("space_name") ?: ""
        oa_tabs_head.setChildViewOnClickListener(this)
        oa_tabs_head.setMiddleTitle("汇报")
        oa_tabs_vp.adapter = OAPagerAdapter(supportFragmentManager, listOf(
            "写汇报" to OAReportNewFragment.newInstance(spaceId, spaceName),
            "我发出的" to OAReportUpFragment.newInstance(spaceId, spaceName),
            "我收到的" to OAReportGetFragment.newInstance(spaceId, spaceName)))
        // The tab strip reads its tabs from the pager's adapter, so the adapter must be set first.
        oa_tabs_tab.setupWithViewPager(oa_tabs_vp)
        // Clamped to 0..2: 3 opens the third tab, and a negative number opens the first.
        oa_tabs_vp.currentItem = mPresenter.mFirstNum.coerceIn(0, 2)
    }

    override fun onClick(v: View?) {
        // Only the back view is handled; other clicks do nothing.
        if (v?.id == R.id.hotel_back_iv) finish()
    }
}
