/*
 * Declares an empty view type on top of BaseView3 and a presenter bound to it whose lifecycle
 * hooks have no effect.
 */
package com.mivolix.dafumobilelife.live.ui.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class StubPresenterContract {
    interface StubContractView : BaseView3

    class StubPresenter(v: StubContractView) : BasePresenter<StubContractView>(v) {
        override fun onStart() {}
        override fun onDestroy() {}
    }
}
