package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.os.Bundle;

/**
 * 修改企业形象图: the logo screen's job for the enterprise's picture ("photoUrl").
 */
public class ChangeEnterpriseImageActivity extends ChangeEnterpriseLogoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		type = "img";
		titleText = "修改企业形象图";
		urlExtra = "photoUrl";
		super.onCreate(savedInstanceState);
	}
}
