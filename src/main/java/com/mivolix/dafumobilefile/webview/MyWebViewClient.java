package com.mivolix.dafumobilefile.webview;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web client of the web screens: pages open in the same view, and a page that fails to load
 * (no network, an error of the main page) is reported to the screen, which then shows its
 * no-network panel. {@link #isSuccess()} tells whether the last page loaded, {@link #getPageUrl()}
 * which page is now shown.
 */
public class MyWebViewClient extends WebViewClient {

	/** What a web screen does for its client. */
	public interface networkCallback {
		void initViables();

		void initView();

		void loadDate();

		void onError();
	}

	private final networkCallback callback;
	/** 1 for the home page, 0 for the other web screens. */
	private final int type;
	private boolean success = true;
	/** The page now shown, as its load started (read by the page's bridge, off the UI thread). */
	private volatile String pageUrl;

	public MyWebViewClient(networkCallback callback, int type) {
		this.callback = callback;
		this.type = type;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	@Override
	public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		success = true;
		pageUrl = url;
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		if (request == null || request.isForMainFrame()) {
			success = false;
			callback.onError();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
