/*
 * Drives a mall order details screen through a view interface and a presenter that fills it with
 * formatted text. The presenter lazily reads the order id, code, type, purchase purpose and
 * logistics flag from the screen's bundle. onStart shows the order code and status without any
 * network call. loadOrderDetail then fetches the order, formats amounts by purpose, masks the
 * phone number and, when a waybill number exists, chains into queryLogistics. The cancel, pay,
 * confirm and delete actions each reset and refill the shared mMap before sending, and a confirmed
 * receipt reloads the detail.
 */
package com.mivolix.dafumobilelife.mall.constant

import android.text.TextUtils
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mall.ui.PayActivity
import com.mivolix.dafumobilelife.module.mall.HlllGetOrderDetailGoodsModel
import com.mivolix.dafumobilelife.module.mall.HlllGetOrderDetailModel
import com.mivolix.dafumobilelife.module.mall.MallLogisticsModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.format.PriceFormatter
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.bindLifecycle
import com.f598.www.sdklib.config.SdkConfig
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.Unicorn
import com.trello.rxlifecycle2.android.ActivityEvent
import org.json.JSONObject

class MallOrderDetailsContract {
  /**
   * Every method here is called by the presenter, from onStart or from request callbacks, and
   * receives display-ready strings or numbers.
   */
  interface MallOrderDetailsView : BaseView3 {

    fun showOrderStatus(status: Int)

    fun showOrderCode(orderCode: String)

    fun showReceiverInfo(name: String, address: String, phone: String)

    fun showLogisticsInfo(info: String)

    fun showFreight(freight: String)

    fun showTotalAmount(total: String)

    fun showPayAmount(amount: String)

    fun showGoodsList(goodsList: List<HlllGetOrderDetailGoodsModel>)

    fun showCloseState()

    fun showFreightRemark(freightRemark: String)

    fun showCreatedTime(time: String)
  }

  class MallOrderDetailsPresenter(mallOrderDetailsView: MallOrderDetailsView) :
    BasePresenter<MallOrderDetailsView>(mallOrderDetailsView) {

    /**
     * Read once, on first access; a missing bundle or key gives an empty string, which is then
     * sent as the orderId.
     */
    val mOrderId by lazy { getBundle()?.getString("order_id") ?: "" }

    val mOrderCode by lazy { getBundle()?.getString("order_code") ?: "" }

    val mOrderType by lazy { getBundle()?.getString("order_type") ?: "" }

    /**
     * Chooses the amount formatting in loadOrderDetail; an absent value gives 0, which takes the
     * yuan branch.
     */
    val mGoodsPurpose by lazy { getBundle()?.getInt("mall_goods_purpose") ?: 0 }

    /**
     * Stays -1 until updateStatusView matches a known type string.
     */
    var mOrderTypeNum = -1

    /**
     * Set to the first goods image after the detail loads; it stays empty if the goods list is
     * empty.
     */
    var mGoodsUrl = ""

    /**
     * Defaults to false when the bundle or key is missing.
     */
    val isLogistics by lazy { getBundle()?.getBoolean("order_logistics") ?: false }

    /** 订单物流编码 */
    var mLogisticsCode = ""
    /** 订单物流公司 */
    var mLogisticsCompany = ""

    /**
     * Builds its own parameter map through createParamMap rather than mMap, so it does not disturb
     * the shared action map; the subscription is bound to the STOP event.
     */
    fun loadOrderDetail() {
      val map = createParamMap()
      map["userName"] = UserSession2.userName
      map["token"] = UserSession2.identifier
      map["orderId"] = mOrderId

      mWebService2020.getMallOrderDetail(createPostMap(map))
        .bindLifecycle(provider, ActivityEvent.STOP).subscribe(
          object : BaseObserver2<MallOrderDetailsView>(mIView) {
            override fun onSuccess(json: ApiResponse) {

              val model = json.getObject(HlllGetOrderDetailModel::class.java)

              mIView.run {
                // The purpose branches below show amounts only for 0 to 3; any other value leaves
                // freight, total and pay amount unset.
                showCreatedTime(model.getCreatedTime())
                // 按订单购买用途展示金额，2 为福币支付

                when (mGoodsPurpose) {
                  // The paid amount is computed locally as goods sum plus freight minus coupon
                  // minus the ManJian amount. For example, 2×10.5 + 1×5 = 26, plus freight 6,
                  // minus coupon 3 and ManJian 0, gives 29. The float is turned into a string
                  // before PriceFormatter formats it.
                  0, 1 -> {
                    // 运费
                    showFreight("+￥${PriceFormatter.format("${model.getFreight()}")}")
                    // 总金额
                    showTotalAmount("￥" + PriceFormatter.format(model.getTotalAmount()))
                    // 实付款
                    showPayAmount(
                      "实付款:￥" + PriceFormatter.format(
                        "${
                          calculateGoodsAmount(model.getGoodsList()!!) + model.getFreight() - model.getCouponAmount() - model.getManJianAmount()
                        }"
                      )
                    )
                  }
                  // Fu-coin purchase: the freight text is blanked, but the pay amount formula
                  // still adds the freight, and both amounts carry the coin suffix instead of the
                  // yuan sign.
                  2 -> {
                    showFreight("")
                    showTotalAmount("${PriceFormatter.format(model.getTotalAmount())} 福币")
                    showPayAmount(
                      "实付款:${
                        PriceFormatter.format(
                          "${
                            calculateGoodsAmount(model.getGoodsList()!!) + model.getFreight() - model.getCouponAmount() - model.getManJianAmount()
                          }"
                        )
                      } 福币"
                    )
                  }
                  // Same as purposes 0 and 1, plus the freight remark text.
                  3 -> {
                    // 运费备注
                    showFreightRemark(model.getFreightRemark())
                    // 运费
                    showFreight("+￥${PriceFormatter.format("${model.getFreight()}")}")
                    // 总金额
                    showTotalAmount("￥" + PriceFormatter.format(model.getTotalAmount()))
                    // 实付款
                    showPayAmount(
                      "实付款:￥" + PriceFormatter.format(
                        "${
                          calculateGoodsAmount(model.getGoodsList()!!) + model.getFreight() - model.getCouponAmount() - model.getManJianAmount()
                        }"
                      )
                    )
                  }
                }

                // 收货人信息，手机号中间四位隐藏
                if (isStringNotEmpty(model.getReceiverPhoneNumber())) {
                  // Keeps the first three characters, replaces characters 3 to 6 with four
                  // asterisks, and keeps the rest. "13812345678" becomes "138****5678", a
                  // 7-character number becomes "138****", and shorter numbers keep only their
                  // first three characters.
                  val phoneStr =
                    model.getReceiverPhoneNumber().substring(0, 3) +
                        if (model.getReceiverPhoneNumber().length > 7) {
                          "****" + model.getReceiverPhoneNumber().substring(7)
                        } else if (model.getReceiverPhoneNumber().length >= 7) {
                          "****"
                        } else {
                          ""
                        }
                  showReceiverInfo(model.getReceiverName(), model.getReceiverAddress(), phoneStr)
                } else {
                  // An empty phone number still shows the name and address, with a blank phone.
                  showReceiverInfo(model.getReceiverName(), model.getReceiverAddress(), "")
                }

                // 物流信息
                if (isStringEmpty(model.getWaybillNumber())) {
                  // With no waybill the logistics text is cleared; otherwise queryLogistics fills
                  // it later, asynchronously.
                  showLogisticsInfo("")
                } else {
                  queryLogistics(model.getWaybillNumber())
                }

                // 商品列表
                if (model.getGoodsList()!!.isNotEmpty()) {
                  mGoodsUrl = model.getGoodsList()!![0].getImageUrl()
                  showGoodsList(model.getGoodsList()!!)
                }
              }
            }

            // Failure is only logged, so the view keeps whatever it showed before.
            override fun onFailure(failMsg: String) {
              Logger.error(failMsg)
            }
          })
    }

    /**
     * Each line's quantity and price are converted to Float and multiplied, then summed; an empty
     * list yields 0.
     */
    private fun calculateGoodsAmount(goodsList: List<HlllGetOrderDetailGoodsModel>): Float {
      var total = 0f
      for (goodsModel in goodsList) {
        total += goodsModel.getNumber().toFloat() * goodsModel.getPrice().toFloat()
      }
      return total
    }

    /**
     * Does nothing unless activity.isLogin(1) returns true. The SDK options are updated with the
     * current user info before the consult window opens.
     */
    fun contactService(goodsName: String, goodsSku: String, url: String, price: String) {

      if (activity.isLogin(1)) {

        Unicorn.updateOptions(SdkConfig.buildOptions(UserSession2.userInfo))
        // The goods name is passed as both of the first two arguments.
        val consultSource = ConsultSource(goodsName, goodsName, null)

        val detailBuilder = ProductDetail.Builder()
        // Builds a product card; the description falls back to a placeholder shop name when the
        // SKU is empty, and the note shows the formatted price with a yuan sign.
        val productDetail = detailBuilder
          .setTitle(goodsName)
          .setDesc(if (TextUtils.isEmpty(goodsSku)) "示例商城" else goodsSku)
          .setPicture(url)
          .setNote("¥ " + PriceFormatter.format(price))
          .setShow(1)
          .build()

        consultSource.productDetail = productDetail

        // 启动咨询界面
        Unicorn.openServiceActivity(context, "示例客服", consultSource)
      }
    }

    /**
     * Maps the bundle's type string to a status code: wait pay 1, wait post 2, wait get 3, closed
     * 0, after-sale 4. Closed also calls showCloseState. An unknown string makes no view call and
     * leaves mOrderTypeNum at -1.
     */
    private fun updateStatusView() {
      when (mOrderType) {
        "order_mall_type_wait_pay" -> {    //待付款
          mIView.showOrderStatus(1)
          mOrderTypeNum = 1
        }
        "order_mall_type_wait_post" -> {   //待发货
          mIView.showOrderStatus(2)
          mOrderTypeNum = 2
        }
        "order_mall_type_wait_get" -> {    //待收货
          mIView.showOrderStatus(3)
          mOrderTypeNum = 3
        }
        "order_mall_type_close" -> {       //已关闭
          mIView.showOrderStatus(0)
          mIView.showCloseState()
          mOrderTypeNum = 0
        }
        "order_mall_type_after" -> {
          mIView.showOrderStatus(4)
          mOrderTypeNum = 4
        }
      }
    }

    override fun onStart() {
      mIView.run {
        //展示订单编号
        showOrderCode(mOrderCode)
        //处理商品订单状态
        updateStatusView()
      }
    }

    /**
     * 取消订单
     */
    fun cancelOrder() {
      // clearMap empties the shared mMap, so leftover keys from an earlier action are not sent;
      // the token goes under "identifiers".
      clearMap()
      mMap["userName"] = UserSession2.userName
      mMap["identifiers"] = UserSession2.identifier
      mMap["orderId"] = mOrderId
      mWebService.cancelMallOrder(mMap)
        .bindLifecycle(provider, ActivityEvent.DESTROY)
        .subscribe(object : WebServiceObserver<MallOrderDetailsView>(mIView) {
          override fun onSuccess(json: JsonResponse2) {
            // The server signals success with data equal to "0"; any other value shows the failure
            // toast with the server message.
            if (json.data == "0") {
              mIView.showToast("取消成功！")
            } else {
              mIView.showToast("取消失败！" + json.message)
            }
          }

          override fun onFail(failMsg: String) {
            mIView.showToast(failMsg)
          }

        })
    }

    /**
     * 查询物流信息
     * @param waybillNumber 运单号
     */
    fun queryLogistics(waybillNumber: String) {
      // Reuses the shared mMap, so it replaces whatever parameters an earlier action had placed
      // there; the subscription is bound to STOP.
      clearMap()
      mMap["userName"] = UserSession2.userName
      mMap["identifiers"] = UserSession2.identifier
      mMap["waybillNumber"] = waybillNumber
      mWebService.getLogisticsInfo(mMap)
        .bindLifecycle(provider, ActivityEvent.STOP)
        .subscribe(object : WebServiceObserver<MallOrderDetailsView>(mIView) {
          override fun onSuccess(json: JsonResponse2) {
            val module = json.getObject(MallLogisticsModule::class.java)
            // Shown as waybill number followed by the company in parentheses, for example
            // "123(X)". Both values are also kept in the logistics fields.
            mIView.showLogisticsInfo("$waybillNumber(${module.getCompanyName()})")
            mLogisticsCode = waybillNumber
            mLogisticsCompany = module.getCompanyName().toString()
          }

          // Failure is ignored; the logistics text stays empty until a later query succeeds.
          override fun onFail(failMsg: String) {
          }
        })
    }

    /**
     * 支付订单
     */
    fun payOrder() {
      // Sends only the user name and order code, with no token.
      clearMap()
      mMap["userName"] = UserSession2.userName
      mMap["orderCode"] = mOrderCode
      mWebService.payMallOrder(mMap)
        .bindLifecycle(provider, ActivityEvent.DESTROY)
        .subscribe(object : WebServiceObserver<MallOrderDetailsView>(mIView) {
          override fun onSuccess(json: JsonResponse2) {
            // Both code "200" and isSucceed must hold. The data is parsed as JSON: optString gives
            // "" for a missing payment code or Alipay link, while getString throws if orderType is
            // absent.
            if (json.code == "200" && json.isSucceed) {
              val jsonObject = JSONObject(json.data)
              val payCode = jsonObject.optString("paymentCode")
              val payType = jsonObject.getString("orderType")
              val payUrl = jsonObject.optString("zfb_url")   //支付宝链接
              // Opens the payment screen with the three values as extras, then finish closes this
              // details screen.
              activity.startActivity(
                PayActivity::class.java,
                createMap().apply {
                  put("pay_code", payCode)
                  put("pay_type", payType)
                  put("pay_url_zfb", payUrl)
                })
              finish()
            } else {
              mIView.showToast(json.message)
            }
          }

          override fun onFail(failMsg: String) {
            mIView.showToast(failMsg)
          }

        })
    }

    /**
     * 确认收货
     */
    fun confirmReceipt() {
      // On a "0" result the detail is reloaded so the screen shows the updated order.
      clearMap()
      mMap["userName"] = UserSession2.userName
      mMap["identifiers"] = UserSession2.identifier
      mMap["orderId"] = mOrderId
      mWebService.confirmReceiveMallOrder(mMap)
        .bindLifecycle(provider, ActivityEvent.DESTROY)
        .subscribe(object : WebServiceObserver<MallOrderDetailsView>(mIView) {
          override fun onSuccess(json: JsonResponse2) {
            if (json.data == "0") {
              mIView.showToast("确认收货成功！")
              loadOrderDetail()
            } else {
              mIView.showToast("确认收货失败！" + json.message)
            }
          }

          override fun onFail(failMsg: String) {
            mIView.showToast(failMsg)
          }
        })
    }

    /**
     * 删除订单
     */
    fun deleteOrder() {
      clearMap()
      mMap["userName"] = UserSession2.userName
      // The token is sent under the key "identifier" here, while cancel and confirm use
      // "identifiers".
      mMap["identifier"] = UserSession2.identifier
      mMap["orderId"] = mOrderId
      mWebService.deleteMallOrder(mMap)
        .bindLifecycle(provider, ActivityEvent.DESTROY)
        .subscribe(object : WebServiceObserver<MallOrderDetailsView>(mIView) {
          override fun onSuccess(json: JsonResponse2) {
            // A "0" result only shows a toast; the screen is not closed or reloaded.
            if (json.data == "0") {
              mIView.showToast("删除成功！")
            } else {
              mIView.showToast("删除失败！" + json.message)
            }
          }

          override fun onFail(failMsg: String) {
            mIView.showToast(failMsg)
          }
        })
    }

    /**
     * No cleanup is done here; each request is tied to the STOP or DESTROY event through
     * bindLifecycle.
     */
    override fun onDestroy() {

    }
  }
}
