/*
 * Tells whether a wrapped scroll view is at its top or bottom, choosing the test by the type given
 * to setViewType. A delegate set through setDelegate replaces those tests entirely. For list views
 * the class is also the scroll listener and records the item count that the bottom check compares
 * against. For that count to stay current, attachScrollListener must run after setScrollView and
 * setViewType. Types that have no test return false.
 */
package com.f598.www.lib.customview.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public class ScrollHandler implements AbsListView.OnScrollListener, ScrollChecker{
    private View scrollView;
    /**
     * Last total item count reported by onScroll; it stays 0 until onScroll reports a count.
     */
    private int totalItemCount;
    
    private XRefreshViewType viewType = XRefreshViewType.NONE;
    private ScrollChecker delegate;
    
    @Override
    public boolean isAtBottom() {
        if (this.delegate != null) {
            return this.delegate.isAtBottom();
        }
        
        switch (viewType) {
			case NONE:
				break;
			case NOSCROLLVIEW:
				break;
			case ABSLISTVIEW:
				// Bottom means the last visible position is the final index: with 20 items, the
				// last visible position must be 19.
				return ((AbsListView)this.scrollView).getLastVisiblePosition() == (totalItemCount - 1);
			case SCROLLVIEW:
				break;
			case WEBVIEW:
				WebView webView = (WebView) this.scrollView;
				// Bottom when the content height, scaled to pixels and rounded down, is no more than
				// the view height plus the scroll offset.
				return Math.floor(webView.getContentHeight() * webView.getScale()) <= (webView.getHeight() + webView.getScrollY());
        }
        
        return false;
    }
    
    @Override
    public boolean isAtTop() {
        if (this.delegate != null) {
            return this.delegate.isAtTop();
        }
        
        switch (viewType) {
			case NONE:
				break;
			case NOSCROLLVIEW:
				break;
			case ABSLISTVIEW:
				// Needs the first position visible and its view not scrolled above the top padding.
				AbsListView absListView = (AbsListView)this.scrollView;
				return absListView.getFirstVisiblePosition() == 0
						&& (absListView.getChildCount() == 0 || absListView.getChildAt(0).getTop() >= absListView.getPaddingTop());
			case SCROLLVIEW:
				// A SCROLLVIEW is at the top when not scrolled. NONE and NOSCROLLVIEW give false.
				return this.scrollView.getScrollY() <= 0;
			case WEBVIEW:
				WebView webView = (WebView)this.scrollView;
				return webView.getScrollY() == 0;
        }
        
        return false;
    }
    
    public View getScrollView() {
        return scrollView;
    }
    
    public int getTotalItemCount() {
		return totalItemCount;
	}
    
    public View setScrollView(View scrollView) {
        this.scrollView = scrollView;
        return scrollView;
    }
    
	/**
	 * Either flag sets the height to MATCH_PARENT. The scroll view's layout params must be
	 * LinearLayout params, or the cast throws ClassCastException.
	 */
	public void setMatchParentHeight(boolean setWidthWrapParent, boolean emptyViewMatchparent) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)scrollView.getLayoutParams();
        if (setWidthWrapParent) {
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        if (emptyViewMatchparent) {
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        scrollView.setLayoutParams(layoutParams);
    }
    
    public void setDelegate(ScrollChecker delegate) {
        this.delegate = delegate;
    }
    
    public void setViewType(XRefreshViewType viewType) {
        this.viewType = viewType;
    }
    
    /**
     * Only list views get a listener; the checks for the other types read scroll offsets directly.
     */
    public void attachScrollListener() {
    	switch (viewType) {
			case NONE:
				break;
			case NOSCROLLVIEW:
				break;
			case ABSLISTVIEW:
				((AbsListView)scrollView).setOnScrollListener(this);
				break;
			case SCROLLVIEW:
				break;
			case WEBVIEW:
				break;
		}
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}
}
