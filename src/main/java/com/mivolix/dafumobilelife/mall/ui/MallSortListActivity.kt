/*
 * Shows a paged two-column grid of goods with three sort tabs, and a presenter does the loading.
 * Tab taps clear the no-more-data flag and pass an index of 0, 1 or 2 to the presenter. Load-more
 * asks for the next page. Results arrive in showGoodsList, which replaces the list when the
 * presenter's mPage is 1 and appends to it otherwise. An empty or failed load shows an overlay
 * whose button either closes the screen or restarts from page 1. The lifecycle and click methods
 * wrap their normal work in NBS instrumentation calls.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.adapter.MallGoodsListAdapter
import com.mivolix.dafumobilelife.mall.constant.MallSortListContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.mall.HlllGetSubjectGoodsListInfoModel
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.utils.recyclerview.GridSpacingItemDecoration
import com.f598.www.lib.util.DensityUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import kotlinx.android.synthetic.main.activity_mall_sort_list.*

@NBSInstrumented
class MallSortListActivity : MallBaseActivity<MallSortListContract.MallSortListPresenter>(), MallSortListContract.MallSortListView {


    // Rows behind the grid. Only showGoodsList changes this list, by clearing or extending it, and
    // then it notifies mAdapter.
    private val mList = ArrayList<HlllGetSubjectGoodsListInfoModel>()
    private val mAdapter = MallGoodsListAdapter(mList)
    lateinit var traceUnit: NBSTraceUnit
// Tracing starts before super.onCreate and its end mark comes after setContentView, so layout
// inflation falls inside the measured span.
override fun onCreate(savedInstanceState: Bundle?) {
    NBSTraceEngine.startTracing(MallSortListActivity::class.java.name)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_mall_sort_list)
    NBSAppInstrumentation.activityCreateEndIns();
}

    // The presenter is built with this activity as its view.
    override fun onBindPresenter(): MallSortListContract.MallSortListPresenter {
        return MallSortListContract.MallSortListPresenter(this)
    }

    // Pull-to-refresh is off and only load-more is on. Each load-more asks the presenter for
    // another page, and the presenter's mPage decides whether showGoodsList replaces or appends.
    // Clicks on the header's child views and on the three sort tabs all go to onClick.
    override fun initView() {
        sort_list_head.setChildViewOnClickListener(this)
        sort_list_goods_sort_default.setOnClickListener(this)
        sort_list_goods_sort_time.setOnClickListener(this)
        sort_list_goods_sort_price.setOnClickListener(this)
        sort_list_refresh.setEnableRefresh(false)
        sort_list_refresh.setEnableLoadMore(true)
        sort_list_refresh.setOnLoadMoreListener { refreshLayout ->
            mPresenter.loadGoodsPage()
        }
        // The column count 2 appears again as the first argument of GridSpacingItemDecoration, so
        // change both together. The 12 dp spacing is converted to pixels for the current screen
        // density.
        sort_list_lv.setGridLayout(this, 2)
        sort_list_lv.adapter = mAdapter
        sort_list_lv.addItemDecoration(GridSpacingItemDecoration(2, DensityUtils.dp2px(12, this), true))
    }

    // Worked example: page 1 returns 10 items, so the list is cleared and then holds 10. Page 2
    // returns 8 more, and the grid holds 18. An empty page 1 leaves the grid empty with the
    // overlay still hidden, because the overlay is hidden before the page check.
    override fun showGoodsList(list: List<HlllGetSubjectGoodsListInfoModel>) {
        sort_list_empty.visibility = View.GONE
        if (mPresenter.mPage == 1) {
            mList.clear()
        }
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
        // The click listener is set again on every call. It reads the tapped row from the
        // adapter's data and opens GoodsDetailsActivity with mall_goods_id passed as a string.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as HlllGetSubjectGoodsListInfoModel
            val map = createMap()
            map.put("mall_goods_id", data.mallGoodsId.toString())
            startActivity(GoodsDetailsActivity::class.java, map)
        }
    }

    // Ends the refresh indicator, while showLoadSuccess ends the load-more indicator instead.
    override fun showLoadFinished() {
        sort_list_refresh.finishRefresh()
    }

    override fun showLoadSuccess() {
        sort_list_refresh.finishLoadMore()
    }

    override fun showTitle(title: String) {
        sort_list_head.setMiddleTitle(title)
    }

    // type 0: no matching goods, type 1: network error
    override fun showEmptyOrError(type: Int) {
        // The overlay is shown for any type, but only 0 and 1 set its image, text and button. Any
        // other value leaves whatever the overlay held before.
        sort_list_empty.visibility = View.VISIBLE
        when (type) {
            0 -> {
                empty_iv.setImageResource(R.drawable.no_shopping_cart)
                empty_tv.text = "没有找到相关商品，换个种类再试试吧！"
                empty_btn.apply {
                    text = "返回"
                    visibility = View.VISIBLE
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);      finish()
                        NBSActionInstrumentation.onClickEventExit();   }
                    })
                }
            }
            1 -> {
                empty_btn.apply {
                    text = "刷新"
                    visibility = View.VISIBLE
                    // Retry clears the no-more-data flag and sets mPage back to 1 before loading,
                    // so the result replaces the grid instead of being appended to old rows.
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);      sort_list_refresh.setNoMoreData(false)
                        mPresenter.mPage = 1
                        mPresenter.loadGoodsPage()
                        NBSActionInstrumentation.onClickEventExit();   }
                    })
                }
                empty_iv.setImageResource(R.drawable.no_network)
                empty_tv.text = "当前网络不适用，请检查您的网络"
            }
        }
    }

    // Highlights the default tab and greys the time and price labels and all four arrows.
    override fun resetSortSelection() {
        sort_list_goods_sort_default.setTextColor(resources.getColor(R.color.security_low))
        sort_list_goods_sort_time_tv.setTextColor(resources.getColor(R.color.color_black_ff666666))
        sort_list_goods_sort_price_tv.setTextColor(resources.getColor(R.color.color_black_ff666666))
        sort_list_goods_sort_time_up.setImageResource(R.drawable.icon_triangle_top_gry)
        sort_list_goods_sort_price_up.setImageResource(R.drawable.icon_triangle_top_gry)
        sort_list_goods_sort_time_down.setImageResource(R.drawable.icon_triangle_bottom_gay)
        sort_list_goods_sort_price_down.setImageResource(R.drawable.icon_triangle_bottom_gay)
    }

    // Colours sort_list_goods_sort_price_tv and leaves the time column grey. sortId 1 turns the
    // price up arrow red, and any other value turns the price down arrow red.
    override fun updateSortType(sortId: Int) {
        sort_list_goods_sort_default.setTextColor(resources.getColor(R.color.color_black_ff666666))
        sort_list_goods_sort_time_tv.setTextColor(resources.getColor(R.color.color_black_ff666666))
        sort_list_goods_sort_price_tv.setTextColor(resources.getColor(R.color.security_low))
        if (sortId == 1) {
            sort_list_goods_sort_time_up.setImageResource(R.drawable.icon_triangle_top_gry)
            sort_list_goods_sort_price_up.setImageResource(R.drawable.icon_triangle_top_red)
            sort_list_goods_sort_time_down.setImageResource(R.drawable.icon_triangle_bottom_gay)
            sort_list_goods_sort_price_down.setImageResource(R.drawable.icon_triangle_bottom_gay)
        } else {
            sort_list_goods_sort_time_up.setImageResource(R.drawable.icon_triangle_top_gry)
            sort_list_goods_sort_price_up.setImageResource(R.drawable.icon_triangle_top_gry)
            sort_list_goods_sort_time_down.setImageResource(R.drawable.icon_triangle_bottom_gay)
            sort_list_goods_sort_price_down.setImageResource(R.drawable.icon_triangle_bottom_red)
        }
    }

    // Colours sort_list_goods_sort_time_tv and leaves the price column grey. sortId 5 turns the
    // time up arrow red, and any other value turns the time down arrow red. Each of these methods
    // sets all seven views, so no reset is needed between calls.
    override fun updatePriceSort(sortId: Int) {
        sort_list_goods_sort_default.setTextColor(resources.getColor(R.color.color_black_ff666666))
        sort_list_goods_sort_time_tv.setTextColor(resources.getColor(R.color.security_low))
        sort_list_goods_sort_price_tv.setTextColor(resources.getColor(R.color.color_black_ff666666))
        if (sortId == 5) {
            sort_list_goods_sort_time_up.setImageResource(R.drawable.icon_triangle_top_red)
            sort_list_goods_sort_price_up.setImageResource(R.drawable.icon_triangle_top_gry)
            sort_list_goods_sort_time_down.setImageResource(R.drawable.icon_triangle_bottom_gay)
            sort_list_goods_sort_price_down.setImageResource(R.drawable.icon_triangle_bottom_gay)
        } else {
            sort_list_goods_sort_time_up.setImageResource(R.drawable.icon_triangle_top_gry)
            sort_list_goods_sort_price_up.setImageResource(R.drawable.icon_triangle_top_gry)
            sort_list_goods_sort_time_down.setImageResource(R.drawable.icon_triangle_bottom_red)
            sort_list_goods_sort_price_down.setImageResource(R.drawable.icon_triangle_bottom_gay)
        }
    }

    // Every tab tap clears the no-more-data flag first, so load-more works again under the new
    // order even after an earlier sort reached its last page. The index 0, 1 or 2 is all the
    // presenter receives. hotel_back_iv is reached through the header listener set in initView.
    override fun onClick(v: View?) {
NBSActionInstrumentation.onClickEventEnter(v, this);    
        when (v?.id) {
            R.id.hotel_back_iv -> {
                finish()
            }
            R.id.sort_list_goods_sort_default -> {
                sort_list_refresh.setNoMoreData(false)
                mPresenter.onSortChanged(0)
            }
            R.id.sort_list_goods_sort_time -> {
                sort_list_refresh.setNoMoreData(false)
                mPresenter.onSortChanged(1)
            }
            R.id.sort_list_goods_sort_price -> {
                sort_list_refresh.setNoMoreData(false)
                mPresenter.onSortChanged(2)
            }
        }
NBSActionInstrumentation.onClickEventExit();
    }

    // Each lifecycle override keeps its super call between the NBS begin and end marks, so the
    // measured span covers the framework work.
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MallSortListActivity::class.java.name);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onStart() {
    	 NBSApplicationStateMonitor.getInstance().activityStarted(MallSortListActivity::class.java.name);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
    	NBSApplicationStateMonitor.getInstance().activityStopped(MallSortListActivity::class.java.name);
        super.onStop();
    }

    override fun onRestart() {
    	 NBSAppInstrumentation.activityRestartBeginIns(MallSortListActivity::class.java.name);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    // Records the key code and then returns the framework's result unchanged, so key handling,
    // including back, is not altered.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean{
        NBSActionInstrumentation.onKeyDownAction(keyCode, MallSortListActivity::class.java.name);
        return super.onKeyDown(keyCode,event);
    }
}
