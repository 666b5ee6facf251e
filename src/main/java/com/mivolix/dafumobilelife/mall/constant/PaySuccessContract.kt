/*
 * Reads payment result values from the bundle: the hotel flag and live string lazily, and the pay
 * way when onStart runs.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class PaySuccessContract {

    interface PaySuccessView : BaseView3

    class PaySuccessPresenter(v: PaySuccessView) :
            BasePresenter<PaySuccessView>(v) {

        val isFromHotel by lazy {
            getBundle()?.getBoolean("pay_from_hotel") ?: false
        }

        val live by lazy {
            getBundle()?.getString("pay_way_live") ?: ""
        }

        var mPayWay = ""

        override fun onStart() {
            // The pay way is read again on every onStart, defaulting to an empty string.
            mPayWay = getBundle()?.getString("pay_way") ?: ""
        }

        override fun onDestroy() {
        }
    }
}
