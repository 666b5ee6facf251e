/*
 * Acts as the view for the settlement presenter. The presenter pushes the address, delivery type,
 * goods groups, postage, coupon text and total through the show methods, and clicks go back to it
 * as requests. Choosing a delivery type sets pick-up mode and reloads the order summary. The
 * coupon row starts MallSelectCouponActivity for a result, which is forwarded unchanged to the
 * presenter's onActivityResult. Submitting builds the order from the current groups through
 * buildOrderJson and hands it to submitOrder.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.adapter.SettlementAdapter
import com.mivolix.dafumobilelife.mall.constant.MallSettlementContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.mall.SettlementCarModule
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.util.setNoScrollLinearLayout
import com.mivolix.dafumobilelife.utils.dialog.OAChoiceListDialog
import kotlinx.android.synthetic.main.activity_mall_settlement.*

/**
 * Settling the cart goods "mall_shopping_car_id" names (from the cart): the address, mail or
 * pick-up, the goods by group with their messages, a coupon (MallSelectCouponActivity), postage
 * and the total; submitting creates the order and opens its payment.
 */
class MallSettlementActivity : MallBaseActivity<MallSettlementContract.MallSettlementPresenter>(), MallSettlementContract.MallSettlementView {

    companion object {
        /**
         * The request code for the coupon picker. Results are passed on unchecked, so any matching
         * against this code happens in the presenter.
         */
        const val REQUEST_COUPON = 6665
    }

    // This list is shared with mAdapter and is also read by buildOrderJson at submit, so
    // submitting sends the groups that are on screen.
    private val mGroups = ArrayList<SettlementCarModule>()
    private val mAdapter = SettlementAdapter(mGroups)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_settlement)
    }

    override fun onBindPresenter() = MallSettlementContract.MallSettlementPresenter(this)

    override fun initView() {
        settlement_head.setChildViewOnClickListener(this)
        settlement_delivery.setOnClickListener(this)
        settlement_coupon.setOnClickListener(this)
        settlement_submit.setOnClickListener(this)
        settlement_lv.setNoScrollLinearLayout(this)
        settlement_lv.adapter = mAdapter
    }

    override fun showDeliveryType(type: String) {
        settlement_delivery.text = type
    }

    override fun showNoDelivery() {
        settlement_delivery.visibility = View.GONE
        settlement_address.visibility = View.GONE
    }

    override fun showCartGoods(list: List<SettlementCarModule>, manJianPrice: Float) {
        mGroups.clear()
        mGroups.addAll(list)
        // The discount is set before the notify, so the rows rebind with the new value.
        mAdapter.discountAmount = manJianPrice
        mAdapter.notifyDataSetChanged()
    }

    override fun showAddress(name: String, phone: String, address: String, isDefault: Boolean) {
        settlement_no_address.visibility = View.GONE
        settlement_address.visibility = View.VISIBLE
        // A default address with name N, phone P and address A reads "[默认] N P" on one line and
        // "A" on the next.
        settlement_address.text = (if (isDefault) "[默认] " else "") + "$name $phone\n$address"
    }

    override fun showNoAddress() {
        settlement_address.visibility = View.GONE
        settlement_no_address.visibility = View.VISIBLE
    }

    override fun showPostage(postage: String) {
        settlement_postage.text = postage
    }

    override fun showPostageError() {
        settlement_postage.text = ""
    }

    override fun showCouponInfo(str: String) {
        settlement_coupon.text = "优惠券：$str"
    }

    override fun showChoiceList(list: List<OAChoiceListModule>) {
        val dialog = OAChoiceListDialog(this)
        dialog.setDialogTitle("配送方式")
        dialog.setOAChoiceItems(list)
        dialog.setOnItemSelectListener(object : OAChoiceListDialog.OnItemSelectListener {
            override fun onItemSelected(id: String, text: String, pos: Int, dialog: Dialog) {
                // Id "1" turns pick-up on, and any other id turns it off. The mode is set first so
                // that the summary loaded next uses it.
                mPresenter.setPickUpMode(id == "1")
                mPresenter.loadOrderSummary()
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun showTotalPrice(price: String) {
        settlement_total.text = "实付款：￥$price"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.settlement_delivery -> mPresenter.showDeliveryOptions()
            // With no coupons the tap does nothing. Otherwise the picker gets the coupon JSON and
            // the id currently selected.
            R.id.settlement_coupon -> if (mPresenter.couponNum > 0) {
                startActivityForResult(createIntentForResult(mapOf("mall_settlement_coupon_json" to mPresenter.couponGetJson,
                        "mall_settlement_coupon_id" to mPresenter.selectCouponId), MallSelectCouponActivity::class.java), REQUEST_COUPON)
            }
            R.id.settlement_submit -> mPresenter.submitOrder(mPresenter.buildOrderJson(mGroups))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes on to the presenter, whatever its request or result code.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }
}
