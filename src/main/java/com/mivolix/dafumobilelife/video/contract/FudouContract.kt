/*
 * Loads the fudou grade list when the presenter starts, and later sends an exchange request for
 * the amount the view has chosen, returning the payment order to the view. Each request adds
 * userName and token from UserSession2 to the map from createParamMap and sends it through
 * createPostMap. mFudouNumber must be set before exchange is called, because a value of 0 stops
 * the request with a toast. The grade request is bound to ActivityEvent.STOP and the exchange
 * request to ActivityEvent.DESTROY.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.video.VideoFudouModule
import com.mivolix.dafumobilelife.module.video.VideoPayModule
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.bindLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.disposables.Disposable

class FudouContract {

    class FudouPresenter(v: FudouView) : BasePresenter<FudouView>(v) {
        /**
         * Amount to exchange, set from outside the presenter. It keeps 0 until something assigns
         * it, and exchange treats 0 as nothing chosen.
         */
        var mFudouNumber = 0

        override fun onDestroy() {
        }

        override fun onStart() {
            loadGrades()
        }

        //获取福豆分组列表
        fun loadGrades(){
            val hashMap = createParamMap()
            UserSession2.let {
                hashMap.put("userName",it.userName)
                hashMap.put("token",it.token)
            }
            // Binding to STOP drops this request once the screen stops. The exchange request below
            // stays bound until DESTROY.
            mWebService2020.fudouGrades(createPostMap(hashMap)).bindLifecycle(provider,ActivityEvent.STOP).subscribe(object:BaseObserver2<FudouView>(mIView){
                override fun onSuccess(json: ApiResponse) {
                    // A null list leaves the view as it was. onFailure is empty, so a failed load
                    // shows nothing to the user.
                    json.getObject(VideoFudouModule::class.java).list?.let {
                        mIView.showGradeList(it)
                    }
                }

                override fun onFailure(failMsg: String) {

                }
            })
        }

        fun exchange() {
            // Stops before any network call. A negative amount passes this check and is sent as it
            // is.
            if(mFudouNumber == 0){
                mIView.showToast("请选择或者输入充值数目！")
                return
            }
            val hashMap = createParamMap()
            UserSession2.let {
                hashMap.put("userName",it.userName)
                hashMap.put("token",it.token)
            }
            hashMap.put("exchangeFudou",mFudouNumber.toString())
            mWebService2020.exchangeFudou(createPostMap(hashMap)).bindLifecycle(provider,ActivityEvent.DESTROY).subscribe(object :BaseObserver2<FudouView>(mIView){
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // The dialog opens on subscribe, and both onSuccess and onFailure close it, so
                    // it is not left on screen after the call ends.
                    mIView.showLoadingDialog("正在生成支付订单...")
                }

                override fun onSuccess(json: ApiResponse) {
                    mIView.dismissLoadingDialog()
                    val obj = json.getObject(VideoPayModule::class.java)
                    // The fields go in the order of the showPayOrder parameters: code, zfbUrl,
                    // sign, then amount.
                    mIView.showPayOrder(obj.code,obj.zfbUrl,obj.sign,obj.amount)
                }

                override fun onFailure(failMsg: String) {
                    mIView.dismissLoadingDialog()
                    mIView.showToast(failMsg)
                }
            })
        }
    }

    interface FudouView : BaseView3 {
        fun showGradeList(gradeList: List<VideoFudouModule.Grade>)
        fun showPayOrder(payCode: String,payAliUrl:String,wxSign:String,money:Double)
    }
}
