/*
 * Lets the user rename a circle: the field is prefilled from the "spaceName" extra, the clear icon
 * empties it, and the header's save text sends the name. Saving runs a background task that posts
 * the circle id from the "circleId" extra and the new name to the SetCircleName call, with a
 * progress dialog shown around it. On reply "0" the activity returns RESULT_OK with the name under
 * "name" and closes. On "-2" it stays open and reports that the name is already taken.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

/***
 * 企业名称
 */
public class NomenclatureActivity extends InitCloudHeadActivity implements
		View.OnClickListener {
	public EditText name;
	public ImageView dislodge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nomenclature);
		initHeader("企业名");
		initView();
	}

	private void initView() {
		// The header's right-hand text serves as the save button, so it is made visible and
		// relabelled here.
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("保存");
		name = (EditText) findViewById(R.id.name);
		name.setText(getIntent().getStringExtra("spaceName"));
		dislodge = (ImageView) findViewById(R.id.dislodge);
		name.setOnClickListener(this);
		dislodge.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == dislodge)
			name.setText("");
		else if (v == rightTxt) {
			String nameStr = name.getText().toString();
			// Blank names are stopped here, before any request is made.
			if(TextUtils.isEmpty(nameStr)){
				SingleToast.makeText(NomenclatureActivity.this, "请输入名称", Toast.LENGTH_SHORT).show();
				return ;
			}
			// The name is captured at this point, so edits made while the request runs do not
			// change what is sent or what is returned.
			new SetNameTask(nameStr).execute();
		}
	}

	private class SetNameTask extends AsyncTask<Void, Void, String> {
		private String nameStr;

		public SetNameTask(String nameStr) {
			this.nameStr = nameStr;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("userName", DaFuApp.account);
				paramsMap.put("identidiers", DaFuApp.identifier);
				// Reads the intent from the background thread; a missing "circleId" extra puts
				// null into the map.
				paramsMap.put("CircleID", getIntent().getStringExtra("circleId"));
				paramsMap.put("Name", nameStr);
				result = ParseJsonCommon.parseJsonToString(WebService.getWebServiceToString(
						"http://Taifook.Member/",
						"https://api.member.example:448/MemberWebService.asmx",
						paramsMap, "SetCircleName"));
				return result;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any branch, so it does not outlive the request
			// whatever the reply.
			dismissProgress();
			if (TextUtils.isEmpty(result)) {
				SingleToast.makeText(NomenclatureActivity.this, "操作失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The reply is compared as text: "0" means success and "-2" a duplicate name,
				// while any other non-empty reply leaves the screen as it is with no message.
				if (TextUtils.equals("0", result)) {
					SingleToast.makeText(NomenclatureActivity.this, "设置成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent();
					intent.putExtra("name", nameStr);
					setResult(RESULT_OK, intent);
					finish();
				} else if (TextUtils.equals("-2", result)) {
					SingleToast.makeText(NomenclatureActivity.this,
							"该企业名称已经存在！请使用其他名称", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
