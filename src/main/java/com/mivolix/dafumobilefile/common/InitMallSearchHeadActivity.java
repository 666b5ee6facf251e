/*
 * initHeader binds a search header after setContentView and sets no text. The title field is bound
 * to the keyword view rather than to a title view. Only left_img gets a click handler, which
 * finishes the activity.
 */
package com.mivolix.dafumobilefile.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * A BaseActivity subclass which has a mallsearch header
 * 
 * 
 */
public class InitMallSearchHeadActivity extends BaseActivity {

	protected ImageView leftImg, rightImg;
	protected TextView title, rightTxt;

	protected void initHeader() {

		leftImg = (ImageView) findViewById(R.id.left_img);
		rightImg = (ImageView) findViewById(R.id.right_img);
		rightTxt = (TextView) findViewById(R.id.right_txt);
		title = (TextView) findViewById(R.id.keyword);

		leftImg.setOnClickListener(new BackOnClickListener());

	}

	private class BackOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			InitMallSearchHeadActivity.this.finish();
		}

	}
}
