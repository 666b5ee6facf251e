/*
 * Shows the hotel order list in a RecyclerView with pull-to-refresh and load-more, and leaves
 * fetching to the OrderListPresenter created in onBindPresenter. Refresh resets the presenter's
 * page to 1, while load-more keeps the current page. Both gestures then call loadOrderList. The
 * overridden view methods fill the list, show the empty text, toggle the gestures and stop the
 * refresh layout's animations. Tapping either order button opens the details screen, and its
 * result is passed on to the presenter.
 */
package com.mivolix.dafumobilelife.hotel.ui.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.HotelOrderAdapter
import com.mivolix.dafumobilelife.hotel.contract.fragment.OrderListContract
import com.mivolix.dafumobilelife.hotel.ui.OrderDetailsActivity
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseFragment
import com.mivolix.dafumobilelife.module.hotel.HlllGetOrderListModel
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_hotel_order.*

import java.util.ArrayList

@NBSInstrumented
class OrderFragment : HotelBaseFragment<OrderListContract.OrderListPresenter>(), OrderListContract.OrderListView {

    /**
     * The adapter holds this same list object, so it must be changed in place (clear, addAll) and
     * never reassigned, or the adapter would keep showing the old rows.
     */
    private var mHotelOrderList = arrayListOf<HlllGetOrderListModel.HlllGetOrderListInfoModel>()
    private val mHotelOrderAdapter by lazy { HotelOrderAdapter(mActivity,mHotelOrderList) }

    override fun setLayout(): Int {
        return R.layout.fragment_hotel_order
    }

    /**
     * The null checks skip the update when the layout views are not available, so a late callback
     * does nothing instead of touching missing views.
     */
    override fun showEmptyText(emptyText: String) {
        fragment_order_lv?.visibility = View.GONE
        if (fragment_order_empty_view != null) {
            fragment_order_empty_view.visibility = View.VISIBLE
            (fragment_order_empty_view.findViewById<View>(R.id.empty_layout_tv) as TextView).text = emptyText
        }
    }

    override fun onBindPresenter() = OrderListContract.OrderListPresenter(this)

    override fun showOrderList(list: ArrayList<HlllGetOrderListModel.HlllGetOrderListInfoModel>?) {
        // Page 1 means a fresh load: old rows are dropped and the no-more-data flag is reset so
        // load-more works again. Other pages append, e.g. 10 rows from page 1 plus 10 from page 2
        // gives 20.
        if(mPresenter.mPage == 1){
            fragment_order_refresh_layout.resetNoMoreData()
            mHotelOrderList.clear()
        }
        // The list must not be null, because !! throws on null.
        mHotelOrderList.addAll(list!!)
        mHotelOrderAdapter.notifyDataSetChanged()
    }

    override fun setLoading(loading: Boolean) {
        // One flag turns both gestures on or off together.
        fragment_order_refresh_layout.setEnableRefresh(loading)
        fragment_order_refresh_layout.setEnableLoadMore(loading)
    }


    override fun initView() {
        fragment_order_lv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL,false)
        fragment_order_lv.adapter = mHotelOrderAdapter
        mHotelOrderAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                when(view.id){
                    // Both buttons do the same thing, and position indexes mHotelOrderList
                    // directly because the adapter shows that same list.
                    R.id.item_hotel_order_button_left_tv,R.id.item_hotel_order_button_right_tv -> {
                        if (view is TextView){
                            // open the order details; the result goes to the presenter in onActivityResult
                            val intent = Intent(mActivity, OrderDetailsActivity::class.java)
                            intent.putExtra("orderType", mHotelOrderList[position].orderState)
                            intent.putExtra("OrderCode", mHotelOrderList[position].orderCode)
                            // Every result is forwarded to the presenter without checking this
                            // request code, so the presenter has to do any filtering.
                            startActivityForResult(intent, 1592)
                        }

                    }
                    else -> {}
                }


            }
        })

        fragment_order_refresh_layout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // restart from the first page
                mPresenter.mPage = 1
                mPresenter.loadOrderList()
            }
        })

        fragment_order_refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // mPage is not changed here, so choosing the next page is left to the presenter.
                mPresenter.loadOrderList()
            }
        })

    }

    override fun showLoadMoreDone() {
        // This stops only the refresh animation, and the load-more animation is stopped in
        // showLoadMoreFail.
        fragment_order_refresh_layout?.finishRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showLoadMoreFail() {
        fragment_order_refresh_layout?.finishLoadMore()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
    }
}
