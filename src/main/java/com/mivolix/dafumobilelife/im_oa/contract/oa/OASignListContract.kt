/*
 * Backs a paged list of sign records. The presenter builds request parameters from the user
 * session and the bundle's space id, calls getSignList, and passes results to the view. mPage is
 * the shared page counter: it is sent as pageIndex with a page size of 10 and advances after each
 * successful response.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.oa.OASignModule
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import com.mivolix.dafumobilelife.util.session.UserSession2

class OASignListContract {
    interface SignListView : BaseView3 {
        fun showSignList(list: MutableList<OASignModule>)
        fun stopLoadMore()
        fun showError()
        fun showEmpty()
        fun stopRefresh()
    }

    class OASignListPresenter(view: SignListView) : BasePresenter<SignListView>(view) {
        /**
         * Read lazily, so the bundle value is fixed at first access, with an empty-string
         * fallback.
         */
        val mSpaceId by lazy {
            bundle?.getString("space_id") ?: ""
        }

        val mSpaceName by lazy {
            bundle?.getString("space_name") ?: ""
        }

        /**
         * Only onSuccess raises this, so a failed call retries the same page; nothing here resets
         * it to 1.
         */
        var mPage: Int = 1

        fun loadSignList(){
            clearMap()
            val userSession = UserSession2.instance
            mMap.put("userName",userSession.userName)
            mMap.put("token",userSession.token)
            mMap.put("enterpriseId", mSpaceId)
            mMap.put("ifSelf", true.toString())
            mMap.put("startDate", "")
            mMap.put("endDate", "")
            mMap.put("pageIndex", "${mPage}")
            mMap.put("pageSize", "10")
            // The request is tied to the provider's lifecycle, with ActivityEvent.STOP as the end
            // event.
            RequestHelper.bindLifecycle(mWebService.getSignList(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object :WebServiceObserver<SignListView>(mIView){
                        override fun onSuccess(json: JsonResponse2) {
                            // The page advances before parsing, so even a null list moves to the
                            // next page.
                            mPage++
                            val list = json.parseList(OASignModule::class.java)
                            list?.let {
                                mIView.showSignList(it)
                                mIView.stopLoadMore()
                            }
                        }

                        override fun onFail(failMsg: String) {
                            // With code "0" and mPage 1 the list is shown as empty; a failure on
                            // page 3 shows an error instead.
                            if (jsonManager.code != "0" || mPage.toString() != "1") {
                                mIView.showError()
                            } else {
                                // 列表为空
                                mIView.stopRefresh()
                                mIView.showEmpty()
                            }
                        }

                    })
        }

        override fun onStart() {

        }

        override fun onDestroy() {

        }

    }
}
