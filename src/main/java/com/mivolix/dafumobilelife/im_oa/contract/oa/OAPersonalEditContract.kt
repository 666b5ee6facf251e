/*
 * Backs a screen that edits one staff member's position within a space and can remove them from
 * it. The presenter reads the member's ids and names from the bundle, fetches the department and
 * position lists from the web service, and builds position choice dialogs from the results. A pick
 * in any dialog updates the selected position, which saveStaffPosition then sends. onStart has to
 * run first: it copies the saved department and position ids from the bundle and starts both
 * loads. Every request goes through RequestHelper.compose with provider and ActivityEvent.STOP.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import android.app.Dialog
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.module.oa.OADepartmentModule
import com.mivolix.dafumobilelife.module.oa.OAPositionModule
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.utils.dialog.OAChoiceListDialog
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class OAPersonalEditContract {
    /**
     * The presenter calls these to show the space, department and position names and the
     * department choice list.
     */
    interface OAPersonalEditView : BaseView3 {
        fun showSpaceName(spaceName: String)
        fun showDepartmentList(list: List<OAChoiceListModule>)
        fun showDepartmentName(departmentName: String)
        fun showPositionName(positionName: String)
    }

    class OAPersonalEditPresenter(v: OAPersonalEditView) : BasePresenter<OAPersonalEditView>(v) {
        /**
         * Each lazy value reads its bundle key on first access and is then fixed. A missing bundle
         * or key gives "".
         */
        val mId: String by lazy {
            bundle?.getString("im_userId") ?: ""
        }
        val mSpaceId: String by lazy {
            bundle?.getString("space_id") ?: ""
        }
        val mSpaceName: String by lazy {
            bundle?.getString("space_name") ?: ""
        }
        val mDepartmentName: String by lazy {
            bundle?.getString("oa_department_name") ?: ""
        }
        val mPositionName: String by lazy {
            bundle?.getString("oa_position_name") ?: ""
        }
        /**
         * Holds one position dialog per department id string, filled once positions load. A
         * repeated id replaces the earlier dialog.
         */
        val mChoiceDialogMap = HashMap<String, OAChoiceListDialog>()
        /**
         * Holds the current selection, where "" means nothing is chosen. saveStaffPosition refuses
         * to send while either id is empty.
         */
        var mDepartmentId = ""
        var mPositionId = ""

        /**
         * Reuses the shared mMap, which clearMap empties first, so other requests that use mMap
         * must not be building theirs at the same time.
         */
        private fun loadDepartments() {
            clearMap()
            with(UserSession2) {
                mMap["userName"] = getUserName()
                mMap["token"] = getToken()
            }
            mMap["enterpriseId"] = mSpaceId

            RequestHelper.compose(
                    mWebService.getDepartmentList(mMap),
                    provider,
                    ActivityEvent.STOP
            ).subscribe(object : WebServiceObserver<OAPersonalEditView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    // Each department becomes a choice item whose id is deptId and whose text is
                    // deptName, kept in server order.
                    val list = json.parseList(OADepartmentModule::class.java)
                    // A null parse result leaves the view untouched.
                    if (list != null) {
                        val tempList = ArrayList<OAChoiceListModule>()
                        list.forEach { module ->
                            tempList.add(
                                    OAChoiceListModule().also {
                                        with(it) {
                                            id = module.deptId
                                            text = module.deptName
                                        }
                                    }
                            )
                        }
                        // Marks the saved department as selected. For example, with mDepartmentId
                        // "12" and item ids "7" and "12", only the second item gets select=true.
                        // This relies on onStart having set mDepartmentId before the load started.
                        if (isStringNotEmpty(mDepartmentId)){
                            for (itm in tempList){
                                if (itm.id==mDepartmentId){
                                    itm.select=true
                                }
                            }
                        }
                        mIView.showDepartmentList(tempList)
                    }
                }

                // A failed load is ignored, so the department list simply stays empty.
                override fun onFail(failMsg: String) {

                }
            })
        }

        private fun loadPositions() {
            // Builds a separate map from createParamMap instead of mMap. The deptId value "-1" is
            // sent as is.
            val map = createParamMap()
            with(UserSession2) {
                map["token"] = getToken()
                map["userName"] = getUserName()
            }
            map["enterpriseId"] = mSpaceId
            map["deptId"] = (-1).toString()

            RequestHelper.compose(
                    mWebService.getPositionList(map),
                    provider,
                    ActivityEvent.STOP
            ).subscribe(object : WebServiceObserver<OAPersonalEditView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    val list = json.parseList(OAPositionModule::class.java)
                    if (list != null) {
                        // Positions are grouped by department id, and each group gets its own
                        // dialog.
                        val hashMap = groupPositionsByDept(list)
                        createPositionDialogs(hashMap)
                    }

                }

                override fun onFail(failMsg: String) {

                }
            })
        }

        // One position choice dialog per department id
        private fun createPositionDialogs(hashMap: Map<String, List<OAChoiceListModule>>) {
            for ((deptId, value) in hashMap) {
                // Every dialog shares mDialogListener, so a pick in any of them overwrites the
                // same mPositionId.
                OAChoiceListDialog(context).also {
                    with(it) {
                        setTitle("职位选择")
                        setOAChoiceItems(value)
                        listener = mDialogListener
                        mChoiceDialogMap[deptId] = it
                    }
                }
            }
        }

        /**
         * Works in two passes: first it collects the distinct deptId strings, then for each one it
         * scans the whole list, taking time of about distinct ids × list size. For example, (dept
         * 3, post 10), (dept 5, post 11), (dept 3, post 12) gives {"3": [10, 12], "5": [11]}.
         * Items keep list order within a group, and every key has at least one item.
         */
        private fun groupPositionsByDept(list: List<OAPositionModule>): HashMap<String, List<OAChoiceListModule>> {
            //部门id集合去重使用
            val hashSet = HashSet<String>().apply {
                for (itm in list) {
                    add(itm.deptId.toString())
                }
            }
            //以部门id为key将对应的职位数据集合分组
            val hashMap = HashMap<String, List<OAChoiceListModule>>().apply {
                for (itm in hashSet) {
                    val tempList = ArrayList<OAChoiceListModule>()
                    list.forEach { module ->
                        if (module.deptId.toString() == itm) {
                            tempList.add(
                                    OAChoiceListModule().also {
                                        with(it) {
                                            id = module.postId.toString()
                                            text = module.postName
                                        }
                                    }
                            )
                        }
                    }
                    put(itm, tempList)
                }
            }
            Logger.debug(hashMap.toString())
            return hashMap
        }

        override fun onStart() {
            // The ids are re-read on every start, which overwrites any selection made before a
            // restart.
            mPositionId = bundle?.getString("oa_position_id") ?: ""
            mDepartmentId = bundle?.getString("oa_department_id") ?: ""

            loadDepartments()
            loadPositions()

            // The department and position names appear only when non-empty, but the space name is
            // always passed, even when it is "".
            if (isStringNotEmpty(mPositionName)) {
                mIView.showPositionName(mPositionName)
            }
            if (isStringNotEmpty(mDepartmentName)) {
                mIView.showDepartmentName(mDepartmentName)
            }
            mIView.showSpaceName(mSpaceName)
        }

        /**
         * Returns early while emptyTips reports an empty department or position id. Only postId
         * goes into the request; the department id is checked but not sent.
         */
        fun saveStaffPosition() {
            if (emptyTips(mDepartmentId, "请选择一个部门！")) {
                return
            }
            if (emptyTips(mPositionId, "请选择一个岗位！")) {
                return
            }
            clearMap()

            with(UserSession2) {
                mMap["userName"] = getUserName()
                mMap["token"] = getToken()
            }

            mMap["enterpriseId"] = mSpaceId
            mMap["staffUserName"] = mId
            mMap["postId"] = mPositionId

            RequestHelper.compose(
                    mWebService.setStaffPosition(mMap),
                    provider,
                    ActivityEvent.STOP
            ).subscribe(object : WebServiceObserver<OAPersonalEditView>(mIView) {
                // On success the screen shows a toast and closes. On failure it stays open, so the
                // user can retry.
                override fun onSuccess(json: JsonResponse2) {
                    mIView.showToast("设置成功！")
                    finish()
                }

                override fun onFail(failMsg: String) {
                    mIView.showToast("设置失败！")
                }
            })
        }


        /**
         * Takes the chosen item's id as mPositionId and shows its text. mDepartmentId is left as
         * it was, and the dialog is dismissed after each pick.
         */
        private val mDialogListener: OAChoiceListDialog.OnItemSelectListener = object : OAChoiceListDialog.OnItemSelectListener {
            override fun onItemSelected(id: String, text: String, pos: Int, dialog: Dialog) {
                mPositionId = id
                mIView.showPositionName(text)
                Logger.debug("positionid->$mPositionId,did->$mDepartmentId")
                dialog.dismiss()
            }

        }
        override fun onDestroy() {

        }

        fun deleteStaff() {
            // Blocks deleting yourself by comparing the edited staff user name with the session's
            // user name before any request is built.
            if (mId==UserSession2.getUserName()){
                mIView.showToast("不能删除自己！！")
                return
            }
            clearMap()
            with(UserSession2) {
                mMap["token"] = getToken()
                mMap["userName"] = getUserName()
            }
            mMap["enterpriseId"] = mSpaceId
            mMap["staffUserName"] = mId
            RequestHelper.compose(
                    mWebService.deleteStaff(mMap),
                    provider,
                    ActivityEvent.STOP
            ).subscribe(object : WebServiceObserver<OAPersonalEditView>(mIView) {
                // On success the screen shows a toast and closes. On failure it only shows a toast
                // and stays open.
                override fun onSuccess(json: JsonResponse2) {
                    mIView.showToast("操作成功！")
                    finish()
                }

                override fun onFail(failMsg: String) {
                    mIView.showToast("操作失败！")
                }
            })
        }
    }

}
