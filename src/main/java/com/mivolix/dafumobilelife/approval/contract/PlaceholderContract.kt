/*
 * Defines a placeholder view and presenter. Both lifecycle hooks are empty, so the presenter makes
 * no requests and never calls the view.
 */
package com.mivolix.dafumobilelife.approval.contract

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.mvp.BaseView

class PlaceholderContract {

    interface PlaceholderView : BaseView

    class PlaceholderPresenter(v: PlaceholderView) : BaseFragmentPresenter<PlaceholderView>(v) {
        override fun onDestroy() {
        }

        override fun onStart() {
        }
    }
}
