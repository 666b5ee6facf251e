package com.mivolix.dafumobilefile.webview.ui;

/**
 * The kinds of view that {@link XRefreshView} wraps (as in the f598 library's XRefreshViewType).
 */
public enum XRefreshViewType {
	NOSCROLLVIEW,
	ABSLISTVIEW,
	SCROLLVIEW,
	WEBVIEW,
	NONE
}
