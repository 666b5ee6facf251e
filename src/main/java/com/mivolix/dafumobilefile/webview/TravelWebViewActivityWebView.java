package com.mivolix.dafumobilefile.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * The travel web page that the home page's bridge opens for the travel site's address: the page
 * in a web view under a bar with back and a title; back goes back in the page first.
 */
public class TravelWebViewActivityWebView extends WebViewBaseActivity {

	public static final String TRAVEL_URL = "http://m.ctrip.com/html5/";

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_book_webview);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		((TextView) findViewById(R.id.title)).setText("旅行");
		findViewById(R.id.head_left_lv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView) findViewById(R.id.mywebView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(TRAVEL_URL);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
