/*
 * getItemOffsets reserves height pixels below every child, and onDraw paints a rectangle into
 * exactly that gap, spanning the list's width inside its padding.
 */
package com.mivolix.dafumobilefile.hotel.view.recyclerview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.mivolix.dafumobilelife.R

/**
 * The calendar's month separators: a line of height pixels under each month, in the divider
 * colour.
 */
class DateItemDecoration(private val height: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        paint.color = parent.resources.getColor(R.color.hotel_divider)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Each rectangle runs from child.bottom to child.bottom + height; with height 2 and a
            // child ending at 100, it fills y 100 to 102, the gap the offset left.
            c.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), (child.bottom + height).toFloat(), paint)
        }
    }
}
