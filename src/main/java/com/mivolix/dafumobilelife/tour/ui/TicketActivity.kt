/*
 * Hosts the ticket screen. onCreate runs the base setup first and then inflates activity_ticket,
 * and a page presenter is bound with this activity as its view.
 */
package com.mivolix.dafumobilelife.tour.ui

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.presenter.PageContract
import com.mivolix.dafumobilelife.tour.ui.base.TourBaseActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class TicketActivity : TourBaseActivity<PageContract.PagePresenter>(), PageContract.PageView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket)
    }
    /**
     * The presenter receives this activity as its PageView, so it can call back into the screen.
     */
    override fun onBindPresenter(): PageContract.PagePresenter = PageContract.PagePresenter(this)

    override fun initView() {
    }

    override fun onClick(v: View?) {
        when(v?.id){
        }
    }


}
