package com.mivolix.dafumobilelife.mall.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.presenter.PageContract
import kotlinx.android.synthetic.main.activity_pay.*

/**
 * Paying an order: its pay code and, when the web page gives it, the amount; Alipay pays through
 * the order's Alipay page (H5PayDemoActivity). Opened by the settlement and the order details
 * ("pay_code", "pay_url_zfb" in the bundle; a hotel's amount "pay_hotel_price") or by a web page
 * ("paymentCode", "zfb_pay_url", "amountPayable" as extras).
 */
class PayActivity : MallBaseActivity<PageContract.PagePresenter>(), PageContract.PageView {

    companion object {
        const val REQUEST_ZFB = 10086
        /** What the Alipay page answers when the payment did not go through. */
        const val RESULT_NOT_PAID = 10085
    }

    private val payCode by lazy { bundle?.getString("pay_code") ?: intent.getStringExtra("paymentCode") ?: "" }
    private val zfbUrl by lazy { bundle?.getString("pay_url_zfb") ?: intent.getStringExtra("zfb_pay_url") ?: "" }
    private val amount by lazy { intent.getStringExtra("amountPayable") ?: bundle?.getString("pay_hotel_price") ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
    }

    override fun onBindPresenter() = PageContract.PagePresenter(this)

    override fun initView() {
        pay_head.setChildViewOnClickListener(this)
        pay_code_tv.text = "订单编号：$payCode"
        pay_amount_tv.visibility = if (TextUtils.isEmpty(amount)) View.GONE else View.VISIBLE
        pay_amount_tv.text = "应付金额：￥$amount"
        pay_zfb.visibility = if (TextUtils.isEmpty(zfbUrl)) View.GONE else View.VISIBLE
        pay_zfb.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.pay_zfb -> startActivityForResult(Intent(this, H5PayDemoActivity::class.java)
                    .putExtra("url", zfbUrl)
                    .putExtra("pay_way", "pay_way_zfb"), REQUEST_ZFB)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ZFB && resultCode == RESULT_NOT_PAID) {
            showToast("支付未完成")
        }
    }
}
