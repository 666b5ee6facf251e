package com.mivolix.dafumobilefile.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * Shows a page of the register screens (the terms of service, the privacy terms): the "url" the
 * caller gives, in a web view, under a back bar.
 */
public class RegisterInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register_info);
		findViewById(R.id.register_info_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView page = (WebView) findViewById(R.id.register_info_web);
		page.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				((TextView) findViewById(R.id.register_info_title)).setText(view.getTitle());
			}
		});
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			page.loadUrl(url);
		}
	}
}
