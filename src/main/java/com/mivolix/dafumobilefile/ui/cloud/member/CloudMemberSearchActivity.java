package com.mivolix.dafumobilefile.ui.cloud.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilelife.R;

/**
 * 筛选: a name and a time span (start and end date) to filter a list by. They go back to the
 * caller as "name", "startTime" and "endTime" with RESULT_OK; any of them may be empty.
 */
public class CloudMemberSearchActivity extends InitCloudHeadActivity implements View.OnClickListener {
	private EditText name;
	private EditText startTime;
	private EditText endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_member_search);
		initHeader("筛选");
		name = (EditText) findViewById(R.id.name);
		startTime = (EditText) findViewById(R.id.start_time);
		endTime = (EditText) findViewById(R.id.end_time);
		findViewById(R.id.affirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_OK, new Intent().putExtra("name", name.getText().toString().trim())
				.putExtra("startTime", startTime.getText().toString().trim())
				.putExtra("endTime", endTime.getText().toString().trim()));
		finish();
	}
}
