package com.mivolix.dafumobilelife.feature.approval.contract

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.mvp.BaseView

/** The reports' "new" tab: it only opens the report form of the chosen kind. */
class OAReportContract {

    interface View : BaseView {
        fun spaceId(): String
        fun spaceName(): String
    }

    class Presenter(v: View) : BaseFragmentPresenter<View>(v) {
        override fun onStart() {
        }

        override fun onDestroy() {
        }
    }
}
