/*
 * Fetches account figures and user details for a view and pushes them out as display strings.
 * loadBalance sends the session token and user name to mWebService2020 through createPostMap and
 * routes the result through BaseObserver2. loadUserInfo sends mMap directly to mWebService and
 * routes the result through WebServiceObserver, which shows a loading dialog for the length of the
 * request. Both methods clear and refill the presenter's mMap before sending, so it only carries
 * the keys set by the current call.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.personal.UserMessModule
import com.mivolix.dafumobilelife.module.video.VideoMoneyModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.format.PriceFormatter
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.disposables.Disposable

class VideoMoneyContract {
    interface VideoMoneyView : BaseView3 {
        /**
         * String fudouBalance 我的福豆
         */
        fun showFudouBalance(fudouBalance: String)

        /**
         * String money 我的短视频收入
         */
        fun showShortVideoIncome(money: String)

        /**
         * String money 我的直播收入
         */
        fun showLiveStreamingIncome(money: String)

    }

    class VideoMoneyPresenter(view: VideoMoneyView) : BasePresenter<VideoMoneyView>(view) {

        override fun onStart() {

        }

        override fun onDestroy() {

        }

        /**
         * 加载账户信息（福豆、短视频收入、直播收入）
         */
        fun loadBalance() {
            clearMap()
            mMap.put("token", UserSession2.getToken())
            mMap.put("userName", UserSession2.getUserName())

            // The request is tied to the activity's DESTROY event, so it stops delivering results
            // once the screen is gone.
            RequestHelper.bindLifecycle(mWebService2020.getVideoMoney(createPostMap()), provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<VideoMoneyView>(mIView) {
                    override fun onFailure(failMsg: String) {
                        mIView.showToast(failMsg)
                        // A failed balance load shows the server message and then calls finish()
                        // rather than leaving the figures unfilled.
                        finish()
                    }

                    override fun onSuccess(json: ApiResponse) {
                        val data = json.getObject(VideoMoneyModule::class.java)
                        // The fudou balance goes through toInt() so it is displayed as a whole
                        // number. The two income amounts are instead passed to
                        // PriceFormatter.format as strings.
                        mIView.showFudouBalance(data.getFudouBalance().toInt().toString())
                        mIView.showShortVideoIncome(PriceFormatter.format(data.getShortVideoIncome().toString()))
                        mIView.showLiveStreamingIncome(PriceFormatter.format(data.getLiveStreamingIncome().toString()))
                    }
                })
        }

        /**
         * 获取用户信息
         */
        fun loadUserInfo(type: String) {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            // This endpoint takes the session token under the key "identifiers", whereas
            // loadBalance sends it as "token".
            mMap["identifiers"] = UserSession2.getToken()

            // This call uses mWebService with the raw mMap instead of createPostMap(), and
            // WebServiceObserver instead of BaseObserver2.
            RequestHelper.bindLifecycle(mWebService.getUserInfo(mMap), provider, ActivityEvent.DESTROY)
                .subscribe(object : WebServiceObserver<VideoMoneyView>(mIView) {
                    // The base onSubscribe runs first, then the dialog appears as the request
                    // starts, before any result can arrive.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        mIView.showLoadingDialog("正在获取用户数据... ")
                    }

                    // The dialog is dismissed on failure as well as on success, so neither outcome
                    // leaves it on screen.
                    override fun onFail(failMsg: String) {
                        mIView.showToast(failMsg)
                        mIView.dismissLoadingDialog()
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        mIView.dismissLoadingDialog()
                        val user = json.getObject(UserMessModule::class.java)
                        val userName = user.getName()
                    }
                })
        }
    }
}
