package com.mivolix.dafumobilelife.live.ui.base

import android.os.Bundle
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/** The activity that hosts the live part's fragments: its layout, presenter and views, as LiveBaseFragment has them. */
abstract class LiveBaseActivity<P : BasePresenter2> : RxAppCompatActivity() {
    protected lateinit var mPresenter: P

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        mPresenter = createPresenter()
        initView()
        mPresenter.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }
}
