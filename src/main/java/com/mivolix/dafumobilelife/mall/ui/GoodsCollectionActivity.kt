/*
 * Shows two switchable lists for the mall: the user's collected goods in a two-column grid and
 * their browsing footprints in a vertical list, each inside its own SmartRefreshLayout. Switching
 * tabs goes through selectTab, which stores the chosen module in the presenter, resets mPage to 1
 * and asks the presenter to load, and load-more gestures on either layout call the same loadPage.
 * The presenter answers through the view callbacks, which fill the shared lists, notify the
 * adapters, show the matching layout and stop the load animations, so the presenter's mPage and
 * mSelectModule are state shared by both sides. Lifecycle and click methods are wrapped in tracing
 * calls placed before and after the super call.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.adapter.MallFootsCollectAdapter
import com.mivolix.dafumobilelife.mall.adapter.MallGoodsCollectAdapter
import com.mivolix.dafumobilelife.mall.constant.GoodsCollectionContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.mall.HlllGetCollectionGoodsListModel
import com.mivolix.dafumobilelife.module.mall.HlllGetFootprintListModel
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.utils.recyclerview.GridSpacingItemDecoration
import com.f598.www.lib.customview.HeadView2
import com.f598.www.lib.util.DensityUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@NBSInstrumented
class GoodsCollectionActivity : MallBaseActivity<GoodsCollectionContract.GoodsCollectionPresenter>(), GoodsCollectionContract.GoodsCollectionView2 {


    /**
     * Backing list for the goods grid; the adapter is built on this same instance, so it is filled
     * in place and never reassigned.
     */
    private val goodsList = ArrayList<HlllGetCollectionGoodsListModel.HlllGetCollectionGoodsListInfoModel>()
    private val goodsAdapter = MallGoodsCollectAdapter(goodsList)
    /**
     * Backing list for the footprint list, shared with footAdapter in the same way as goodsList.
     */
    private val footList = ArrayList<HlllGetFootprintListModel.HlllGetFootprintListInfoModel>()
    private val footAdapter = MallFootsCollectAdapter(footList)


    /**
     * Ends the load-more animation on the goods layout.
     */
    override fun showCollectionEnd() {
        findViewById<SmartRefreshLayout>(R.id.goods_collect_refresh).finishLoadMore()
    }


    /**
     * On page 1 the list is replaced, otherwise appended: 10 items at mPage 1 leave 10, and 10
     * more at mPage 2 leave 20.
     */
    override fun showCollectionGoods(list: List<HlllGetCollectionGoodsListModel.HlllGetCollectionGoodsListInfoModel>) {
        if (mPresenter.mPage == 1) {
            goodsList.clear()
        }
        goodsList.addAll(list)
        goodsAdapter.notifyDataSetChanged()
        // Shows the goods layout and hides the footprint one, so the last data delivered decides
        // which list is visible.
        findViewById<SmartRefreshLayout>(R.id.goods_collect_refresh).visibility = View.VISIBLE
        findViewById<SmartRefreshLayout>(R.id.goods_collect_refresh_).visibility = View.GONE
        // The click handler is set again on every delivery; it opens GoodsDetailsActivity with the
        // tapped item's goodsId under "mall_goods_id".
        goodsAdapter.setOnItemClickListener { adapter, view, position ->
            val info = (adapter.data[position] as HlllGetCollectionGoodsListModel.HlllGetCollectionGoodsListInfoModel)
            val castMap = createMap().apply {
                this["mall_goods_id"] = info.goodsId
            }
            startActivity(GoodsDetailsActivity::class.java,castMap)
        }
    }

    /**
     * Stops the refresh animation on the footprint layout, which has pull-to-refresh turned off.
     */
    override fun hideFootprintLoading() {
        findViewById<SmartRefreshLayout>(R.id.goods_collect_refresh_).finishRefresh()
    }

    /**
     * Adapters and layout managers are attached before selectTab at the end, because selectTab
     * starts the first load whose callbacks fill these adapters.
     */
    override fun initView() {
        findViewById<HeadView2>(R.id.goods_collect_head).setChildViewOnClickListener(this)
        findViewById<LinearLayout>(R.id.goods_collect_foot).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.goods_collect_goods).setOnClickListener(this)

        // Both layouts allow only load-more; each calls the same loadPage, leaving the choice of
        // list to the presenter's mSelectModule.
        findViewById<SmartRefreshLayout>(R.id.goods_collect_refresh).apply {
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setOnLoadMoreListener { mPresenter.loadPage() }
        }
        findViewById<SmartRefreshLayout>(R.id.goods_collect_refresh_).apply {
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setOnLoadMoreListener { mPresenter.loadPage() }
        }
        // The footprint layout (goods_collect_refresh_) holds this linear list.
        findViewById<RecyclerView>(R.id.goods_collect_lv).apply {
            setLinearLayout(this@GoodsCollectionActivity)
            adapter = footAdapter
        }
        // Two columns, matching the span count 2 given to GridSpacingItemDecoration, with 12dp
        // spacing converted to pixels.
        findViewById<RecyclerView>(R.id.goods_collect_gv).apply {
            setGridLayout(this@GoodsCollectionActivity, 2)
            adapter = goodsAdapter
            addItemDecoration(GridSpacingItemDecoration(2, DensityUtils.dpToPx(12, this@GoodsCollectionActivity), true))
        }

        // Opens on the tab given by the presenter's num: 0 for goods, any other value for
        // footprints.
        selectTab(mPresenter.num)

    }

    /**
     * Mirrors showCollectionGoods for footprints: clears on page 1, appends otherwise, and makes
     * only the footprint layout visible.
     */
    override fun showFootprints(list: List<HlllGetFootprintListModel.HlllGetFootprintListInfoModel>) {
        if (mPresenter.mPage == 1) {
            footList.clear()
        }
        footList.addAll(list)
        footAdapter.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.goods_collect_refresh).visibility = View.GONE
        findViewById<SmartRefreshLayout>(R.id.goods_collect_refresh_).visibility = View.VISIBLE
        footAdapter.setOnItemClickListener { adapter, view, position ->
            val info = (adapter.data[position] as HlllGetFootprintListModel.HlllGetFootprintListInfoModel)
            val castMap = createMap().apply {
                this["mall_goods_id"] = info.goodsId
            }
            startActivity(GoodsDetailsActivity::class.java,castMap)
        }
    }

    /**
     * Stops the refresh animation on the goods layout.
     */
    override fun hideCollectionLoading() {
        findViewById<SmartRefreshLayout>(R.id.goods_collect_refresh).finishRefresh()
    }

    /**
     * Ends the load-more animation on the footprint layout.
     */
    override fun showFootprintEnd() {
        findViewById<SmartRefreshLayout>(R.id.goods_collect_refresh_).finishLoadMore()
    }

    /**
     * Each label is updated only when its count string is not empty, so an empty count leaves the
     * earlier label text in place.
     */
    override fun showCounts(goodsNum: String, footNum: String) {
        if (mPresenter.isStringNotEmpty(goodsNum)) {
            findViewById<TextView>(R.id.goods_collect_goods_tv).text = "商品($goodsNum)"
        }
        if (mPresenter.isStringNotEmpty(footNum)) {
            findViewById<TextView>(R.id.goods_collect_foot_tv).text = "足迹($footNum)"
        }
    }

    /**
     * The header's child views and the two tab rows all share this handler; ids not listed are
     * ignored.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.goods_collect_foot -> selectTab(1)
            R.id.goods_collect_goods -> selectTab(0)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    // 0 shows the collected goods, any other value the footprints
    private fun selectTab(type: Int) {
        // Stored before loading so loadPage and the load-more listeners know which list to fetch.
        mPresenter.mSelectModule = type
        if (type == 0) {
            findViewById<TextView>(R.id.goods_collect_goods_tv).setTextColor(resources.getColor(R.color.mall_red))
            findViewById<TextView>(R.id.goods_collect_goods_bar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.goods_collect_foot_bar).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.goods_collect_foot_tv).setTextColor(resources.getColor(R.color.black_333))
            // Clears the layout's no-more-data state so load-more works again after switching back
            // to a tab that had reached its end.
            findViewById<SmartRefreshLayout>(R.id.goods_collect_refresh).setNoMoreData(false)
        } else {
            findViewById<TextView>(R.id.goods_collect_goods_tv).setTextColor(resources.getColor(R.color.black_333))
            findViewById<TextView>(R.id.goods_collect_goods_bar).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.goods_collect_foot_bar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.goods_collect_foot_tv).setTextColor(resources.getColor(R.color.mall_red))
            findViewById<SmartRefreshLayout>(R.id.goods_collect_refresh_).setNoMoreData(false)
        }
        // Starting again from page 1 makes the next show callback clear the list rather than
        // append.
        mPresenter.mPage = 1
        mPresenter.loadPage()
    }

    /**
     * Builds the presenter with this activity as its view, giving it the callbacks above.
     */
    override fun onBindPresenter(): GoodsCollectionContract.GoodsCollectionPresenter = GoodsCollectionContract.GoodsCollectionPresenter(this)

    @JvmField
    var traceUnit: NBSTraceUnit? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        // The layout must be set here, since initView looks up its views by id.
        setContentView(R.layout.activity_goods_collection)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GoodsCollectionActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each lifecycle override below brackets the super call with begin and end tracing calls under
     * this class's name.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GoodsCollectionActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GoodsCollectionActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GoodsCollectionActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GoodsCollectionActivity::class.java.name)
        super.onStop()
    }
}
