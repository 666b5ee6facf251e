package com.mivolix.dafumobilelife.contract.presenter

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

/** The tour orders' screen (TourOrderListActivity): it loads nothing yet, as its screen shows nothing. */
class OrderListContract {

    interface OrderListView : BaseView3

    class OrderListPresenter(v: OrderListView) : BasePresenter<OrderListView>(v) {
        override fun onStart() {
        }

        override fun onDestroy() {
        }
    }
}
