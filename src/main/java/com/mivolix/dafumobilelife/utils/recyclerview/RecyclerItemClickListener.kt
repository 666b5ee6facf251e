/*
 * Reports single taps on list rows by watching touches before the list handles them. A
 * GestureDetector decides whether the gesture is a single tap. The listener is then given the row
 * view under the finger and its adapter position.
 */
package com.mivolix.dafumobilelife.utils.recyclerview

import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/** Tells a tap on a row of a list, with the row's position. */
class RecyclerItemClickListener(private val listener: OnItemClickListener) : RecyclerView.OnItemTouchListener {

    /**
     * Called once per single tap that lands on a row.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    private var detector: GestureDetector? = null

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // The detector is built lazily on the first event, because it needs the list's context. It
        // is then reused for every later event.
        val tap = detector ?: GestureDetector(rv.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean = true
        }).also { detector = it }
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && tap.onTouchEvent(e)) {
            // The position may be RecyclerView.NO_POSITION when the row has no adapter position at
            // that moment.
            listener.onItemClick(child, rv.getChildAdapterPosition(child))
        }
        // Returning false never claims the gesture, so the list still scrolls and its rows still
        // get their own clicks.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
