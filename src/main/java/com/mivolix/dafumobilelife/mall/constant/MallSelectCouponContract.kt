/*
 * Drives a coupon-picker screen: the presenter reads a JSON array of coupons and the chosen coupon
 * id from its bundle. It parses the array with fastjson into SelectCouponModule items, flags the
 * chosen one and hands the list to the view.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.alibaba.fastjson.JSON
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.mall.SelectCouponModule
import com.mivolix.dafumobilelife.mvp.BaseView3

class MallSelectCouponContract {
    class MallSelectCouponPresenter(view: SelectCouponView):
        BasePresenter<SelectCouponView>(view) {
        private val mCouponJson by lazy {
            bundle?.getString("mall_settlement_coupon_json").orEmpty()
        }
        private val mCouponId by lazy {
            bundle?.getString("mall_settlement_coupon_id").orEmpty()
        }
        fun getCouponId() = mCouponId

        fun getCouponJson() = mCouponJson

        fun loadCoupons() {
            val selectCoupons =
                JSON.parseArray(getCouponJson(), SelectCouponModule::class.java)
            //标记选中
            for (coupon in selectCoupons) {
                // Only the first coupon whose id matches is flagged, because of the break. For ids
                // [A, B, A] with A chosen, only index 0 is selected. With no match, or an empty id
                // that no coupon has, nothing is selected.
                if (coupon.id == getCouponId()) {
                    coupon.isSelect = true
                    break
                }
            }
            mIView.showCoupons(selectCoupons)
        }

        override fun onDestroy() {
        }

        override fun onStart() {
            //没有数据则退出界面
            if(isStringEmpty(getCouponJson())) {
                mIView.showToast("初始化失败！")
                // finish is followed by return so that loadCoupons never parses an empty JSON
                // string.
                finish()
                return
            }
            loadCoupons()
        }
    }

    interface SelectCouponView: BaseView3 {

        fun showCoupons(coupons: List<SelectCouponModule>)
    }
}
