/*
 * Drives an after-sale details screen: a view interface that only displays values, and a presenter
 * that fetches the record and decides what to show. The presenter reads its ids lazily from the
 * bundle and fills the view through loadDetails. When the record has a waybill, loadDetails chains
 * loadLogistics. The goods fields that loadDetails caches are reused later by openCustomerService,
 * so that call only has real goods data after a details request succeeds. Every request empties
 * and refills the shared mMap, so the map only holds the parameters of the most recent call.
 */
package com.mivolix.dafumobilelife.mall.constant

import android.text.TextUtils
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.mall.AfterSaleDetailsModule
import com.mivolix.dafumobilelife.module.mall.MallLogisticsModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.format.PriceFormatter
import com.f598.www.lib.webservice.RequestHelper
import com.f598.www.sdklib.config.SdkConfig
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.Unicorn
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * Holds no state of its own and only groups the view contract with its presenter.
 */
class AfterSaleDetailsContract {
    /**
     * The view receives strings that are already formatted and visibility flags that are already
     * decided, so display rules live in the presenter.
     */
    interface AfterSaleDetailsView : BaseView3 {
        fun showGoodsInfo(name: String, num: String, price: String, url: String)
        fun showCancelButton(boolean: Boolean)
        fun showModifyRefund(boolean: Boolean)
        fun showApplicationTime(time: String)
        fun showAfterSaleNo(code: String)
        fun showPaymentMode(way: String)
        fun showRefundAmount(refund: String)
        fun showAfterSaleType(code: String)
        fun setType(type: String)
        fun showNoWaybill(boolean: Boolean)
        fun showLogisticsInfo(info: String?, url: String?)
        fun showRefundTip()
        fun setAddLogisticsVisible(boolean: Boolean)
    }

    class AfterSaleDetailsPresenter(v: AfterSaleDetailsView) : BasePresenter<AfterSaleDetailsView>(v) {
        /**
         * Each id is read from the bundle on first access. A missing bundle or key yields "", so
         * requests are sent with an empty value rather than failing.
         */
        val mAfterId by lazy { bundle?.getString("after_sale_id") ?: "" }
        val mAfterCode by lazy { bundle?.getString("after_sale_code") ?: "" }
        val mOrderCode by lazy { bundle?.getString("order_code") ?: "" }
        val mOrderId by lazy { bundle?.getString("order_id") ?: "" }
        val mDetailsId by lazy { bundle?.getString("order_goods_details_id") ?: "" }
        /**
         * Defaults to hidden when the bundle or flag is absent.
         */
        val isShowAddLogistics by lazy {
            bundle?.getBoolean("order_add_logistics") ?: false
        }
        /**
         * These goods fields are filled by loadDetails on success and stay "" until then.
         */
        var mGoodsName = ""
        var mGoodsSku = ""
        var mGoodsPrice = ""
        var mGoodsUrl = ""
        /**
         * The logistics code and company are set only when loadLogistics succeeds.
         */
        var mLogisticsUrl = ""
        var mLogisticsCode = ""
        var mLogisticsCompany = ""

        /**
         * Only applies the add-logistics visibility here; the details request is not started from
         * onStart.
         */
        override fun onStart() {
            mIView.setAddLogisticsVisible(isShowAddLogistics)
        }

        override fun onDestroy() {

        }

        /**
         * Revokes by after-sale code rather than by id. The user identifiers go under the key
         * "idfilters". The request is bound to DESTROY, so it outlives a stop, unlike the loads
         * below.
         */
        fun cancelAfterSale() {
            clearMap()
            mMap["idfilters"] = UserSession2.getIdentifiers()
            mMap["userName"] = UserSession2.getUserName()
            mMap["AfterSalesNo"] = mAfterCode
            RequestHelper.subscribe(mWebService.revokeAfterSale(mMap), provider, ActivityEvent.DESTROY)
                    .subscribe(object : WebServiceObserver<AfterSaleDetailsView>(mIView) {
                        override fun onSuccess(response: JsonResponse2) {
                            // A response code of "0" means success; any other code shows the
                            // server message after the failure text.
                            if ("0" == response.getCode()) {
                                mIView.showToast("撤销成功！")
                            } else {
                                mIView.showToast("撤销失败！" + response.getMessage())
                            }
                        }

                        override fun onFail(failMsg: String) {
                            mIView.showToast(failMsg)
                        }
                    })
        }

        /**
         * Queries by refundId using the after-sale id. Results are pushed to the view field by
         * field.
         */
        fun loadDetails() {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getIdentifiers()
            mMap["refundId"] = mAfterId
            RequestHelper.subscribe(mWebService.getAfterSaleDetails(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<AfterSaleDetailsView>(mIView) {
                        override fun onSuccess(response: JsonResponse2) {
                            val module = response.getData(AfterSaleDetailsModule::class.java)
                            mGoodsName = module.goodsName
                            mGoodsSku = module.goodsSku
                            mGoodsPrice = module.goodsPrice
                            // The server returns a relative image path, so the image host is
                            // prefixed before display and caching.
                            mGoodsUrl = "https://img.shop.example" + module.goodsimgUrl
                            mIView.showGoodsInfo(mGoodsName, module.goodsNumber.toString(), mGoodsPrice, mGoodsUrl)
                            mIView.showCancelButton(module.isShowCancelApplication)
                            mIView.showModifyRefund(module.isShowModifyRefund)
                            // A waybill counts only when it is non-empty and not the literal text
                            // "null". For example, "null" gives showNoWaybill(true) and no
                            // logistics request.
                            val isShowLogistics = !isStringEmpty(module.waybillNumber) && "null" != module.waybillNumber
                            mIView.showNoWaybill(!isShowLogistics)
                            if (isShowLogistics) {
                                loadLogistics(module.waybillNumber)
                            }
                            // The logistics image URL is built and shown whether or not a waybill
                            // exists.
                            mLogisticsUrl = "https://img.shop.example" + module.logisimgUrl
                            mIView.showLogisticsInfo(module.logisRarmk, mLogisticsUrl)
                            mIView.showApplicationTime(module.applicationTme)
                            mIView.showAfterSaleNo(module.afterSaleNo)
                            mIView.showPaymentMode(module.paymentMode)
                            mIView.showRefundAmount(module.refundAmount)
                            // Type 1 shows return and type 2 shows refund plus the refund tip. Any
                            // other value calls neither, so the view keeps whatever it had before.
                            when (module.aftersaleType) {
                                1 -> {
                                    mIView.showAfterSaleType("退货")
                                }
                                2 -> {
                                    mIView.showAfterSaleType("退款")
                                    mIView.showRefundTip()
                                }
                            }
                            // States 1 to 6 map to status labels. An unlisted state leaves the
                            // label unchanged.
                            when (module.aftersaleState) {
                                1 -> {
                                    mIView.setType("待处理")
                                }
                                2 -> {
                                    mIView.setType("撤销退款")
                                }
                                3 -> {
                                    mIView.setType("同意退款")
                                }
                                4 -> {
                                    mIView.setType("拒绝退款")
                                }
                                5 -> {
                                    mIView.setType("同意退货")
                                }
                                6 -> {
                                    mIView.setType("拒绝退货")
                                }
                            }
                        }

                        // A failed details load is ignored, so the screen keeps its prior content.
                        override fun onFail(failMsg: String) {
                        }
                    })
        }

        /**
         * Records the waybill number only after a successful response, alongside the carrier name.
         * Nothing is pushed to the view here.
         */
        fun loadLogistics(waybillNumber: String) {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getIdentifiers()
            mMap["waybillNumber"] = waybillNumber
            RequestHelper.subscribe(mWebService.getLogisticsInfo(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<AfterSaleDetailsView>(mIView) {
                        override fun onSuccess(response: JsonResponse2) {
                            val module = response.getData(MallLogisticsModule::class.java)
                            mLogisticsCode = waybillNumber
                            mLogisticsCompany = module.companyName.toString()
                        }

                        // Logistics failures are silent and leave the code and company fields as
                        // they were.
                        override fun onFail(failMsg: String) {

                        }
                    })
        }

        /**
         * Does nothing unless isLogin(1) passes. It first refreshes the consult options from the
         * current user info.
         */
        fun openCustomerService() {
            if (activity.isLogin(1)) {
                Unicorn.updateOptions(SdkConfig.ConsultOptionsFactory.buildOptions(UserSession2.getUserInfo()))
                // The cached goods name serves as both the source title and the product title. If
                // details have not loaded yet, these are empty.
                val source = ConsultSource(mGoodsName, mGoodsName, null)
                val builder = ProductDetail.Builder()
                builder.setTitle(mGoodsName)
                        .setDesc(if (TextUtils.isEmpty(mGoodsSku)) "示例商城" else mGoodsSku)
                        .setPicture(mGoodsUrl)
                        .setNote("¥ " + PriceFormatter.formatPrice(mGoodsPrice))
                        .setShow(1)
                source.productDetail = builder.build()
                Unicorn.openServiceActivity(context, "示例客服", source)
            }
        }
    }
}
