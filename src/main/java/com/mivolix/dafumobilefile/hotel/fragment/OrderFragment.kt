/*
 * Shows the logged-in user's hotel orders as a paged list with pull-to-refresh and load-more.
 * mPage holds the next page to request. Each GetHotelOrder task asks for that page, appends the
 * rows to mHotelOrderList (the list the adapter displays) and moves mPage forward only when rows
 * came back. Refreshing, and returning from the order details screen, both set mPage to 1 and
 * clear the list before fetching again. Tapping either order button opens the details screen with
 * request code 1592.
 */
package com.mivolix.dafumobilefile.hotel.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.ajguan.library.EasyRefreshLayout
import com.mivolix.dafumobilefile.hotel.activity.OrderDetailsActivity
import com.mivolix.dafumobilefile.hotel.adapter.HotelOrderAdapter
import com.mivolix.dafumobilefile.hotel.entity.HotelOrderEntity
import com.mivolix.dafumobilefile.hotel.util.HotelBaseTask
import com.mivolix.dafumobilefile.ui.DaFuApp
import com.mivolix.dafumobilefile.utils.JsonParseControl
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilelife.R

class OrderFragment : HotelBaseFragment() {

    /**
     * The adapter is built over this same list object, so it is only changed in place and followed
     * by notifyDataSetChanged; it is never replaced.
     */
    private val mHotelOrderList = ArrayList<HotelOrderEntity>()
    /**
     * Lazy, so mActivity is read on first use in initView rather than when the fragment is
     * constructed.
     */
    private val mHotelOrderAdapter by lazy {
        HotelOrderAdapter(mActivity, mHotelOrderList)
    }
    /**
     * Also picks which indicator to close: page 1 is a refresh, later pages are load-more.
     * Example: after two non-empty pages mPage is 3, and an empty third page ends load-more with a
     * toast.
     */
    private var mPage = 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from the order details screen reloads the list from the first page
        if (requestCode == 1592) {
            // The page is reset and the list cleared before fetching; otherwise the new page 1
            // would be appended after the old rows.
            mPage = 1
            mHotelOrderList.clear()
            mHotelOrderAdapter.notifyDataSetChanged()
            initData()
        }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_hotel_order
    }

    override fun getFragmentTitle(): String {
        return "酒店订单"
    }

    override fun initView() {
        // The request runs asynchronously, so its result is handled only after the adapter below
        // has been attached.
        initData()
        view!!.let {
            it.findViewById<RecyclerView>(R.id.fragment_order_lv).apply {
                layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
                adapter = mHotelOrderAdapter
            }
            // position indexes mHotelOrderList, which is the list the adapter shows. Both buttons
            // open the same details screen with the order's state and code.
            mHotelOrderAdapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.item_hotel_order_button_left_tv,R.id.item_hotel_order_button_right_tv -> {
                        if (view is TextView) {
                            Intent(mActivity, OrderDetailsActivity::class.java).apply {
                                putExtra("orderType", mHotelOrderList[position].OrderState)
                                putExtra("OrderCode", mHotelOrderList[position].OrderCode)
                                // 1592 must match the request code checked in onActivityResult.
                                startActivityForResult(this, 1592)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            it.findViewById<EasyRefreshLayout>(R.id.fragment_order_refresh_layout).addEasyEvent(object : EasyRefreshLayout.EasyEvent {
                override fun onLoadMore() {
                    // mPage already points past the last page that returned rows, so this asks for
                    // the next one.
                    initData()
                }

                override fun onRefreshing() {
                    // Same reset as in onActivityResult: start again from an empty list and page
                    // 1.
                    mPage = 1
                    mHotelOrderList.clear()
                    mHotelOrderAdapter.notifyDataSetChanged()
                    initData()
                }

            })
        }
    }

    override fun onClick(v: View?) {

    }

    private fun setRecyclerViewEmptyView(emptyText: String) {
        // A new empty view is inflated on every call, so the text shown is the one passed in the
        // latest call.
        mHotelOrderAdapter.emptyView = LayoutInflater.from(mActivity).inflate(R.layout.hotel_recyclerview_empty_view_layout, null).apply {
            findViewById<TextView>(R.id.empty_layout_tv).text = emptyText
        }
    }

    private fun finishLoading() {
        // Used when the request did not succeed: page 1 closes the refresh spinner, and any other
        // page closes load-more.
        view!!.findViewById<EasyRefreshLayout>(R.id.fragment_order_refresh_layout).apply {
            if (mPage == 1) refreshComplete() else loadMoreComplete()
        }
    }

    private fun initData() {
        if (isLogin) {
            // The page number is passed as a string and read back as params[0].
            GetHotelOrder().execute(mPage.toString())
        }else{
            setRecyclerViewEmptyView("尚未登录")
        }
    }

    /**
     * An inner class, so it can reach the fragment's list, adapter, mPage and view.
     */
    private inner class GetHotelOrder : HotelBaseTask(mActivity) {
        override fun doInBackground(vararg params: String): JsonParseControl {
            // Each request sends the page index, a fixed page size of 10, the account and
            // identifier from DaFuApp, and state "0".
            map["pageIndex"] = params[0]
            map["pageSize"] = "10"
            map["userName"] = DaFuApp.account!!
            map["identifiers"] = DaFuApp.identifier!!
            map["state"] = "0"
            return getJsonWebService("GetHotelOrder_v1")
        }

        override fun onPostExecute(result: JsonParseControl?) {
            // super dismisses the loading dialog before the result is handled.
            super.onPostExecute(result)
            if (result != null) {
                if (result.isResult) {
                    val list = result.parseArray(HotelOrderEntity::class.java) as ArrayList<HotelOrderEntity>
                    if (list.size != 0) {
                        mHotelOrderList.addAll(list)
                        mHotelOrderAdapter.notifyDataSetChanged()
                        if (mPage == 1) {
                            view!!.findViewById<EasyRefreshLayout>(R.id.fragment_order_refresh_layout).refreshComplete()
                        } else {
                            view!!.findViewById<EasyRefreshLayout>(R.id.fragment_order_refresh_layout).loadMoreComplete()
                        }
                        // mPage advances only after a non-empty page, so an empty or failed
                        // load-more asks for the same page again next time.
                        mPage++
                    } else {
                        // An empty page 1 means the user has no orders; an empty later page means
                        // the list has ended.
                        if (mPage == 1) {
                            setRecyclerViewEmptyView("暂时没有订单数据")
                            view!!.findViewById<EasyRefreshLayout>(R.id.fragment_order_refresh_layout).refreshComplete()
                        } else {
                            view!!.findViewById<EasyRefreshLayout>(R.id.fragment_order_refresh_layout).loadMoreComplete()
                            SingleToast.showToast(mActivity, "没有更多内容")
                        }
                    }
                } else {
                    // The server answered with a failure, so its errorMsg is shown and mPage stays
                    // the same.
                    finishLoading()
                    SingleToast.showToast(mActivity, result.errorMsg)
                }
            } else {
                // A null result is reported as a network error.
                finishLoading()
                showNetErrMessage()
            }
        }
    }
}
