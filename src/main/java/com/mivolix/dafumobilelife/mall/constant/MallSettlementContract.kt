/*
 * Runs a checkout screen that gathers cart goods, a delivery address, coupon count, postage and
 * the payable total, then submits the order. onStart reads the goods purpose and loads the cart;
 * for purposes other than 2 it also loads the default address, which in turn triggers the postage
 * query for that city. The fields totalPay, selectCouponPrice, postCost and manjian are shared by
 * the response handlers and combined in priceSummary, which each handler pushes to the view after
 * changing one of them. buildCouponJson must fill couponJson before loadCoupons sends it, and
 * addressId must be set by loadAddress or onActivityResult before buildOrderJson reads it.
 * submitOrder posts the order and opens PayActivity with the returned payment data.
 */
package com.mivolix.dafumobilelife.mall.constant

import android.content.Intent
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.mall.ui.PayActivity
import com.mivolix.dafumobilelife.module.mall.HlllCreateOrderPaymentModel
import com.mivolix.dafumobilelife.module.mall.SettlementCarModule
import com.mivolix.dafumobilelife.module.mall.SettlementCouponJsonModule
import com.mivolix.dafumobilelife.module.mall.SettlementCouponJsonModule.SettlementCouponJsonGoodsModule
import com.mivolix.dafumobilelife.module.mall.SettlementModule
import com.mivolix.dafumobilelife.module.mall.SettlementOrderJsonModule
import com.mivolix.dafumobilelife.module.mall.SettlementOrderJsonModule.SettlementGoodsJsonModule
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.module.personal.ReceivingAddressModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.f598.www.lib.format.PriceFormatter
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.ActivityEvent
import org.json.JSONObject

class MallSettlementContract {
    /**
     * View callbacks the presenter drives; every text it shows, including the total, arrives
     * already formatted.
     */
    interface MallSettlementView : BaseView3 {
        fun showDeliveryType(type: String)
        fun showNoDelivery()
        fun showCartGoods(list: List<SettlementCarModule>, manJianPrice: Float)
        fun showAddress(name: String, phone: String, address: String, isDefault: Boolean)
        /**
         * Receives a ready label, either the free-shipping text or the postage amount with its
         * prefix.
         */
        fun showPostage(postage: String)
        fun showPostageError()
        fun showNoAddress()
        fun showCouponInfo(str: String)
        fun showChoiceList(list: List<OAChoiceListModule>)
        fun showTotalPrice(price: String)
    }

    class MallSettlementPresenter(v: MallSettlementView) : BasePresenter<MallSettlementView>(v) {

        /**
         * Read once from the launch bundle and empty when the bundle or key is absent; sent as the
         * cart id list in the postage, cart and summary queries.
         */
        val carIds: String by lazy { bundle?.getString("mall_shopping_car_id") ?: "" }
        /**
         * Sent only with submitOrder, as videoID.
         */
        val videoId: String by lazy { bundle?.getString("video_id") ?: "" }

        /**
         * Overwritten by loadCoupons with the parsed "use" count when that count is non-zero.
         */
        var couponNum = 0
        var goodsPurpose = 0/*商品用途,为2时不需要地址数据*/
        /**
         * Stays "-1" until an address is loaded or picked; buildOrderJson copies it into the
         * order.
         */
        var addressId = "-1"
        /**
         * Filled by buildCouponJson from the cart list and sent by loadCoupons as goodsjson, so it
         * is empty if coupons are queried before the cart loads.
         */
        var couponJson = ""
        var couponGetJson = ""  //优惠券领取json
        /**
         * Subtracted in priceSummary; reset by the coupon picker result.
         */
        var selectCouponPrice = 0f
        var postCost = 0f
        var totalPay = 0f    //商品总额
        var currentCity = ""
        var isPick = false   // 是否自提
        /**
         * Taken from the cart response's manjianPrice and subtracted in priceSummary.
         */
        var manjian = 0f

        var selfDialogId = "-1"

        /**
         * "-1" means no coupon chosen; buildOrderJson attaches this id only when it differs from
         * "-1".
         */
        var selectCouponId = "-1"

        private val isSpecialPurpose: Boolean
            get() = goodsPurpose == 2

        /**
         * The cart load always runs; goods purpose 2 shows the no-delivery state instead of
         * querying addresses, so no postage query starts from here for it.
         */
        override fun onStart() {
            // Read on every start, defaulting to 0 when the bundle or key is missing.
            goodsPurpose = bundle?.getInt("mall_goods_purpose") ?: 0
            loadCartGoods()
            if (isSpecialPurpose) {
                mIView.showNoDelivery()
            } else {
                loadAddress()
            }
        }

        override fun onDestroy() {

        }

        /**
         * 选择优惠券
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // 6665 results carry coupon picker extras and 6666 results carry address picker
            // extras; any other result code is ignored.
            val resultCodeReceiving = 6666
            val resultCodePreference = 6665
            if (resultCode == resultCodePreference) {
                if (data == null) {
                    return
                }
                val bunle = data.getBundleExtra("bundle")
                // A missing coupon id falls back to "-1", and a missing price reads as 0.
                selectCouponId = bunle.getString("mall_settlement_coupon_id") ?: "-1"
                selectCouponPrice = bunle.getFloat("mall_settlement_coupon_price")
                // An id of "-1" with a zero price is treated as a cleared choice, so the coupon
                // count is queried again to restore the count label instead of showing a discount.
                if (selectCouponId == "-1" && selectCouponPrice == 0F) {
                    loadCoupons()
                } else {
                    mIView.showCouponInfo("-￥" + PriceFormatter.format(selectCouponPrice.toString()))
                }
                // The total is redrawn in both branches because selectCouponPrice has just
                // changed.
                mIView.showTotalPrice(priceSummary)
            } else if (resultCode == resultCodeReceiving) {
                if (data == null) {
                    mIView.showNoAddress()
                } else {
                    val bundle = data.getBundleExtra("bundle")
                    val name = bundle.getString("receiving_name") ?: ""
                    var tel = bundle.getString("receiving_phone") ?: ""
                    val address = bundle.getString("receiving_address") ?: ""
                    val isDefault = bundle.getBoolean("is_address_default")
                    // Stored so loadOrderSummary can re-query postage for this city and
                    // buildOrderJson can send this address.
                    currentCity = bundle.getString("receiving_city") ?: ""
                    addressId = bundle.getString("receiving_id") ?: ""
                    // Masks the middle of the number: "13812345678" keeps "138" and everything
                    // from index 7, giving "138****5678"; a 7-character number becomes "123****",
                    // and shorter numbers pass through unchanged.
                    if (tel.length >= 7) {
                        val start = tel.substring(0, 3)
                        if (tel.length > 7) {
                            val end = tel.substring(7)
                            tel = "$start****$end"
                        } else {
                            tel = "$start****"
                        }
                    }
                    mIView.showAddress(name, tel, address, isDefault)
                    // In pickup mode no postage query is sent and the free-shipping label is
                    // shown; postCost is left as it was.
                    if (!isPick) {
                        loadPostage(currentCity)
                    } else {
                        mIView.showPostage("快递包邮")
                    }
                }
            }
        }

        /**
         * Only switches the flag and the delivery label; the total and postage are recomputed by
         * calling loadOrderSummary, which reads isPick.
         */
        fun setPickUpMode(isSuperVipBySelf: Boolean) {
            this.isPick = isSuperVipBySelf
            if (isPick) {
                mIView.showDeliveryType("到店自提")
            } else {
                mIView.showDeliveryType("邮寄配送")
            }
        }

        /**
         * 邮费查询
         */
        fun loadPostage(city: String) {
            // Postage is priced from the cart ids and the destination city.
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["identifiers"] = UserSession2.getToken()
            map["cartId"] = carIds
            map["city"] = city
            // Unlike the other queries, this one is bound to ActivityEvent.DESTROY rather than
            // STOP.
            RequestHelper.bindLifecycle(mWebService.queryPostage(map), provider, ActivityEvent.DESTROY)
                    .subscribe(object : WebServiceObserver<MallSettlementView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showPostageError()
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            val jsonObject = JSONObject(json.jsonString)
                            val postage = jsonObject.optString("postage")
                            // A postage of "0" shows the free-shipping label; any other value,
                            // including an empty one, is first shown as an amount.
                            if (postage == "0") {
                                mIView.showPostage("快递包邮")
                            } else {
                                mIView.showPostage("合计邮费:￥$postage")
                            }
                            // An empty postage then switches the view to the error state and
                            // leaves postCost unchanged; otherwise the value is parsed, so "8"
                            // gives postCost 8.0 and the total is redrawn.
                            if (isStringEmpty(postage)) {
                                mIView.showPostageError()
                            } else {
                                postCost = postage.toFloat()
                                mIView.showTotalPrice(priceSummary)
                            }
                        }
                    })

        }

        /**
         * 查询优惠券数量
         */
        fun loadCoupons() {
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["identifiers"] = UserSession2.getToken()
            map["sort"] = "0"
            // Depends on couponJson having been built from the cart, so loadCartGoods calls this
            // only after buildCouponJson.
            map["goodsjson"] = couponJson
            RequestHelper.bindLifecycle(mWebService.queryCoupons(map), provider, ActivityEvent.DESTROY)
                    .subscribe(object : WebServiceObserver<MallSettlementView>(mIView) {
                        override fun onFail(failMsg: String) {
                            // A failed coupon query closes the whole screen.
                            finish()
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            val jsonObject = JSONObject(json.jsonString)
                            // This local shadows the field, so the field is written below through
                            // the this@MallSettlementPresenter qualifier.
                            val couponNum = jsonObject.optString("use")
                            if (couponNum == "0" || isStringEmpty(couponNum)) {
                                mIView.showCouponInfo("暂无优惠券可用")
                            } else {
                                mIView.showCouponInfo(couponNum + "张")
                                this@MallSettlementPresenter.couponNum = couponNum.toInt()
                                // The available coupons array is kept as a string in
                                // couponGetJson.
                                val jsonArray = jsonObject.getJSONArray("coupons")
                                couponGetJson = jsonArray.toString()
                                Logger.logInfo("mCouponGetJson->$couponGetJson")
                            }

                        }
                    })

        }

        /**
         * Builds the two delivery choices with the selection mirroring isPick: id "1" is store
         * pickup and id "2" is mail delivery.
         */
        fun showDeliveryOptions() {
            val listData = ArrayList<OAChoiceListModule>()
            val lt0 = OAChoiceListModule().apply { isSelect = isPick;id = "1";text = "到店自提" }
            val lt1 = OAChoiceListModule().apply { isSelect = !isPick;id = "2";text = "邮寄配送" }
            listData.add(lt0)
            listData.add(lt1)
            mIView.showChoiceList(listData)
        }

        /**
         * 查询地址列表
         */
        fun loadAddress() {
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["identifiers"] = UserSession2.getToken()
            RequestHelper.bindLifecycle(mWebService.queryAddressList(map), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<MallSettlementView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showNoAddress()
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            val list = json.getList(ReceivingAddressModule::class.java)
                            // A null list leaves the view unchanged, while an empty list shows the
                            // no-address state.
                            if (list == null) {
                                return
                            }
                            if (!list.isEmpty()) {

                                // Picks the first address flagged as default, or the first entry
                                // when none is flagged.
                                var module = list[0]
                                for (item in list) {
                                    if (item.isdefault) {
                                        module = item
                                        break
                                    }
                                }
                                // Uses the mobile number when the phone field is empty, then masks
                                // it the same way onActivityResult does.
                                var phone = if (isStringEmpty(module?.phone)) module?.mobile else module?.phone
                                if (phone!!.length >= 7) {
                                    val start = phone.substring(0, 3)
                                    if (phone.length > 7) {
                                        val end = phone.substring(7)
                                        phone = "$start****$end"
                                    } else {
                                        phone = "$start****"
                                    }
                                }
                                // Province, city, area and street are joined with two spaces each.
                                mIView.showAddress(module.name, phone, "${module.province}  ${module.city}  ${module.area}  ${module.address}", module.isdefault)
                                // Purposes other than 2 always query postage; purpose 2 queries it
                                // only for mail delivery, and in pickup mode zeroes postCost and
                                // redraws the total.
                                if (!isSpecialPurpose) {
                                    loadPostage(module.city)
                                } else {
                                    if (!isPick) {
                                        loadPostage(module.city)
                                    } else {
                                        mIView.showPostageError()
                                        postCost = 0f
                                        mIView.showTotalPrice(priceSummary)
                                    }
                                }
                                // Stored after the postage call starts, so later summary reloads
                                // and the order JSON use this address.
                                currentCity = module.city
                                addressId = module.id
                            } else {
                                mIView.showNoAddress()
                            }
                        }
                    })

        }

        //商品及价格总和
        private val priceSummary: String
            get() {
                // Adds postage to the goods total and subtracts the coupon and the threshold
                // discount, e.g. 100 - 10 + 8 - 20 gives "78.0"; a negative result such as 5 - 10
                // returns "0".
                val str = (totalPay - selectCouponPrice + postCost - manjian).toString()
                if (str.toFloat() < 0f)
                    return "0"
                return str

            }

        /**
         * Sends the session token under "token" instead of "identifiers" and goes through
         * mWebService2020 with createPostMap, unlike the query methods.
         */
        fun submitOrder(pJson: String) {
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["token"] = UserSession2.getToken()
            map["orderJson"] = pJson
            map["IsAndroid"] = "1"
            // The isUsedFuDou flag is always sent as "false".
            map["isUsedFuDou"] = false.toString()
            map["isPick"] = isPick.toString()
            map["videoID"] = videoId
            RequestHelper.bindLifecycle(mWebService2020.postOrder(createPostMap(map)), provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<MallSettlementView>(mIView) {
                        override fun onFailure(failMsg: String) {
                            Logger.logError(failMsg)
                        }

                        override fun onSuccess(json: ApiResponse) {
                            // Passes the payment code, order type and Alipay URL to PayActivity,
                            // then closes this screen so going back does not return to checkout.
                            val moudle = json.getObject(HlllCreateOrderPaymentModel::class.java)
                            val map = createMap()
                            map["pay_code"] = moudle.paymentCode
                            map["pay_type"] = moudle.orderType
                            map["pay_url_zfb"] = moudle.alipayUrl
                            activity.startActivity(PayActivity::class.java, map)
                            finish()
                        }

                    })
        }

        /**
         * Collects every item of modules whose goodsType is 0 into one coupon-query detail list
         * under shop id "0"; other goods types and modules with a null or empty goods list add
         * nothing.
         */
        fun buildCouponJson(list: List<SettlementCarModule>): String {
            val settlementCouponJsonModule = SettlementCouponJsonModule()
            settlementCouponJsonModule.shopid = 0.toString()
            val goodslist: MutableList<SettlementCouponJsonGoodsModule> = mutableListOf()

            for (module in list) {
                if (module.goodsType == 0) {
                    if (module.goodslist == null || module.goodslist!!.isEmpty()) {
                        continue
                    }
                    for (item in module.goodslist!!) {
                        val detaillist = SettlementCouponJsonGoodsModule()
                        detaillist.goodTypeId = item.goodtypeId
                        detaillist.number = item.goodsSelNum.toString()
                        detaillist.goodsId = item.goodsId
                        // The price is passed through PriceFormatter before being sent as a
                        // string.
                        detaillist.price = PriceFormatter.format(item.goodsPrice.toString())
                        goodslist.add(detaillist)
                    }
                }
            }
            settlementCouponJsonModule.detaillist = goodslist
            return Gson().toJson(settlementCouponJsonModule)
        }

        /**
         * 结算提交
         */
        fun buildOrderJson(list: List<SettlementCarModule>): String {
            // Produces one settlement entry per cart module, all tied to the current addressId.
            val orderJson = SettlementOrderJsonModule()
            orderJson.addressid = addressId
            val settlementgoodslist: MutableList<SettlementGoodsJsonModule> = mutableListOf()

            for (module in list) {
                val detaillist = SettlementGoodsJsonModule()
                // Each item overwrites shopid and goodstype, so the entry keeps the values of the
                // module's last item.
                for (item in module.goodslist!!) {
                    detaillist.shopid = item.shopId.toString()
                    // Appends each cart id plus a comma, so ids 12 and 13 add "12,13," to whatever
                    // the field held before.
                    detaillist.cartgoodid = detaillist.cartgoodid + item.cartId.toString() + ","
                    detaillist.goodstype = module.goodsType.toString()
                    // The chosen coupon is attached only to goodsType 0 modules, matching the
                    // goods that buildCouponJson offered for coupons.
                    if (module.goodsType == 0 && selectCouponId != "-1") {
                        detaillist.couponids = selectCouponId
                    }
                }
                detaillist.message = module.msg
                settlementgoodslist.add(detaillist)
            }
            orderJson.settlementgoodslist = settlementgoodslist
            return Gson().toJson(orderJson)
        }

        /**
         * 购物车列表
         */
        fun loadCartGoods() {
            // Clears and refills the shared mMap, which loadOrderSummary also reuses.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getToken()
            mMap["cid"] = 0.toString()
            mMap["ids"] = carIds
            RequestHelper.bindLifecycle(mWebService.queryCartGoods(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<MallSettlementView>(mIView) {
                        override fun onFail(failMsg: String) {
                            finish()
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            // When cartchecklist is null, the goods list and coupon steps are
                            // skipped, but the totals below are still applied.
                            val m = json.getObject(SettlementModule::class.java)
                            if (m.cartchecklist != null) {
                                mIView.showCartGoods(m.cartchecklist!!, m.manjianPrice)
                                //构建优惠券Json对象  获取优惠券张数
                                couponJson = buildCouponJson(m.cartchecklist!!)
                                Logger.logDebug(couponJson)
                                // Only purpose 0 queries coupons; any other purpose shows the
                                // no-coupon label without a request.
                                if (goodsPurpose != 0) { //非普通用途商品不可用优惠券
                                    mIView.showCouponInfo("暂无优惠券可用")
                                } else
                                    loadCoupons()
                            }
                            // Set after the coupon query starts, then used for the first total
                            // drawn on the screen.
                            totalPay = m.sumPrice
                            manjian = m.manjianPrice
                            mIView.showTotalPrice(priceSummary)
                        }
                    })

        }

        /**
         * 按配送方式重新查询结算信息
         */
        fun loadOrderSummary() {
            // Same request as loadCartGoods but sent with the current isPick flag, so the server
            // can price the chosen delivery mode.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getToken()
            mMap["cid"] = 0.toString()
            mMap["ids"] = carIds
            mMap["isPick"] = isPick.toString()
            RequestHelper.bindLifecycle(mWebService.queryOrderSummary(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<MallSettlementView>(mIView) {
                        override fun onFail(failMsg: String) {
                            finish()
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            val m = json.getObject(SettlementModule::class.java)
                            if (m.cartchecklist != null) {
                                mIView.showCartGoods(m.cartchecklist!!, m.manjianPrice)
                                //构建优惠券Json对象  获取优惠券张数
                                couponJson = buildCouponJson(m.cartchecklist!!)
                                Logger.logDebug(couponJson)
                                if (goodsPurpose != 0) { //非普通用途商品不可用优惠券
                                    mIView.showCouponInfo("暂无优惠券可用")
                                } else
                                    loadCoupons()
                            }
                            //查询邮费,如果是快递
                            if (!isPick) {
                                loadPostage(currentCity)
                            } else {
                                mIView.showPostage("快递包邮")
                            }
                            totalPay = m.sumPrice
                            manjian = m.manjianPrice
                            // postCost is reset and the postage error state is shown after the
                            // postage query has been started; loadPostage's success handler, when
                            // it runs, sets postCost again and redraws the total.
                            postCost = 0f
                            mIView.showPostageError()
                            mIView.showTotalPrice(priceSummary)
                        }
                    })

        }

    }
}
