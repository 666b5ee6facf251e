package com.mivolix.dafumobilelife

import com.mivolix.dafumobilelife.base.activity.BasePresenter

/** TestActivity's presenter: its permissions (BasePresenter.checkPermission); it loads nothing. */
class TestPresenter(v: ActivityView) : BasePresenter<ActivityView>(v) {
    override fun onStart() {
    }

    override fun onDestroy() {
    }
}
