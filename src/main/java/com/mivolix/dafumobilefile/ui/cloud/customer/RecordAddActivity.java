/*
 * Lets the user create a new visit record or edit an existing one in the current circle space.
 * onCreate takes the space id from FragmentTabs.circleId and builds the header and the four input
 * fields. If the launching intent carries an "id" extra, it loads that record in the background
 * and fills the fields. Tapping the header's right text checks the fields, then starts either an
 * add task or an update task depending on whether rId is null. Tapping the date field opens a
 * picker. Both save tasks set RESULT_OK and finish only when the service's parsed reply is "0".
 */
package com.mivolix.dafumobilefile.ui.cloud.customer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.Record;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑／添加拜访记录
 */
public class RecordAddActivity extends InitCloudHeadActivity implements View.OnClickListener {
	/**
	 * spaceId scopes every request to the current circle. rId is null for a new record and holds
	 * the record id when editing, which is what sends onClick down the update path.
	 */
	public String spaceId, rId;
	private EditText name, time, address, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_record_add);
		spaceId = FragmentTabs.circleId;
		initTopBar();
		initData();
	}

	/**
	 * Ends by calling initView, so the EditText fields are bound before initData can start the
	 * load task whose onPostExecute writes into them.
	 */
	private void initTopBar() {
		initHeader("返回");
		rightTxt.setText("保存");
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(this);
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		rId = intent.getStringExtra("id");
		// TextUtils.equals(null, rId) is true only when rId is null, so an intent without "id"
		// opens an empty form; an empty-string id would still start a load.
		if (!TextUtils.equals(null, rId)) {
			new GetCircleMeetsByIdTask().execute(rId);
		}
	}

	/**
	 * Fetches the record using the spaceId and rId fields, not the execute argument, parses the
	 * JSON into Record objects and returns null on any exception. onPostExecute fills the fields
	 * from the first element and leaves them blank on null or an empty list.
	 */
	private class GetCircleMeetsByIdTask extends AsyncTask<String, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(null, false);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("id", rId);
			try {
				List<Object> list = ParseJsonCommon.parseJson(WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", map, "GetCircleMeetsById"), Record.class);
				return list;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null && !result.isEmpty()) {
				Record record = (Record) result.get(0);
				name.setText(record.getName());
				time.setText(record.getTime());
				address.setText(record.getAddress());
				content.setText(record.getContent());
			}
		}

	}

	private void initView() {
		name = (EditText) findViewById(R.id.name);
		time = (EditText) findViewById(R.id.time);
		// The time field listens for clicks so that onClick can open the date picker for it.
		time.setOnClickListener(this);
		address = (EditText) findViewById(R.id.address);
		content = (EditText) findViewById(R.id.content);
	}

	/**
	 * Builds a date picker preset to today. Its listener accepts any date whose year is not after
	 * the current year, including later days of the current year, and writes it as yyyy-MM-dd with
	 * zero padding. For example, 2023 with monthOfYear 2 and dayOfMonth 5 becomes 2023-03-05. A
	 * later year only shows a toast and leaves the field unchanged.
	 */
	private Dialog createDatePick() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = null;
		// theme 3: holo light
		dialog = new DatePickerDialog(this, 3, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				int currentYear = Calendar.getInstance().get(Calendar.YEAR);
				if (year <= currentYear) {
					// DatePicker months are zero-based, so one is added before formatting and
					// before the padding check.
					String month = String.valueOf(monthOfYear + 1);
					String day = String.valueOf(dayOfMonth);
					if ((monthOfYear + 1) < 10) {
						month = "0" + month;
					}
					if (dayOfMonth < 10) {
						day = "0" + day;

					}
					time.setText(year + "-" + month + "-" + day);
				} else {
					SingleToast.makeText(RecordAddActivity.this, "你选择的年份错误", Toast.LENGTH_SHORT).show();
				}
			}
		}, year, month, day);
		dialog.setTitle("请选择时间");
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// For the save button, checks name, time, address and content in that order and marks only
		// the first empty one with an error, so no request is sent until all four hold text.
		switch (v.getId()) {
		case R.id.right_txt:
			if (TextUtils.equals("", name.getText())) {
				name.setError("客户姓名不能空");
				break;
			} else if (TextUtils.equals("", time.getText())) {
				time.setError("会面时间不能为空");
				break;
			} else if (TextUtils.equals("", address.getText())) {
				address.setError("会面地点不能为空");
				break;
			} else if (TextUtils.equals("", content.getText())) {
				content.setError("谈话内容不能为空");
				break;
			} else if (TextUtils.equals(null, rId)) {
				new AddCircleMeetsTask().execute();
			} else {
				new UpdateCircleMeetsTask().execute();
			}
			break;
		case R.id.time:
			createDatePick().show();
			break;
		}
	}

	/**
	 * Sends the id and the four field values to UpdateCircleMeets. The reply is reduced to a
	 * single string by ParseJsonCommon.parseJsonToString, and any exception yields null.
	 */
	private class UpdateCircleMeetsTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("修改拜访记录...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("id", rId);
			map.put("name", name.getText().toString());
			map.put("time", time.getText().toString());
			map.put("address", address.getText().toString());
			map.put("content", content.getText().toString());
			try {
				String result = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", map, "UpdateCircleMeets");
				return ParseJsonCommon.parseJsonToString(result);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only the reply "0" counts as success. Null from an exception, or any other code,
			// shows the failure toast and keeps the form open for another try.
			if (TextUtils.equals("0", result)) {
				SingleToast.makeText(RecordAddActivity.this, "修改成功！",
						Toast.LENGTH_SHORT).show();
				// RESULT_OK is what RecordDetailActivity checks before reloading the record it
				// shows.
				setResult(RESULT_OK, new Intent());
				finish();
			} else {
				SingleToast.makeText(RecordAddActivity.this, "修改失败！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Works like the update task except that no id is sent and the service method is
	 * AddCircleMeets.
	 */
	private class AddCircleMeetsTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("添加中...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("name", name.getText().toString());
			map.put("time", time.getText().toString());
			map.put("address", address.getText().toString());
			map.put("content", content.getText().toString());
			try {
				String result = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", map, "AddCircleMeets");
				return ParseJsonCommon.parseJsonToString(result);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (TextUtils.equals("0", result)) {
				SingleToast.makeText(RecordAddActivity.this, "添加成功！",
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				SingleToast.makeText(RecordAddActivity.this, "添加失败！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
