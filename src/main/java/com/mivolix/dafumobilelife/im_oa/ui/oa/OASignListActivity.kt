/*
 * Pages through the user's sign-ins in a pull-to-refresh layout. Refresh sets the presenter's page
 * back to 1 and loads, load-more loads with the current page, and the first load runs from
 * initView. showSignList replaces the rows when the presenter's page is 2 and appends them
 * otherwise. The refresh and load-more indicators are stopped by separate callbacks. A row tap
 * opens the details screen with that sign-in object.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.oa.OASignListContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.OASignModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_oa_sign_list.*

/** The user's sign-ins in an enterprise, page by page; a row opens its details. */
class OASignListActivity : IMBaseActivity<OASignListContract.OASignListPresenter>(), OASignListContract.SignListView {
    // Shared with the adapter; rows are only added or cleared in place.
    private val signs = arrayListOf<OASignModule>()
    private val adapter = object : BaseQuickAdapter<OASignModule, BaseViewHolder>(R.layout.item_oa_sign, signs) {
        override fun convert(helper: BaseViewHolder, item: OASignModule) {
            helper.setText(R.id.item_oa_sign_time_tv, item.createTime)
            helper.setText(R.id.item_oa_sign_address_tv, item.address)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_sign_list)
    }

    override fun onBindPresenter() = OASignListContract.OASignListPresenter(this)

    override fun initView() {
        oa_sign_list_head.setChildViewOnClickListener(this)
        oa_sign_list_lv.setLinearLayout(this)
        oa_sign_list_lv.adapter = adapter
        // Passes the whole sign-in object, not an id, to the details screen, together with the
        // enterprise id.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(OASignDetailsActivity::class.java, hashMapOf<String, Any>(
                "space_id" to mPresenter.mSpaceId, "sign_module" to signs[position]))
        }
        oa_sign_list_refresh.setOnLoadMoreListener { mPresenter.loadSignList() }
        oa_sign_list_refresh.setOnRefreshListener {
            // Restarts paging from page 1; load-more leaves the page to the presenter.
            mPresenter.mPage = 1
            mPresenter.loadSignList()
        }
        mPresenter.loadSignList()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }

    override fun showSignList(list: MutableList<OASignModule>) {
        // Page 2 replaces the rows, and any other page number appends; e.g. with page 3 the new
        // rows go after the existing ones.
        if (mPresenter.mPage == 2) signs.clear()
        signs.addAll(list)
        // Hidden once rows exist but never shown here; only showEmpty shows it.
        if (signs.isNotEmpty()) oa_sign_list_empty.visibility = View.GONE
        adapter.notifyDataSetChanged()
        // Only the refresh indicator is stopped here; stopLoadMore stops the load-more one.
        oa_sign_list_refresh.finishRefresh()
    }

    override fun stopLoadMore() {
        oa_sign_list_refresh.finishLoadMore()
    }

    override fun showError() {
        // A failure may follow either gesture, so both indicators are stopped.
        oa_sign_list_refresh.finishRefresh()
        oa_sign_list_refresh.finishLoadMore()
    }

    override fun showEmpty() {
        // The existing rows stay; only the empty view becomes visible.
        oa_sign_list_empty.visibility = View.VISIBLE
    }

    override fun stopRefresh() {
        oa_sign_list_refresh.finishRefresh()
    }
}
