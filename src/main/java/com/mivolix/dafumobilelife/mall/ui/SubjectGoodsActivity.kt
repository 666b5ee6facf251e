/*
 * Lays the subject out from presenter calls. showTitle, showImage, showDesc and showManjianName
 * fill the head, and showGoodsList fills the two-column grid, replacing it on page 1 and appending
 * on later pages. The sort buttons send 0, 1 or 2 to selectSort, and the three show...Sort methods
 * all go through markSort to mark the chosen sort. Load-more asks for the next page through
 * loadGoodsList, and finishLoadMore or showNoMoreData closes each load.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.util.DensityUtils
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.adapter.MallGoodsListAdapter
import com.mivolix.dafumobilelife.mall.constant.SubjectGoodsContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.mall.HlllGetSubjectGoodsListInfoModel
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.utils.recyclerview.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.activity_subject_goods.*

/**
 * A subject of the mall (its id in "mall_subject_id"): its picture, text and goods, two a row,
 * sorted by default, price or sales, a page at a time; a goods opens its details.
 */
class SubjectGoodsActivity : MallBaseActivity<SubjectGoodsContract.SubjectGoodsPresenter>(), SubjectGoodsContract.SubjectGoodsView {

    private val mList = ArrayList<HlllGetSubjectGoodsListInfoModel>()
    private val mAdapter = MallGoodsListAdapter(mList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subject_goods)
    }

    override fun onBindPresenter() = SubjectGoodsContract.SubjectGoodsPresenter(this)

    override fun initView() {
        // Goods bought with 福币 (purpose "1") show that price.
        mAdapter.goodsPurpose = mPresenter.goodsPurpose.toIntOrNull() ?: 0
        subject_goods_head.setChildViewOnClickListener(this)
        subject_goods_sort_default.setOnClickListener(this)
        subject_goods_sort_price.setOnClickListener(this)
        subject_goods_sort_sales.setOnClickListener(this)
        subject_goods_refresh.setEnableRefresh(false)
        subject_goods_refresh.setEnableLoadMore(true)
        subject_goods_refresh.setOnLoadMoreListener { mPresenter.loadGoodsList() }
        subject_goods_lv.setGridLayout(this, 2)
        subject_goods_lv.adapter = mAdapter
        subject_goods_lv.addItemDecoration(GridSpacingItemDecoration(2, DensityUtils.dp2px(12, this), true))
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val goods = adapter.data[position] as HlllGetSubjectGoodsListInfoModel
            startActivity(GoodsDetailsActivity::class.java, createMap().also { it["mall_goods_id"] = goods.mallGoodsId })
        }
    }

    override fun showTitle(title: String) {
        subject_goods_head.setMiddleTitle(title)
    }

    override fun showImage(imageUrl: String) {
        ImageLoader(this).loadInto(imageUrl, subject_goods_iv)
    }

    override fun showDesc(desc: String) {
        subject_goods_desc.text = desc
    }

    override fun showManjianName(manjianName: String) {
        // The view is hidden when the name is empty, but the text is set either way.
        subject_goods_manjian.visibility = if (TextUtils.isEmpty(manjianName)) View.GONE else View.VISIBLE
        subject_goods_manjian.text = manjianName
    }

    override fun showGoodsList(goodlist: MutableList<HlllGetSubjectGoodsListInfoModel>) {
        // Page 1 (the first, or the first of a new sort) replaces the list; later pages add to it.
        if (mPresenter.page == 1) mList.clear()
        mList.addAll(goodlist)
        mAdapter.notifyDataSetChanged()
    }

    override fun finishLoadMore() {
        subject_goods_refresh.finishLoadMore()
    }

    override fun showNoMoreData() {
        subject_goods_refresh.finishLoadMoreWithNoMoreData()
    }

    override fun showDefaultSort() = markSort(subject_goods_sort_default)

    // An i of 5 shows the up arrow; any other value shows the down arrow.
    override fun showPriceSort(i: Int) = markSort(subject_goods_sort_price, if (i == 5) "价格↑" else "价格↓")

    // Here an i of 1 shows the down arrow, and any other value shows the up arrow.
    override fun showSalesSort(i: Int) = markSort(subject_goods_sort_sales, if (i == 1) "销量↓" else "销量↑")

    /** The chosen sort in red, with its direction; the others plain. */
    private fun markSort(selected: TextView, text: String? = null) {
        // Both labels are reset first, so a direction left on the other button by an earlier sort
        // is cleared. Sorting by price after sales, for example, turns "销量↓" back into "销量".
        subject_goods_sort_price.text = "价格"
        subject_goods_sort_sales.text = "销量"
        for (tv in arrayOf(subject_goods_sort_default, subject_goods_sort_price, subject_goods_sort_sales)) {
            // Only the selected view gets mall_red; the rest get black_333.
            tv.setTextColor(resources.getColor(if (tv == selected) R.color.mall_red else R.color.black_333))
        }
        // With no text, as for the default sort, both sort labels keep the plain words just set.
        if (text != null) selected.text = text
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // The three buttons map to 0, 1 and 2 in this order.
            R.id.subject_goods_sort_default -> mPresenter.selectSort(0)
            R.id.subject_goods_sort_price -> mPresenter.selectSort(1)
            R.id.subject_goods_sort_sales -> mPresenter.selectSort(2)
        }
    }
}
