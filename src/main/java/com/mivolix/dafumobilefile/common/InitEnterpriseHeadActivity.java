/*
 * initHeader binds left_layout, right_layout, title, right_txt and right_img, sets the title and
 * makes a tap on the left layout finish the activity. The right-side views are only bound here, so
 * their content and clicks are set elsewhere. Call it after setContentView; a layout without title
 * or left_layout makes it throw.
 */
package com.mivolix.dafumobilefile.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * A BaseActivity subclass which has a enterprisewallet header
 * 
 * 
 */
public class InitEnterpriseHeadActivity extends BaseActivity {

	protected LinearLayout leftLayout, rightLayout;
	protected TextView title, rightTxt;
	protected ImageView rightImg;

	protected void initHeader(String titleString) {
		leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		rightLayout = (LinearLayout) findViewById(R.id.right_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText(titleString);
		rightTxt = (TextView) findViewById(R.id.right_txt);
		rightImg = (ImageView) findViewById(R.id.right_img);

		// 点击事件
		View.OnClickListener[] backOnClickListener = new View.OnClickListener[] { new BackOnClickListener() };
		leftLayout.setOnClickListener(backOnClickListener[0]);
	}

	private class BackOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			InitEnterpriseHeadActivity.this.finish();
		}

	}
}
