/*
 * Shows the information screen: it inflates its layout and finds a search box and two
 * linear-layout panels.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilelife.R;

/**
 * 
 * 资讯
 *
 */
public class Information extends InitCloudHeadActivity implements View.OnClickListener{
	public EditText seek;//搜索框
	public LinearLayout team,news;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		initView();
	}
	private void initView(){
		seek=(EditText)findViewById(R.id.seek);
		team=(LinearLayout)findViewById(R.id.team);
		news=(LinearLayout)findViewById(R.id.news);
		
		// All three views use the activity itself as their click listener.
		seek.setOnClickListener(this);
		team.setOnClickListener(this);
		news.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
	}
}
