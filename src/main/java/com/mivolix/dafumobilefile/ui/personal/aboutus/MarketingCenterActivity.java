/*
 * Fills the shared About us text page with the marketing centre's title and text.
 */
package com.mivolix.dafumobilefile.ui.personal.aboutus;

import com.mivolix.dafumobilelife.R;

/** 营销中心 */
public class MarketingCenterActivity extends AboutUsTextActivity {

	public MarketingCenterActivity() {
		super("营销中心", R.string.about_us_marketing);
	}
}
