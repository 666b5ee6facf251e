/*
 * Contract for a wallet detail screen whose presenter, on start, picks one of two requests by a
 * type string in its bundle. Both requests post the session user name, token and the bundle's bill
 * id through the shared mMap, and push the parsed fields into the view. The bill path fills icon,
 * title, amount and payment details from MyBillDetailsModule. The profit path first switches the
 * view to its profit layout, then fills the same slots from MyProfitModule, masking the user name
 * for the account line.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.personal.MyBillDetailsModule
import com.mivolix.dafumobilelife.module.personal.MyProfitModule
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class MyBillDetailsContract {

    interface MyBillDetailsView: BaseView3 {

        fun showIcon(url: String)

        fun showTitle(title: String)

        fun showAmount(money: String)

        fun showPaymentDetails(payWay: String, type: String, time: String, code: String)

        fun showProfitView()
    }

    class MyBillDetailsPresenter(v: MyBillDetailsView): BasePresenter<MyBillDetailsView>(v) {

        /**
         * Falls back to an empty string when the bundle or key is missing, and the request is
         * still sent with that empty id.
         */
        private val billId: String by lazy {
            bundle?.getString("wallet_bill_id") ?: ""
        }

        private fun requestBillDetail() {
            // mMap is shared by both request methods, so it is cleared first to keep entries from
            // an earlier request out of this post body.
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["token"] = UserSession2.token
            mMap["id"] = billId
            RequestHelper.bindRequest(
                    mWebService2020.getBillDetails(createPostMap()),
                    provider,
                    ActivityEvent.STOP
            ).subscribe(object : BaseObserver2<MyBillDetailsView>(mIView) {

                override fun onSuccess(json: ApiResponse) {
                    val billDetails = json.getObject(MyBillDetailsModule::class.java)
                    mIView.showIcon(billDetails.iconUrl)
                    mIView.showTitle(billDetails.title)
                    mIView.showAmount(billDetails.amountText)
                    mIView.showPaymentDetails(
                            billDetails.paymentType,
                            billDetails.billType,
                            billDetails.createdTime,
                            billDetails.billNumber
                    )
                }

                // Failures only show the message as a toast and leave the view's fields unchanged.
                override fun onFailure(failMsg: String) {
                    mIView.showToast(failMsg)
                }
            })
        }

        private fun requestProfitDetail() {
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["token"] = UserSession2.token
            mMap["id"] = billId
            RequestHelper.bindRequest(
                    mWebService2020.getProfitDetails(createPostMap()),
                    provider,
                    ActivityEvent.STOP
            ).subscribe(object : BaseObserver2<MyBillDetailsView>(mIView) {

                override fun onSuccess(json: ApiResponse) {
                    val billDetails = json.getObject(MyProfitModule::class.java)
                    // Icon and title come only from the first good and are set only when the list
                    // has at least one entry. Otherwise the view keeps whatever it showed before.
                    if (!billDetails.goodList.isNullOrEmpty()) {
                        mIView.showIcon(billDetails.goodList!![0].imgUrl)
                        mIView.showTitle(billDetails.goodList!![0].name)
                    }
                    mIView.showAmount(billDetails.amountText)
                    // Mask the user name, keeping only its last two characters visible
                    val end = UserSession2.userName.subSequence(
                            UserSession2.userName.length - 2,
                            UserSession2.userName.length
                    )
                    val flag = StringBuilder()
                    // The inclusive range 0..(length - 5) appends length - 4 stars. For example,
                    // an 8-character name "abcdefgh" gives four stars and the line
                    // "互联账号(DF****gh)". A 4-character name gives the empty range 0..-1 and no
                    // stars.
                    for (i in 0..(UserSession2.userName.length - 5)) {
                        flag.append("*")
                    }
                    val linkAccountText = StringBuilder()
                            .append("互联账号(DF")
                            .append(flag)
                            .append(end)
                            .append(')')
                            .toString()
                    // The profit path reuses the payment-detail slots: status text takes the
                    // pay-way slot, and the masked account takes the type slot.
                    mIView.showPaymentDetails(
                            billDetails.statusText,
                            linkAccountText,
                            billDetails.time,
                            billDetails.orderCode
                    )
                }

                override fun onFailure(failMsg: String) {
                    mIView.showToast(failMsg)
                }
            })
        }

        override fun onStart() {
            // Only the exact value "wallet_profit_details_type_bill" takes the bill path. Any
            // other value, or a missing one (defaulted to ""), takes the profit path.
            when (bundle?.getString("wallet_profit_details_type") ?: "") {
                "wallet_profit_details_type_bill" -> requestBillDetail()
                else -> {
                    // The view switches to the profit layout before the request starts, so the
                    // layout is in place before the response arrives.
                    mIView.showProfitView()
                    requestProfitDetail()
                }
            }
        }

        override fun onDestroy() {

        }
    }
}
