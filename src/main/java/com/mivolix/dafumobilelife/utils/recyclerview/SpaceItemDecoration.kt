package com.mivolix.dafumobilelife.utils.recyclerview

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** The same gap right of and below every item (tags laid out by FlowLayoutManager, rows). */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = space
        outRect.bottom = space
    }
}
