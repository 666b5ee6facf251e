/*
 * Loads the office messages into the view and opens the screen for a message through one
 * handleSubType method per kind. Each handler passes the enterprise id as space_id and, for single
 * items, the item id under the key that screen reads. All handlers go through open, which puts the
 * pairs into a map for startActivity.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAAddPersonalActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAApprovalDetailsActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAApprovalMainActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OANotifyActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OANotifyDetailsActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAReportDetailsActivity
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAReportMainActivity
import com.mivolix.dafumobilelife.module.oa.OAMsgModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * The office assistant's messages. A tap opens what the message is about: an enterprise's new
 * members (1), its reports (10) or one report (11), its notices (12) or one notice (13), its
 * approvals (14) or one approval (15); objectId is the enterprise, subObjectId the item.
 */
class OAMsgContract {

    interface OAMsgView : BaseView3 {
        fun showList(list: MutableList<OAMsgModule>)
    }

    class OAMsgPresenter(v: OAMsgView) : BasePresenter<OAMsgView>(v) {
        override fun onStart() {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            RequestHelper.bindLifecycle(mWebService.getOAMsgList(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<OAMsgView>(mIView) {
                    override fun onFail(msg: String) {
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        // A null parse result becomes an empty list, so on success the view always
                        // receives a list; on failure it gets nothing.
                        mIView.showList(json.parseList(OAMsgModule::class.java)?.toMutableList() ?: ArrayList())
                    }
                })
        }

        private fun <T> open(activityClass: Class<T>, vararg params: Pair<String, Any>) {
            // hashMapOf keeps the last value when two pairs share a key.
            activity.startActivity(activityClass, hashMapOf(*params))
        }

        /**
         * The new-members message needs only the enterprise id.
         */
        fun handleSubType1(spaceId: String) = open(OAAddPersonalActivity::class.java, "space_id" to spaceId)

        /**
         * Passes 2 under oa_report_or_approval_num, as handleSubType14 does for approvals.
         */
        fun handleSubType10(spaceId: String) = open(OAReportMainActivity::class.java, "space_id" to spaceId, "oa_report_or_approval_num" to 2)

        fun handleSubType11(spaceId: String, reportId: String) = open(OAReportDetailsActivity::class.java,
            "space_id" to spaceId, "oa_report_module" to reportId, "oa_report_ismine" to false)

        fun handleSubType12(spaceId: String) = open(OANotifyActivity::class.java, "space_id" to spaceId)

        fun handleSubType13(spaceId: String, noticeId: String) = open(OANotifyDetailsActivity::class.java,
            "space_id" to spaceId, "notify_id" to noticeId)

        fun handleSubType14(spaceId: String) = open(OAApprovalMainActivity::class.java, "space_id" to spaceId, "oa_report_or_approval_num" to 2)

        fun handleSubType15(spaceId: String, approvalId: String) = open(OAApprovalDetailsActivity::class.java,
            "space_id" to spaceId, "oa_approval_id" to approvalId)

        override fun onDestroy() {
        }
    }
}
