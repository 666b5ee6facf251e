/*
 * Pairs a view that shows a list of space managers with a presenter that reads the space id from
 * its bundle and calls the web service. Each request clears the presenter's shared mMap, fills in
 * the session user name, token and space id, and then sends it. Results are bound to the
 * activity's STOP event. Loading filters the parsed staff list before handing it to the view,
 * while deleting only reports the outcome by toast.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.oa.OAManagerModule
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class OASpaceManagerContract {
    interface AdminListView : BaseView3 {
        fun showAdminList(list: List<OAManagerModule>)
    }

    class OASpaceManagerPresenter(v: AdminListView) : BasePresenter<AdminListView>(v) {
        /**
         * Read once, on first access; a missing bundle or key gives an empty string, and later
         * bundle changes are not seen.
         */
        val mSpaceId: String by lazy {
            bundle?.getString("space_id") ?: ""
        }

        val mSpaceName: String by lazy {
            bundle?.getString("space_name") ?: ""
        }

        val mCurrentAdmin: String by lazy {
            bundle?.getString("oa_space_is_administrators") ?: ""
        }

        override fun onStart() {
        }

        override fun onDestroy() {
        }

        /**
         * The id is sent as "manager"; the shown list is not reloaded here after a successful
         * delete.
         */
        fun deleteAdmin(id: String){
            // Clearing first keeps keys from an earlier request out of this one, since both
            // requests share the same map.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = mSpaceId
            mMap["manager"] = id

            RequestHelper.bindLifecycle(mWebService.deleteSpaceManager(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<AdminListView>(mIView) {
                    override fun onFail(failMsg: String) {
                        mIView.showToast("删除该管理员失败!")
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        mIView.showToast("删除该管理员成功!")
                    }
                })
        }

        fun loadStaffList() {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = mSpaceId
            mMap["deptId"] = (-1).toString()
            mMap["postId"] = (-1).toString()

            RequestHelper.bindLifecycle(mWebService.getStaffList(mMap), provider,ActivityEvent.STOP)
                .subscribe(object :WebServiceObserver<AdminListView>(mIView){
                    override fun onSuccess(json: JsonResponse2) {
                        // A null parse result returns early, so the view keeps whatever it showed
                        // before.
                        val list = json.parseList(OAManagerModule::class.java) ?: return
                        val temp = ArrayList<OAManagerModule>()
                        // Staff whose identity is "3" are left out
                        for (e in list) {
                            if (e.staffIdentity != "3") {
                                temp.add(e)
                            }
                        }

                        // May be empty if every entry had identity "3".
                        mIView.showAdminList(temp)
                    }

                    // Failure is silent here: no toast, and the view is not updated.
                    override fun onFail(failMsg: String) {

                    }

                })
        }

    }
}
