package com.mivolix.dafumobilefile.person.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that reports its own measured height and its parent's vertical padding, so that
 * the logistics list can work out where each row's node sits.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public int getTxtHeight() {
		return getMeasuredHeight();
	}

	public int getParentPaddingTop() {
		return getParent() instanceof View ? ((View) getParent()).getPaddingTop() : 0;
	}

	public int getParentPaddingBotton() {
		return getParent() instanceof View ? ((View) getParent()).getPaddingBottom() : 0;
	}
}
