/*
 * Kinds of scroll view whose top and bottom edges ScrollHandler can test.
 */
package com.f598.www.lib.customview.ui;

public enum XRefreshViewType {
	NOSCROLLVIEW,
	ABSLISTVIEW,
	SCROLLVIEW,
	WEBVIEW,
	NONE
}
