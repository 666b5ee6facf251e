/*
 * Turns a downward drag that starts while the grid is at its top into a refresh request, comparing
 * raw screen positions of the touch. The top test rests on the scroll value the screen keeps
 * current through setGridViewScrollY, together with the first visible position. A drag of at least
 * 60 dp switches the header to the release text, and lifting then calls the listener. After that
 * the header stays shown until setPullRefreshCompleted(true) hides it. The two completed flags,
 * set by the screen, keep a new pull from firing while a refresh or a load more is running.
 */
package com.mivolix.dafumobilefile.person.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

/**
 * A grid that refreshes when pulled down from its top. Its header (getHeaderView) is placed by
 * the screen above the grid; the screen tells the grid how far it is scrolled
 * (setGridViewScrollY), and marks a refresh or a load as completed when its data is in.
 */
public class PullRefreshGridView extends GridView {

	public interface PullToRefreshListener {
		void onPullToRefreshing();
	}

	private static final int PULL_DP = 60;

	private final TextView header;
	private final int pullDistance;
	private PullToRefreshListener listener;
	private boolean pullRefreshCompleted = true;
	private boolean loadingMoreCompleted = true;
	private int gridViewScrollY;
	/**
	 * -1 means no pull is being tracked; otherwise it holds the raw screen y where the pull began.
	 */
	private float downY = -1;

	public PullRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
	}

	public View getHeaderView() {
		return header;
	}

	public void setOnPullToRefreshingListener(PullToRefreshListener listener) {
		this.listener = listener;
	}

	public void setGridViewScrollY(int scrollY) {
		gridViewScrollY = scrollY;
	}

	public boolean isPullRefreshCompleted() {
		return pullRefreshCompleted;
	}

	public void setPullRefreshCompleted(boolean completed) {
		pullRefreshCompleted = completed;
		if (completed) {
			header.setVisibility(GONE);
		}
	}

	public boolean isLoadingMoreCompleted() {
		return loadingMoreCompleted;
	}

	public void setLoadingMoreCompleted(boolean completed) {
		loadingMoreCompleted = completed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean atTop = gridViewScrollY <= 0 && getFirstVisiblePosition() == 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop ? ev.getRawY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began further down the list starts its pull at the point where the grid
			// reaches its top.
			if (downY < 0 && atTop) {
				downY = ev.getRawY();
			}
			if (downY >= 0 && pullRefreshCompleted && ev.getRawY() > downY) {
				header.setVisibility(VISIBLE);
				header.setText(ev.getRawY() - downY >= pullDistance ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example at density 2: pullDistance is 120 px, so a lift 130 px below the start calls
			// the listener, while a lift at 100 px only hides the header.
			if (downY >= 0 && pullRefreshCompleted && loadingMoreCompleted && ev.getRawY() - downY >= pullDistance
					&& listener != null) {
				header.setText("正在刷新...");
				listener.onPullToRefreshing();
			} else if (pullRefreshCompleted) {
				header.setVisibility(GONE);
			}
			downY = -1;
			break;
		default:
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
