/*
 * Shows three approval tabs in a view pager whose tab strip follows the pager, each tab a fragment
 * built with the same enterprise id and name read from the launch bundle. The presenter supplies
 * the number of the tab opened first, and the header's back view closes the screen.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.OAPagerAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAApprovalMainContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.im_oa.ui.fragment.OAApprovalMyFragment
import com.mivolix.dafumobilelife.im_oa.ui.fragment.OAApprovalNewFragment
import com.mivolix.dafumobilelife.im_oa.ui.fragment.OAApprovaledFragment
import kotlinx.android.synthetic.main.activity_oa_tabs.*

/** The approvals of an enterprise: ask for one, the ones asked for, the ones to handle ("oa_report_or_approval_num" picks the tab). */
class OAApprovalMainActivity : IMBaseActivity<OAApprovalMainContract.OAApprovalMainPresenter>(), OAApprovalMainContract.OAApprovalMainView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_tabs)
    }

    override fun onBindPresenter() = OAApprovalMainContract.OAApprovalMainPresenter(this)

    override fun initView() {
        // A missing id or name becomes an empty string, and each fragment is still created with
        // it.
        val spaceId = bundle?.getString("space_id") ?: ""
        val spaceName = bundle?.getString("space_name") ?: ""
        oa_tabs_head.setChildViewOnClickListener(this)
        oa_tabs_head.setMiddleTitle("审批")
        oa_tabs_vp.adapter = OAPagerAdapter(supportFragmentManager, listOf(
            "发起审批" to OAApprovalNewFragment.newInstance(spaceId, spaceName),
            "我发起的" to OAApprovalMyFragment.newInstance(spaceId, spaceName),
            "待我审批" to OAApprovaledFragment.newInstance(spaceId, spaceName)))
        // The tab strip takes its tabs from the pager's adapter, so this call must come after the
        // adapter is set.
        oa_tabs_tab.setupWithViewPager(oa_tabs_vp)
        // Clamped to the three tab indices: a value of 5 opens the third tab, and -1 opens the
        // first.
        oa_tabs_vp.currentItem = mPresenter.mFirstNum.coerceIn(0, 2)
    }

    override fun onClick(v: View?) {
        // Only the header's back view is handled; any other click that reaches here does nothing.
        if (v?.id == R.id.hotel_back_iv) finish()
    }
}
