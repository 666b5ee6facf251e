/*
 * Screen for adding a new job title under a department. InitView first builds the header through
 * initHead, which assigns the "Save" view and makes the back area finish the screen. It then finds
 * the department field and the job name input and registers this activity as the click listener
 * for Save and the department field. onClick tells the two apart by view identity.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilelife.R;

/**
 * @ClassName: UpdataNewJobActivity
 * @Description: 添加新职位
 */
public class UpdataNewJobActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * save is assigned in initHead, and departmen in InitView.
	 */
	private TextView departmen, save;
	private EditText nameJob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_updata_newjob);
		InitView();
	}

	private void InitView() {
		// Must come first, because save is null until initHead assigns it.
		initHead("职位管理");

		departmen = (TextView) findViewById(R.id.from_department);
		nameJob = (EditText) findViewById(R.id.name_job);

		save.setOnClickListener(this);
		departmen.setOnClickListener(this);
	}

	/**
	 * Hides the shared header button, shows a black "Save" text view and sets the title text.
	 */
	private void initHead(String head) {

		LinearLayout btn = (LinearLayout) findViewById(R.id.back_layout);

		Button button = (Button) findViewById(R.id.button);

		button.setVisibility(View.GONE);

		save = (TextView) findViewById(R.id.text);
		save.setText("保存");
		save.setTextColor(Color.BLACK);
		save.setVisibility(View.VISIBLE);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(head);

		btn.setOnClickListener(new BackOnClickListener());
	}

	private class BackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			UpdataNewJobActivity.this.finish();

		}

	}

	@Override
	public void onClick(View v) {
		// Both clicks reach this one method and are told apart by comparing view references.
		if (v == save) {
			
		}else if(v == departmen){
			
		}

	}
}
