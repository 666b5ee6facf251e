package com.mivolix.dafumobilelife.base.fragment

import com.mivolix.dafumobilelife.mvp.BaseListView

/**
 * The presenter of a paged list (BaseListFragment): refresh starts again at page 1, loadMore asks
 * for the page the subclass has moved pageIndex on to after the last page that came.
 */
abstract class BaseListFragmentPresenter<V : BaseListView>(view: V) : BaseFragmentPresenter<V>(view) {

    /** The page loadData asks for, from 1. */
    var pageIndex = 1

    var mPageIndex: Int
        get() = pageIndex
        set(value) {
            pageIndex = value
        }

    abstract fun loadData()

    fun refresh() {
        pageIndex = 1
        loadData()
    }

    fun loadMore() {
        loadData()
    }
}
