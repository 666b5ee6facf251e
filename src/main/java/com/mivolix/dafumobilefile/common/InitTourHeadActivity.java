/*
 * initHeader binds the tour header views after setContentView, sets the title text and makes a tap
 * on left_layout finish the activity. If the layout lacks title or left_layout, the null view
 * throws when it is used, so call it only with a layout that holds both.
 */
package com.mivolix.dafumobilefile.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * A Activity subclass which has a tourwallet header
 * 
 * 
 */
public class InitTourHeadActivity extends BaseActivity {
	protected LinearLayout leftLayout;
	protected ImageView leftImg, rightImg;
	protected TextView title, rightTxt;

	protected void initHeader(String titleString) {
		leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		leftImg = (ImageView) findViewById(R.id.left_img);
		rightImg = (ImageView) findViewById(R.id.right_img);
		title = (TextView) findViewById(R.id.title);
		rightTxt = (TextView) findViewById(R.id.right_txt);
		title.setText(titleString);
		// 点击事件
		View.OnClickListener[] backOnClickListener = new View.OnClickListener[] { new BackOnClickListener() };
		leftLayout.setOnClickListener(backOnClickListener[0]);

	}

	private class BackOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			InitTourHeadActivity.this.finish();
		}

	}
}
