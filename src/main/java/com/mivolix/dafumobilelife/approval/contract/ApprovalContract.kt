package com.mivolix.dafumobilelife.approval.contract

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.mvp.BaseView

/** The approvals' "new" tab: it only opens the approval form of its space. */
class ApprovalContract {

    interface View : BaseView {
        fun getSpaceId(): String
        fun getSpaceName(): String
    }

    class Presenter(v: View) : BaseFragmentPresenter<View>(v) {
        override fun onStart() {
        }

        override fun onDestroy() {
        }
    }
}
