package com.mivolix.dafumobilelife.personal.ui

import android.os.Bundle
import android.view.View
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.personal.contract.MyBillDetailsContract
import kotlinx.android.synthetic.main.activity_my_bill_details.*

/**
 * A bill ("wallet_profit_details_type_bill") or a profit record (any other type) named by
 * "wallet_bill_id": picture, title, amount, and how, when and under which number it was paid.
 */
class MyBillDetailsActivity : BaseActivity<MyBillDetailsContract.MyBillDetailsPresenter>(), MyBillDetailsContract.MyBillDetailsView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bill_details)
    }

    override fun onBindPresenter() = MyBillDetailsContract.MyBillDetailsPresenter(this)

    override fun initView() {
        bill_details_head.setChildViewOnClickListener(this)
    }

    override fun showIcon(url: String) = ImageLoader(this).loadInto(url, bill_details_iv)

    override fun showTitle(title: String) {
        bill_details_title.text = title
    }

    override fun showAmount(money: String) {
        bill_details_amount.text = money
    }

    override fun showPaymentDetails(payWay: String, type: String, time: String, code: String) {
        bill_details_way.text = payWay
        bill_details_type.text = type
        bill_details_time.text = "创建时间：$time"
        bill_details_code.text = "订单编号：$code"
    }

    /** A profit record: its state and the account it went to, under labels of its own. */
    override fun showProfitView() {
        bill_details_head.setMiddleTitle("收益详情")
        bill_details_way_label.text = "收益状态"
        bill_details_type_label.text = "收益账户"
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }
}
