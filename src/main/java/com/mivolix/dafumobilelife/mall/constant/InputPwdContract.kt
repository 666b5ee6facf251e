/*
 * Presenter for a payment-password screen: it reads the pay code, hotel flag, pay way and phone
 * lazily from the bundle, and on start it closes the screen if no pay code is present.
 * submitPassword sends the entered password to one of three payment requests. Each request clears
 * and refills the shared mMap with session credentials, the pay code and the password. It binds
 * the call to the activity lifecycle and shows a loading dialog on subscribe. On success it sets
 * an activity result and finishes; on failure it reports through showPayError or a toast.
 */
package com.mivolix.dafumobilelife.mall.constant

import android.app.Activity
import android.content.Intent
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mall.ui.PayActivity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class InputPwdContract {
    interface InputPwdView : BaseView3 {
        fun showPayError(msg: String)
    }

    class InputPwdPresenter(v: InputPwdView) : BasePresenter<InputPwdView>(v) {

        /**
         * Each value is read from the bundle once, on first access; a missing key or null bundle
         * yields an empty string or false.
         */
        val payCode: String by lazy { bundle?.getString("pay_code") ?: "" }
        val fromHotel: Boolean by lazy { bundle?.getBoolean("pay_from_hotel") ?: false }
        val payWay: String by lazy { bundle?.getString("pay_way") ?: "" }
        val phone:String by lazy { bundle?.getString("personal_phone")?:"" }

        override fun onStart() {
            // Every payment request sends payCode, so an empty one stops the screen before any
            // password can be submitted.
            if (payCode.isStringEmpty()) {
                mIView.showToast("支付初始化失败");
                finish();
            }
        }

        override fun onDestroy() {

        }

        fun submitPassword(pwd: String) {
            // The pay-way check runs before the hotel flag, so payWay "pay_way_video" with
            // fromHotel true still takes the video request.
            if ( payWay == "pay_way_video" || payWay == "pay_way_video_other"){
                submitVideoPassword(pwd)
                return
            }
            if (fromHotel) {
                submitPaymentPassword(pwd);
            } else {
                submitLegacyPassword(pwd);
            }
        }


        /**
         * 用户支付密码
         */
        private fun submitPaymentPassword(pwd: String) {
            // The three requests use different key names, such as userName here and username in
            // the other request, so clearing first keeps keys from an earlier attempt out of this
            // request.
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["identifier"] = UserSession2.identifier
            mMap["payId"] = payCode
            mMap["payPwd"] = pwd
            mMap["isAndroid"] = "1"
            // The request is tied to the activity's STOP event.
            RequestHelper.bind(mWebService.pay(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<InputPwdView>(mIView) {
                    override fun onSuccess(json: JsonResponse2) {
                        if (json.isSucceed) {
                            // The response's json text is parsed again; payment counts as done
                            // only when its inner "json" field equals the string "true".
                            val `object` = JSONObject(json.json)
                            if (`object`.has("json")) {
                                val status = `object`.get("json")
                                if (status == "true") {
                                    mIView.showToast("支付成功！")
                                    val intent = Intent(context, PayActivity::class.java)
                                    // The same result code, 6664, is set by the non-hotel request,
                                    // so the caller sees one code for both of these success paths.
                                    activity.setResult(6664, intent)
                                    finish()
                                } else {
                                    // When surplus is present it is appended to the message. For
                                    // example, message "密码错误" with surplus "2" shows
                                    // "密码错误,剩余输入次数:2".
                                    val surplus = `object`.optString("surplus")
                                    if (surplus.isStringNotEmpty()) {
                                        mIView.showPayError(json.message + ",剩余输入次数:" + surplus)
                                    } else {
                                        mIView.showPayError(json.message)
                                    }
                                }
                            }
                        } else {
                            mIView.showPayError(json.message)
                        }
                    }

                    override fun onFail(failMsg: String) {
                        mIView.showPayError(failMsg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        mIView.showLoadingDialog("正在支付...")
                    }
                })
        }

        /**
         * 非酒店来源的支付密码
         */
        private fun submitLegacyPassword(pwd: String) {
            // This request has its own key names (username, identifiers, code, paypwd), and unlike
            // the hotel request it sends no isAndroid flag.
            clearMap()
            mMap["username"] = UserSession2.userName
            mMap["identifiers"] = UserSession2.identifier
            mMap["code"] = payCode
            mMap["paypwd"] = pwd
            RequestHelper.bind(mWebService.payLegacy(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<InputPwdView>(mIView) {
                    override fun onSuccess(json: JsonResponse2) {
                        // Success needs both code "200" and a json value of "0"; any other code,
                        // or any other json value under "200", shows the server message.
                        when (json.code) {
                            "200" -> if (json.json == "0") {
                                mIView.showToast("支付成功！");
                                val intent = Intent(context, PayActivity::class.java)
                                activity.setResult(6664, intent)
                                finish()
                            } else {
                                mIView.showPayError(json.message)
                            }
                            else -> mIView.showPayError(json.message)
                        }
                    }

                    override fun onFail(failMsg: String) {
                        mIView.showPayError(failMsg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        mIView.showLoadingDialog("正在支付...")
                    }
                })
        }


        /**
         * 视频  支付密码
         */
        private fun submitVideoPassword(pwd: String) {
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["token"] = UserSession2.identifier
            mMap["code"] = payCode
            mMap["password"] = pwd
            mMap["enterPassword"] =  "1"
            // This request goes through mWebService2020 with the map from createPostMap and stays
            // bound until DESTROY rather than STOP, and it uses BaseObserver2 with ApiResponse
            // instead of WebServiceObserver.
            RequestHelper.bind(mWebService2020.payVideo(createPostMap()), provider, ActivityEvent.DESTROY).subscribe(object : BaseObserver2<InputPwdView>(mIView) {
                override fun onSuccess(json: ApiResponse) {
                    // Success is handled only when payWay is exactly "pay_way_video", not
                    // "pay_way_video_other".
                    if (payWay == "pay_way_video") {
                        mIView.showToast("支付成功！");
                        // This success path sets Activity.RESULT_OK instead of the 6664 code used
                        // by the other two requests.
                        activity.setResult(Activity.RESULT_OK)
                        finish()
                    }
                }

                override fun onFailure(failMsg: String) {
                    // Failures from this request appear as a toast, not through showPayError.
                    mIView.showToast(failMsg)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    mIView.showLoadingDialog("正在支付...")
                }
            })
        }


    }
}
