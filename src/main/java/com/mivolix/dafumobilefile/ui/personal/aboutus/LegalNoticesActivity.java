/*
 * Fills the shared About us text page with the legal notice title and text.
 */
package com.mivolix.dafumobilefile.ui.personal.aboutus;

import com.mivolix.dafumobilelife.R;

/** 法律声明 */
public class LegalNoticesActivity extends AboutUsTextActivity {

	public LegalNoticesActivity() {
		super("法律声明", R.string.about_us_legal);
	}
}
