package com.mivolix.dafumobilelife.util

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.c.b
import com.scwang.smartrefresh.layout.c.d

fun RecyclerView.setGridLayout(context: Context, num: Int) {
    this.layoutManager = GridLayoutManager(context, num)
}

fun RecyclerView.setLinearLayout(context: Context) {
    this.layoutManager = LinearLayoutManager(context)
}

/**
 * Auto-measure sizes the list to its content, and nested scrolling is off, so an enclosing scroll
 * container does the scrolling instead.
 */
fun RecyclerView.setNoScrollGridLayout(context: Context, num: Int) {
    val layoutManager = GridLayoutManager(context, num)
    layoutManager.isAutoMeasureEnabled = true
    layoutManager.isSmoothScrollbarEnabled = true
    this.layoutManager = layoutManager
    this.isNestedScrollingEnabled = false
}

/**
 * Linear counterpart of setNoScrollGridLayout.
 */
fun RecyclerView.setNoScrollLinearLayout(context: Context) {
    val layoutManager = LinearLayoutManager(context)
    layoutManager.isAutoMeasureEnabled = true
    layoutManager.isSmoothScrollbarEnabled = true
    this.layoutManager = layoutManager
    this.isNestedScrollingEnabled = false
}

fun SmartRefreshLayout.setupNormal(refreshListener: d, loadMoreListener: b) {
    this.I(true)
    this.Y(true)
    this.i0(refreshListener)
    this.e0(loadMoreListener)
}

/**
 * Like setupNormal, but calls G() last, after both listeners are attached.
 */
fun SmartRefreshLayout.setupNormalAutoLoadMore(refreshListener: d, loadMoreListener: b) {
    this.I(true)
    this.Y(true)
    this.i0(refreshListener)
    this.e0(loadMoreListener)
    this.G()
}

/**
 * Like setupNormal, ending with X() once both listeners are set.
 */
fun SmartRefreshLayout.setupNormalAutoRefresh(refreshListener: d, loadMoreListener: b) {
    this.I(true)
    this.Y(true)
    this.i0(refreshListener)
    this.e0(loadMoreListener)
    this.X()
}

/** The same layouts for callers that name the list first. */
@JvmName("gridLayoutOf")
fun setGridLayout(recyclerView: RecyclerView, context: Context, num: Int) = recyclerView.setGridLayout(context, num)

@JvmName("linearLayoutOf")
fun setLinearLayout(recyclerView: RecyclerView, context: Context) = recyclerView.setLinearLayout(context)

@JvmName("noScrollLinearLayoutOf")
fun setNoScrollLinearLayout(recyclerView: RecyclerView, context: Context) = recyclerView.setNoScrollLinearLayout(context)

/** setupNormalAutoLoadMore for callers that name the layout first. */
@JvmName("setupNormalAutoLoadMoreOf")
fun setupNormalAutoLoadMore(layout: SmartRefreshLayout, refreshListener: d, loadMoreListener: b) =
    layout.setupNormalAutoLoadMore(refreshListener, loadMoreListener)
