/*
 * Pairs the PageView interface, based on BaseView3, with a BasePresenter subclass whose onStart
 * and onDestroy overrides contain no statements.
 */
package com.mivolix.dafumobilelife.presenter

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class PageContract {
    interface PageView : BaseView3 {

    }

    class PagePresenter(v: PageView) : BasePresenter<PageView>(v) {
        override fun onStart() {

        }

        override fun onDestroy() {
        }
    }
}
