/*
 * Wraps one scrolling child between a header bar and a footer bar. It takes over a vertical drag
 * only when the child is at its top (drag down) or at its end (drag up). While the drag lasts,
 * onTouchEvent shows the matching bar and its prompt. Released past pullDistance, the drag sets
 * refreshing and calls the listener. While refreshing, both touch methods pass events on untouched
 * until a complete method clears the flag.
 */
package com.mivolix.dafumobilefile.ui.pulltorefish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Wraps one scrolling view (a grid, list or scroll view, its child in the layout): pulled down at
 * its top it asks its header listener to refresh, pulled up at its end (while the footer may
 * refresh) it asks its footer listener for more. The screen calls the "complete" methods when its
 * data is in.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * The pull threshold in dp, turned into pixels in the constructor; it also sets both bars'
	 * heights.
	 */
	private static final int PULL_DP = 60;

	private final TextView header;
	private final TextView footer;
	private final int pullDistance;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean footerCanRefresh = true;
	/**
	 * Set when a refresh starts and cleared only by onHeaderRefreshComplete or
	 * onFooterRefreshComplete.
	 */
	private boolean refreshing;
	private float downY;
	/**
	 * Kept so the no-argument onHeaderRefreshComplete reuses the last text, and shown beside the
	 * pull prompt.
	 */
	private String lastUpdated;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// For example, a density of 2.0 gives 120 px and 1.5 gives 90 px; the int cast drops any
		// fraction.
		pullDistance = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
		header = bar(context);
		footer = bar(context);
	}

	private TextView bar(Context context) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		bar.setVisibility(GONE);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after inflation so the child from the layout already exists: the header goes in at
		// index 0 above it and the footer is appended below. Both start GONE.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, pullDistance));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, pullDistance));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** Whether pulling up at the end asks for more (false once the last page is in). */
	public void footViewCanRefrsh(boolean canRefresh) {
		footerCanRefresh = canRefresh;
	}

	public void onHeaderRefreshComplete() {
		onHeaderRefreshComplete(lastUpdated);
	}

	/** Ends a refresh; the text says when the data was last updated. */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// Passing null clears the text, so the prompt then shows without a time.
		this.lastUpdated = lastUpdated == null ? null : lastUpdated.toString();
		refreshing = false;
		header.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footer.setVisibility(GONE);
	}

	/**
	 * Returns the first child that is neither bar, or null if there is none.
	 */
	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child != footer) {
				return child;
			}
		}
		return null;
	}

	private boolean atTop(View content) {
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			// An empty list counts as at its top; otherwise the first item must be showing and its
			// top must not sit above the top padding.
			return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		// Other views count as at their top when not scrolled; a missing child also counts as at
		// its top.
		return content == null || content.getScrollY() == 0;
	}

	private boolean atEnd(View content) {
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			int count = list.getChildCount();
			// An empty list counts as at its end; otherwise the last adapter item must be showing
			// with its bottom inside the padded height.
			return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		if (content instanceof ScrollView && ((ScrollView) content).getChildCount() > 0) {
			return content.getScrollY() + content.getHeight() >= ((ScrollView) content).getChildAt(0).getHeight();
		}
		// Any other kind of view always counts as at its end, so an upward drag on it can ask for
		// more.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw screen coordinates keep the drag distance free of the child's own scrolling.
			downY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float delta = ev.getRawY() - downY;
			View content = content();
			// Returning true takes the gesture from the child, and the remaining events go to
			// onTouchEvent. A downward drag needs a header listener; an upward drag also needs
			// footerCanRefresh.
			return (delta > 0 && headerListener != null && atTop(content))
					|| (delta < 0 && footerCanRefresh && footerListener != null && atEnd(content));
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		// downY comes from the DOWN seen in onInterceptTouchEvent; delta is positive for a
		// downward drag.
		float delta = ev.getRawY() - downY;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			header.setVisibility(delta > 0 ? VISIBLE : GONE);
			// With pullDistance 120, a drag of 80 shows the pull prompt with lastUpdated, and a
			// drag of 130 shows the release prompt.
			header.setText(delta >= pullDistance ? "松开后刷新" : lastUpdated == null ? "下拉刷新" : "下拉刷新  " + lastUpdated);
			footer.setVisibility(delta < 0 ? VISIBLE : GONE);
			footer.setText(-delta >= pullDistance ? "松开后加载" : "上拉加载更多");
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// The header is checked first. refreshing is set before the listener runs, so a
			// listener that completes at once leaves the flag cleared.
			if (delta >= pullDistance && headerListener != null) {
				refreshing = true;
				header.setText("加载中...");
				headerListener.onHeaderRefresh(this);
			} else if (-delta >= pullDistance && footerCanRefresh && footerListener != null) {
				refreshing = true;
				footer.setText("加载中...");
				footerListener.onFooterRefresh(this);
			} else {
				// A short drag hides both bars and starts nothing.
				header.setVisibility(GONE);
				footer.setVisibility(GONE);
			}
		}
		// Every event that reaches here is used up, so the child gets none of this gesture.
		return true;
	}
}
