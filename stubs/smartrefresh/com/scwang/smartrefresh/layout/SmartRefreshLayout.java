/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a layout around one scrolling view;
 * pulling down at its top refreshes, pulling up at its end loads more, each told to its listener
 * until the caller finishes it. finishRefresh and finishLoadMore each end whichever of refresh and
 * load-more runs (only one runs at a time). Setting a load-more listener turns load-more on, unless
 * the caller has set it itself.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * No header or footer is drawn and the content does not follow the finger, unlike the library,
 * which shows its refresh header and load-more footer as the pull goes.
 */
public class SmartRefreshLayout extends FrameLayout
        implements RefreshLayout {

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean loadMoreSetByCaller;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private Runnable onRefresh;
    private Runnable onLoadMore;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ---- settings

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetByCaller = true;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefresh = listener == null ? null : () -> listener.onRefresh(this);
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMore = listener == null ? null : () -> listener.onLoadMore(this);
        enableLoadMore |= listener != null && !loadMoreSetByCaller;
        return this;
    }

    // ---- states

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) return false;
        refreshing = true;
        if (onRefresh != null) onRefresh.run();
        return true;
    }

    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || refreshing || loading) return false;
        loading = true;
        if (onLoadMore != null) onLoadMore.run();
        return true;
    }

    /** Ends whichever of refresh and load-more runs. */
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        loading = false;
        return this;
    }

    /** Ends whichever of refresh and load-more runs, as finishRefresh does. */
    public SmartRefreshLayout finishLoadMore() {
        return finishRefresh();
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishRefresh();
        noMoreData = true;
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        return this;
    }

    public SmartRefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    // ---- the pull

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                boolean atTop = content == null || !content.canScrollVertically(-1);
                boolean atEnd = content == null || !content.canScrollVertically(1);
                if ((dy > slop && atTop && enableRefresh) || (dy < -slop && atEnd && enableLoadMore)) dragging = true;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            dragging = false;
            // The action is picked only by where the finger lifts against where it went down, with
            // no distance to reach, whereas the library starts a refresh only once the header has
            // been pulled past its trigger height.
            if (event.getY() > downY) autoRefresh(); else autoLoadMore();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }
}
