/*
 * Lets a logged-in user choose a new password. The click handler checks the entry against a 6–20
 * word-character pattern and against the confirmation field, then starts an UpdatePwdTask that
 * sends the account, identifier and new password to a web service. The task reads a single status
 * string from the JSON reply: "0" opens the success screen, null reports a network failure, and
 * anything else shows the format prompt again in the shared prompty view.
 */
package com.mivolix.dafumobilefile.ui.personal.password;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重置密码
 * 
 * @ClassName: ResetPassWordActivity
 * @Description: 修改密码
 * 
 */
public class ResetPassWordActivity extends InitWalletHeadActivity implements
		View.OnClickListener {
	private EditText pwd, surePwd;
	private TextView prompty;
	private Button next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_reset_password);
		// initTopBar sets the header and also wires the views, so it must run after
		// setContentView, or findViewById returns null.
		initTopBar();
	}

	private void initTopBar() {
		initHeader("修改密码");
		initView();
	}

	/**
	 * 属性赋值
	 */
	private void initView() {
		pwd = (EditText) findViewById(R.id.pwd);
		surePwd = (EditText) findViewById(R.id.surePwd);
		next = (Button) findViewById(R.id.next);
		prompty = (TextView) findViewById(R.id.prompty);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View extView) {
		switch (extView.getId()) {
		case R.id.next:
			String pwdNum = pwd.getText().toString();
			// 验证密码
			Pattern p = Pattern.compile("\\w{6,20}");
			Matcher m = p.matcher(pwdNum);
			boolean b = m.matches();
			if (b) {
				String surePwdNum = surePwd.getText().toString();
				// The two entries are compared only after the format check passes, so a mismatch
				// is reported only for a well-formed password.
				if (pwdNum.equals(surePwdNum)) {
					// 访问接口
					new UpdatePwdTask().execute(pwdNum);
				} else {
					prompty.setVisibility(View.VISIBLE);
					prompty.setText("您两次输入的号码不同");
				}
			} else {
				prompty.setVisibility(View.VISIBLE);
				prompty.setText("密码错误，请输入6-20位的数字、字母或下划线");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 * 
	 * @ClassName: UpdatePwdTask
	 * 
	 */
	private class UpdatePwdTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			String result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("pwd", params[0]);
			try {
				json = WebService.getWebServiceToString(
						"http://Taifook.SafeCenter/",
						"https://api.service.example:448/SafeCenterWebService.asmx", map,
						"UpdatePwd");
				System.out.println(json);
				// Any exception, including a parse failure, leaves result null, which
				// onPostExecute treats as a network error.
				result = ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			dismissProgress();
			System.out.println(result);
			if(("0").equals(result)){
				// NO_HISTORY keeps the success screen out of the back stack once the user leaves
				// it.
				startActivity(new Intent(ResetPassWordActivity.this, ModifyPasswordOkActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
			}else if(result == null){
				prompty.setVisibility(View.VISIBLE);
				prompty.setText("网络异常，修改密码失败，请稍后重试");
			}else{
				prompty.setVisibility(View.VISIBLE);
				prompty.setText("密码错误，请输入6-20位的数字、字母或下划线");
			}
		}

	}
}
