/*
 * Only routes clicks from the head and the back-to-mall button: the head's back click finishes
 * this screen, and the button calls goMallMain.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.constant.PaySuccessContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import kotlinx.android.synthetic.main.activity_mall_pay_success.*

/** A payment went through (after the Alipay page): back to the mall from here. */
class PaySuccessActivity : MallBaseActivity<PaySuccessContract.PaySuccessPresenter>(), PaySuccessContract.PaySuccessView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_pay_success)
    }

    override fun onBindPresenter() = PaySuccessContract.PaySuccessPresenter(this)

    override fun initView() {
        // Both listeners point at this activity, so onClick tells them apart by view id, and any
        // other id does nothing.
        pay_success_head.setChildViewOnClickListener(this)
        pay_success_back_mall.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.pay_success_back_mall -> goMallMain()
        }
    }
}
