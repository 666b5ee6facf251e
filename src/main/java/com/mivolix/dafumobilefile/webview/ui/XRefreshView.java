package com.mivolix.dafumobilefile.webview.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh view of the f598 library under the name that the web screens import, with
 * their listener and view type.
 */
public class XRefreshView extends com.f598.www.lib.customview.ui.XRefreshView {

	public interface XRefreshViewListener extends RefreshListener {
	}

	public XRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshViewType(XRefreshViewType type) {
		setRefreshViewType(com.f598.www.lib.customview.ui.XRefreshViewType.valueOf(type.name()));
	}
}
