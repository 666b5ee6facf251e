/*
 * Form screen that creates or edits a position within a circle, recording its name, owning
 * department and duties. The department is not typed in but chosen in
 * CloudSelectDepartmentActivity, whose result sets both the shown name and the department id sent
 * as DeptID. The intent's "type" selects edit when it is 1 and add for any other value. Edit mode
 * also takes the position id, department id and starting texts from extras. Saving requires a name
 * and a department, then runs an AsyncTask against the member web service, and a success reply
 * closes the screen.
 */
package com.mivolix.dafumobilefile.ui.cloud.dm;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.Map;

public class CloudPostMentEdtActivity extends InitCloudHeadActivity implements OnClickListener {
	
	private TextView txt1, txt2, txt3;
	private EditText edt1, edt3;
	/**
	 * Shows the chosen department's name; it is a plain TextView, filled from extras or from the
	 * selection result.
	 */
	private TextView edt2;
	private String circleId;
	private LinearLayout selectDepart;
	private int type = 0;
	/**
	 * Department id sent as DeptID; it is set from the "id" extra in edit mode and replaced
	 * whenever a department is picked.
	 */
	private String id = "-1";
	/**
	 * Position id, sent only by the update request as PositionID.
	 */
	private String postid = "-1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_pm_edt);
		circleId = getIntent().getStringExtra("circleId");
		initHeader("返回");
		initView();
	}

	private void initView() {
		type = getIntent().getIntExtra("type", 0);
		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		
		selectDepart = (LinearLayout) findViewById(R.id.select_depart);
		
		edt1 = (EditText) findViewById(R.id.edt1);
		edt2 = (TextView) findViewById(R.id.edt2);
		edt3 = (EditText) findViewById(R.id.edt3);
		// Edit mode expects the extras "postid", "id", "edt1", "edt2" and "edt3".
		if(type == 1){
			postid = getIntent().getStringExtra("postid");
			id = getIntent().getStringExtra("id");
			edt1.setText(getIntent().getStringExtra("edt1"));
			edt2.setText(getIntent().getStringExtra("edt2"));
			edt3.setText(getIntent().getStringExtra("edt3"));
		}
		txt1.setText("岗位名称：");
		txt2.setText("所属部门：");
		txt3.setText("岗位职责：");
		
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("保存");
		rightTxt.setOnClickListener(this);
		selectDepart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Request code 1 is the value onActivityResult matches to read the picked
				// department.
				startActivityForResult(new Intent(CloudPostMentEdtActivity.this, CloudSelectDepartmentActivity.class).putExtra("circleId", circleId), 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v == rightTxt){
			String edt1Txt = edt1.getText().toString().trim();
			String edt2Txt = edt2.getText().toString().trim();
			String edt3Txt = edt3.getText().toString().trim();
			// Only the name and the department are required, and duties may be blank and are sent
			// as an empty string. The first empty field gets the error and save stops there.
			if(TextUtils.isEmpty(edt1Txt)){
				edt1.setError(Html.fromHtml("<font color=red>请填写岗位名称~ </font>"));
				return;
			}else if(TextUtils.isEmpty(edt2Txt)){
				edt2.setError(Html.fromHtml("<font color=red>请填写所属部门~ </font>"));
				return;
			}
			// Unlike the department form, any type other than 1 takes the add path.
			if(type == 1){
				new EdtPostTask().execute(edt1Txt, TextUtils.isEmpty(edt3Txt)?"":edt3Txt);
			}else{
				new AddPostTask().execute(edt1Txt, TextUtils.isEmpty(edt3Txt)?"":edt3Txt);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection leaves the previous department id and name unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			id = data.getStringExtra("id");
			edt2.setText(data.getStringExtra("name"));
		}
	}
	
	/** 编辑岗位 **/
	private class EdtPostTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", DaFuApp.account);
			params.put("identidiers", DaFuApp.identifier);
			params.put("CircleID", circleId);
			params.put("DeptID", id);
			params.put("PositionID", postid);
			params.put("name", arg0[0]);
			params.put("description", arg0[1]);
			// Any exception becomes null, which is reported as an edit failure.
			try{
				return ParseJsonCommon.parseJsonToString(WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx", params, "UpdatePosition"));
			}catch(Exception e){
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only the exact reply "0" means the update worked. Unlike the department editor, no
			// result intent is set before finishing.
			if(result == null)
				SingleToast.makeText(CloudPostMentEdtActivity.this, "编辑失败", Toast.LENGTH_SHORT).show();
			else if(TextUtils.equals("0", result)){
				SingleToast.makeText(CloudPostMentEdtActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				SingleToast.makeText(CloudPostMentEdtActivity.this, "编辑失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/** 添加岗位 **/
	private class AddPostTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", DaFuApp.account);
			params.put("identidiers", DaFuApp.identifier);
			params.put("CircleID", circleId);
			params.put("DeptID", id);
			params.put("name", arg0[0]);
			params.put("description", arg0[1]);
			try{
				return ParseJsonCommon.parseJsonToString(WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx", params, "AddPosition"));
			}catch(Exception e){
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Add fails on null or "-1"; any other reply is taken as the new position being
			// created and closes the form.
			if(result == null)
				SingleToast.makeText(CloudPostMentEdtActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			else if(TextUtils.equals("-1", result))
				SingleToast.makeText(CloudPostMentEdtActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			else{
				SingleToast.makeText(CloudPostMentEdtActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
}
