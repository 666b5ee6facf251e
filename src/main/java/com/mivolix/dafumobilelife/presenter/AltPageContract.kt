/*
 * Pairs the AltPageView interface, based on BaseView3, with a BasePresenter subclass whose onStart
 * and onDestroy overrides contain no statements.
 */
package com.mivolix.dafumobilelife.presenter

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class AltPageContract {
    interface AltPageView : BaseView3 {

    }

    class AltPagePresenter(v: AltPageView) : BasePresenter<AltPageView>(v) {
        override fun onStart() {

        }

        override fun onDestroy() {
        }
    }
}
