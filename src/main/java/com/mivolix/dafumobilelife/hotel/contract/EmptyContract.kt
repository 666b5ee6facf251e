/*
 * Pairs a view with no members of its own and a presenter whose start and destroy hooks do
 * nothing.
 */
package com.mivolix.dafumobilelife.hotel.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class EmptyContract {
    interface EmptyView : BaseView3

    class EmptyPresenter(view: EmptyView) : BasePresenter<EmptyView>(view) {
        override fun onStart() {

        }

        override fun onDestroy() {

        }
    }
}
