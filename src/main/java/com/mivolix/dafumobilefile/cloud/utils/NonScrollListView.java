/*
 * A list that sizes itself to the height of all its rows instead of scrolling.
 */
package com.mivolix.dafumobilefile.cloud.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListView extends ListView {

	public NonScrollListView(Context context) {
		super(context);
	}

	public NonScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 以最大高度测量，使全部内容展开而不滚动
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the height spec is replaced; the parent's width spec is passed through, so rows are
		// laid out at the available width.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// The measured height is also written into the layout params, so later layout passes use
		// that fixed pixel height. Layout params must exist at this point.
		layoutParams.height = getMeasuredHeight();
	}
}
