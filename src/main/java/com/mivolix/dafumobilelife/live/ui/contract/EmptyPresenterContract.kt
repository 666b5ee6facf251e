/*
 * Pairs a view interface that adds nothing to BaseView3 with a presenter whose start and destroy
 * callbacks do nothing.
 */
package com.mivolix.dafumobilelife.live.ui.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class EmptyPresenterContract {
    interface EmptyContractView : BaseView3

    class EmptyPresenter(v: EmptyContractView) : BasePresenter<EmptyContractView>(v) {
        override fun onStart() {}
        override fun onDestroy() {}
    }
}
