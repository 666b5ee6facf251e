package com.mivolix.dafumobilefile.webview;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.webview.ui.XRefreshView;

/**
 * Base of the web screens: a {@link BaseActivity} (loading dialog, image loader) that holds the
 * pull-to-refresh view around its web page.
 */
public class WebViewBaseActivity extends BaseActivity {

	private XRefreshView outView;

	public XRefreshView getOutView() {
		return outView;
	}

	public void setOutView(XRefreshView outView) {
		this.outView = outView;
	}
}
