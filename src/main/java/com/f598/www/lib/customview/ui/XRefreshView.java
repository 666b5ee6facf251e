package com.f598.www.lib.customview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh around one scrolling view (its child): pulled down while the view is at its top,
 * the header grows; let go past the header's height, the listener refreshes until stopRefresh.
 * ScrollHandler tells the top and bottom of the kind of view set by setRefreshViewType.
 */
public class XRefreshView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final XRefreshViewHeader header;
    private final ScrollHandler scrollHandler = new ScrollHandler();
    private RefreshListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean pulling;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new XRefreshViewHeader(context);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) scrollHandler.setScrollView(getChildAt(1));
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setRefreshViewType(XRefreshViewType type) {
        scrollHandler.setViewType(type);
    }

    public void setXRefreshViewListener(RefreshListener listener) {
        this.listener = listener;
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.height = Math.max(0, height);
        header.setLayoutParams(params);
    }

    private void startRefresh() {
        if (!pullRefreshEnable || refreshing) return;
        refreshing = true;
        header.setState(XRefreshViewState.STATE_REFRESHING);
        setHeaderHeight(header.getHeaderContentHeight());
        if (listener != null) listener.onRefresh();
    }

    public void stopRefresh() {
        refreshing = false;
        header.setState(XRefreshViewState.STATE_NORMAL);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dy > slop && pullRefreshEnable && !refreshing && scrollHandler.isAtTop()) pulling = true;
                if (dy < -slop && pullLoadEnable && !loading && scrollHandler.isAtBottom() && listener != null) {
                    loading = true;
                    listener.onLoadMore();
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) return super.onTouchEvent(event);
        int height = (int) ((event.getY() - downY) / 2);
        boolean ready = height >= header.getHeaderContentHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(height);
                header.setState(ready ? XRefreshViewState.STATE_READY : XRefreshViewState.STATE_NORMAL);
                break;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (ready) startRefresh(); else stopRefresh();
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                stopRefresh();
                break;
            default:
                break;
        }
        return true;
    }
}
