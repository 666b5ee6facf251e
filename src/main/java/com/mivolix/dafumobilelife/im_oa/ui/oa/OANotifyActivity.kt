/*
 * Shows a paged, pull-to-refresh list of notifications for the presenter's space and opens a
 * notice's details when it is tapped. notifyList is shared with the adapter, so showList edits it
 * in place and then calls notifyDataSetChanged. Each onResume triggers autoRefresh, whose listener
 * sets mPage to 1 before loadPage, and further pages come from the load-more listener. The
 * presenter reports back through showList, showEmptyView, setAdminVisible and two callbacks that
 * stop the refresh header and the load-more footer.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.OANotifyAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OANotifyContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.OANotifyModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.activity_oanotify.*

/**
 * 通知界面
 */
@NBSInstrumented
class OANotifyActivity : IMBaseActivity<OANotifyContract.OANotifyPresenter>(), OANotifyContract.OANotifyView {
    override fun onBindPresenter(): OANotifyContract.OANotifyPresenter = OANotifyContract.OANotifyPresenter(this)
    private val notifyList = ArrayList<OANotifyModule>()
    private val adapter = OANotifyAdapter(notifyList)

    override fun showList(list: MutableList<OANotifyModule>) {
        // An mPage of 2 is taken as a first-page result, since refresh resets mPage to 1 before
        // loading. In that case the old rows are cleared and the no-more-data state is reset. Any
        // other value appends to the rows already shown.
        if (mPresenter.mPage == 2) {
            notifyList.clear()
            oa_notify_refresh.resetNoMoreData()
        }

        notifyList.addAll(list)

        // An empty result leaves visibility untouched here; switching to the empty placeholder is
        // done only by showEmptyView.
        if (notifyList.isNotEmpty()) {
            (oa_notify_refresh as ViewGroup).visibility = View.VISIBLE
            oa_notify_empty.visibility = View.GONE
        }

        adapter.notifyDataSetChanged()
    }

    override fun initView() {
        oa_notify_head.setChildViewOnClickListener(this)
        oa_notify_send.setOnClickListener(this)

        oa_notify_refresh.run {
            setEnableLoadMore(true)
            setEnableRefresh(true)
            setOnLoadMoreListener { mPresenter.loadPage() }
            setOnRefreshListener {
                mPresenter.mPage = 1
                mPresenter.loadPage()
            }
        }

        oa_notify_lv.run {
            setLinearLayout(this@OANotifyActivity)
            adapter = this@OANotifyActivity.adapter
        }

        // The details screen receives the tapped notice's id and the presenter's current space id.
        adapter.setOnItemClickListener { adapter, view, position ->
            val it = adapter.data[position] as OANotifyModule

            val map = createMap()

            map["notify_id"] = it.id
            map["space_id"] = mPresenter.mSpaceId

            startActivity(OANotifyDetailsActivity::class.java, map)
        }
    }

    override fun setAdminVisible(isVisible: Boolean) {
        oa_notify_send.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun notifyListChanged() {
        oa_notify_refresh.finishRefresh()
    }

    override fun hideLoading() {
        oa_notify_refresh.finishLoadMore()
    }

    /**
     * 显示无数据界面
     */
    override fun showEmptyView() {
        (oa_notify_refresh as ViewGroup).visibility = View.GONE
        oa_notify_empty.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.empty_iv).setImageResource(R.drawable.no_notice)
        findViewById<TextView>(R.id.empty_tv).text = "没有任何通知"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // The send button, whose visibility is set by setAdminVisible, opens OAReportActivity
            // in notify mode with the space id and name.
            R.id.oa_notify_send -> {
                val map = createMap().apply {
                    put("oa_report", "oa_report_notify")
                    this["space_id"] = mPresenter.mSpaceId
                    this["space_name"] = mPresenter.mSpaceName
                }
                startActivity(OAReportActivity::class.java, map)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oanotify)
    }

    // Refreshing on each resume reloads page 1, so coming back to this screen from another one
    // shows the current list.
    override fun onResume() {
        super.onResume()
        oa_notify_refresh.autoRefresh()
    }
}
