/*
 * Pairs the cancellation guide view with a presenter that calls UserSession2.showGuide with its
 * context on start and does nothing on destroy.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.util.session.UserSession2

class CancellationGuideContract {
    interface View2 : BaseView3

    class Presenter(v: View2) : BasePresenter<View2>(v) {
        override fun onStart() { UserSession2.showGuide(context) }
        override fun onDestroy() {}
    }
}
