/*
 * Lays out its first child rotated by a multiple of 90 degrees. setAngle normalizes the angle and
 * requests layout; onMeasure then measures the child with width and height specs swapped for 90
 * and 270, sizes itself to the rotated bounds, and applies a rotation about the child's top-left
 * corner plus a translation that moves the rotated child back inside the layout. onLayout gives
 * the child its unrotated size.
 */
package com.mivolix.dafumobilelife.live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RotateLayout extends ViewGroup implements AngleListener{
    private static final String TAG = "RotateLayout";
    private int rotation;
    protected View child;


    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public void setAngle(int degrees,boolean anim) {
        // Normalizes any int into 0..359, e.g. -90 becomes 270 and 450 becomes 90.
        degrees = ((degrees % 360) + 360) % 360;
        if (rotation == degrees) {
            return;
        }
        rotation = degrees;
        requestLayout();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        child = getChildAt(0);
        // A top-left pivot is what the translations in onMeasure are computed against.
        child.setPivotX(0);
        child.setPivotY(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        switch (rotation) {
            case 0:
            case 180:
                child.layout(0, 0, w, h);
                break;
            case 90:
            case 270:
                // For a quarter turn the child keeps its unrotated size, h wide and w tall, so
                // after rotation it covers w by h.
                child.layout(0, 0, h, w);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        switch (rotation) {
            case 0:
            case 180:
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                w = child.getMeasuredWidth();
                h = child.getMeasuredHeight();
                break;
            case 90:
            case 270:
                measureChild(child, heightMeasureSpec, widthMeasureSpec);
                w = child.getMeasuredHeight();
                h = child.getMeasuredWidth();
                break;
        }

        // ---- set measured dimension
        setMeasuredDimension(w, h);

        // ---- extra adjustments
        switch (rotation) {
            case 0:
                child.setTranslationX(0);
                child.setTranslationY(0);
                break;
            case 90:
                child.setTranslationX(0);
                // Rotating by -90 about the top-left maps the child to y from minus its width up
                // to 0; shifting down by h, which equals the child's measured width, brings it to
                // 0..h.
                child.setTranslationY(h);
                break;
            case 180:
                child.setTranslationX(w);
                child.setTranslationY(h);
                break;
            case 270:
                child.setTranslationX(w);
                child.setTranslationY(0);
                break;
        }
        child.setRotation(-rotation);
    }


    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
