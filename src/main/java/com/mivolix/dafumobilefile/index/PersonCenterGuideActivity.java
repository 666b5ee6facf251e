/*
 * Shows the personal center guide overlay and records in the "guideshare" preferences file that it
 * has been seen. Tapping the close icon stores the marker and finishes. Tapping the dialog area
 * also sets PersonalCenterAcitivity.needToShare first.
 */
package com.mivolix.dafumobilefile.index;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilelife.R;

public class PersonCenterGuideActivity extends BaseActivity {
	private ImageView iv_close;
	private RelativeLayout rl_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center_guide);

		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences(
						"guideshare", MODE_PRIVATE).edit();
				editor.putString("guideshare", "yes");
				editor.apply();
				finish();
			}
		});
		rl_dialog = (RelativeLayout) findViewById(R.id.rl_dialog);
		rl_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only this listener sets the static flag; both listeners write the same "yes"
				// marker before finishing.
				PersonalCenterAcitivity.needToShare = true;
				SharedPreferences.Editor editor = getSharedPreferences(
						"guideshare", MODE_PRIVATE).edit();
				editor.putString("guideshare", "yes");
				editor.apply();
				finish();
			}
		});
	}

}
