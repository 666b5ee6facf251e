/*
 * Form screen that adds a named department to a circle whose id comes from the "spaceId" intent
 * extra. Tapping the save text trims the entered name and, if it is non-empty, sends it with the
 * user's account to the AddDepartment web call on a background task. An empty reply or "-1" shows
 * a failure toast; any other reply shows success and closes the screen.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加新的部门
 */
public class AddNewDepartentActivity extends BaseActivity implements View.OnClickListener{
	private EditText nameDepartment;
	private TextView save;
	/**
	 * The "-1" default is replaced in onCreate by getStringExtra, which returns null when the
	 * extra is missing.
	 */
	private String circleId = "-1";
	private String departmentName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_updata_newdepartment);
		
		circleId = getIntent().getStringExtra("spaceId");
		// initHead inside InitView assigns save, so it must run before save gets its click
		// listener.
		InitView();
	}
	
	private void InitView() {
		initHead("部门名称");
		nameDepartment = (EditText) findViewById(R.id.ed_name_department);
		save.setOnClickListener(this);
	}

	private void initHead(String title) {
		LinearLayout lay_back = (LinearLayout) findViewById(R.id.ll_left);
		Button leftBut = (Button) findViewById(R.id.button);
		leftBut.setVisibility(View.GONE);
		save = (TextView) findViewById(R.id.text);
		save.setText("保存");
		save.setTextColor(Color.BLACK);
		save.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(title);
		tv_title.setGravity(Gravity.CENTER);
		lay_back.setOnClickListener(new BackOnClickListener());
	}
	
	private class BackOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Compares view identity; only the save text triggers a submit.
		if (v == save) {
			departmentName = nameDepartment.getText().toString().trim();
			if (!departmentName.equals("")) {
				new AddDepartmentTask(departmentName).execute();
			}else{
				SingleToast.showToast(getApplicationContext(), "部门名称不能为空");
			}
		}
		
	}
	
	private class AddDepartmentTask extends AsyncTask<String, Void, String>{
		private String name = "";
		public AddDepartmentTask(String name) {
			this.name = name; 
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("userName", DaFuApp.account);
			properties.put("identidiers",DaFuApp.identifier);
			properties.put("CircleID",circleId);//圈子id
			properties.put("name", name);
			// person and description are always sent as empty strings.
			properties.put("person", "");
			properties.put("description","");
			try {
				String jsonData = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", properties, "AddDepartment");
				jsonData = ParseJsonCommon.parseJsonToString(jsonData);
				return jsonData;
			} catch (Exception e) {
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null or empty reply and the literal "-1" both count as failure; any other reply is
			// treated as success.
			if (TextUtils.isEmpty(result)) {
				SingleToast.showToast(AddNewDepartentActivity.this, "添加失败");
			}else {
				if (!TextUtils.equals("-1", result)) {
					SingleToast.showToast(AddNewDepartentActivity.this, "添加成功");
					finish();
				}else {
					SingleToast.showToast(AddNewDepartentActivity.this, "添加失败");
				}
			}
		}
	}
}
