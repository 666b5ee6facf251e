/*
 * Saves one visit record. onClick checks that a customer was picked and that the content is not
 * blank, then starts AddMyVisitRecordTask. The task reads the inputs into a map on the UI thread,
 * posts them off the UI thread, and back on the UI thread turns the parsed reply into a toast, a
 * login redirect or a finished screen. cId is the one piece of state shared between the picker's
 * result and the task.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加拜访纪录: the customer is picked in SelectCustomersActivity (its id comes back as "name"),
 * then the visit's title, time, place and content are sent with AddMyVisitRecord. A saved record
 * finishes the screen with RESULT_OK, which makes the callers reload their lists.
 */
public class FindVisitRecordAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the customer picker; onActivityResult acts only when a result comes back
	 * with this code.
	 */
	private static final int SELECT_CUSTOMER = 1;

	private TextView tv_customer;
	private EditText et_name, et_time, et_place, et_content;
	/**
	 * Null until a customer is picked, so a save before that stops at the 请选择客户 check.
	 */
	private String cId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_find_visit_record_add);
		((TextView) findViewById(R.id.title)).setText("添加拜访纪录");
		findViewById(R.id.back).setOnClickListener(this);
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		tv_customer.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_time = (EditText) findViewById(R.id.et_time);
		et_place = (EditText) findViewById(R.id.et_place);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.tv_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.tv_customer:
				startActivityForResult(new Intent(this, SelectCustomersActivity.class), SELECT_CUSTOMER);
				break;
			case R.id.tv_save:
				// Only the customer and the content are required; name, time and place may be
				// blank and are then sent as empty strings.
				if (TextUtils.isEmpty(cId)) {
					SingleToast.makeText(this, "请选择客户", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
					SingleToast.makeText(this, "请填写拜访内容", Toast.LENGTH_SHORT).show();
				} else {
					// A new task is made for each tap, since an AsyncTask instance runs only once.
					new AddMyVisitRecordTask().execute();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing intent is ignored, and any customer chosen before is kept.
		if (requestCode == SELECT_CUSTOMER && resultCode == RESULT_OK && data != null) {
			// The same value is shown in tv_customer and later sent as cId.
			cId = data.getStringExtra("name");
			tv_customer.setText(cId);
		}
	}

	/**
	 * Returns null after an exception; otherwise the envelope's result, error code and message.
	 */
	private class AddMyVisitRecordTask extends AsyncTask<Void, Void, List<String>> {

		/**
		 * Filled in onPreExecute, which runs on the UI thread, because the EditTexts may only be
		 * read there; doInBackground then uses it.
		 */
		private Map<String, String> map = new HashMap<String, String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("cId", cId);
			map.put("vName", et_name.getText().toString().trim());
			map.put("vTime", et_time.getText().toString().trim());
			map.put("vPlace", et_place.getText().toString().trim());
			map.put("vContent", et_content.getText().toString().trim());
		}

		@Override
		protected List<String> doInBackground(Void... params) {
			try {
				// Any failure in the call or the parse lands in the catch and yields null, which
				// onPostExecute reports as 网络异常.
				String json = WebService.getWebServiceToString("http://Taifook.Member/",
						"https://api.example:448/MemberWebService.asmx", map, "AddMyVisitRecord");
				return new JsonParseControl(json).getErrorCodeList();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<String> results) {
			super.onPostExecute(results);
			dismissProgress();
			// Index 0 is the result, 1 the error code and 2 the message. The list must hold at
			// least three entries, since they are read without a size check. The -100 code is
			// tested before success, so it wins even when the result is true. Example: [true, "",
			// ""] saves; [false, 5, ""] shows 添加失败; [false, 5, "x"] shows x.
			if (results == null) {
				SingleToast.makeText(FindVisitRecordAddActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if ("-100".equals(results.get(1))) {
				SingleToast.makeText(FindVisitRecordAddActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
				// Sends the user to log in without finishing this screen.
				startActivity(new Intent(FindVisitRecordAddActivity.this, LoginActivity.class));
			} else if ("true".equals(results.get(0)) && TextUtils.isEmpty(results.get(1))) {
				SingleToast.makeText(FindVisitRecordAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				// Set before finish so that the caller receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
			} else {
				SingleToast.makeText(FindVisitRecordAddActivity.this,
						TextUtils.isEmpty(results.get(2)) ? "添加失败" : results.get(2), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
