/*
 * Shows the home subjects page by page. Pull-to-refresh is off, and load-more asks the presenter
 * for the next page, which arrives in showSubjects and is appended to the list the adapter was
 * built on. hideLoading and showLoadMoreError both close the load-more indicator, so it stops
 * after a success or a failure alike. A click on a subject's picture opens SubjectGoodsActivity
 * with its subjectId, the search text opens the search, and any other registered click goes to
 * openBottomTab.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.adapter.MallMainZCAdapter
import com.mivolix.dafumobilelife.mall.constant.MallIndexSubjectContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.mall.HlllIndexSubjectPageModel
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_mall_main.*

/**
 * The mall's home, the first tab of its bottom bar: the home page's subjects, a page at a time,
 * each with its goods; a subject's picture opens the subject, a goods its details.
 */
class MallMainActivity : MallBaseActivity<MallIndexSubjectContract.MallIndexSubjectPresenter>(),
        MallIndexSubjectContract.MallIndexSubjectView {

    // This list is shared with mAdapter. Pages only add to it, and nothing here clears it.
    private val mSubjects = ArrayList<HlllIndexSubjectPageModel.HlllIndexSubjectModel>()
    private val mAdapter = MallMainZCAdapter(mSubjects)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_main)
    }

    override fun onBindPresenter() = MallIndexSubjectContract.MallIndexSubjectPresenter(this)

    override fun initView() {
        mall_main_search_tv.setOnClickListener(this)
        mall_main_bottom_view.setLayoutOnClickListener(this)
        mall_main_lv.setLinearLayout(this)
        mall_main_lv.adapter = mAdapter
        mall_main_refresh.setEnableRefresh(false)
        mall_main_refresh.setEnableLoadMore(true)
        mall_main_refresh.setOnLoadMoreListener { mPresenter.loadPage() }
        // Child clicks on anything other than the subject picture are ignored here.
        mAdapter.setOnItemChildClickListener { adapter, v, position ->
            if (v.id == R.id.item_mall_main_zc_iv) {
                val subject = adapter.data[position] as HlllIndexSubjectPageModel.HlllIndexSubjectModel
                startActivity(SubjectGoodsActivity::class.java, createMap().also { it["mall_subject_id"] = subject.subjectId })
            }
        }
    }

    override fun showSubjects(datas: List<HlllIndexSubjectPageModel.HlllIndexSubjectModel>) {
        mall_main_empty.visibility = View.GONE
        // Pages are appended: a page of 10 after 20 subjects gives 30 rows.
        mSubjects.addAll(datas)
        mAdapter.notifyDataSetChanged()
    }

    override fun showEmptyView() {
        // Any subjects already listed stay in place; showSubjects hides the empty view again.
        mall_main_empty.visibility = View.VISIBLE
        empty_iv.setImageResource(R.drawable.no_network)
        empty_tv.text = "暂无专场"
    }

    override fun hideLoading() {
        mall_main_refresh.finishLoadMore()
    }

    override fun showLoadMoreError() {
        mall_main_refresh.finishLoadMore()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.mall_main_search_tv) {
            startActivity(MallSearchActivity::class.java)
        } else {
            openBottomTab(v?.id)
        }
    }
}
