/*
 * Fills the shared About us text page with the contact title and text.
 */
package com.mivolix.dafumobilefile.ui.personal.aboutus;

import com.mivolix.dafumobilelife.R;

/** 联系我们 */
public class ContactUsActivity extends AboutUsTextActivity {

	public ContactUsActivity() {
		super("联系我们", R.string.about_us_contact);
	}
}
