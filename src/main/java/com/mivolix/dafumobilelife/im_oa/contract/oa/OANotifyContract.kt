/*
 * Defines the view callbacks and the presenter for a paged list of OA notices in one space. The
 * presenter reads the space id and admin flag lazily from its bundle, and passes the admin flag to
 * the view when it starts. Each loadPage call sends one request for ten items. On success it
 * advances mPage and hands the parsed list to the view; on failure it shows a toast, or shows the
 * empty view when nothing has loaded yet.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.oa.OANotifyModule
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class OANotifyContract {
    interface OANotifyView : BaseView3 {
        fun notifyListChanged()
        fun showList(list: MutableList<OANotifyModule>)
        fun setAdminVisible(visible: Boolean)
        fun showEmptyView()
        fun hideLoading()
    }

    class OANotifyPresenter(v: OANotifyView) : BasePresenter<OANotifyView>(v) {

        override fun onStart() {
            mIView.setAdminVisible(isAdmin)
        }

        override fun onDestroy() {
        }

        /**
         * Falls back to an empty string when the bundle or key is missing; the value is resolved
         * once on first read and then kept.
         */
        val mSpaceId:String by lazy {
            bundle?.getString("space_id")?:""
        }

        val mSpaceName:String by lazy {
            bundle?.getString("space_name")?:""
        }

        val isAdmin: Boolean by lazy {
            bundle?.getBoolean("oa_space_is_administrators")?:false
        }

        /**
         * One-based page index sent as pageIndex; it only grows on success, so a failed call
         * requests the same page again.
         */
        var mPage = 1

        fun loadPage() {
            clearMap()
            mMap["userName"] = UserSession2.instance.userName
            mMap["token"] = UserSession2.instance.token
            mMap["enterpriseId"] = mSpaceId
            mMap["startDate"] = ""
            mMap["endDate"] = ""
            mMap["pageIndex"] = mPage.toString()
            mMap["pageSize"] = "10"
            RequestHelper.bindToLifecycle(mWebService.getOaNotifyList(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OANotifyView>(mIView){
                        override fun onSuccess(json: JsonResponse2) {
                            // The page advances before parsing, so if parseList yields null the
                            // next call still skips to the following page.
                            mPage++
                            json.parseList(OANotifyModule::class.java)?.let {
                                mIView.showList(it)
                                mIView.notifyListChanged()
                            }
                        }

                        override fun onFail(failMsg: String) {
                            // A non-empty failure message is toasted and hides loading.
                            failMsg.takeIf { this@OANotifyPresenter.isStringNotEmpty(it) }?.let {
                                mIView.showToast(it)
                                mIView.hideLoading()
                            }?: run {
                                // an empty result on the first page shows the empty view
                                if (jsonManager.code == "0" && mPage.toString() == "1") {
                                    mIView.showEmptyView()
                                    mIView.hideLoading()
                                } else {
                                    mIView.hideLoading()
                                }
                            }
                        }
                    })
        }

    }
}
