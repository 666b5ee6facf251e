/*
 * Static page for advertising cooperation: it inflates its layout, sets the header title and
 * closes on the header's back image.
 */
package com.mivolix.dafumobilefile.ui.personal.aboutus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilelife.R;

/** 广告合作  */
public class AdvertisementActivity extends InitWalletHeadActivity {

	private TextView title;
	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement);
		
		initView();
	}

	/**
	 * Must run after setContentView, since every view here is looked up in the advertisement
	 * layout.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("广告合作");
		
		TextView currentVersion = (TextView) findViewById(R.id.currentVersion);
		
		back = (ImageView) findViewById(R.id.left_img);
		// Tapping the header's left image finishes the activity, the same as the system back key.
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	

}
