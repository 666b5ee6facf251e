/*
 * Binds a news form's name field, text field and image view, and makes this activity the image's
 * click listener. Unlike the other screens, it sets no header title.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilelife.R;

public class NewsActivity extends InitEnterpriseHeadActivity implements View.OnClickListener{
	public EditText name;
	public EditText newsinfo;
	public ImageView tupian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news);
		initView();
	}

	private void initView() {
		name = (EditText) findViewById(R.id.name);
		newsinfo = (EditText) findViewById(R.id.news_info);
		tupian = (ImageView) findViewById(R.id.tupian);
		// Taps on the image go to onClick below.
		tupian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
	}
	
}
