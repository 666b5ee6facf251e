/*
 * Shows the details of one sign record. On start, the presenter reads the record from the screen's
 * bundle and pushes its time, address and message to the view. It then asks the web service for
 * the record's attached files and gives the view full image URLs, or a load error on failure. Both
 * lazy fields are first read inside onStart.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.oa.OAFileImgModule
import com.mivolix.dafumobilelife.module.oa.OASignModule
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class OASignDetailsContract {

    class OASignDetailsPresenter(v: OASignDetailsView) : BasePresenter<OASignDetailsView>(v) {

        /**
         * With no bundle or no entry, the cast of null to a non-null type throws; the first read
         * happens inside onStart's try, so that case ends in the error toast.
         */
        val mSignModule by lazy { bundle?.getSerializable("sign_module") as OASignModule }
        val mSpaceId by lazy { bundle?.getString("space_id") ?: "" }

        override fun onStart() {
            try {
                // A null message is shown as "无" so the view always gets a non-null string.
                mIView.showSignInfo(mSignModule.createTime, mSignModule.address, mSignModule.message ?: "无")
                loadSignImages()
            } catch (e: Exception) {
                e.printStackTrace()
                mIView.showToast("数据异常")
                finish()
            }
        }

        /**
         * Needs mSignModule to be readable; its id selects which files are listed, and the session
         * user and token go into every request.
         */
        fun loadSignImages() {
            val params = createParamMap()
            params["userName"] = UserSession2.getUserName()
            params["token"] = UserSession2.getToken()
            params["type"] = "4"
            params["objectId"] = mSignModule.id
            params["enterpriseId"] = mSpaceId

            // Ties the request to the activity lifecycle so it is disposed at STOP, and no
            // callback reaches the view after that.
            RequestHelper.applyLifecycle(mWebService.getOAFileList(params), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<OASignDetailsView>(mIView) {
                    override fun onFail(failMsg: String) {
                        mIView.showLoadError()
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        val list = json.parseList(OAFileImgModule::class.java)
                        // A null list leaves the image area untouched and does not call
                        // showLoadError.
                        if (list != null) {
                            // image paths are relative to the image host
                            mIView.showSignImages(list.map { "https://images.example" + it.addrURL })
                        }
                    }
                })
        }


        override fun onDestroy() {
        }

    }

    interface OASignDetailsView : BaseView3 {

        fun showLoadError()

        fun showSignImages(list: List<String>)

        fun showSignInfo(time: String, location: String, info: String)
    }
}
