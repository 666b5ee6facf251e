/*
 * Success screen for a password change, whose single button returns to PersonalDataActivity.
 */
package com.mivolix.dafumobilefile.ui.personal.password;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.personal.PersonalDataActivity;
import com.mivolix.dafumobilelife.R;

/*
 * 修改成功页面
 */

public class ModifyPasswordOkActivity extends InitWalletHeadActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_modify_pwd_ok_picture);
		setTopBar();
	}

	private void setTopBar() {
		initHeader("修改成功");
		initView();
	}

	private void initView() {
		findViewById(R.id.sureAndBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sureAndBack:
			Intent i = new Intent();
			i.setClass(ModifyPasswordOkActivity.this,
					PersonalDataActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing PersonalDataActivity in the task has the
			// activities above it closed, this screen included, so back does not revisit the flow.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		}
	}
}
