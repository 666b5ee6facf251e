/*
 * Extension functions install a layout manager on a RecyclerView and set up pull-to-refresh and
 * load-more on a SmartRefreshLayout. The no-scroll variants also turn on auto-measure and turn off
 * nested scrolling, for a list placed inside another scrolling container. The setup variants
 * differ only in whether they start a refresh or a load-more right away. Top-level wrappers
 * forward to the extensions, taking the view as the first argument.
 */
package com.mivolix.dafumobilelife.util

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * num is the span count, the number of columns in the default vertical grid.
 */
fun RecyclerView.setGridLayout(context: Context, num: Int) {
    this.layoutManager = GridLayoutManager(context, num)
}

/**
 * The manager built here uses its default vertical orientation.
 */
fun RecyclerView.setLinearLayout(context: Context) {
    this.layoutManager = LinearLayoutManager(context)
}

fun RecyclerView.setNoScrollGridLayout(context: Context, num: Int) {
    val layoutManager = GridLayoutManager(context, num)
    // Auto-measure lets the manager size the list to its content when its height is wrap_content.
    layoutManager.isAutoMeasureEnabled = true
    layoutManager.isSmoothScrollbarEnabled = true
    this.layoutManager = layoutManager
    // With nested scrolling off, the list does not pass its scroll events to a scrolling parent.
    this.isNestedScrollingEnabled = false
}

fun RecyclerView.setNoScrollLinearLayout(context: Context) {
    val layoutManager = LinearLayoutManager(context)
    layoutManager.isAutoMeasureEnabled = true
    layoutManager.isSmoothScrollbarEnabled = true
    this.layoutManager = layoutManager
    this.isNestedScrollingEnabled = false
}

/**
 * This only enables both gestures and attaches the listeners, so the caller must start the first
 * load.
 */
fun SmartRefreshLayout.setupNormal(refreshListener: OnRefreshListener, loadMoreListener: OnLoadMoreListener) {
    this.setEnableLoadMore(true)
    this.setEnableRefresh(true)
    this.setOnRefreshListener(refreshListener)
    this.setOnLoadMoreListener(loadMoreListener)
}

/**
 * Like setupNormal, but calls autoLoadMore() last, after both listeners are attached.
 */
fun SmartRefreshLayout.setupNormalAutoLoadMore(refreshListener: OnRefreshListener, loadMoreListener: OnLoadMoreListener) {
    this.setEnableLoadMore(true)
    this.setEnableRefresh(true)
    this.setOnRefreshListener(refreshListener)
    this.setOnLoadMoreListener(loadMoreListener)
    this.autoLoadMore()
}

/**
 * Like setupNormal, ending with autoRefresh() once both listeners are set.
 */
fun SmartRefreshLayout.setupNormalAutoRefresh(refreshListener: OnRefreshListener, loadMoreListener: OnLoadMoreListener) {
    this.setEnableLoadMore(true)
    this.setEnableRefresh(true)
    this.setOnRefreshListener(refreshListener)
    this.setOnLoadMoreListener(loadMoreListener)
    this.autoRefresh()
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
fun setupNormalAutoLoadMore(layout: SmartRefreshLayout, refreshListener: OnRefreshListener, loadMoreListener: OnLoadMoreListener) =
    layout.setupNormalAutoLoadMore(refreshListener, loadMoreListener)
