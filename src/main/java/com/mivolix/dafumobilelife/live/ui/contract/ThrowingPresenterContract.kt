/*
 * Pairs a view interface that adds nothing to BaseView3 with a presenter typed to that view.
 */
package com.mivolix.dafumobilelife.live.ui.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class ThrowingPresenterContract {
    interface ThrowingContractView : BaseView3

    class ThrowingPresenter(v: ThrowingContractView) : BasePresenter<ThrowingContractView>(v) {
        override fun onStart() {
            TODO("Not yet implemented")
        }
        override fun onDestroy() {
            TODO("Not yet implemented")
        }
    }
}
