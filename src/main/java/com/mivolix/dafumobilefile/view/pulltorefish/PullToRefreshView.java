/*
 * Subclasses the ui package's pull-to-refresh view so that screens importing this name get
 * listener interfaces typed with this class. Each setter wraps the given listener in the parent's
 * listener type and hands the wrapper to the parent, so the parent's callbacks reach the screen's
 * listener.
 */
package com.mivolix.dafumobilefile.view.pulltorefish;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh wrapper under the name that some screens import, with listeners that take
 * this type.
 */
public class PullToRefreshView extends com.mivolix.dafumobilefile.ui.pulltorefish.PullToRefreshView {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
		super.setOnHeaderRefreshListener(new com.mivolix.dafumobilefile.ui.pulltorefish.PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(com.mivolix.dafumobilefile.ui.pulltorefish.PullToRefreshView view) {
				// The parent's view argument is dropped and this wrapper is passed instead, so the
				// listener gets this type without a cast.
				listener.onHeaderRefresh(PullToRefreshView.this);
			}
		});
	}

	public void setOnFooterRefreshListener(final OnFooterRefreshListener listener) {
		super.setOnFooterRefreshListener(new com.mivolix.dafumobilefile.ui.pulltorefish.PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(com.mivolix.dafumobilefile.ui.pulltorefish.PullToRefreshView view) {
				listener.onFooterRefresh(PullToRefreshView.this);
			}
		});
	}
}
