package com.mivolix.dafumobilefile.ui.personal.aboutus;

import android.os.Bundle;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilelife.R;

/** A page of text under the wallet header, opened from About us; each page gives its title and text. */
public abstract class AboutUsTextActivity extends InitWalletHeadActivity {

	private final String pageTitle;
	private final int textRes;

	protected AboutUsTextActivity(String pageTitle, int textRes) {
		this.pageTitle = pageTitle;
		this.textRes = textRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_page);
		initHeader(pageTitle);
		((TextView) findViewById(R.id.about_us_content)).setText(textRes);
	}
}
