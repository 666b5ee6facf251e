/*
 * initHeader first paints the layout view black using a color from the common library's resources.
 * It then binds left_layout, left_img, right_img, title and right_txt, sets the title and makes a
 * tap on the left layout finish the activity. Call it after setContentView; if the layout lacks
 * layout, left_layout or title, initHeader throws.
 */
package com.mivolix.dafumobilefile.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * A BaseActivity subclass which has a cloudwallet header
 * 
 * 
 */
public class InitWalletHeadActivity extends BaseActivity {

	protected LinearLayout leftLayout;
	protected ImageView leftImg, rightImg;
	protected TextView title, rightTxt;
	protected RelativeLayout layout;

	protected void initHeader(String titleString) {
		layout = (RelativeLayout) findViewById(R.id.layout);
		// The color is resolved at call time from resources, so it follows the library's current
		// black value.
		layout.setBackgroundColor(getResources().getColor(com.mivotro.common.R.color.black));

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
			InitWalletHeadActivity.this.finish();
		}

	}
}
