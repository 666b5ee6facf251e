/*
 * Pairs a position-list view with a presenter that reads space and department ids from the
 * screen's bundle and fetches positions for them over a web service. When a department id is
 * present, onStart asks the view to load. The fetched list is reversed before showPositions. A
 * failure calls showLoadFailed.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.oa.OAPositionModule
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class OAPositionContract {
    interface OAPositionView : BaseView3 {
        fun loadPositions()
        fun showPositions(list: List<OAPositionModule>)
        fun showLoadFailed()
    }

    class OAPositionPresenter(v: OAPositionView) : BasePresenter<OAPositionView>(v) {
        /**
         * Lazy, so the bundle is read on first access; a missing bundle or key gives an empty
         * string.
         */
        val mSpaceID by lazy {
            getBundle()?.getString("space_id") ?: ""
        }
        val mDeptId by lazy {
            getBundle()?.getString("oa_department_id") ?: ""
        }
        val mDeptName by lazy {
            getBundle()?.getString("oa_department_name") ?: ""
        }

        /**
         * With an empty department id, onStart does not ask the view to load.
         */
        override fun onStart() {
            if (isStringNotEmpty(mDeptId)) {
                mIView.loadPositions()
            }
        }

        fun fetchPositions() {
            // Clearing first keeps keys from an earlier request out of this one.
            clearMap()
            mMap.put("token", UserSession2.instance.token)
            mMap.put("userName", UserSession2.instance.userName)
            mMap.put("enterpriseId", mSpaceID)
            // -1 stands for "no department selected"
            mMap.put("deptId", if (isStringEmpty(mDeptId)) (-1).toString() else mDeptId)
            RequestHelper
                .applyLifecycle(mWebService.getOAPositions(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<OAPositionView>(mIView) {
                    override fun onSuccess(json: JsonResponse2) {
                        // A null parse result leaves the view unchanged and does not call
                        // showLoadFailed.
                        json.parseList(OAPositionModule::class.java)?.let {
                            // reverse() changes the parsed list in place, so items show in the
                            // opposite order to the response.
                            it.reverse()
                            mIView.showPositions(it)
                        }
                    }

                    override fun onFail(failMsg: String) {
                        mIView.showLoadFailed()
                    }
                })
        }

        override fun onDestroy() {}

    }
}
