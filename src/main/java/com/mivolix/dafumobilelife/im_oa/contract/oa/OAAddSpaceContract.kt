/*
 * Shows an enterprise's details and lets the user apply to join it, as the view and presenter pair
 * of an MVP screen. When the presenter starts, it reads the enterprise ID from the screen bundle.
 * An empty ID shows a toast and closes the screen; otherwise the details are fetched and passed to
 * showSpaceInfo. applyToSpace sends the join request for the same ID when called. Both requests
 * refill the shared mMap after clearMap, with the session token and user name.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.oa.OASpaceInfoModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OAAddSpaceContract {
    interface View2 : BaseView3 {
        /**
         * Receives the logo address, the enterprise name and one line built from the main and sub
         * category names.
         */
        fun showSpaceInfo(url: String, name: String, type: String)
    }

    class OAAddSpacePresenter(v: View2) : BasePresenter<View2>(v) {

        /**
         * 企业ID
         */
        val mSpaceId: String by lazy { bundle?.getString("space_id") ?: "" }

        private fun loadSpaceInfo() {
            clearMap()
            mMap.put("token", UserSession2.token)
            mMap.put("userName", UserSession2.userName)
            mMap.put("enterpriseId", mSpaceId)
            // The request is bound to the activity's STOP event through RequestHelper, unlike
            // applyToSpace, which sets its own schedulers.
            RequestHelper.bindLifecycle(mWebService.getEnterpriseInfo(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<View2>(mIView) {

                    override fun onFail(failMsg: String) {
                        mIView.showToast("查询企业失败！")
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        // The logo field is appended to a fixed image host prefix, and the two
                        // category names are joined with three spaces.
                        val info = json.parseObject(OASpaceInfoModule::class.java)
                        mIView.showSpaceInfo(
                            "https://images.example${info.logo}",
                            info.name,
                            "${info.categorizeName}   ${info.subCategorizeName}"
                        )

                    }

                })
        }

        fun applyToSpace() {
            clearMap()
            mMap.put("userName", UserSession2.userName)
            mMap.put("token", UserSession2.token)
            mMap.put("enterpriseId", mSpaceId)
            // Runs on the IO scheduler and delivers results on the main thread. A failure shows
            // the server's message, not a fixed text.
            mWebService.applyJoinEnterprise(mMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : WebServiceObserver<BaseView3>(mIView) {

                    override fun onFail(failMsg: String) {
                        mIView.showToast(failMsg)
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        mIView.showToast("申请成功")
                    }

                })
        }

        override fun onStart() {
            // An empty ID stops the flow before any request, so loadSpaceInfo is never reached
            // with a blank enterpriseId.
            if (isStringEmpty(mSpaceId)) {
                mIView.showToast("企业ID获取为空！")
                finish()
                return
            }
            loadSpaceInfo()
        }

        override fun onDestroy() {
        }

    }
}
