/*
 * initHeader binds a mall header after setContentView, sets the title and makes left_img finish
 * the activity when tapped. ll_back is optional: if the layout has no such view, setting its
 * listener throws inside the try, the exception is dropped and ll_back is null.
 */
package com.mivolix.dafumobilefile.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * A BaseActivity subclass which has a mall header
 * 
 * 
 */
public class InitMallHeadActivity extends BaseActivity {

	protected ImageView leftImg, rightImg;
	protected TextView title, rightTxt;
	protected LinearLayout ll_back;

	protected void initHeader(String titleString) {

		leftImg = (ImageView) findViewById(R.id.left_img);
		rightImg = (ImageView) findViewById(R.id.right_img);
		title = (TextView) findViewById(R.id.title);
		rightTxt = (TextView) findViewById(R.id.right_txt);
		title.setText(titleString);

		leftImg.setOnClickListener(new BackOnClickListener());
		try{
		// Wrapped in try so layouts without ll_back still get a working header.
		ll_back  =  ((LinearLayout) findViewById(R.id.ll_back));
		ll_back.setOnClickListener(new BackOnClickListener());
		}catch (Exception e){

		}
	}

	private class BackOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			InitMallHeadActivity.this.finish();
		}

	}
}
