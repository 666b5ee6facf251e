/*
 * Wraps the screen's adapter so each row is a Row: the content at full width, with the menu laid
 * out past its right edge and shown by scrolling the row. At DOWN, onInterceptTouchEvent records
 * which row was touched and closes any other open row. A mostly horizontal move beyond the slop
 * takes the gesture. onTouchEvent then drags the row and, on release, snaps it open or shut.
 * touched and opened are shared with Row and RowAdapter, and only one row is kept as opened.
 */
package com.mivolix.dafumobilefile.ui.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivolix.dafumobilefile.view.pulltorefish.XListView;

/**
 * A pull-to-refresh list ({@link XListView}) whose rows slide left under the finger to show the buttons that the
 * {@link SwipeMenuCreator} makes; a tap on a button tells the {@link OnMenuItemClickListener},
 * and the row closes again unless the listener returns true.
 */
public class SwipeMenuListView extends XListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	/**
	 * Eight dp in pixels; a density of 3 gives 24 px.
	 */
	private final int touchSlop;
	private float downX;
	private float downY;
	/**
	 * The row under the last DOWN; null when the point hits no item or a child that is not a Row.
	 */
	private Row touched;
	private Row opened;
	/**
	 * True from the move that takes the gesture until UP or CANCEL; while true, onTouchEvent drags
	 * the row instead of scrolling the list.
	 */
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is passed on as null, not wrapped.
		super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index.
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			touched = child instanceof Row ? (Row) child : null;
			// Touching anywhere else closes the open row at once, at DOWN.
			if (opened != null && opened != touched) {
				opened.slideTo(0);
				opened = null;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && touched != null
				&& Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// The move must pass the slop horizontally and be wider than it is tall: with a slop
			// of 24, dx 30 and dy 10 is a swipe, but dx 20 is not.
			swiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping || touched == null) {
			return super.onTouchEvent(ev);
		}
		// Dragging a row that is already open starts from the full menu width, so a drag to the
		// right closes it.
		int start = touched == opened ? touched.menuWidth() : 0;
		// Clamped to 0..menuWidth. With a 200 px menu, a closed row dragged 150 px left gives 150,
		// and an open row dragged 50 px right gives 150.
		int offset = Math.max(0, Math.min(touched.menuWidth(), start + (int) (downX - ev.getX())));
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			touched.slideTo(offset);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// The row snaps open past half the menu: 150 of 200 is more than 100, so it opens.
			boolean open = offset > touched.menuWidth() / 2;
			touched.slideTo(open ? touched.menuWidth() : 0);
			opened = open ? touched : null;
			swiping = false;
		}
		// While swiping, every event is used up, so the list neither scrolls nor reports a click.
		return true;
	}

	/** A row: the adapter's view at the list's width, then the menu buttons off to its right. */
	private class Row extends LinearLayout {

		private final LinearLayout menuLayout;
		final SwipeMenu menu;
		View content;
		/**
		 * Set by RowAdapter each time the row is bound, so a button click reports the position the
		 * row shows now.
		 */
		int position;

		Row(View content, SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			this.menu = menu;
			menuLayout = new LinearLayout(getContext());
			setContent(content);
			// The buttons are built once per Row from its menu and stay when the row is reused.
			for (int i = 0; i < menu.items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setText(item.title);
				button.setTextColor(item.titleColor);
				// A size of 0 keeps the TextView's default size; setTextSize takes sp.
				if (item.titleSize > 0) {
					button.setTextSize(item.titleSize);
				}
				button.setBackground(item.background);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row closes after the click unless a listener is set and returns
						// true.
						boolean keepOpen = menuItemClickListener != null
								&& menuItemClickListener.onMenuItemClick(position, Row.this.menu, index);
						if (!keepOpen) {
							slideTo(0);
							opened = null;
						}
					}
				});
				// Each button's width is its item's width in pixels; menuWidth later reads the sum
				// after layout.
				menuLayout.addView(button, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		void setContent(View view) {
			if (content != null) {
				removeView(content);
			}
			content = view;
			// Index 0 keeps the content before the menu layout.
			addView(view, 0);
		}

		int menuWidth() {
			// This is the laid-out width, so it is 0 before the first layout and the clamp in
			// onTouchEvent then allows no slide.
			return menuLayout.getWidth();
		}

		void slideTo(int offset) {
			scrollTo(offset, 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The row takes the full width it is given. The content is measured at exactly that
			// width with no height limit, and its height becomes the row's and the menu's height.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = content.getMeasuredHeight();
			menuLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// The menu is placed just past the right edge, so scrollTo(offset, 0) slides it into
			// view.
			content.layout(0, 0, r - l, b - t);
			menuLayout.layout(r - l, 0, r - l + menuLayout.getMeasuredWidth(), b - t);
		}
	}

	/** Puts each of the screen's rows into a {@link Row}. */
	private class RowAdapter implements ListAdapter {

		private final ListAdapter adapter;

		RowAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row;
			if (convertView instanceof Row) {
				row = (Row) convertView;
				// A reused row is closed again, and it stops being opened because it now shows a
				// different position.
				row.slideTo(0);
				if (row == opened) {
					opened = null;
				}
				// The old content goes back as convertView, so the wrapped adapter can still reuse
				// its own views.
				row.setContent(adapter.getView(position, row.content, parent));
			} else {
				// The creator gets no position, so every new row gets a menu built the same way.
				SwipeMenu menu = new SwipeMenu(getContext());
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new Row(adapter.getView(position, null, parent), menu);
			}
			row.position = position;
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the wrapped adapter, so its data change notices reach the list
			// directly.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types are forwarded, so a recycled Row was built for the same wrapped type.
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
