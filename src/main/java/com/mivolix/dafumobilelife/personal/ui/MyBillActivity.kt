/*
 * Shows the user's bills as a paged list with pull-to-refresh and load-more, and lets them filter
 * by month or by bill type. The presenter holds the page number and both filters. Refresh and
 * load-more gestures call into it, and it answers through showBills and the finish and empty
 * callbacks. A picker choice updates a presenter filter and then calls autoRefresh, which reloads
 * the list through the refresh listener.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.module.personal.MyBillModule
import com.mivolix.dafumobilelife.personal.adapter.MyBillAdapter
import com.mivolix.dafumobilelife.personal.contract.MyBillContract.MyBillPresenter
import com.mivolix.dafumobilelife.personal.contract.MyBillContract.MyBillView
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.f598.www.lib.log.Logger
import kotlinx.android.synthetic.main.activity_my_bill.*
import java.text.SimpleDateFormat
import java.util.Calendar

class MyBillActivity : BaseActivity<MyBillPresenter>(), MyBillView {

    /**
     * Backing list owned by the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter always sees the same instance.
     */
    private val mList = ArrayList<MyBillModule>()
    private val mAdapter = MyBillAdapter(mList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bill)
    }

    override fun onBindPresenter(): MyBillPresenter {
        return MyBillPresenter(this)

    }

    override fun showBills(list: List<MyBillModule>) {
        showEmpty(false)
        // Page 1 means a fresh load, so old rows are dropped and the no-more-data flag is cleared;
        // any later page is appended.
        if (mPresenter.mPage == 1) {
            mList.clear()
            my_bill_refresh.resetNoMoreData()
        }
        mList.addAll(list)

        mAdapter.notifyDataSetChanged()
    }

    override fun initView() {

        my_bill_head.setChildViewOnClickListener(this)
        my_bill_refresh.setEnableLoadMore(true)
        my_bill_refresh.setEnableRefresh(true)
        my_bill_refresh.setOnRefreshListener {
            mPresenter.refresh()
        }
        my_bill_refresh.setOnLoadMoreListener {
            mPresenter.loadBills()
        }
        my_bill_lv.adapter = mAdapter
        my_bill_lv.setLinearLayout(this)
        // Tapping a row opens the details screen, passing the bill's id and a fixed details type.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val module = adapter.data[position] as MyBillModule
            val map = createMap()
            map["wallet_bill_id"] = module.id
            map["wallet_profit_details_type"] = "wallet_profit_details_type_bill"
            startActivity(MyBillDetailsActivity::class.java, map)
        }

    }

    /**
     * Ends the pull-to-refresh animation.
     */
    override fun showLoadMoreDone() {
        my_bill_refresh.finishRefresh()
    }

    override fun showLoadMoreEmpty() {
        my_bill_refresh.finishLoadMore()
    }


    /**
     * Stops load-more and marks the list as having no further pages.
     */
    override fun showEmptyView() {
        my_bill_refresh.finishLoadMoreWithNoMoreData()
    }

    /**
     * Replaces the list with the placeholder, its message and its image.
     */
    override fun hideRefresh() {
        showEmpty(true)
        empty_tv.text = "暂无账单数据"
        empty_iv.setImageResource(R.drawable.no_bank_card)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.hotel_title_right_left_iv -> {
                // With "yyyy-M", choosing March 2021 gives "2021-3". The range runs from January
                // 2015 to the current date.
                val format = SimpleDateFormat("yyyy-M")
                val startDate = Calendar.getInstance()
                startDate.time = format.parse("2015-1")
                val endDate = Calendar.getInstance()
                // Only the year and month columns are shown. Choosing a month resets the type
                // filter to "0".
                TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
                    Logger.log(format.format(date))
                    mPresenter.mBillDate = format.format(date)
                    mPresenter.mBillType = "0"
                    // The refresh layout may be hidden by the empty view; it must be visible again
                    // before autoRefresh reloads from the first page.
                    showEmpty(false)
                    my_bill_refresh.autoRefresh()
                }).setRangDate(startDate, endDate).setDate(endDate).setType(booleanArrayOf(true, true, false, false, false, false)).build().show()
            }
            R.id.hotel_title_right_right_iv -> {
                // options1 indexes mBillTypeList, the same list given to setPicker. Choosing a
                // type resets the date filter to "0".
                val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置
                    mPresenter.mBillType = mPresenter.mBillTypeList[options1]
                    mPresenter.mBillDate = "0"
                    showEmpty(false)
                    my_bill_refresh.autoRefresh()
                }).build<String>()
                pvOptions.setPicker(mPresenter.mBillTypeList)
                pvOptions.show()
            }
        }

    }

    /**
     * Exactly one of the placeholder and the refresh layout is visible at a time.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            my_bill_empty.visibility = View.VISIBLE
            my_bill_refresh.visibility = View.GONE
        } else {
            my_bill_empty.visibility = View.GONE
            my_bill_refresh.visibility = View.VISIBLE
        }
    }


}
