/*
 * Gives the cancellation screen a view contract and a presenter whose start and destroy hooks do
 * nothing.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class CancellationContract {
    interface View2 : BaseView3

    class Presenter(v: View2) : BasePresenter<View2>(v) {
        override fun onStart() {}
        override fun onDestroy() {}
    }
}
