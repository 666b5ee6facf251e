/*
 * Shows the user's profit summary and a paged profit list, with a filter picker, empty state and
 * links to bill details. User actions go to the presenter: pull-to-refresh, load-more and filter
 * changes. The presenter calls back into the view methods here to fill the list, show the amounts
 * or show the empty state. profitList is shared by reference with the adapter, so it is only
 * cleared and appended to, then the adapter is notified. The lifecycle and click methods are
 * wrapped in network-monitoring instrumentation calls around the normal work.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.module.personal.MyProfitModule
import com.mivolix.dafumobilelife.personal.adapter.MyProfitAdapter
import com.mivolix.dafumobilelife.personal.contract.MyProfitContract
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import kotlinx.android.synthetic.main.activity_my_profit.*

@NBSInstrumented
class MyProfitActivity:BaseActivity<MyProfitContract.Presenter>(),MyProfitContract.View {
    // @JvmField makes this a plain public Java field with no getter or setter.
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    // The adapter holds this same list object, so it must be changed in place and never
    // reassigned, or the adapter would keep showing the old list.
    private val profitList = ArrayList<MyProfitModule>()
    private val profitAdapter = MyProfitAdapter(profitList)
    // The base activity calls this to obtain the presenter, which receives this view for its
    // callbacks.
    override fun onBindPresenter(): MyProfitContract.Presenter {
        return MyProfitContract.Presenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(MyProfitActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profit)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun setLoadingVisible(isShow: Boolean) {
    }

    /**
     * 显示空状态
     */
    private fun showEmptyState(isShow:Boolean){
        // Exactly one of the empty-state scroll and the refresh layout is visible at a time.
        if (isShow){
            my_profit_empty_scroll.visibility = View.VISIBLE
            my_profit_fresh.visibility = View.GONE
        }else{
            my_profit_empty_scroll.visibility = View.GONE
            my_profit_fresh.visibility = View.VISIBLE
        }

    }

    override fun showAmounts(yue: String, waitMoney: String, totalMoney: String) {
        my_profit_all_money_num.text = totalMoney//累计收益
        my_profit_wait_money_num.text = waitMoney//待收益
    }

    override fun showProfitList(list: List<MyProfitModule>) {
        // Hides the empty state before rendering, so a list arriving after an empty result shows
        // again.
        showEmptyState(false)
        // Page 1 means a fresh load: the old rows are dropped and the no-more-data flag is reset
        // so load-more works again. Later pages append, so 10 rows from page 1 plus 10 from page 2
        // show 20.
        if(mPresenter.getPage() == 1){
            profitList.clear()
            my_profit_fresh.resetNoMoreData()
        }
        profitList.addAll(list)
        profitAdapter.notifyDataSetChanged()
    }

    override fun initView() {
        my_profit_head.setChildViewOnClickListener(this@MyProfitActivity)
        my_profit_type_tv.setOnClickListener(this@MyProfitActivity)
        my_profit_fresh.setEnableRefresh(true)
        my_profit_fresh.setEnableLoadMore(true)
        // Paging and reloading are delegated to the presenter, which later calls showProfitList.
        my_profit_fresh.setOnLoadMoreListener { mPresenter.loadMore() }
        my_profit_fresh.setOnRefreshListener { mPresenter.refresh() }
        my_profit_lv.setLinearLayout(this@MyProfitActivity)
        my_profit_lv.adapter = profitAdapter
        // Opens the bill detail screen for the tapped row, passing its id and a tag marking it as
        // a profit entry.
        profitAdapter.setOnItemClickListener { adapter, _, position ->
            val profit = adapter.data[position] as MyProfitModule
            val map = createMap()
            map["wallet_bill_id" ] = profit.id
            map["wallet_profit_details_type"] = "wallet_profit_details_type_profit"
            startActivity(MyBillDetailsActivity::class.java,map)
        }
        // Must follow setOnRefreshListener, since the first data load happens only through that
        // listener calling mPresenter.refresh().
        my_profit_fresh.autoRefresh()//触发下拉刷新方法，从而获取数据

    }

    override fun showFilterType(string: String) {
        my_profit_type_tv.text = string
    }

    override fun finishLoadMore() {
        my_profit_fresh.finishRefresh()//加载更多结束
    }

    override fun finishRefreshEmpty() {
        my_profit_fresh.finishLoadMoreWithNoMoreData()//刷新结束，列表为空
        showEmptyView()
    }

    override fun showEmptyView() {
        showEmptyState(true)
        empty_tv.text = "暂无收益数据"
        empty_iv.setImageResource(R.drawable.no_profit_data)
    }

    override fun finishLoadMoreWithNoMoreData() {
        my_profit_fresh.finishLoadMore()
    }

    // hotel_back_iv is reached through the header's child-view listener set in initView.
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when(v?.id){
            R.id.hotel_back_iv -> { finish() }//返回
            R.id.my_profit_type_tv -> {
                //选择
                val pickerView: OptionsPickerView<String> = OptionsPickerBuilder(this,
                        object : OnOptionsSelectListener{
                            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                                // Turns the chosen label into a filter code. For example, picking
                                // "已收益" sends "1"; any unknown label falls back to "-1", the same
                                // as "全部".
                                mPresenter.setFilterType(when(mPresenter.getFilterItems()[options1]){
                                    "全部" -> "-1"
                                    "待收益" -> "0"
                                    "已收益" -> "1"
                                    "已失效" -> "2"
                                    else -> "-1"
                                })
                                my_profit_type_tv.text = mPresenter.getFilterItems()[options1]
                                // Restores the list area so the refresh indicator is visible
                                // before reloading with the new filter.
                                showEmptyState(false)
                                my_profit_fresh.autoRefresh()
                            }

                        }
                ).build()
                // The same list is used for the picker and for the lookup above, so options1
                // indexes both consistently.
                pickerView.setPicker(mPresenter.getFilterItems())
                pickerView.show()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    // This override and the lifecycle overrides below only bracket the normal superclass call with
    // instrumentation begin and end hooks.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyProfitActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyProfitActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyProfitActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyProfitActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyProfitActivity::class.java.name)
        super.onStop()
    }
}
