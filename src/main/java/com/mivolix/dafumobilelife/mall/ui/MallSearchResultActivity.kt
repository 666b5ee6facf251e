/*
 * Lists search results as a two-column grid that grows page by page. Load-more asks the presenter
 * for the next page, and showGoods appends it to the adapter's own list. The presenter ends each
 * load with finishLoadMore, or with showNoMoreData, which also marks that no more data remains.
 * The title keyword is read from the presenter in initView, so it must be set by then.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.view.View
import com.f598.www.lib.util.DensityUtils
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.adapter.MallGoodsListAdapter
import com.mivolix.dafumobilelife.mall.constant.SearchResultContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.mall.HlllGetSubjectGoodsListInfoModel
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.utils.recyclerview.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.activity_mall_search_result.*

/** The goods a search found, two a row, a page at a time; a goods opens its details. */
class MallSearchResultActivity : MallBaseActivity<SearchResultContract.SearchResultPresenter>(), SearchResultContract.SearchResultView {

    private val mList = ArrayList<HlllGetSubjectGoodsListInfoModel>()
    private val mAdapter = MallGoodsListAdapter(mList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_search_result)
    }

    override fun onBindPresenter() = SearchResultContract.SearchResultPresenter(this)

    override fun initView() {
        search_result_head.setChildViewOnClickListener(this)
        search_result_head.setMiddleTitle(mPresenter.keyword)
        search_result_refresh.setEnableRefresh(false)
        search_result_refresh.setEnableLoadMore(true)
        search_result_refresh.setOnLoadMoreListener { mPresenter.loadPage() }
        search_result_lv.setGridLayout(this, 2)
        // Two columns to match the grid above, with 12 dp turned into pixels for this screen's
        // density.
        search_result_lv.addItemDecoration(GridSpacingItemDecoration(2, DensityUtils.dp2px(12, this), true))
        search_result_lv.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val goods = adapter.data[position] as HlllGetSubjectGoodsListInfoModel
            // The goods' mallGoodsId travels under "mall_goods_id" for the details screen.
            startActivity(GoodsDetailsActivity::class.java, createMap().also { it["mall_goods_id"] = goods.mallGoodsId })
        }
    }

    override fun showGoods(list: List<HlllGetSubjectGoodsListInfoModel>) {
        // Results are only appended; no method here clears earlier results.
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun finishLoadMore() {
        search_result_refresh.finishLoadMore()
    }

    override fun showNoMoreData() {
        // Ends the load in the no-more-data state instead of a plain finish.
        search_result_refresh.finishLoadMoreWithNoMoreData()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }
}
