/*
 * Stand-in for EasyRefreshLayout (com.ajguan.library): a layout around one scrolling view that
 * refreshes when pulled down at its top and loads more when pulled up at its end, telling its
 * EasyEvents until the caller completes them. Load-more is on from the start, as in the library.
 * It builds on the SmartRefreshLayout stand-in: the hotel layouts that the older tree reads as an
 * EasyRefreshLayout are read as a SmartRefreshLayout by the newer tree, so one view serves both.
 */
package com.ajguan.library;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyRefreshLayout extends SmartRefreshLayout {

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    private final List<EasyEvent> events = new ArrayList<>();

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnableLoadMore(true);
        setOnRefreshListener(layout -> {
            for (EasyEvent event : new ArrayList<>(events)) event.onRefreshing();
        });
        setOnLoadMoreListener(layout -> {
            for (EasyEvent event : new ArrayList<>(events)) event.onLoadMore();
        });
    }

    public void addEasyEvent(EasyEvent event) {
        events.add(event);
    }

    public void setEnablePullToRefresh(boolean enabled) {
        setEnableRefresh(enabled);
    }

    public void setLoadMoreModel(LoadModel model) {
        setEnableLoadMore(model != LoadModel.NONE);
    }

    /** Ends the refresh, if one runs (SmartRefreshLayout's finishRefresh would end a load-more too). */
    public void refreshComplete() {
        if (isRefreshing()) finishRefresh();
    }

    /** Ends the load-more, if one runs (SmartRefreshLayout's finishLoadMore would end a refresh too). */
    public void loadMoreComplete() {
        if (isLoading()) finishLoadMore();
    }
}
