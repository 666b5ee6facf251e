/*
 * Pairs a presenter whose start and destroy hooks do nothing with a view interface that adds
 * nothing to BaseView3.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class EmptyContract {

    class EmptyPresenter(v: EmptyView) : BasePresenter<EmptyView>(v) {
        override fun onStart() {
        }

        override fun onDestroy() {
        }

    }

    interface EmptyView : BaseView3 {
    }
}
