/*
 * Profile settings screen with rows that open the info, avatar, password and phone-binding
 * screens. On creation it runs one background request for the bound phone number, shows a progress
 * indicator until it returns, then shows a masked number, "查询失败" on an exception, or "无绑定" for
 * anything that is not 11 characters.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.personal.password.ModifyPassWordActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料
 */
public class PersonalDataActivity extends InitWalletHeadActivity implements
		View.OnClickListener {
	/**
	 * 头像←→
	 */
	private RelativeLayout headPhoto;
	/**
	 * 个人信息←→
	 */
	private RelativeLayout info;
	/**
	 * 修改密码←→
	 */
	private RelativeLayout modifyPwd;
	/**
	 * 已绑定手机号←→
	 */
	private RelativeLayout bindPhone;
	/**
	 * 已绑定手机号显示←→
	 */
	private TextView bindPhoneNum;
	/**
	 * 换绑手机号←→
	 */
	private RelativeLayout changePhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data);
		initHeader("个人资料");
		initView();
	}
	private void initView() {
		// Views are bound before the query starts because its onPostExecute writes to
		// bindPhoneNum.
		headPhoto = (RelativeLayout) findViewById(R.id.headPhoto);
		info = (RelativeLayout) findViewById(R.id.info);
		modifyPwd = (RelativeLayout) findViewById(R.id.modifyPwd);
		bindPhone=(RelativeLayout) findViewById(R.id.bindPhone);
		bindPhoneNum = (TextView) findViewById(R.id.bindPhoneNum);
		bindPhone = (RelativeLayout) findViewById(R.id.bindPhone);
		changePhone = (RelativeLayout) findViewById(R.id.changePhone);
		headPhoto.setOnClickListener(this);
		info.setOnClickListener(this);
		modifyPwd.setOnClickListener(this);
		bindPhone.setOnClickListener(this);
		changePhone.setOnClickListener(this);
		// 查询绑定号码
		new GetBindPhoneTask().execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 个人信息
		case R.id.info:
			startActivity(new Intent(this, PersonalInfoActivity.class));
			break;
		// 头像设置
		case R.id.headPhoto:
			startActivity(new Intent(this, SetHeadPictureActivity.class));
			break;
		// 修改密码
		case R.id.modifyPwd:
			startActivity(new Intent(this, ModifyPassWordActivity.class));
			break;
		case R.id.bindPhone:
			startActivity(new Intent(this, BoundActivity.class));
			break;
		case R.id.changePhone:
			startActivity(new Intent(this, ModificationActivity.class));
			break;
		}
	}
	/**
	 * 查询绑定的手机号
	 */
	private class GetBindPhoneTask extends AsyncTask<String, Void, String> {
		private boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator from the base activity is dismissed again in onPostExecute.
			showProgress("", false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			System.out.println(map);
			String s = null;
			try {
				String json = WebService
						.getWebServiceToString(
								"http://Taifook.SafeCenter/",
								"http://apiv1.service.example/SafeCenterWebService.asmx",
								map, "GetBindPhone");
				System.out.println(json);
				// Takes the text between the last `:"` and the last quote, for example
				// {"phone":"13812345678"} gives 13812345678; when those indices do not form a
				// range, substring throws and the catch marks the query failed.
				s = json.substring(json.lastIndexOf(":\"") + 2,
						json.lastIndexOf("\""));
			} catch (Exception e) {
				e.printStackTrace();
				// A null response or an unparsable response also ends here, since calling
				// substring on null throws as well.
				failed = true;
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			System.out.println(result);
			// failed is checked first, so an exception always shows the failure text even if a
			// value was parsed.
			if (failed) {
				bindPhoneNum.setText("查询失败");
			} else if (result != null && result.length() == 11) {
				// Masks characters 3 to 6 by replacing that four-character sequence, for example
				// 13812345678 → subSequence "1234" → 138****5678.
				bindPhoneNum.setText(result.replace(result.subSequence(3, 7),
						"****"));
			} else {
				bindPhoneNum.setText("无绑定");
			}
		}

	}
}
