/*
 * initHeader binds the left_layout, left_img, right_img, title and right_txt views, sets the title
 * text and makes a tap on the left layout finish the activity. It must run after setContentView;
 * if the layout lacks title or left_layout, the null view throws when it is used.
 */
package com.mivolix.dafumobilefile.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * A BaseActivity subclass which has a cloudwallet header
 * 
 * 
 */
public class InitCloudHeadActivity extends BaseActivity {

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
		// The one-element array only wraps the listener; element 0 is the one attached.
		leftLayout.setOnClickListener(backOnClickListener[0]);
	}

	private class BackOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			InitCloudHeadActivity.this.finish();
		}

	}
}
