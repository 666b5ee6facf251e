/*
 * Contract for the OA approval home screen, with an empty view interface and a presenter whose
 * only state is mFirstNum, read lazily from the bundle and 0 without one.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

//OA消息 审批的主页
class OAApprovalMainContract {

    interface OAApprovalMainView : BaseView3 {
    }

    class OAApprovalMainPresenter(v: OAApprovalMainView) : BasePresenter<OAApprovalMainView>(v) {

        val mFirstNum: Int by lazy { return@lazy bundle?.getInt("oa_report_or_approval_num") ?: 0 }

        override fun onDestroy() {

        }

        override fun onStart() {

        }

    }

}
