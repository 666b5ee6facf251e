/*
 * The presenter drives both parts of the screen: showLogisticsInfo sets the header labels and the
 * goods picture, and showKdList sets the tracking steps. Only the back click is handled, and it
 * finishes the activity.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.view.View
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.adapter.MallLogisticsAdapter
import com.mivolix.dafumobilelife.mall.constant.MallLogisticsContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.mall.MallLogisticsModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_mall_logistics.*

/** An order's delivery: the goods' picture, the company and waybill, and the tracking steps, latest first. */
class MallLogisticsActivity : MallBaseActivity<MallLogisticsContract.MallLogisticsPresenter>(), MallLogisticsContract.LogisticsView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_logistics)
    }

    override fun onBindPresenter() = MallLogisticsContract.MallLogisticsPresenter(this)

    override fun initView() {
        logistics_head.setChildViewOnClickListener(this)
        logistics_lv.setLinearLayout(this)
    }

    // The company and the code go in after fixed labels, so an empty value still shows its label.
    override fun showLogisticsInfo(company: String, code: String, url: String) {
        logistics_company.text = "物流公司：$company"
        logistics_code.text = "运单编号：$code"
        ImageLoader(this).loadInto(url, logistics_iv)
    }

    override fun showKdList(list: List<MallLogisticsModule.KdList>) {
        // A new adapter is set on each call, and the steps show in the order the list gives them.
        logistics_lv.adapter = MallLogisticsAdapter(list)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }
}
