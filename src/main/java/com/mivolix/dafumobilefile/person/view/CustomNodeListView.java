package com.mivolix.dafumobilefile.person.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.mivolix.dafumobilefile.person.adapter.LogisticsAdapter;

import java.util.List;

/**
 * The list of a parcel's tracking steps, drawn as a time line: a node at the top of each row
 * and a line joining them. The first node, the newest step, has the highlight colour. The row
 * heights come from the adapter's getNodeRadiusDistances; the last but one slot is the rows' top
 * padding, where each node sits.
 */
public class CustomNodeListView extends CustomListView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float left;

	public CustomNodeListView(Context context) {
		this(context, null);
	}

	public CustomNodeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomNodeListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 5 * density;
		left = 20 * density;
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof LogisticsAdapter) || adapter.getCount() == 0) {
			return;
		}
		List<Float> heights = ((LogisticsAdapter) adapter).getNodeRadiusDistances();
		int rows = adapter.getCount();
		float top = getChildCount() > 0 && getHeaderViewsCount() > 0 ? getChildAt(0).getBottom() : 0;
		float y = top + heights.get(rows) + radius;
		float first = y;
		float last = y;
		for (int i = 0; i < rows; i++) {
			paint.setColor(i == 0 ? Color.parseColor("#3ea3fd") : Color.LTGRAY);
			canvas.drawCircle(left, y, radius, paint);
			last = y;
			y += heights.get(i);
		}
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(radius / 3);
		canvas.drawLine(left, first + radius, left, last - radius, paint);
	}
}
