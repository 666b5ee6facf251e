/*
 * Shows one hotel order and turns its status code into the actions offered on two bottom buttons.
 * The presenter built in onBindPresenter holds orderType and sends fetched data back through
 * showOrderDetails. showOrderDetails fills the views and copies the amount and hotel code onto the
 * presenter. initView styles the buttons by orderType, and onClick repeats the same status switch
 * so each button's label matches what a tap does. The hotel-code navigation depends on
 * showOrderDetails having run first, because that is the only place this activity sets the
 * presenter's hotel code.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.contract.OrderDetailsContract
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.mivolix.dafumobilelife.module.hotel.OrderDetailsEntity
import kotlinx.android.synthetic.main.activity_order_details.*

/**
 * 订单详情
 */

class OrderDetailsActivity : HotelBaseActivity<OrderDetailsContract.OrderDetailsPresenter>(),OrderDetailsContract.OrderDetailsView2 {
    /**
     * 显示订单详情
     */
    override fun showOrderDetails(entity: OrderDetailsEntity) {
        // The amount is stored on the presenter as mPriceTotal as well as shown, so the presenter
        // holds the same figure the user sees.
        mPresenter.mPriceTotal = entity.orderAmount
        order_details_ac_price_tv.text = "￥"+entity.orderAmount
        order_details_ac_deposit_tv.text = "￥"+entity.orderDeposit
        // The total line shows orderAmount again, just like the price line; the deposit is
        // displayed on its own and is not added in.
        order_details_ac_all_tv.text = "￥"+entity.orderAmount
        order_details_ac_order_number_tv.text = entity.orderCode
        order_details_ac_sure_number_tv.text = entity.associationCode
        order_details_ac_hotel_name_tv.text = entity.hotelName
        order_details_ac_room_name_tv.text = entity.bedPropertysName
        order_details_ac_in_time_tv.text = entity.checkInTime
        order_details_ac_out_time_tv.text = entity.leaveTime
        order_details_ac_people_name_tv.text = entity.peopleName
        order_details_ac_phone_tv.text = entity.checkInPeoplePhone
        // The hotel-name row and the rebook buttons later read this value back from the presenter.
        mPresenter.mHotelCode = entity.hotelCode

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
    }

    override fun onBindPresenter(): OrderDetailsContract.OrderDetailsPresenter {
        // The presenter gets this activity as its view, which is how showOrderDetails gets called
        // back.
        return OrderDetailsContract.OrderDetailsPresenter(this)
    }

    override fun initView() {
        // Every listener points at this activity, so onClick routes taps by view id, including the
        // header's child views.
        order_details_ac_head_view.setChildViewOnClickListener(this)
        order_details_ac_hotel_name_rl.setOnClickListener(this)
        order_details_ac_left_tv.setOnClickListener(this)
        order_details_ac_right_tv.setOnClickListener(this)
        // Example: with orderType "6", the label reads "已结束", the left button becomes "删除订单" and
        // the right button becomes "再次预定". For "1", both buttons keep their layout text.
        when(mPresenter.orderType){
            "1"->{
                //待付款
                order_details_ac_order_type_tv.text = "待付款"
            }
            "2"->{
                //处理中(渐变色)
                order_details_ac_order_type_tv.text = "处理中"
                // For statuses "2", "3" and "5", the left button is hidden and only the right one
                // is offered. INVISIBLE keeps its space, so the right button does not shift.
                order_details_ac_left_tv.visibility = View.INVISIBLE
                order_details_ac_right_tv.text = "取消订单"
                order_details_ac_right_tv.setBackgroundResource(R.drawable.bg_corners_grad_btn)
                order_details_ac_right_tv.setTextColor(Color.BLACK)
            }
            "3"->{
                //预定成功
                order_details_ac_order_type_tv.text = "预定成功"
                order_details_ac_left_tv.visibility = View.INVISIBLE
                order_details_ac_right_tv.text = "再次预定"
                order_details_ac_right_tv.setBackgroundResource(R.drawable.bg_corners_grad_btn)
                order_details_ac_right_tv.setTextColor(Color.BLACK)
            }
            "5"->{
                //交易关闭
                order_details_ac_order_type_tv.text = "交易关闭"
                order_details_ac_left_tv.visibility = View.INVISIBLE
                order_details_ac_right_tv.text = "删除订单"
                order_details_ac_right_tv.setBackgroundResource(R.drawable.bg_corners_grad_btn)
                order_details_ac_right_tv.setTextColor(Color.BLACK)
            }
            "6"->{
                //已结束
                order_details_ac_order_type_tv.text = "已结束"
                // Status "6" is the only status besides "1" that keeps both buttons visible.
                order_details_ac_left_tv.text = "删除订单"
                order_details_ac_right_tv.text = "再次预定"
                order_details_ac_right_tv.setBackgroundResource(R.drawable.bg_corners_grad_btn)
                order_details_ac_right_tv.setTextColor(Color.BLACK)
            }
            else->{
                // Unknown statuses hide only the status label and leave both buttons as laid out;
                // their taps go to the else branches in onClick.
                order_details_ac_order_type_tv.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        // If v is null, v?.id is null, matches no branch, and the tap is ignored.
        when (v?.id) {
            //返回
            R.id.hotel_back_iv, R.id.hotel_title_tv -> finish()
            //菜单
            R.id.hotel_title_right_left_iv -> showMenuPopup(false)
            //酒店名称
            R.id.order_details_ac_hotel_name_rl->{
                // The hotel code is passed under the key "HotelCode". Before showOrderDetails
                // runs, this is whatever value the presenter already held.
                startActivity(Intent(this,HotelDetailsActivity::class.java).putExtra("HotelCode",mPresenter.mHotelCode))
            }
            //左
            R.id.order_details_ac_left_tv->{
                // This mirrors initView: the left button cancels for "1" and deletes for "6"; any
                // other status disables it instead.
                when(mPresenter.orderType){
                    "1"->{
                        //待付款
                        mPresenter.cancelOrder()
                    }
                    "2"->{
                        //处理中
                        order_details_ac_left_tv.isEnabled = false
                    }
                    "3"->{
                        //预定成功
                        order_details_ac_left_tv.isEnabled = false
                    }
                    "5"->{
                        //交易关闭
                        order_details_ac_left_tv.isEnabled = false
                    }
                    "6"->{
                        //已结束
                        mPresenter.deleteOrder()
                    }
                    else->{
                        // For an unknown status, the first tap disables the button, so later taps
                        // do nothing.
                        order_details_ac_left_tv.isEnabled = false
                    }
                }
            }
            //右
            R.id.order_details_ac_right_tv->{
                // For the right button, "1" starts payment, "2" cancels, "3" and "6" reopen the
                // hotel page, and "5" deletes.
                when(mPresenter.orderType){
                    "1"->{
                        //待付款
                        mPresenter.startPayment()
                    }
                    "2"->{
                        //处理中
                        mPresenter.cancelOrder()
                    }
                    "3"->{
                        //预定成功
                        startActivity(Intent(this,HotelDetailsActivity::class.java).putExtra("HotelCode",mPresenter.mHotelCode))
                    }
                    "5"->{
                        //交易关闭
                        mPresenter.deleteOrder()
                    }
                    "6"->{
                        //已结束
                        startActivity(Intent(this,HotelDetailsActivity::class.java).putExtra("HotelCode",mPresenter.mHotelCode))
                    }
                    else->{
                        order_details_ac_right_tv.isEnabled = false
                    }
                }
            }
            /**
             * 客服
             */
            R.id.pop_hotel_menu_kefu -> {
                // The popup menu's item ids are matched in this same switch, next to the page's
                // own views.
                contactCustomerService()
            }
            /**
             * 消息
             */
            R.id.pop_hotel_menu_msg -> {
                openMessages()
            }
            /**
             * 返回首页
             */
            R.id.pop_hotel_menu_back_main -> {
                backToMain()
            }
        }
    }
}
