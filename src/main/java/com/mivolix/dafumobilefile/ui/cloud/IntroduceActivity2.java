/*
 * Lets the user type a work-experience text and save it to the member web service for the current
 * circle. Tapping the header's right text reads the box: empty input only shows a toast, otherwise
 * SetWorkTask sends the text off the UI thread along with the account, identifier and
 * CloudMainActivity.circleId. On reply "0" the screen returns RESULT_OK with the saved text under
 * "name" and finishes.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

public class IntroduceActivity2 extends InitCloudHeadActivity implements
		View.OnClickListener {
	public EditText recommend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);
		initHeader("工作经历");
		initView();
	}

	private void initView() {

		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("保存");

		recommend = (EditText) findViewById(R.id.recommend);
		recommend.setOnClickListener(this);

		rightTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tapping the box itself only logs; saving happens only through rightTxt.
		if (v == recommend) {
			System.out.println("点击了编辑工作经历");

		} else if (v == rightTxt) {
			String nameStr = recommend.getText().toString();
			if (TextUtils.isEmpty(nameStr)) {
				Toast.makeText(this, "请输入工作经历", Toast.LENGTH_SHORT).show();
			} else {
				// A new task is built on every save because an AsyncTask instance can be executed
				// only once.
				new SetWorkTask(nameStr).execute();
			}
		}
	}

	private class SetWorkTask extends AsyncTask<Void, Void, String> {
		/**
		 * Kept so onPostExecute can hand back exactly the text that was sent.
		 */
		private String name;

		public SetWorkTask(String _name) {
			name = _name;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null if the call or parsing throws, since the catch leaves it unset;
			// onPostExecute treats null as failure.
			String result = null;

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			map.put("CircleID", CloudMainActivity.circleId);
			map.put("WorkExperience", name);
			System.out.println(map);
			try {
				String json1;
				json1 = WebService.getWebServiceToString("http://member.example/",
						"http://api.example/MemberWebService.asmx", map,
						"SetUserWorkExperience");
				System.out.println(json1);

				result = ParseJsonCommon.parseJsonToString(json1);

			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Empty or null shows a failure toast, "0" returns the text and closes, and "-1" shows
			// a failure toast; any other value shows nothing and leaves the screen open.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(IntroduceActivity2.this, "操作失败",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals("0", result)) {
				Toast.makeText(IntroduceActivity2.this, "设置成功",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("name", name);
				setResult(RESULT_OK, intent);
				finish();
			} else if (TextUtils.equals("-1", result)) {
				Toast.makeText(IntroduceActivity2.this, "设置失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
