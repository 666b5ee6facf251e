/*
 * Draws up to five adapter items around currentItem and turns drags into whole-item steps, with no
 * smooth motion. onTouchEvent adds up the vertical drag, and each full item height of it moves the
 * index one step through setCurrentItem, which clamps it and tells the changing listeners.
 * Scrolling listeners hear at the first move of a gesture and again when it is lifted or
 * cancelled.
 */
package com.mivolix.dafumobilefile.person.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivolix.dafumobilefile.selectarea.widget.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the adapter's items: the current one in the middle, in the highlight colour, with
 * two more above and below. Dragging turns it one item per item height; the changing listeners
 * hear of each change of the current item, the scrolling listeners of the start and end of a
 * drag.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	/**
	 * Drag distance not yet turned into steps; it is positive when the finger moves up, toward
	 * higher indexes.
	 */
	private float dragged;
	/**
	 * Set only on a move, so a plain tap sends neither start nor finish.
	 */
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Pulls currentItem back into range without telling the changing listeners. For example, 7
		// with five items becomes 4, and an empty adapter gives 0.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// Listeners hear only of a real change, after the new index is stored, so getCurrentItem
		// inside a callback returns the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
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

	private float itemHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Five item heights, each twice the text size; for example, 16sp at scaledDensity 2 gives
		// 32px text, 64px items and 320px in all.
		int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		float h = itemHeight();
		float centre = getHeight() / 2f;
		// i runs from -2 to 2; an adapter that returns null outside its range, as
		// NumericWheelAdapter does, leaves those slots empty.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.parseColor("#3ea3fd") : Color.GRAY);
			// Subtracting half of ascent plus descent centres the glyphs on the slot's midline
			// instead of putting the baseline there.
			canvas.drawText(text, getWidth() / 2f, centre + i * h - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			dragged += lastY - event.getY();
			lastY = event.getY();
			// The cast truncates toward zero, so the remainder keeps its sign. For example, with
			// 64px items a 150px drag gives 2 steps and leaves 22, and -150px gives -2 and leaves
			// -22.
			int steps = (int) (dragged / itemHeight());
			if (steps != 0) {
				dragged -= steps * itemHeight();
				setCurrentItem(currentItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
