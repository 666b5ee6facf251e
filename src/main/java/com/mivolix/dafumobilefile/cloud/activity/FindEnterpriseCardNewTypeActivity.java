/*
 * Form for adding an enterprise card category or renaming an existing one. The "msg" extra picks
 * the mode: on save, "add" runs AddTypeTask and any other value runs UpdateMyEnterpriseType. In
 * "change" mode the id and name from the intent are kept in type, and the name is prefilled in the
 * field. Both tasks show a progress dialog, post the typed name and treat "ok" as success. A -100
 * code logs the user out and opens login.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.EnterpriseType;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ShowToast")
public class FindEnterpriseCardNewTypeActivity extends BaseActivity {

	private Button bt_save;
	private EditText et_type;
	private LinearLayout img_back;
	private TextView tv_title;
	/**
	 * Set only in "change" mode. Its id is sent as "cId" by the update task, so update mode relies
	 * on that branch having run.
	 */
	private EnterpriseType type;
	/**
	 * Mode read from the intent and checked on every save click.
	 */
	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_find_enterprise_card_newtype);
		intiView();
		Intent intent = getIntent();
		msg = intent.getStringExtra("msg");
		// The caller must supply "msg". Only "change" creates type and prefills the field.
		if (intent.getStringExtra("msg").equals("change")) {
			type = new EnterpriseType();
			type.seteTypeId(intent.getStringExtra("id"));
			type.seteTypes(intent.getStringExtra("type"));
			et_type.setText(type.geteTypes());
		}
		// The OK result is set before any save, so the caller receives RESULT_OK however this
		// screen closes, including via back.
		setResult(Activity.RESULT_OK, intent);
		btOnclick();
	}

	public void intiView() {
		img_back = (LinearLayout) findViewById(R.id.layout_top_left);
		tv_title = (TextView) findViewById(R.id.title);
		et_type = (EditText) findViewById(R.id.edt_enterprise_newtype_name);
		bt_save = (Button) findViewById(R.id.button);
		tv_title.setText("新增分类");
		bt_save.setText("保存");
		bt_save.setTextColor(Color.BLACK);
		bt_save.setVisibility(View.VISIBLE);

		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FindEnterpriseCardNewTypeActivity.this.finish();
			}
		});
	}

	public void btOnclick() {
		bt_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only an exactly empty string is rejected; text made of spaces passes and is
				// sent.
				if (et_type.getText().toString().equals("")) {
					SingleToast.makeText(getApplicationContext(),
							"输入不能为空，请重新输入！", Toast.LENGTH_LONG).show();
				} else {
					if (msg.equals("add")) {
						new AddTypeTask().execute();
					} else {
						new UpdateMyEnterpriseType().execute();
					}
				}
			}
		});
	}

	private class AddTypeTask extends AsyncTask<Void, Void, String> {
		/**
		 * Status list from the add response. Index 1 is the error code and index 2 the message
		 * shown when that code is -100.
		 */
		private List<String> results;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("正在上传...", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> parm = new HashMap<String, String>();
			parm.put("userName", DaFuApp.account);
			parm.put("idfilters", DaFuApp.identifier);
			parm.put("eType", et_type.getText().toString());
			try {
				String jsonString = WebService.getWebServiceToString(
						"http://Taifook.Member/",
						"https://member-api.example:448/MemberWebService.asmx", parm, "AddteMyEnterpriseType");
				results = JsonParseTools.getResult_ECode_EMsg(jsonString);
				if (results != null && results.size() > 1) {
					if (results.get(1).equals("-100")) {
						return null;
					}
				}
				return JsonParseTools.getString(jsonString);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed first so it closes on every path, including the
			// early return into login.
			dismissProgress();
			try {
				if (result == null) {
					// error code -100: the login is no longer valid, log in again
					if (results != null && results.size() > 1) {
						if (results.get(1).equals("-100")) {
							if (LoginHelperIM.isInit()) {
								LoginHelperIM.getYWIMKit().getLoginService()
										.logout(null);
								DaFuApp.account = null;
							}
							SingleToast
									.makeText(FindEnterpriseCardNewTypeActivity.this,
											results.get(2), Toast.LENGTH_SHORT)
									.show();
							startActivity(new Intent(
									FindEnterpriseCardNewTypeActivity.this,
									LoginActivity.class));
							return;
						}
					}
				}
			} catch (Exception e) {
			}
			// Add and update both require "ok".
			if (result != null && result.equals("ok")) {
				SingleToast
						.makeText(getApplicationContext(), "操作成功",
								Toast.LENGTH_SHORT).show();
				FindEnterpriseCardNewTypeActivity.this.finish();
			} else if (result == null) {
				SingleToast.makeText(getApplicationContext(), "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				SingleToast.makeText(getApplicationContext(), "操作失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class UpdateMyEnterpriseType extends AsyncTask<Void, Void, String> {
		private List<String> results;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("正在上传...", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> parm = new HashMap<String, String>();
			parm.put("userName", DaFuApp.account);
			parm.put("idfilters", DaFuApp.identifier);
			parm.put("cId", type.geteTypeId());
			parm.put("eType", et_type.getText().toString());
			try {
				String jsonString = WebService.getWebServiceToString(
						"http://Taifook.Member/",
						"https://member-api.example:448/MemberWebService.asmx", parm,
						"UpdateMyEnterpriseType");
				results = JsonParseTools.getResult_ECode_EMsg(jsonString);
				if (results != null && results.size() > 1) {
					if (results.get(1).equals("-100")) {
						return null;
					}
				}
				return JsonParseTools.getString(jsonString);
			} catch (Exception e) {
				return null;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			// Unlike add, a null result and a non-"ok" string both end in the same "修改失败" toast.
			// Only "ok" closes the screen.
			super.onPostExecute(result);
			dismissProgress();
			try {
				if (result == null) {
					// error code -100: the login is no longer valid, log in again
					if (results != null && results.size() > 1) {
						if (results.get(1).equals("-100")) {
							if (LoginHelperIM.isInit()) {
								LoginHelperIM.getYWIMKit().getLoginService()
										.logout(null);
								DaFuApp.account = null;
							}
							SingleToast
									.makeText(FindEnterpriseCardNewTypeActivity.this,
											results.get(2), Toast.LENGTH_SHORT)
									.show();
							startActivity(new Intent(
									FindEnterpriseCardNewTypeActivity.this,
									LoginActivity.class));
							return;
						}
					}
				}
			} catch (Exception e) {
			}
			if (result != null && result.equals("ok")) {
				if (result.equals("ok")) {
					SingleToast
							.makeText(getApplicationContext(), "修改成功",
									Toast.LENGTH_SHORT).show();
					FindEnterpriseCardNewTypeActivity.this.finish();
				}
			} else {
				SingleToast.makeText(getApplicationContext(), "修改失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
