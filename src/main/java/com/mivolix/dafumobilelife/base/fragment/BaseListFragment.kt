/*
 * Gives list screens a shared pull-to-refresh layout whose refresh and load-more gestures call the
 * presenter's refresh and loadMore; subclasses then load their data in initData. The BaseListView
 * callbacks look the SmartRefreshLayout up again on every call and do nothing once the fragment
 * has no view.
 */
package com.mivolix.dafumobilelife.base.fragment

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mvp.BaseListView
import com.mivolix.dafumobilelife.util.setupNormalAutoRefresh
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

abstract class BaseListFragment<P : BaseListFragmentPresenter<V>, V : BaseListView> : BaseFragment<P>(),
    BaseListView {

    override fun setLayout(): Int = R.layout.fragment_refresh_lv_layout

    override fun initView() {
        // getView() is asserted non-null, so this must run after the layout is inflated. initData
        // runs only after both listeners are attached.
        val smartRefreshLayout: SmartRefreshLayout = getView()!!.findViewById(R.id.fragment_refresh)
        smartRefreshLayout.setupNormalAutoRefresh(
            {
                mPresenter.refresh()
            },
            OnLoadMoreListener {
                mPresenter.loadMore()
            }
        )
        initData()
    }

    /**
     * 初始化数据
     */
    abstract fun initData()

    override fun finishLoadMore() {
        getView()?.findViewById<SmartRefreshLayout>(R.id.fragment_refresh)?.finishRefresh()
    }

    override fun finishRefresh() {
        getView()?.findViewById<SmartRefreshLayout>(R.id.fragment_refresh)?.finishLoadMore()
    }

    override fun autoRefresh() {
        getView()?.findViewById<SmartRefreshLayout>(R.id.fragment_refresh)?.finishLoadMoreWithNoMoreData()
    }

    override fun resetNoMoreData() {
        getView()?.findViewById<SmartRefreshLayout>(R.id.fragment_refresh)?.resetNoMoreData()
    }
}
