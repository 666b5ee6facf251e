/*
 * Rebuilds its children from the adapter on every fill, laying out visibleItems rows of a fixed 36
 * dp height. The current item sits in the middle row at full opacity, and the others are half
 * transparent. Dragging adds up a pixel offset in onTouchEvent. Each half row of drag steps the
 * current item by one through setCurrentItem, which tells the change listeners and refills, and
 * the view's scroll follows what is left of the offset. Lifting the finger snaps the offset back
 * to zero. It then either ends the turn for the scroll listeners or, after a short tap, reports
 * the item under the finger.
 */
package com.mivolix.dafumobilefile.selectarea.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mivolix.dafumobilefile.selectarea.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: a column of items with the current one in the middle, turned by dragging. The
 * listeners hear when the turning starts and ends, each change of the current item, and taps on
 * an item.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter adapter;
	/**
	 * fill shows count/2 items on each side of the current one, so an even count such as 4 still
	 * shows five rows.
	 */
	private int visibleItems = 5;
	private int currentItem;
	private int itemHeight;
	/**
	 * Leftover drag in pixels within the current row; positive when the finger has moved up, and
	 * it keeps growing at either end of the list.
	 */
	private int offset;
	private float lastY;
	private float downY;
	private boolean turning;
	private final Paint line = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		line.setColor(0xFFCCCCCC);
		itemHeight = (int) (36 * context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// Clamps the kept index into the new adapter's range without telling listeners; with no
		// items it becomes 0, since min gives -1 and max raises it.
		currentItem = Math.max(0, Math.min(currentItem, itemCount() - 1));
		fill();
	}

	public WheelViewAdapter getViewAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		fill();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// With no items the index is kept and nothing is rebuilt.
		if (itemCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, itemCount() - 1));
		// Listeners hear only real changes, but the refill below still runs, so passing the same
		// index rebuilds the rows.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		fill();
	}

	public void setCurrentItem(int index, boolean animated) {
		setCurrentItem(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	private int itemCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** Shows the items around the current one, the current one in the middle row. */
	private void fill() {
		removeAllViews();
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			// Positions before the first item or past the last get an empty View, so the current
			// item stays in the middle row near the ends; no convertView is passed, so every fill
			// asks the adapter for fresh views.
			View item = i >= 0 && i < itemCount() ? adapter.getItem(i, null, this) : null;
			if (item == null) {
				item = new View(getContext());
			}
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
			params.gravity = Gravity.CENTER;
			item.setAlpha(i == currentItem ? 1f : 0.5f);
			addView(item, params);
		}
		// Reapplies the leftover drag, so a refill in the middle of a turn does not make the rows
		// jump.
		scrollTo(0, offset);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The middle row's band, moved by the scroll so that the two lines stay fixed on screen
		// while the content moves under them.
		int top = getScrollY() + (visibleItems / 2) * itemHeight;
		canvas.drawLine(0, top, getWidth(), top, line);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, line);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking every touch means the item views never get one; taps are reported through the
		// clicking listeners instead.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!turning) {
				// Movement under a quarter row still counts as a possible tap; at density 2 rows
				// are 72 px, so the limit is 18 px.
				if (Math.abs(event.getY() - downY) < itemHeight / 4) {
					return true;
				}
				turning = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			offset += (int) (lastY - event.getY());
			lastY = event.getY();
			// Example with 72 px rows: an offset of 40 passes 36, drops to -32 and moves to the
			// next item; at the last item the loop stops and the offset keeps growing.
			while (offset >= itemHeight / 2 && currentItem < itemCount() - 1) {
				offset -= itemHeight;
				setCurrentItem(currentItem + 1);
			}
			while (offset <= -itemHeight / 2 && currentItem > 0) {
				offset += itemHeight;
				setCurrentItem(currentItem - 1);
			}
			scrollTo(0, offset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps straight back with no animation; the current item stays wherever the drag left
			// it.
			offset = 0;
			scrollTo(0, 0);
			if (turning) {
				turning = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < itemHeight / 4) {
				// Maps the tap's y to a row, with the scroll already reset to 0. With 5 rows of 72
				// px and current item 10, y 160 is row 2 and gives item 10 + 2 - 2 = 10, and y 20
				// gives item 8. Empty padding rows give indexes out of range, which are ignored.
				int tapped = currentItem + (int) (event.getY() / itemHeight) - visibleItems / 2;
				if (tapped >= 0 && tapped < itemCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, tapped);
					}
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
