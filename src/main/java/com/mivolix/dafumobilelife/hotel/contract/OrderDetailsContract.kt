/*
 * Drives the hotel order-details screen: the presenter reads the order code from the launching
 * intent, fetches the order on start and hands it to the view, and offers cancel, delete and pay
 * actions on that same order. Every request rebuilds the shared mMap with the order code plus the
 * session user name and identifiers, then binds the call to the activity lifecycle so the stream
 * ends at the DESTROY event. Cancel and delete report success to the caller through result code
 * 1592 and close the screen. Payment instead opens PayActivity with the returned payment data.
 */
package com.mivolix.dafumobilelife.hotel.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mall.ui.PayActivity
import com.mivolix.dafumobilelife.module.hotel.OrderDetailsEntity
import com.mivolix.dafumobilelife.module.hotel.PayEntity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class OrderDetailsContract {

    /**
     * The view declares only order rendering here; showToast, used by every failure path, comes
     * from BaseView3.
     */
    interface OrderDetailsView2: BaseView3{
        
        fun showOrderDetails(entity: OrderDetailsEntity)
        
    }

    class OrderDetailsPresenter(v: OrderDetailsView2): BasePresenter<OrderDetailsView2>(v){
        
        /**
         * Each extra is read from the activity's intent on first access only and cached after
         * that.
         */
        private val orderTypeLazy = lazy { 
            activity.intent.getStringExtra("orderType") 
        }
        
        private val orderCodeLazy = lazy { 
            activity.intent.getStringExtra("OrderCode") 
        }
        
        /**
         * startPayment passes this as the hotel price to PayActivity. Nothing in this class
         * assigns it, so it must be set before paying or an empty string is sent.
         */
        var mPriceTotal = ""
        var mHotelCode = ""
        
        override fun onDestroy() {
        }

        override fun onStart() {
            // Each onStart call sends a fresh details request.
            loadOrderDetails()
        }
        
        // Without the order details there is nothing to show, so the screen closes on failure
        private fun loadOrderDetails(){
            // mMap is shared by all four requests, so clearing it first keeps keys from an earlier
            // call from leaking into this one.
            clearMap()
            mMap["ordercode"] = mOrderCode
            mMap["userName"] = UserSession2.instance.userName
            mMap["identifiers"] = UserSession2.instance.identifiers
            // Binding to DESTROY ends the stream when the activity is destroyed, so a late reply
            // does not reach a destroyed view.
            RequestHelper.bindLifecycle(mWebService.getHotelOrderDetails(mMap), provider, ActivityEvent.DESTROY).subscribe(object:WebServiceObserver<OrderDetailsView2>(mIView){
                override fun onSuccess(json: JsonResponse2) {
                    val entity  = json.parseData(OrderDetailsEntity::class.java)
                    mIView.showOrderDetails(entity)
                }

                override fun onFail(failMsg: String) {
                    mIView.showToast(failMsg)
                    finish()
                }
            })
        }
        
        val mOrderCode: String
            get() = orderCodeLazy.value

        val orderType: String
            get() = orderTypeLazy.value
        
        fun cancelOrder(){
            clearMap()
            mMap["ordercode"] = mOrderCode
            mMap["userName"] = UserSession2.instance.userName
            mMap["identifiers"] = UserSession2.instance.identifiers
            RequestHelper.bindLifecycle(mWebService.cancelHotelOrder(mMap), provider, ActivityEvent.DESTROY).subscribe(object:WebServiceObserver<OrderDetailsView2>(mIView){
                override fun onSuccess(json: JsonResponse2) {
                    mIView.showToast("取消成功！")
                    // deleteOrder sets the same code 1592, so the caller cannot tell a cancel from
                    // a delete by the result code alone.
                    activity.setResult(1592)
                    finish()
                }

                // Unlike a failed details load, a failed cancel leaves the screen open.
                override fun onFail(failMsg: String) {
                    mIView.showToast(failMsg)
                }
            })
        }
        
        fun deleteOrder(){
            clearMap()
            mMap["ordercode"] = mOrderCode
            mMap["userName"] = UserSession2.instance.userName
            mMap["identifiers"] = UserSession2.instance.identifiers
            RequestHelper.bindLifecycle(mWebService.deleteHotelOrder(mMap), provider, ActivityEvent.DESTROY).subscribe(object:WebServiceObserver<OrderDetailsView2>(mIView){
                override fun onSuccess(json: JsonResponse2) {
                    mIView.showToast("删除成功！")
                    activity.setResult(1592)
                    finish()
                }

                override fun onFail(failMsg: String) {
                    mIView.showToast(failMsg)
                }
            })
        }

        fun startPayment(){
            clearMap()
            mMap["ordercode"] = mOrderCode
            mMap["userName"] = UserSession2.instance.userName
            mMap["identifiers"] = UserSession2.instance.identifiers
            RequestHelper.bindLifecycle(mWebService.payHotelOrder(mMap), provider, ActivityEvent.DESTROY).subscribe(object:WebServiceObserver<OrderDetailsView2>(mIView){
                override fun onSuccess(jsonm: JsonResponse2) {
                    val entity = jsonm.parseData(PayEntity::class.java)
                    // The payment extras go in a new map from createMap, not mMap. The three
                    // values parsed from PayEntity sit alongside the fixed pay_from_hotel and
                    // pay_type entries.
                    val map = createMap()
                    map["pay_from_hotel"] = true
                    map["pay_code"] = entity.paycode
                    map["pay_url_zfb"] = entity.zfburl
                    map["pay_wx_sign"] = entity.paysign
                    map["pay_type"] = "4"
                    map["pay_hotel_price"] = mPriceTotal
                    // This screen stays open under PayActivity, and no result is requested from
                    // it.
                    activity.startActivity(PayActivity::class.java, map)
                }

                override fun onFail(failMsg: String) {
                    mIView.showToast(failMsg)
                }
            })

        }
        
    }
    
    
}
