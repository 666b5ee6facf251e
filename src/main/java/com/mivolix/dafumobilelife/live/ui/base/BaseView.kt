package com.mivolix.dafumobilelife.live.ui.base

import android.content.Context
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/** A screen of the live part, as its presenters and observers reach it. */
interface BaseView {
    fun getFragmentActivity(): LiveBaseActivity<*>

    fun getFragmentContext(): Context

    fun getProvider(): RxAppCompatActivity

    fun showToast(toast: String)
}
