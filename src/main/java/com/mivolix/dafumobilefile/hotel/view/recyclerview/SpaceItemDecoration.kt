package com.mivolix.dafumobilefile.hotel.view.recyclerview

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A gap of space pixels after each item but the last, across a horizontal list or down a vertical
 * one.
 */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) return
        val manager = parent.layoutManager
        if (manager is android.support.v7.widget.LinearLayoutManager && manager.orientation == RecyclerView.HORIZONTAL) {
            outRect.right = space
        } else {
            outRect.bottom = space
        }
    }
}
