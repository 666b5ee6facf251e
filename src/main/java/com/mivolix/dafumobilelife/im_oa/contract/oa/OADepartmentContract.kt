/*
 * Defines the view contract and presenter for a screen that lists an enterprise space's
 * departments and its members who have no department. The presenter reads the space id and name
 * from its bundle and shows the name on start. On refresh it requests the department list, and
 * only a successful department response triggers the member request. Both requests reuse the
 * shared mMap, which is cleared and refilled before each call, and both are bound to the activity
 * lifecycle until STOP. Member results are filtered down to those with an empty department before
 * they reach the view.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.oa.OADepartmentModule
import com.mivolix.dafumobilelife.module.oa.OASpaceMemberReportModule
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class OADepartmentContract {
    interface OADepartmentView: BaseView3 {
        fun showDepartments(list: List<OADepartmentModule>)
        fun showSpaceName(name: String)
        fun showSpaceMembers(list: List<OASpaceMemberReportModule>)
    }

    class OADepartmentPresenter(view: OADepartmentView) :BasePresenter<OADepartmentView>(view){
        /**
         * Read once on first access; a missing bundle or key yields an empty string, which is then
         * sent as enterpriseId in both requests.
         */
        val mSpaceID: String by lazy {
            bundle?.getString("space_id") ?: ""
        }

        val mSpaceName: String by lazy {
            bundle?.getString("space_name") ?: ""
        }

        override fun onDestroy() {

        }

        override fun onStart() {
            mIView.showSpaceName(mSpaceName)
        }

        fun refresh() {
            loadDepartments()
        }

        fun loadDepartments() {
            clearMap()
            mMap.put("userName", UserSession2.instance.getUserName())
            mMap.put("token", UserSession2.instance.getToken())
            mMap.put("enterpriseId", mSpaceID)
            val observable =
                mWebService.getDepartmentList(mMap)
            // The empty onFail swallows failures, so the view gets no department list and no
            // member request is made.
            RequestHelper.bindLifecycle(observable, provider, ActivityEvent.STOP).subscribe(object :WebServiceObserver<OADepartmentView>(mIView){
                override fun onSuccess(json: JsonResponse2) {
                    val departmentList = json.parseList(OADepartmentModule::class.java)
                    // A null parse result skips the department display but still falls through to
                    // the member load below.
                    departmentList?.let {
                        mIView.showDepartments(departmentList)
                    }
                    loadMembers("-1","-1")//默认显示未分配部门和岗位的人员
                }

                override fun onFail(failMsg: String) {

                }
            })
        }

        fun loadMembers(deptId: String, postId: String){
            clearMap()
            mMap.put("userName", UserSession2.instance.getUserName())
            mMap.put("token", UserSession2.instance.getToken())
            mMap.put("enterpriseId", mSpaceID)
            mMap.put("deptId", deptId)
            mMap.put("postId", postId)
            val observable =
                mWebService.getMemberReportList(mMap)
            RequestHelper.bindLifecycle(observable, provider, ActivityEvent.STOP).subscribe(object :WebServiceObserver<OADepartmentView>(mIView){
                override fun onSuccess(json: JsonResponse2) {
                    val data = json.parseList(OASpaceMemberReportModule::class.java)
                    data?.let {
                        showUnassignedMembers(data)
                    }
                }

                override fun onFail(failMsg: String) {
                }
            })
        }

        /**
         * Keeps members whose department passes isStringEmpty, in their original order; for
         * example, three members where only one has a blank department give the view a one-item
         * list, and an empty input gives an empty list.
         */
        fun showUnassignedMembers(list: List<OASpaceMemberReportModule>){
            val unassignedList = mutableListOf<OASpaceMemberReportModule>()
            list.forEach {module ->
                if (isStringEmpty(module.department)){
                    unassignedList.add(module)
                }
            }
            mIView.showSpaceMembers(unassignedList)
        }
    }
}
