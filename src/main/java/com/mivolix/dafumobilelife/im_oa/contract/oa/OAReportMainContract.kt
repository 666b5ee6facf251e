/*
 * Presenter/view pair for a report screen whose presenter only exposes a number read from its
 * start bundle.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class OAReportMainContract {

    class OAReportMainPresenter(v: OAReportMainView) : BasePresenter<OAReportMainView>(v) {

        /**
         * Read lazily on first access; falls back to 0 when there is no bundle.
         */
        val mFirstNum by lazy { bundle?.getInt("oa_report_or_approval_num") ?: 0 }

        override fun onStart() {
        }

        override fun onDestroy() {
        }

    }

    interface OAReportMainView : BaseView3
}
