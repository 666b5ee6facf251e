/*
 * Fills the shared About us text page with the company introduction's title and text.
 */
package com.mivolix.dafumobilefile.ui.personal.aboutus;

import com.mivolix.dafumobilelife.R;

/** 公司介绍 */
public class CompanyIntroduceActivity extends AboutUsTextActivity {

	public CompanyIntroduceActivity() {
		super("公司介绍", R.string.about_us_company);
	}
}
