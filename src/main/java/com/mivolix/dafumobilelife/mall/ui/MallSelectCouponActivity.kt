/*
 * Lists selectable coupons and returns the user's choice to the settlement screen. The presenter
 * is bound through onBindPresenter, and showCoupons builds the adapter and the list. Tapping an
 * item child toggles that coupon and deselects the rest. It then puts the coupon id and price into
 * a map, sets result code 6665 with the intent built from that map, and finishes.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.adapter.SelectCouponAdapter
import com.mivolix.dafumobilelife.mall.constant.MallSelectCouponContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.mall.SelectCouponModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_mall_select_coupon.*

class MallSelectCouponActivity : MallBaseActivity<MallSelectCouponContract.MallSelectCouponPresenter>(),
        MallSelectCouponContract.SelectCouponView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_select_coupon)
    }

    // The header's back icon is hotel_back_iv, which onClick handles by finishing.
    override fun initView() {
        select_coupon_head.setChildViewOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
        }
    }

    override fun onBindPresenter() = MallSelectCouponContract.MallSelectCouponPresenter(this)

    override fun showCoupons(list: List<SelectCouponModule>) {
        val selectCouponAdapter = SelectCouponAdapter(list)
        select_coupon_lv.adapter = selectCouponAdapter
        select_coupon_lv.setLinearLayout(this)

        // Toggles the tapped coupon, clears the others and hands the choice back to the settlement page
        selectCouponAdapter.setOnItemChildClickListener { adapter, _, position ->
            val module = (adapter.data[position] as SelectCouponModule)

            // Clearing the others before flipping this one keeps at most one coupon selected;
            // flipping rather than setting true lets a second tap on the chosen coupon deselect
            // it.
            adapter.data.forEachIndexed { index, baseEntity ->
                if (index != position) (baseEntity as SelectCouponModule).isSelect = false
            }
            module.isSelect = !(module.isSelect)
            adapter.notifyDataSetChanged()
            val map = createMap()

            if (module.isSelect) {
                map.put("mall_settlement_coupon_id", module.id.toString())
                map.put("mall_settlement_coupon_price", module.couponValue.toFloat())

            } else {
                // A deselected coupon returns id "-1" and price 0.0f, so tapping the coupon that
                // was already selected sends back no coupon at all.
                map.put("mall_settlement_coupon_id", "-1")
                map.put("mall_settlement_coupon_price", 0.0f)
            }

            val intent = createIntentForResult(map, MallSettlementActivity::class.java)
            //resultCode 6665 = 优惠券
            setResult(6665, intent)
            finish()
        }
    }
}
