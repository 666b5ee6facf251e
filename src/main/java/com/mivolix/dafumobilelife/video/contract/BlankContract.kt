/*
 * Pairs an empty view interface with a presenter whose onStart and onDestroy hooks do nothing.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class BlankContract {

    interface BlankView : BaseView3 {
    }

    class BlankPresenter(v: BlankView) : BasePresenter<BlankView>(v) {
        override fun onStart() {
        }

        override fun onDestroy() {
        }
    }

}
