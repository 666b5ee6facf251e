/*
 * Defines an empty presenter and view pair: both lifecycle hooks do nothing, and the view adds no
 * methods beyond BaseView.
 */
package com.mivolix.dafumobilelife.hotel.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView

class StubContract {
    class StubPresenter(v: StubView) : BasePresenter<StubView>(v) {
        override fun onStart() {

        }

        override fun onDestroy() {

        }
    }

    interface StubView : BaseView
}
