/*
 * Builds its header and footer in code and adds them to the list, and touch events drive both.
 * Pulling down at the top grows the header; releasing it at or past refreshHeight holds it open
 * and calls onRefresh. Pulling up with the footer in view, or tapping the footer, calls
 * onLoadMore. The refreshing and loading flags stay set until the screen calls stopRefresh or
 * stopLoadMore, and meanwhile block a second one of the same kind.
 */
package com.mivolix.dafumobilefile.view.pulltorefish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down from its top and loads more when its footer is tapped
 * or it is pulled up at its end. The listener is told; the screen calls
 * {@link #stopRefresh()} / {@link #stopLoadMore()} when its data is in.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_TO_REFRESH_DP = 60;

	private IXListViewListener listener;
	private final LinearLayout header;
	private final TextView headerText;
	private final TextView headerTime;
	private final TextView footer;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 marks no gesture in progress; a move with no prior down takes its own position as the
	 * start, so its first delta is 0.
	 */
	private float lastY = -1;
	/**
	 * Upward drag in pixels while the footer is in view; it never drops below 0 and is reset on
	 * release.
	 */
	private float pullUp;
	private final int refreshHeight;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// For example, 60 dp at density 2 gives 120 px to release the header and half of that, 60
		// px, to pull up at the footer.
		refreshHeight = (int) (PULL_TO_REFRESH_DP * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerTime = new TextView(context);
		header.addView(headerText);
		header.addView(headerTime);
		// setHeaderHeight changes these params in place, so they must exist before the call below.
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		setHeaderHeight(0);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footer.setText("查看更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	private void setHeaderHeight(int height) {
		// changed in place: new layout params would lose the header's view type, and the list would
		// hand the header to its adapter as a recycled row
		header.getLayoutParams().height = Math.max(height, 1);
		header.requestLayout();
		// A height of 0 still leaves a 1 px row, so the row is hidden instead; onTouchEvent counts
		// a 1 px header as closed.
		header.setVisibility(height > 0 ? VISIBLE : INVISIBLE);
		headerText.setText(refreshing ? "正在刷新..." : height >= refreshHeight ? "松开刷新数据" : "下拉刷新");
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.getLayoutParams().height = enable ? LayoutParams.WRAP_CONTENT : 1;
		footer.setVisibility(enable ? VISIBLE : INVISIBLE);
		footer.requestLayout();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	/** Ends a refresh or a load, whichever is running. */
	public void onLoad() {
		stopRefresh();
		stopLoadMore();
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float delta = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int shown = header.getHeight() > 1 ? header.getHeight() : 0;
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (delta > 0 || shown > 0)) {
				// Dividing by 1.8 makes the header trail the finger, so a 90 px drag grows it by
				// 50 px. An upward move while it is open shrinks it down to the 1 px minimum.
				// Returning true keeps the list from scrolling during the pull.
				setHeaderHeight(shown + (int) (delta / 1.8f));
				setSelection(0);
				return true;
			}
			// getCount includes the header and footer rows, so this holds when the footer is the
			// last visible row.
			if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1) {
				// Moving up gives a negative delta, so pullUp grows; moving back down shrinks it
				// toward 0.
				pullUp = Math.max(0, pullUp - delta);
				footer.setText(pullUp >= refreshHeight / 2 ? "松开载入更多" : "查看更多");
			}
			break;
		default:
			// Any other action, up and cancel among them, ends the gesture. A long enough pull-up
			// starts a load. A header at or past refreshHeight is held at that height while
			// onRefresh runs; otherwise the header collapses, unless a refresh is already showing.
			lastY = -1;
			if (pullUp >= refreshHeight / 2) {
				startLoadMore();
			}
			pullUp = 0;
			if (pullRefreshEnable && !refreshing && header.getHeight() >= refreshHeight) {
				refreshing = true;
				setHeaderHeight(refreshHeight);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
