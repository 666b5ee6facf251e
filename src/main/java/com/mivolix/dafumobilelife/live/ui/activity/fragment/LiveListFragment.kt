/*
 * Shows live streams in a two-column grid with pull-to-refresh and paged loading through the
 * presenter. Refresh empties the list and requests page 1; load-more raises pageIndex and requests
 * the next page. showLiveList either replaces or appends the results depending on pageIndex.
 * Tapping an item asks the presenter to watch that stream, but only after the login check passes.
 */
package com.mivolix.dafumobilelife.live.ui.activity.fragment

import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.fragment.BaseFragment
import com.mivolix.dafumobilelife.common.login.LoginHelper
import com.mivolix.dafumobilelife.live.ui.adapter.LiveListAdapter
import com.mivolix.dafumobilelife.live.ui.contract.LiveListContract
import com.mivolix.dafumobilelife.module.live.LiveDetailsModule
import com.mivolix.dafumobilelife.module.live.LiveListModule
import com.mivolix.dafumobilelife.util.setupNormalAutoRefresh
import kotlinx.android.synthetic.main.fragment_live_list.*

/**
 * Desc 直播列表
 */
class LiveListFragment : BaseFragment<LiveListContract.LiveListPresenter>() , LiveListContract.LiveListView{

    // The adapter holds this same instance, so the list is only cleared and refilled and is never
    // reassigned.
    private var liveList= ArrayList<LiveDetailsModule>() // 直播列表
    private val listAdapter = LiveListAdapter(liveList)
    var pageIndex = 1 // 分页页码

    override fun setLayout():Int {
        return R.layout.fragment_live_list
    }

    //关闭刷新
    override fun onLoadFinished(state:Int) {
        // State 0 re-enables loading after a "no more data" state and state 1 ends the refresh
        // animation. Any other state is ignored.
        when(state){
            0->fragment_refresh.resetNoMoreData()
            1->fragment_refresh.finishRefresh()
        }
    }

    override fun onBindPresenter(): LiveListContract.LiveListPresenter {
        return LiveListContract.LiveListPresenter(this)
    }

    override fun initView() {
        // The first lambda handles refresh and the second handles load-more. For example, after a
        // refresh, two load-mores request pages 2 and then 3.
        fragment_refresh.setupNormalAutoRefresh({
            liveList.clear()
            listAdapter.notifyDataSetChanged()
            pageIndex=1
            mPresenter.loadLiveList(pageIndex)
        }) {
            pageIndex++
            mPresenter.loadLiveList(pageIndex)
        }
        fragment_recyclerview.apply {
            layoutManager= GridLayoutManager(context,2)
            adapter=listAdapter
        }
        listAdapter.setOnItemChildClickListener { adapter, _, position ->
            if(LoginHelper.checkLogin()){
                // The presenter receives the stream host's userName, not the item position.
                val lv=adapter.getItem(position) as LiveDetailsModule
                mPresenter.watchLive(lv.userName)
            }
        }

    }

    override fun onClick(v: View?) {
    }

    //直播列表
    override fun showLiveList(listModule: LiveListModule) {
        // Page 1 replaces the contents and later pages append. The !! throws if the response
        // carries a null list.
        if(pageIndex==1){
            liveList.clear()
        }
        liveList.addAll(listModule.list!!)
        listAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
