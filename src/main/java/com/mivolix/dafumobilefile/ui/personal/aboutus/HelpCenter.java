/*
 * Shows the remote help-center page inside a WebView with JavaScript and zoom enabled. The header
 * back image and the system back key both step back through the page history first. They close the
 * activity only when there is no earlier page.
 */
package com.mivolix.dafumobilefile.ui.personal.aboutus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mivolix.dafumobilelife.R;

/** 帮助中心 */
@SuppressLint("SetJavaScriptEnabled") public class HelpCenter extends Activity {

	WebView webview;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// From Android 6.0 on, the light-status-bar flag draws the status bar icons dark.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}

		setContentView(R.layout.help_center);

		webview = (WebView) this.findViewById(R.id.mywebView);

		webview.getSettings().setJavaScriptEnabled(true);

		WebSettings webSettings = webview.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setSavePassword(false);
		// fixWebView runs only on API 11 to 16; the TargetApi on it covers
		// removeJavascriptInterface, which exists from API 11.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			fixWebView();
		}
		// The cache is cleared before loading, so the page is fetched again instead of served from
		// the WebView cache.
		webview.clearCache(true);
		webview.clearHistory();
		// A plain WebViewClient keeps link taps inside this WebView instead of opening a browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl("https://a.shop.example:446/app/help/index");

		imageView = (ImageView) findViewById(R.id.left_img);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void fixWebView() {
		webview.removeJavascriptInterface("searchBoxJavaBridge_");
		webview.removeJavascriptInterface("accessibility");
		webview.removeJavascriptInterface("accessibilityTraversal");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity stays open while the WebView goes back
		// a page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
