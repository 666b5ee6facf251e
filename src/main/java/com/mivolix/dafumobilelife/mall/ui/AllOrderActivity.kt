/*
 * Shows the user's orders in a single list that switches among three adapters: mall orders, hotel
 * orders and after-sale requests. OrderListPresenter holds the chosen category, state filter, type
 * tag and page, and calls back showMallOrders, showHotelOrders or showAfterSales with each page of
 * results. Tab clicks first update the presenter through switchOrderCategory or selectTopTab, then
 * call refreshOrders, which empties every list, resets the page to 1 and loads again. onResume
 * runs the same refresh each time the screen returns, and load-more asks the presenter for further
 * pages. Item buttons either open a detail screen or confirm a presenter action such as pay,
 * cancel, delete or confirm receipt.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.adapter.HotelOrderAdapter
import com.mivolix.dafumobilelife.hotel.ui.OrderDetailsActivity
import com.mivolix.dafumobilelife.mall.adapter.AfterSaleAdapter
import com.mivolix.dafumobilelife.mall.adapter.MallOrderAdapter
import com.mivolix.dafumobilelife.mall.constant.OrderListContract
import com.mivolix.dafumobilelife.mall.constant.OrderListContract.OrderListPresenter
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.hotel.HlllGetOrderListModel
import com.mivolix.dafumobilelife.module.mall.HlllGetUserAfterSaleListModel
import com.mivolix.dafumobilelife.module.mall.HlllMallGetOrderListModel
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.android.synthetic.main.activity_all_order.*

@NBSInstrumented
class AllOrderActivity :
    MallBaseActivity<OrderListPresenter>(),
    OrderListContract.OrderListView {
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(AllOrderActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        // The synthetic view properties used below, such as all_order_lv and all_order_refresh,
        // resolve against this layout, so code that touches them must run after this call.
        setContentView(R.layout.activity_all_order)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // The activity owns these backing lists, and each adapter wraps the same list instance, so
    // clearing or adding to a list and then calling notifyDataSetChanged is enough to update the
    // screen.
    private val mallOrderList = java.util.ArrayList<HlllMallGetOrderListModel.HlllGetOrderListInfoModel>()
    private val hotelOrderList = java.util.ArrayList<HlllGetOrderListModel.HlllGetOrderListInfoModel>()
    private val mallOrderAdapter = MallOrderAdapter(mallOrderList)
    // The hotel adapter is built during property initialisation, so it receives the activity
    // instance before onCreate has run.
    private val hotelOrderAdapter = HotelOrderAdapter(this, hotelOrderList)
    private val afterSaleList = java.util.ArrayList<HlllGetUserAfterSaleListModel.HlllGetUserAfterSaleListInfoModel>()
    private val afterSaleAdapter = AfterSaleAdapter(afterSaleList)
    // Page 1 replaces the list and later pages append to it. For example, 10 items on page 1 leave
    // 10 rows, and 10 more on page 2 make 20. Any result also hides the empty view.
    override fun showAfterSales(list: List<HlllGetUserAfterSaleListModel.HlllGetUserAfterSaleListInfoModel>) {
        all_order_empty.setVisibility(View.GONE)
        if (mPresenter.currentPage() == 1) {
            afterSaleList.clear()
        }
        afterSaleList.addAll(list)
        afterSaleAdapter.notifyDataSetChanged()
        // The adapter is attached only when a different one is showing, so a further page of the
        // same kind updates the current list instead of re-attaching it.
        if (all_order_lv.getAdapter() != afterSaleAdapter) {
            all_order_lv.setAdapter(afterSaleAdapter)
        }
        // The listener is set again on each page and replaces the previous one. It reads the
        // clicked model from the adapter's data at the given position.
        afterSaleAdapter.setOnItemChildClickListener { adapter, v, position ->
            val model = adapter.getData()[position] as HlllGetUserAfterSaleListModel.HlllGetUserAfterSaleListInfoModel
            when (v.getId()) {
                R.id.item_after_sale_parent
                -> {
                    // Opens the after-sale detail screen with the request and order identifiers,
                    // plus the model's two booleans that tell it whether to offer cancelling the
                    // application and adding logistics.
                    startActivity(AfterSaleDetailsActivity::class.java, createMap().also {
                        it["after_sale_id"] = model.afterSaleId
                        it["after_sale_code"] = model.afterSaleNo
                        it["order_goods_details_id"] = model.orderDetailId
                        it["order_code"] = model.orderCode
                        it["order_id"] = model.orderId
                        it["order_cancle_btn"] = model.isShowCancelApplication
                        it["order_add_logistics"] = model.isShowAddLogistics
                    })
                }
                R.id.item_after_sale_black
                -> {
                    // Withdrawing a request needs a confirmation first. Only the positive button
                    // calls cancelAfterSale with the after-sale number, and both buttons close the
                    // dialog.
                    mDialogBuild.setMessage("是否撤销该条申请?")
                        .setPositiveButton("确定") { dialog, _ ->
                            mPresenter.cancelAfterSale(model.afterSaleNo)
                            dialog.dismiss()
                        }
                        .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                        .create()
                        .show()
                }
                R.id.item_after_sale_red
                -> {
                    // Opens the after-sale application screen again with the goods price, SKU,
                    // name and quantity from this request, so the form can be shown for the same
                    // order line.
                    startActivity(MallAfterSaleActivity::class.java, createMap().also {
                        it["after_sale_id"] = model.afterSaleId
                        it["order_goods_price"] = model.goodsPrice
                        it["order_goods_sku"] = model.goodsSku
                        it["order_goods_name"] = model.goodsName
                        it["order_goods_num"] = model.goodsNumber
                        it["order_goods_iv_url"] = "https://www.images.example"
                        it["order_goods_details_id"] = model.orderDetailId
                        it["order_code"] = model.orderCode
                        it["order_id"] = model.orderId
                        it["order_type"] = ""
                    })
                }
            }
        }


    }

    // Uses the same page-1-replaces and later-pages-append rule as the other lists, with the hotel
    // adapter.
    override fun showHotelOrders(list: List<HlllGetOrderListModel.HlllGetOrderListInfoModel>) {
        all_order_empty.setVisibility(View.GONE)
        if (mPresenter.currentPage() == 1) {
            hotelOrderList.clear()
        }
        hotelOrderList.addAll(list)
        hotelOrderAdapter.notifyDataSetChanged()
        if (all_order_lv.getAdapter() != hotelOrderAdapter) {
            all_order_lv.setAdapter(hotelOrderAdapter)
        }
        hotelOrderAdapter.setOnItemChildClickListener { _, v, position ->
            if (v is TextView) {
                // Passes the order state as a string under "orderType" together with the order
                // code, and starts the screen for a result with request code 1592.
                startActivityForResult(
                    Intent(
                        this@AllOrderActivity,
                        OrderDetailsActivity::class.java
                    )
                        .putExtra(
                            "orderType",
                            hotelOrderList[position].orderState.toString()
                        )
                        .putExtra("OrderCode", hotelOrderList[position].orderCode),
                    1592
                )
            }
        }
    }


    // Uses the same page-1-replaces and later-pages-append rule as the other lists, with the mall
    // adapter. The button actions below depend on each order's state value.
    override fun showMallOrders(list: List<HlllMallGetOrderListModel.HlllGetOrderListInfoModel>) {
        all_order_empty.setVisibility(View.GONE)
        if (mPresenter.currentPage() == 1) {
            mallOrderList.clear()
        }
        mallOrderList.addAll(list)
        mallOrderAdapter.notifyDataSetChanged()
        if (all_order_lv.getAdapter() != mallOrderAdapter) {
            all_order_lv.setAdapter(mallOrderAdapter)
        }
        mallOrderAdapter.setOnItemChildClickListener { adapter, v, position ->
            val model = adapter.getData()[position] as HlllMallGetOrderListModel.HlllGetOrderListInfoModel
            when (v.getId()) {
                // The goods image and the row itself both open the mall order detail screen.
                // mall_goods_purpose carries the model's orderType, while order_type carries
                // orderType_2.
                R.id.item_mall_order_iv
                ,R.id.item_mall_order_parent ->{
                    startActivity(MallOrderDetailsActivity::class.java, createMap().also {
                        it["order_id"] = model.id
                        it["order_code"] = model.orderCode
                        it["order_type"] = model.orderType_2
                        it["mall_goods_purpose"] = model.orderType
                    })
                }
                R.id.item_mall_order_red
                -> {
                    // The red button's action depends on the state: 2 (the value the wait-pay tab
                    // filters on) pays, 3 or 4 confirms receipt after a dialog, and 6 opens the
                    // details with logistics shown. Any other state does nothing.
                    when (model.state) {
                        2 -> {
                            mPresenter.payOrder(model.orderCode)
                        }
                        // Receipt is confirmed only when the user accepts the dialog, and the
                        // order id is passed as a string.
                        3, 4 -> mDialogBuild.setMessage("为保障您的合法权益，请您收到货后再确认！您要确认收货吗？")
                            .setPositiveButton("确定") { dialog, _ ->
                                mPresenter.confirmReceipt(model.id.toString())
                                dialog.dismiss()
                            }
                            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                            .create()
                            .show()
                        // Setting order_logistics to true asks the detail screen for the logistics
                        // view of the order.
                        6 -> {
                            startActivity(MallOrderDetailsActivity::class.java, createMap().also {
                                it["order_id"] = model.id.toString()
                                it["order_code"] = model.orderCode
                                it["order_type"] = model.orderType_2
                                it["order_logistics"] = true
                                it["mall_goods_purpose"] = model.orderType
                            })
                        }
                    }
                }
                R.id.item_mall_order_black
                -> {
                    // The black button's action also depends on the state: 2 cancels the order
                    // after confirmation, 5 or 6 deletes it after confirmation, and 3 or 4 opens
                    // the details with logistics. Any other state does nothing.
                    when (model.state) {
                        2 -> mDialogBuild.setMessage("是否取消订单?")
                            .setPositiveButton("确定") { dialog, _ ->
                                mPresenter.cancelOrder(model.id)
                                dialog.dismiss()
                            }
                            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                            .create()
                            .show()
                        5, 6 -> mDialogBuild.setMessage("是否删除订单?")
                            .setPositiveButton("确定") { dialog, _ ->
                                mPresenter.deleteOrder(model.id.toString())
                                dialog.dismiss()
                            }
                            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                            .create()
                            .show()
                        3, 4 -> {
                            startActivity(MallOrderDetailsActivity::class.java, createMap().also {
                                it["order_id"] = model.id.toString()
                                it["order_code"] = model.orderCode
                                it["order_type"] = model.orderType_2
                                it["order_logistics"] = true
                                it["mall_goods_purpose"] = model.orderType
                            })

                        }
                    }
                }
            }
        }
    }


    // The presenter is created with this activity as its view, so its results come back through
    // the show and finish methods here.
    override fun onBindPresenter() = OrderListPresenter(this)
    // The back button, the two category buttons and the five status tabs all route to onClick.
    // Pull-to-refresh is off and only load-more is active.
    override fun initView() {
        all_order_back_iv.setOnClickListener(this)
        all_order_mall.setOnClickListener(this)
        all_order_hotel.setOnClickListener(this)
        all_order_mall_all.setOnClickListener(this)
        all_order_mall_wait_pay.setOnClickListener(this)
        all_order_mall_wait_get.setOnClickListener(this)
        all_order_mall_after.setOnClickListener(this)
        all_order_mall_wait_post.setOnClickListener(this)
        all_order_refresh.setEnableRefresh(false)
        all_order_refresh.setEnableLoadMore(true)
        // Load-more calls loadOrders without setting the page here, so moving on to the next page
        // is left to the presenter.
        all_order_refresh.setOnLoadMoreListener { mPresenter.loadOrders() }
        all_order_lv.setLinearLayout(this)
    }

    // Pull-to-refresh is disabled in initView, but the presenter can still call this to end any
    // refresh state.
    override fun finishRefresh() {
        all_order_refresh.finishRefresh()
    }

    override fun finishLoadMore() {
        all_order_refresh.finishLoadMore()
    }

    // Each show method hides this view again as soon as any result arrives.
    override fun showEmptyView() {
        all_order_empty.setVisibility(View.VISIBLE)
        empty_iv.setImageResource(R.drawable.no_order)
        empty_tv.setText("暂未查询到相关订单")
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AllOrderActivity::class.java.getName())
        super.onResume()
        // Reloads from page 1 every time the screen resumes, including when the user returns from
        // a detail or after-sale screen. Changes made there therefore appear without a separate
        // result handler.
        refreshOrders()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    // Applies a category and a state tab together. Nothing is loaded here, so results come from
    // the next refreshOrders call, for example the one in onResume.
    override fun showOrderType(orderType: String, orderState: Int) {
        switchOrderCategory(orderType)
        selectTopTab(orderState)
    }

    // The order matters. Clearing first stops old rows from showing under a new filter, and the
    // page has to be 1 before loading so the show methods replace the list instead of appending to
    // it.
    private fun refreshOrders() {
        clearLists()
        mPresenter.setPage(1)
        mPresenter.loadOrders()
    }

    // All three lists are emptied, not only the visible one, so a later switch of category starts
    // from an empty list.
    private fun clearLists() {
        mallOrderList.clear()
        mallOrderAdapter.notifyDataSetChanged()

        hotelOrderList.clear()
        hotelOrderAdapter.notifyDataSetChanged()

        afterSaleList.clear()
        afterSaleAdapter.notifyDataSetChanged()
    }

    /**
     * [orderType]切换类型
     */
    private fun switchOrderCategory(orderType: String) {
        // The presenter receives any string passed in, but the button styling changes only for the
        // two known values, so another value keeps the previous look.
        mPresenter.setOrderType(orderType)
        if (orderType == "order_type_mall") {
            all_order_mall.setTextColor(all_order_mall.resources.getColor(R.color.white))
            all_order_mall.setBackgroundResource(R.drawable.bg_all_order_mall_red)
            all_order_hotel.setTextColor(all_order_hotel.resources.getColor(R.color.black_333))
            all_order_hotel.setBackgroundResource(R.drawable.bg_all_order_hotel_white)
            // The row of status tabs applies only to mall orders, so it is shown here and hidden
            // for hotel orders.
            all_order_mall_type.setVisibility(View.VISIBLE)
        } else if (orderType == "order_type_hotel") {
            all_order_mall.setTextColor(all_order_mall.resources.getColor(R.color.black_333))
            all_order_mall.setBackgroundResource(R.drawable.bg_all_order_mall_white)
            all_order_hotel.setTextColor(all_order_hotel.resources.getColor(R.color.white))
            all_order_hotel.setBackgroundResource(R.drawable.bg_all_order_hotel_red)
            all_order_mall_type.setVisibility(View.GONE)
        }
    }

    // Maps a tab index to a presenter type tag and order state: 0 gives -1 (all), 1 gives 2, 2
    // gives 3, 3 gives 4 and 4 gives 6. For example, index 2 sets the wait_post tag with state 3
    // and highlights the third bar and label. The index must be between 0 and 4 because it also
    // indexes both view arrays.
    private fun selectTopTab(orderState: Int) {
        // Resets the no-more-data flag so the newly chosen filter can load more pages again.
        all_order_refresh.setNoMoreData(false)
        when (orderState) {
            0 -> {
                mPresenter.setMallTypeTag("order_mall_type_all")
                mPresenter.setOrderState(-1)
            }
            1 -> {
                mPresenter.setMallTypeTag("order_mall_type_wait_pay")
                mPresenter.setOrderState(2)
            }
            2 -> {
                mPresenter.setMallTypeTag("order_mall_type_wait_post")
                mPresenter.setOrderState(3)
            }
            3 -> {
                mPresenter.setMallTypeTag("order_mall_type_wait_get")
                mPresenter.setOrderState(4)
            }
            4 -> {
                mPresenter.setMallTypeTag("order_mall_type_after")
                mPresenter.setOrderState(6)
            }
        }
        // Every underline bar is hidden first, then only the bar for the chosen tab is shown. The
        // labels are handled the same way, with all set to the default colour before the chosen
        // one turns red.
        for (bar in topTypeBars) {
            bar.setVisibility(View.GONE)
        }
        topTypeBars[orderState].setVisibility(View.VISIBLE)
        for (ty in topTypes) {
            ty.setTextColor(resources.getColor(R.color.color_black_333333))
        }
        topTypes[orderState].setTextColor(resources.getColor(R.color.mall_red))
    }

    // The category buttons keep the current state filter and reload. The status tabs change the
    // filter and reload. The back button closes the screen.
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.all_order_back_iv -> finish()
            R.id.all_order_mall -> {
                val orderType = "order_type_mall"
                switchOrderCategory(orderType)
                refreshOrders()
            }
            R.id.all_order_hotel -> {
                val orderType = "order_type_hotel"
                switchOrderCategory(orderType)
                refreshOrders()
            }

            R.id.all_order_mall_all -> {
                selectTopTab(0)
                refreshOrders()
            }
            R.id.all_order_mall_wait_pay -> {
                selectTopTab(1)
                refreshOrders()
            }
            R.id.all_order_mall_wait_post -> {
                selectTopTab(2)
                refreshOrders()
            }
            R.id.all_order_mall_wait_get -> {
                selectTopTab(3)
                refreshOrders()
            }
            R.id.all_order_mall_after -> {
                selectTopTab(4)
                refreshOrders()
            }

        }
        NBSActionInstrumentation.onClickEventExit()
    }

    // Built lazily on first use, which comes after setContentView. The order of the entries must
    // match the tab indices used by selectTopTab and onClick.
    private val topTypeBars: Array<TextView> by lazy {
        arrayOf(
            all_order_mall_all_bar,
            all_order_mall_wait_pay_bar,
            all_order_mall_wait_post_bar,
            all_order_mall_wait_get_bar,
            all_order_mall_after_bar
        )
    }
    private val topTypes: Array<TextView> by lazy {
        arrayOf(
            all_order_mall_all_tv,
            all_order_mall_wait_pay_tv,
            all_order_mall_wait_post_tv,
            all_order_mall_wait_get_tv,
            all_order_mall_after_tv
        )
    }
       // Records the key event with the instrumentation library, then leaves the key handling to
       // the superclass.
       public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AllOrderActivity::class.java.getName())
        return super.onKeyDown(keyCode, event)
    }

    // The instrumentation hooks around each lifecycle call only record the event, and the
    // superclass call still runs in each case.
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AllOrderActivity::class.java.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AllOrderActivity::class.java.getName())
        super.onStop()
    }
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AllOrderActivity::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }
}
