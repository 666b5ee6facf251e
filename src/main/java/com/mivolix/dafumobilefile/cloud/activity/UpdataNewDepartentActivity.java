/*
 * Screen for entering a new department name. onCreate runs InitView, which sets up the shared
 * header through initHead, where the back area finishes the screen and a "Save" text view is
 * shown. A click on Save trims the input and, when the result is non-empty, starts
 * AddDepartmentTask with that name. The task runs in the background and then reaches onPostExecute
 * on the main thread.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilelife.R;

/**
 * @ClassName: UpdataNewDepartentActivity
 * @Description: 添加部门界面
 */

public class UpdataNewDepartentActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText nameDepartment;
	private TextView save;
	private String departmentName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_updata_newdepartment);
		InitView();
	}

	private void InitView() {
		// Must run before save is given its listener, because initHead is what assigns save.
		initHead("部门名称");
		nameDepartment = (EditText) findViewById(R.id.ed_name_department);
		// 添加监听
		save.setOnClickListener(this);

	}

	/**
	 * Reuses the common header layout by hiding its button, turning its text view into "Save" and
	 * setting the title.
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
			UpdataNewDepartentActivity.this.finish();

		}
	}

	@Override
	public void onClick(View v) {
		// Compared by identity, since this activity handles clicks for the save view.
		if (v == save) {
			departmentName = nameDepartment.getText().toString().trim();
			// Input made only of spaces trims to "" and starts no task.
			if (!departmentName.equals("")) {
				new AddDepartmentTask(departmentName).execute();
			}
		}

	}

	/**
	 * @ClassName: AddDepartmentTask
	 * @Description: 添加部门
	 */
	private class AddDepartmentTask extends AsyncTask<Void, Void, String> {
		/**
		 * The trimmed department name passed in from onClick.
		 */
		private String name;

		public AddDepartmentTask(String name) {
			this.name = name;
		}

		@Override
		protected String doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

}
