/*
 * Form screen that creates or edits a department in a circle, recording its name, responsible
 * person and duties. The intent's "type" picks the mode: 0 adds and 1 edits. In edit mode the
 * intent also supplies the department id and the three starting texts. Pressing the header's save
 * text validates all three fields, then runs an AsyncTask that posts them with the account,
 * identifier and circle id to the member web service. The reply decides which toast is shown and
 * whether the screen closes, and a successful edit hands the new texts back to the caller.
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
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.Map;

public class CloudDepartMentEdtActivity extends InitCloudHeadActivity implements
		OnClickListener {

	private TextView txt1, txt2, txt3;
	private EditText edt1, edt2, edt3;
	private String circleId;
	/**
	 * Mode read from the intent: 0 adds and 1 edits; with any other value, save still validates
	 * the fields but sends no request.
	 */
	private int type = 0;
	/**
	 * Department id sent as DeptID on update; it stays "-1" unless edit mode supplies one.
	 */
	private String id = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_dmpm_edt);
		// Circle the department belongs to, passed through to both tasks as the CircleID
		// parameter.
		circleId = getIntent().getStringExtra("circleId");
		initHeader("返回");
		initView();
	}

	private void initView() {
		type = getIntent().getIntExtra("type", 0);
		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);

		edt1 = (EditText) findViewById(R.id.edt1);
		edt2 = (EditText) findViewById(R.id.edt2);
		edt3 = (EditText) findViewById(R.id.edt3);
		// Edit mode pre-fills the fields from extras named after the views, so the caller must
		// supply "id", "edt1", "edt2" and "edt3".
		if (type == 1) {
			id = getIntent().getStringExtra("id");
			edt1.setText(getIntent().getStringExtra("edt1"));
			edt2.setText(getIntent().getStringExtra("edt2"));
			edt3.setText(getIntent().getStringExtra("edt3"));
		}
		txt1.setText("部门名称：");
		txt2.setText("负责人：");
		txt3.setText("部门职责：");

		// rightTxt is the inherited header view, reused here as the save button.
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("保存");
		rightTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == rightTxt) {
			String edt1Txt = edt1.getText().toString().trim();
			String edt2Txt = edt2.getText().toString().trim();
			String edt3Txt = edt3.getText().toString().trim();
			// Input is trimmed first, so whitespace-only text counts as empty. Fields are checked
			// in order and only the first empty one gets an error, so a blank name and a blank
			// person mark just the name.
			if(TextUtils.isEmpty(edt1Txt)){
				edt1.setError(Html.fromHtml("<font color=red>请填写部门名称~ </font>"));
				return;
			}else if(TextUtils.isEmpty(edt2Txt)){
				edt2.setError(Html.fromHtml("<font color=red>请填写负责人~ </font>"));
				return;
			}else if(TextUtils.isEmpty(edt3Txt)){
				edt3.setError(Html.fromHtml("<font color=red>请填写部门职责~ </font>"));
				return;
			}
			// Trimmed values reach the task as arguments 0, 1 and 2: name, person and description.
			if (type == 1)
				new UpdateDepartmentTask().execute(edt1Txt, edt2Txt, edt3Txt);
			else if (type == 0)
				new AddDepartmentTask().execute(edt1Txt, edt2Txt, edt3Txt);
		}
	}

	/** 添加部门 **/
	private class AddDepartmentTask extends AsyncTask<String, Void, String> {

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
			params.put("name", arg0[0]);
			params.put("person", arg0[1]);
			params.put("description", arg0[2]);
			// Any exception in the call or in parsing yields null, which onPostExecute treats as
			// failure.
			try {
				return ParseJsonCommon.parseJsonToString(WebService.getWebServiceToString(
						"http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx",
						params, "AddDepartment"));
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Add succeeds for any non-empty reply other than "-1". For example, "12" finishes the
			// screen, while "-1" or null shows the failure toast and keeps the form open for
			// another try.
			if (TextUtils.isEmpty(result))
				SingleToast.makeText(CloudDepartMentEdtActivity.this, "添加失败",
						4).show();
			else if (!TextUtils.equals("-1", result)) {
				SingleToast.makeText(CloudDepartMentEdtActivity.this, "添加成功",
						4).show();
				finish();
			} else
				SingleToast.makeText(CloudDepartMentEdtActivity.this, "添加失败",
						4).show();
		}
	}

	/** 编辑部门 **/
	private class UpdateDepartmentTask extends AsyncTask<String, Void, String> {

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
			params.put("person", arg0[1]);
			params.put("description", arg0[2]);
			try {
				return ParseJsonCommon
						.parseJsonToString(WebService.getWebServiceToString(
								"http://Taifook.Member/",
								"https://api.service.example:448/MemberWebService.asmx", params,
								"UpdateDepartment"));
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Update is stricter than add: only the exact reply "0" counts as success, and null,
			// empty or any other value shows the edit-failed toast.
			if (TextUtils.isEmpty(result))
				SingleToast.makeText(CloudDepartMentEdtActivity.this, "编辑失败",
						4).show();
			else if (TextUtils.equals("0", result)) {
				SingleToast.makeText(CloudDepartMentEdtActivity.this, "保存成功",
						4).show();

				// Returns the fields' current text, untrimmed, under the same extra names used to
				// pre-fill the form, so the caller can refresh its copy.
				Intent intent = new Intent();
				intent.putExtra("edt1", edt1.getText().toString());
				intent.putExtra("edt2", edt2.getText().toString());
				intent.putExtra("edt3", edt3.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else
				SingleToast.makeText(CloudDepartMentEdtActivity.this, "编辑失败",
						4).show();
		}
	}

}
