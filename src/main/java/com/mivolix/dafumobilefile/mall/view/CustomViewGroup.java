/*
 * Lays children out left to right and starts a new row when the next one would pass the right
 * edge. setAdapter registers an observer, so each data change rebuilds every child through
 * fillViews. onMeasure and onLayout then walk the children in the same order with the same wrap
 * rule, the first to size the group and the second to place them.
 */
package com.mivolix.dafumobilefile.mall.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays the views of an adapter out in rows that wrap, as the sku dialog shows its colour and size
 * chips: child i is the adapter's view of position i, built again when the data changes.
 */
public class CustomViewGroup extends ViewGroup {

	private ListAdapter adapter;
	/**
	 * Unregistered from the old adapter in setAdapter, so a replaced adapter stops rebuilding this
	 * view.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}
	};

	public CustomViewGroup(Context context) {
		super(context);
	}

	public CustomViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fillViews();
	}

	private void fillViews() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView means each rebuild gets a fresh view for every position.
			addView(adapter.getView(i, null, this));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// An UNSPECIFIED width has no edge, so all children stay on one row.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, rowHeight = 0, height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The x > 0 test lets a child wider than the row start a row alone. For example,
			// maxWidth 100 and widths 60, 50, 30 give rows of 60 and 50+30=80, so the width is 80.
			if (bounded && x > 0 && x + w > maxWidth) {
				height += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			x += w;
			width = Math.max(width, x);
			rowHeight = Math.max(rowHeight, h);
		}
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxWidth) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
