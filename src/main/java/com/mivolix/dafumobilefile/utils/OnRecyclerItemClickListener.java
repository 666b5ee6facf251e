/*
 * Turns single taps on a RecyclerView into item clicks that carry the tapped child view and its
 * layout position. A gesture detector sees every event, and when a tap lands on a child, intercept
 * returns true and the listener is called.
 */
package com.mivolix.dafumobilefile.utils;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat mGestureDetector;
    private OnItemClickListener mOnItemClickListener;

    public OnRecyclerItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        // Built lazily, because the RecyclerView and its context are only known once events
        // arrive.
        if (mGestureDetector == null) {
            initGestureDetector(view);
        }
        // True only for a tap over a child, which makes the RecyclerView send the rest of the
        // gesture to onTouchEvent.
        boolean consumed = mGestureDetector.onTouchEvent(motionEvent);
        return consumed;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        // Reached only after intercept has run, so the detector already exists.
        mGestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    private void initGestureDetector(final RecyclerView recyclerView) {
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (childView != null && mOnItemClickListener != null) {
                            // Layout position, which can differ from the adapter position while
                            // updates are pending.
                            mOnItemClickListener.onItemClick(childView, recyclerView.getChildLayoutPosition(childView));
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {

                    }
                });
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

    }

}
