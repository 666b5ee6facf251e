/*
 * Shows one after-sale request. The presenter loads it and calls back the show and set methods to
 * fill texts and toggle buttons, while the activity only formats values into labels and turns
 * clicks into presenter calls or new screens. Details are fetched again on every resume, so coming
 * back from the edit form or the logistics upload shows the request as it now is.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.view.View
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.constant.AfterSaleDetailsContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import kotlinx.android.synthetic.main.activity_after_sale_details.*

/**
 * An after-sale request (from the order list): its goods, state and numbers, its logistics, and
 * what may be done: withdraw it, change it, send the goods back with their logistics, or ask the
 * customer service.
 */
class AfterSaleDetailsActivity : MallBaseActivity<AfterSaleDetailsContract.AfterSaleDetailsPresenter>(), AfterSaleDetailsContract.AfterSaleDetailsView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_after_sale_details)
    }

    override fun onBindPresenter() = AfterSaleDetailsContract.AfterSaleDetailsPresenter(this)

    override fun initView() {
        // The head's child views are routed to onClick, which handles hotel_back_iv among them.
        after_details_head.setChildViewOnClickListener(this)
        for (v in arrayOf(after_details_cancel, after_details_modify, after_details_logistics_add, after_details_service)) {
            v.setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.loadDetails()
    }

    override fun showGoodsInfo(name: String, num: String, price: String, url: String) {
        after_details_goods_name.text = name
        // The count goes into the spec view as "x" plus the number, for example "x2".
        after_details_goods_sku.text = "x$num"
        after_details_goods_price.text = "￥$price"
        ImageLoader(this).loadInto(url, after_details_goods_iv)
    }

    override fun showCancelButton(boolean: Boolean) = show(after_details_cancel, boolean)

    override fun showModifyRefund(boolean: Boolean) = show(after_details_modify, boolean)

    override fun setAddLogisticsVisible(boolean: Boolean) = show(after_details_logistics_add, boolean)

    override fun showApplicationTime(time: String) {
        after_details_time.text = "申请时间：$time"
    }

    override fun showAfterSaleNo(code: String) {
        after_details_no.text = "售后编号：$code"
    }

    override fun showPaymentMode(way: String) {
        after_details_pay_mode.text = "支付方式：$way"
    }

    override fun showRefundAmount(refund: String) {
        after_details_refund.text = "退款金额：￥$refund"
    }

    override fun showAfterSaleType(code: String) {
        after_details_type.text = "售后类型：$code"
    }

    override fun setType(type: String) {
        after_details_state.text = type
    }

    override fun showNoWaybill(boolean: Boolean) = show(after_details_no_waybill, boolean)

    // A null text or picture address becomes empty, and the picture address is still handed to the
    // loader.
    override fun showLogisticsInfo(info: String?, url: String?) {
        after_details_logistics_info.text = info ?: ""
        ImageLoader(this).loadInto(url ?: "", after_details_logistics_iv)
    }

    // This only ever shows the tip; nothing here hides it again.
    override fun showRefundTip() = show(after_details_refund_tip, true)

    // GONE rather than INVISIBLE, so hidden buttons take no space in the layout.
    private fun show(v: View, shown: Boolean) {
        v.visibility = if (shown) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.after_details_cancel -> mPresenter.cancelAfterSale()
            // These are the keys MallAfterSaleContract reads, and after_sale_id makes the form a
            // change to this request. No order_goods_num is passed, so the form shows an empty
            // count.
            R.id.after_details_modify -> startActivity(MallAfterSaleActivity::class.java, createMap().also {
                it["after_sale_id"] = mPresenter.mAfterId
                it["order_id"] = mPresenter.mOrderId
                it["order_code"] = mPresenter.mOrderCode
                it["order_goods_details_id"] = mPresenter.mDetailsId
                it["order_goods_name"] = mPresenter.mGoodsName
                it["order_goods_sku"] = mPresenter.mGoodsSku
                it["order_goods_price"] = mPresenter.mGoodsPrice
                it["order_goods_iv_url"] = mPresenter.mGoodsUrl
            })
            // The upload screen gets only the after-sale id.
            R.id.after_details_logistics_add -> startActivity(UpLogisticsActivity::class.java, createMap().also { it["after_sale_id"] = mPresenter.mAfterId })
            R.id.after_details_service -> mPresenter.openCustomerService()
        }
    }
}
