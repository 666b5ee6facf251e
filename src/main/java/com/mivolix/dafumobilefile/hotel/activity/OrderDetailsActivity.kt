/*
 * Shows one hotel order loaded from the server and offers the actions its status allows. onCreate
 * starts GetOrderDetails, then initView wires the clicks and relabels the two bottom buttons from
 * orderType before any reply arrives. setViewData later fills the text fields and stores the
 * amount and hotel code that the pay and hotel-detail clicks read. onClick maps each button and
 * status to one of the inner HotelBaseTask subclasses, each posting the order code, account and
 * identifier to a named web service. A successful cancel or delete returns result 1592 and closes
 * the screen.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import com.mivolix.dafumobilefile.hotel.entity.OrderDetailsEntity
import com.mivolix.dafumobilefile.hotel.entity.PayEntity
import com.mivolix.dafumobilefile.hotel.util.HotelBaseTask
import com.mivolix.dafumobilefile.mall.activity.NewMallOrderPayActivity
import com.mivolix.dafumobilefile.ui.DaFuApp
import com.mivolix.dafumobilefile.utils.JsonParseControl
import com.mivolix.dafumobilefile.utils.SingleToast
import com.mivolix.dafumobilelife.R
import kotlinx.android.synthetic.main.activity_order_details.*

class OrderDetailsActivity : HotelBaseActivity() {
    // Compared as a string in both initView and onClick; getStringExtra gives null when the extra
    // is absent, and null, like any code other than 1, 2, 3, 5 or 6, falls to the else branches.
    private val orderType by lazy { intent.getStringExtra("orderType") }//orderType 1待付款 2处理中 3预定成功 5交易关闭 6已结束
    // First read inside a task's doInBackground, so the lazy lookup runs on the background thread;
    // every task sends it as "ordercode".
    private val mOrderCode by lazy { intent.getStringExtra("OrderCode") }
    // Stays empty until GetOrderDetails succeeds; GetOrderPay forwards whatever it holds as
    // "amountPayable".
    private var mPriceTotal = ""
    // Filled by setViewData and sent to HotelDetailsActivity; empty until the details arrive.
    private var mHotelCode = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        // The task's onPostExecute is posted to the main thread, so it runs only after onCreate
        // returns and initView has wired the views.
        initData()
        initView()
    }

    private fun initData() {
        GetOrderDetails().execute()
    }

    // Called only from GetOrderDetails on success; the price and total fields both show
    // OrderAmount with "￥" prepended and no formatting.
    private fun setViewData(entity: OrderDetailsEntity) {
        mPriceTotal = entity.OrderAmount
        order_details_ac_price_tv.text = "￥" + entity.OrderAmount
        order_details_ac_deposit_tv.text = "￥" + entity.OrderDeposit
        order_details_ac_all_tv.text = "￥" + entity.OrderAmount
        order_details_ac_order_number_tv.text = entity.OrderCode
        order_details_ac_sure_number_tv.text = entity.AssociationCode
        order_details_ac_hotel_name_tv.text = entity.HotelName
        order_details_ac_room_name_tv.text = entity.BedPropertysName
        order_details_ac_in_time_tv.text = entity.CheckInTime
        order_details_ac_out_time_tv.text = entity.LeaveTime
        order_details_ac_people_name_tv.text = entity.PeopleName
        order_details_ac_phone_tv.text = entity.CheckInPeoplePhone
        mHotelCode = entity.HotelCode
    }

    // The status branches only change labels and visibility; which request a tap sends is decided
    // separately in onClick by the same orderType.
    private fun initView() {
        order_details_ac_head_view.setChildViewOnClickListener(this)
        order_details_ac_hotel_name_rl.setOnClickListener(this)
        order_details_ac_left_tv.setOnClickListener(this)
        order_details_ac_right_tv.setOnClickListener(this)
        //orderType 1待付款 2处理中 3预定成功 5交易关闭 6已结束
        when (orderType) {
            "1" -> {
                // Status 1 keeps both buttons as laid out; only the status text changes.
                order_details_ac_order_type_tv.text = "待付款"
            }
            "2" -> {
                order_details_ac_order_type_tv.text = "处理中"
                // INVISIBLE, not GONE, keeps the left button's space so the right button stays in
                // place.
                order_details_ac_left_tv.visibility = View.INVISIBLE
                order_details_ac_right_tv.text = "取消订单"
                order_details_ac_right_tv.setBackgroundResource(R.drawable.bg_corners_grad_btn)
                order_details_ac_right_tv.setTextColor(Color.BLACK)
            }
            "3" -> {
                order_details_ac_order_type_tv.text = "预定成功"
                order_details_ac_left_tv.visibility = View.INVISIBLE
                order_details_ac_right_tv.text = "再次预定"
                order_details_ac_right_tv.setBackgroundResource(R.drawable.bg_corners_grad_btn)
                order_details_ac_right_tv.setTextColor(Color.BLACK)
            }
            "5" -> {
                order_details_ac_order_type_tv.text = "交易关闭"
                order_details_ac_left_tv.visibility = View.INVISIBLE
                order_details_ac_right_tv.text = "删除订单"
                order_details_ac_right_tv.setBackgroundResource(R.drawable.bg_corners_grad_btn)
                order_details_ac_right_tv.setTextColor(Color.BLACK)
            }
            "6" -> {
                // Status 6 is the only case that relabels the left button and leaves both visible.
                order_details_ac_order_type_tv.text = "已结束"
                order_details_ac_left_tv.text = "删除订单"
                order_details_ac_right_tv.text = "再次预定"
                order_details_ac_right_tv.setBackgroundResource(R.drawable.bg_corners_grad_btn)
                order_details_ac_right_tv.setTextColor(Color.BLACK)
            }
            else -> {
                // An unknown status hides the status label but leaves both buttons as laid out.
                order_details_ac_order_type_tv.visibility = View.GONE
            }
        }
    }

    // The header ids arrive through setChildViewOnClickListener on the head view; the hotel row,
    // left and right ids through the listeners set in initView.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv,R.id.hotel_title_tv -> finish()
            R.id.hotel_title_right_left_iv -> showHotelMenuPop()
            R.id.order_details_ac_hotel_name_rl -> {
                val intent = Intent(this, HotelDetailsActivity::class.java)
                intent.putExtra("HotelCode", mHotelCode)
                startActivity(intent)
            }
            R.id.order_details_ac_left_tv -> {
                // Records whether the status gave the left button an action; if none matched, the
                // button is disabled so further taps are ignored.
                var isCancel = false
                when (orderType) {
                    "1" -> {
                        Log.e("订单详情", "取消订单")
                        isCancel = true
                        GetCancelOrder().execute()
                    }
                    "6" -> {
                        Log.e("订单详情", "删除订单")
                        isCancel = true
                        GetDelOrder().execute()
                    }
                }
                // For status 2, 3 and 5 the button is already invisible, so this mostly affects
                // the layout default and unknown statuses.
                if (!isCancel) order_details_ac_left_tv.isEnabled = false
            }
            // Status 3 and 6 only log here; no request is sent for them.
            R.id.order_details_ac_right_tv ->
                when (orderType) {
                    "1" -> {
                        Log.e("订单详情", "立即支付")
                        GetOrderPay().execute()
                    }
                    "2" -> {
                        Log.e("订单详情", "取消订单")
                        GetCancelOrder().execute()
                    }
                    "3" -> {
                        Log.e("订单详情", "再次预定")

                    }
                    "5" -> {
                        Log.e("订单详情", "删除订单")
                        GetDelOrder().execute()
                    }
                    "6" -> {
                        Log.e("订单详情", "再次预定")

                    }
                    else -> order_details_ac_right_tv.isEnabled = false
                }
            else -> {
            }
        }
    }

    // Fills the shared map off the main thread and calls GetOrderDetails_v1; the reply is handled
    // on the main thread.
    private inner class GetOrderDetails : HotelBaseTask(this@OrderDetailsActivity) {
        override fun doInBackground(vararg params: String): JsonParseControl {
            map["ordercode"] = mOrderCode
            map["userName"] = DaFuApp.account
            map["identifiers"] = DaFuApp.identifier
            return getJsonWebService("GetOrderDetails_v1")
        }

        override fun onPostExecute(respose: JsonParseControl?) {
            super.onPostExecute(respose)
            // A null reply is treated as a network failure; a reply with isResult false shows its
            // errorMsg instead.
            if (respose != null) {
                if (respose.isResult) {
                    val entity: OrderDetailsEntity =
                        respose.parseObject_(OrderDetailsEntity::class.java)
                    Log.e("entity", entity.toString())
                    setViewData(entity)
                } else SingleToast.showToast(this@OrderDetailsActivity, respose.errorMsg)
            } else showNetErrMessage()
        }
    }
    // Requests payment data and hands it to NewMallOrderPayActivity; this screen stays open
    // underneath.
    private inner class GetOrderPay : HotelBaseTask(this@OrderDetailsActivity) {
        override fun doInBackground(vararg params: String): JsonParseControl {
            map["ordercode"] = mOrderCode
            map["userName"] = DaFuApp.account
            map["identifiers"] = DaFuApp.identifier
            return getJsonWebService("GetOrderPay_v1")
        }

        override fun onPostExecute(respose: JsonParseControl?) {
            super.onPostExecute(respose)
            if (respose != null) {
                if (respose.isResult) {
                    val entity: PayEntity =
                        respose.parseObject_(PayEntity::class.java)
                    val intent = Intent(this@OrderDetailsActivity, NewMallOrderPayActivity::class.java)
                    // isFromHotel and action "hotelorder" travel with the amount, so the pay
                    // screen receives the hotel order's payment fields rather than a mall order's.
                    intent.putExtra("isFromHotel", true)
                    // Example: if details loaded with OrderAmount "300", the pay screen receives
                    // "300"; before that it receives "".
                    intent.putExtra("amountPayable", mPriceTotal)
                    intent.putExtra("zfb_pay_url", entity.zfburl)
                    intent.putExtra("attach", entity.paysign)
                    intent.putExtra("action", "hotelorder")
                    intent.putExtra("paymentCode", entity.paycode)
                    startActivity(intent)
                } else SingleToast.showToast(this@OrderDetailsActivity, respose.errorMsg)
            } else showNetErrMessage()
        }
    }


    // Sent by the left button for status 1 and the right button for status 2.
    private inner class GetCancelOrder : HotelBaseTask(this@OrderDetailsActivity) {
        override fun doInBackground(vararg params: String): JsonParseControl {
            map["ordercode"] = mOrderCode
            map["userName"] = DaFuApp.account
            map["identifiers"] = DaFuApp.identifier
            return getJsonWebService("GetCancelOrder_v1")
        }

        override fun onPostExecute(respose: JsonParseControl?) {
            super.onPostExecute(respose)
            if (respose != null) {
                if (respose.isResult) {
                    // Only data equal to the string "true" closes the screen; any other data with
                    // isResult true leaves it open and shows nothing.
                    if (respose.data == "true") {
                        // The caller receives 1592 as the result code when the order was cancelled
                        // or deleted.
                        setResult(1592)
                        finish()
                    }
                } else SingleToast.showToast(this@OrderDetailsActivity, respose.errorMsg)
            } else showNetErrMessage()
        }
    }
    // Same flow as GetCancelOrder against GetDelOrder_v1; sent for status 6 from the left button
    // and status 5 from the right.
    private inner class GetDelOrder : HotelBaseTask(this@OrderDetailsActivity) {
        override fun doInBackground(vararg params: String): JsonParseControl {
            map["ordercode"] = mOrderCode
            map["userName"] = DaFuApp.account
            map["identifiers"] = DaFuApp.identifier
            return getJsonWebService("GetDelOrder_v1")
        }

        override fun onPostExecute(respose: JsonParseControl?) {
            super.onPostExecute(respose)
            if (respose != null) {
                if (respose.isResult) {
                    // As with cancel, the screen closes only when data is exactly "true".
                    if (respose.data == "true") {
                        setResult(1592)
                        finish()
                    }
                } else SingleToast.showToast(this@OrderDetailsActivity, respose.errorMsg)
            } else showNetErrMessage()
        }
    }
}
