/*
 * Drives a screen that creates, edits or deletes one department of a space and sets its manager.
 * On start, the presenter reads the space, mode and department values from the screen's bundle and
 * sets the title and manager field. Each action fills the presenter's shared request map with the
 * session user name and token plus action fields, then sends one web-service call tied to the
 * activity lifecycle. Results come back as toasts, view updates, or a result code returned to the
 * calling activity before the screen finishes.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import android.content.Intent
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.im_oa.ui.oa.OADepartmentListActivity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class OAAddDepartmentContract {
    /**
     * Lists the screen operations the presenter calls on top of BaseView3, which also supplies
     * showToast.
     */
    interface OAAddDepartmentView : BaseView3 {
        fun setManagerName(name: String)
        fun showAddTitle()
        fun resetManagerField()
        fun setTitle(title: String)
    }

    /**
     * Takes its view through the constructor and reaches it only through getMIView().
     */
    class OAAddDepartmentPresenter(view: OAAddDepartmentView) : BasePresenter<OAAddDepartmentView>(view) {

        /**
         * Each of these bundle values is read once, on first access, and falls back to an empty
         * string when the bundle or the key is missing.
         */
        val mSpaceID by lazy {
            getBundle()?.getString("space_id") ?: ""
        }
        val mDType by lazy {
            getBundle()?.getString("oa_department_type") ?: ""
        }
        val mDSort by lazy {
            getBundle()?.getString("oa_department_sort") ?: ""
        }
        val mDId by lazy {
            getBundle()?.getString("oa_department_id") ?: ""
        }
        val mDName by lazy {
            getBundle()?.getString("oa_department_name") ?: ""
        }
        val mDepartmentManager by lazy {
            getBundle()?.getString("oa_department_manager") ?: ""
        }

        override fun onStart() {
            // Edit mode is chosen only when the type is exactly "oa_position_type_edit". Any other
            // value, including an empty one, shows the add title.
            if (mDType == "oa_position_type_edit") {
                getMIView().setTitle("部门设置")
                // Fills the manager field when one was passed in, and clears it otherwise.
                if (isStringNotEmpty(mDepartmentManager)){
                    getMIView().setManagerName(mDepartmentManager)
                }else{
                    getMIView().resetManagerField()
                }
            } else {
                getMIView().showAddTitle()
            }
        }

        override fun onDestroy() {

        }

        /**
         * Sends only the name, sort number, space id and an empty description; the manager
         * argument is not put into the request.
         */
        fun createDepartment(name: String, num: String, manager: String) {

            if (isStringEmpty(name)) {
                getMIView().showToast("请输入部门名称！")
                return
            }
            // A blank sort number is sent as "0". For example, num "" gives "0", and "12" is sent
            // as "12".
            val tempSort = if (isStringEmpty(num)) 0.toString() else num
            // Runs before each request is filled, so keys from an earlier request, such as deptId
            // or manager, are not carried into this one.
            clearMap()
            getMMap()["userName"] = UserSession2.instance.getUserName()
            getMMap()["token"] = UserSession2.instance.getToken()
            getMMap()["enterpriseId"] = mSpaceID
            getMMap()["deptName"] = name
            getMMap()["sortNumber"] = tempSort
            getMMap()["description"] = ""
            // The call is bound to the activity's STOP event, so leaving the screen ends the
            // subscription before a result arrives.
            RequestHelper
                    .bindToLifecycle(getMWebService().addDepartment(getMMap()), this@OAAddDepartmentPresenter.provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OAAddDepartmentView>(getMIView()) {
                        override fun onSuccess(t: JsonResponse2) {
                            getMIView().showToast("部门创建成功！")
                            // Closes the screen without setting an activity result.
                            finish()
                        }

                        override fun onFail(e: String) {
                            getMIView().showToast("部门创建失败！")
                        }
                    })
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // 8989: result of the space member selection
            if (resultCode == 8989) {

                if (data != null) {
                    // The selected ids and names arrive as single strings inside the "bundle"
                    // extra, and each defaults to empty when its key is absent.
                    val ids = data.getBundleExtra("bundle").getString("oa_space_member_select_id") ?: ""
                    val names = data.getBundleExtra("bundle").getString("oa_space_member_select_name") ?: ""
                    Logger.log("ids->$ids,names->$names")
                    setDepartmentManager(ids, names)
                }
            }
        }

        fun setDepartmentManager(ids: String, names: String) {
            // If either part of the selection is empty, the request is skipped and the manager
            // field is cleared instead.
            if (isStringEmpty(names) || isStringEmpty(ids)) {
                getMIView().resetManagerField()
                return
            }
            clearMap()
            getMMap()["userName"] = UserSession2.instance.getUserName()
            getMMap()["token"] = UserSession2.instance.getToken()
            getMMap()["enterpriseId"] = mSpaceID
            // Targets the department whose id came in through the bundle; on the add path that id
            // may be empty.
            getMMap()["deptId"] = mDId
            getMMap()["manager"] = ids
            RequestHelper
                    .bindToLifecycle(getMWebService().setDepartmentManager(getMMap()), this@OAAddDepartmentPresenter.provider, ActivityEvent.DESTROY)
                    .subscribe(object : WebServiceObserver<OAAddDepartmentView>(getMIView()) {
                        override fun onSuccess(t: JsonResponse2) {
                            // The manager name is shown only after the server accepts it; on
                            // failure the field is cleared.
                            getMIView().setManagerName(names)
                            getMIView().showToast("部门负责人设置成功！")
                        }

                        override fun onFail(e: String) {
                            getMIView().showToast("部门负责人设置失败！")
                            getMIView().resetManagerField()
                        }
                    })

        }

        /**
         * Needs only the space id and department id, so it relies on mDId being set by the opening
         * screen.
         */
        fun deleteDepartment() {
            clearMap()
            getMMap()["userName"] = UserSession2.instance.getUserName()
            getMMap()["token"] = UserSession2.instance.getToken()
            getMMap()["enterpriseId"] = mSpaceID
            getMMap()["deptId"] = mDId
            RequestHelper
                    .bindToLifecycle(getMWebService().deleteDepartment(getMMap()), this@OAAddDepartmentPresenter.provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OAAddDepartmentView>(getMIView()) {
                        override fun onSuccess(t: JsonResponse2) {
                            getMIView().showToast("删除部门成功！")
                            // This intent carries no extras; the caller only gets result code 8987
                            // before the screen finishes.
                            val bundle = Intent(getContext(), OADepartmentListActivity::class.java)
                            getActivity().setResult(8987, bundle)
                            finish()
                        }

                        override fun onFail(e: String) {

                        }
                    })

        }

        /**
         * The name check and the blank-sort default work the same way as in createDepartment, but
         * this call sends deptId instead of a description.
         */
        fun updateDepartment(name: String, num: String, manager: String) {

            if (isStringEmpty(name)) {
                getMIView().showToast("请输入部门名称！")
                return
            }
            val tempSort = if (isStringEmpty(num)) 0.toString() else num
            clearMap()
            getMMap()["userName"] = UserSession2.instance.getUserName()
            getMMap()["token"] = UserSession2.instance.getToken()
            getMMap()["enterpriseId"] = mSpaceID
            getMMap()["deptId"] = mDId
            getMMap()["sortNumber"] = tempSort
            getMMap()["deptName"] = name
            RequestHelper
                    .bindToLifecycle(getMWebService().updateDepartment(getMMap()), this@OAAddDepartmentPresenter.provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OAAddDepartmentView>(getMIView()) {
                        override fun onSuccess(t: JsonResponse2) {
                            getMIView().showToast("修改部门成功！")
                            val intent = Intent(getContext(), OADepartmentListActivity::class.java)
                            // Sends the saved name and sort number, the normalised one after the
                            // "0" default, back to the caller with result code 8988.
                            intent.putExtra("oa_department_name", name)
                            intent.putExtra("oa_department_sort", tempSort)
                            getActivity().setResult(8988, intent)
                            finish()
                        }

                        override fun onFail(e: String) {

                        }
                    })

        }
    }
}
