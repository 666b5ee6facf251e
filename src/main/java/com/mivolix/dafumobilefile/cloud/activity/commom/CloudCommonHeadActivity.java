package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilelife.R;

/**
 * Base of the cloud and person screens with the common head: the layout's "title" text and its
 * "back" button, which closes the screen.
 */
public class CloudCommonHeadActivity extends BaseActivity {

	protected void setHeadTitle(String title) {
		((TextView) findViewById(R.id.title)).setText(title);
		View back = findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
