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

	/** The screen's fields from its intent; each web screen calls it from onCreate. */
	public void initViables() {
	}

	/** The screen's views and its web page. */
	public void initView() {
	}

	/** The screen's data. */
	public void loadDate() {
	}
}
