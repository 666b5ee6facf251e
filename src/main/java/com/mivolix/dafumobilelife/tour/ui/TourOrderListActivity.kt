/*
 * Hosts the tour order list screen. onCreate calls the base setup first and then inflates
 * activity_tour_order_list, while an order-list presenter is bound with this activity as its view.
 */
package com.mivolix.dafumobilelife.tour.ui

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.contract.presenter.OrderListContract
import com.mivolix.dafumobilelife.tour.ui.base.TourBaseActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class TourOrderListActivity : TourBaseActivity<OrderListContract.OrderListPresenter>(), OrderListContract.OrderListView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tour_order_list)
    }

    /**
     * Passing this ties the presenter to this activity through the OrderListView contract.
     */
    override fun onBindPresenter(): OrderListContract.OrderListPresenter =OrderListContract.OrderListPresenter(this)

    override fun initView() {
    }

    override fun onClick(v: View?) {
        when(v?.id){

        }
    }

}
