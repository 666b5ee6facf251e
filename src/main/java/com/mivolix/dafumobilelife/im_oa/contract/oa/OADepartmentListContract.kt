/*
 * Defines the view contract and presenter for a screen that lists the members of one department in
 * an OA space. The presenter reads space, department and manager values from the screen's bundle
 * and puts the department name in the title on start. loadMembers sends a staff-list request, and
 * the reply reaches the view as a member list, an empty state or a toast. Results from screens
 * opened from here can close this screen, change the department title, or return selected member
 * ids and names, which are only logged.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import android.content.Intent
import android.os.Bundle

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.oa.OASpaceMemberReportModule
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class OADepartmentListContract {
    interface OADepartmentListView : BaseView3 {
        fun showMembers(list: List<OASpaceMemberReportModule>)
        fun showTitle(title: String)
        fun showEmpty()
    }

    class OADepartmentListPresenter constructor(v: OADepartmentListView) : BasePresenter<OADepartmentListView>(v) {
        /**
         * Each lazy value is read from the bundle on first access and then kept; a missing key
         * gives an empty string.
         */
        val mSpaceID: String by lazy {
            getBundle()?.getString("space_id") ?: ""
        }
        val mSpaceName: String by lazy {
            getBundle()?.getString("space_name") ?: ""
        }

        val mDepartmentId: String by lazy {
            getBundle()?.getString("oa_department_id") ?: ""
        }
        /**
         * Sort and name are mutable because onStart fills them from the bundle and
         * onActivityResult can replace them with edited values.
         */
        var mDepartmentSort: String = ""
        var mDepartmentName: String = ""
        val mDepartmentManagerId: String by lazy {
            getBundle()?.getString("oa_department_manager_id") ?: ""
        }
        val mDepartmentManager: String by lazy {
            getBundle()?.getString("oa_department_manager") ?: ""
        }

        override fun onStart() {
            // Every onStart call reads these again from the bundle, replacing any values that
            // onActivityResult set.
            mDepartmentSort = getBundle()?.getString("oa_department_sort") ?: ""
            mDepartmentName = getBundle()?.getString("oa_department_name") ?: ""
            mIView.showTitle(mDepartmentName)
        }

        fun loadMembers() {
            // Clearing first keeps keys from an earlier request out of this one, since the map is
            // reused.
            clearMap()
            mMap["userName"] = UserSession2.instance.userName()
            mMap["token"] = UserSession2.instance.token()
            mMap["enterpriseId"] = mSpaceID
            mMap["deptId"] = mDepartmentId
            mMap["postId"] = "-1"

            // The request is tied to the activity's DESTROY event, so the subscription ends when
            // the screen is destroyed.
            RequestHelper.bindToLifecycle(mWebService.mOALoadMspaceDeptStaffList(mMap), provider, ActivityEvent.DESTROY)
                .subscribe(object : WebServiceObserver<OADepartmentListView>(mIView) {
                    override fun onFail(failMsg: String) {
                        // an empty failure message means the department has no members
                        if (isStringEmpty(failMsg)) {
                            mIView.showToast("该部门暂无人员")
                            mIView.showEmpty()
                        } else mIView.showToast(failMsg)
                    }

                    override fun onSuccess(response: JsonResponse2) {
                        // If parsing gives null, the view gets nothing.
                        val depList = response.parseList(OASpaceMemberReportModule::class.java)
                        depList?.apply {
                            // Each member is set as editable, not selectable and without type text
                            // before the list is shown.
                            depList.forEach {
                                it.isNeedTypeText = false
                                it.isNeedEdit = true
                                it.isNeedSelect = false
                            }
                            mIView.showMembers(this)
                        }
                    }
                })
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // 8987 closes the screen, 8988 applies an edited name and sort, and 8989 carries a
            // member selection; other codes are ignored.
            when (resultCode) {
                8987 -> finish()
                8988 -> {
                    data?.apply {
                        mDepartmentName = getStringExtra("oa_department_name")
                        mDepartmentSort = getStringExtra("oa_department_sort")
                        mIView.showTitle(mDepartmentName)
                    }
                }
                8989 -> {
                    data?.apply {
                        // The result Intent must contain a "bundle" extra, or the `!!` throws;
                        // missing keys give empty strings.
                        val ids = data.getBundleExtra("bundle")!!.getString("oa_space_member_select_id")
                                ?: ""
                        val names = data.getBundleExtra("bundle")!!.getString("oa_space_member_select_name")
                                ?: ""
                        Logger.log("ids->$ids,names->$names")
                    }
                }
                else -> {
                }
            }
        }

        override fun onDestroy() {
        }
    }
}
