/*
 * States passed to RefreshHeader.setState to drive what the header shows.
 */
package com.f598.www.lib.customview.ui;

public enum XRefreshViewState {
	STATE_REFRESHING,
	STATE_NORMAL,
	STATE_READY,
	STATE_LOADING
}
