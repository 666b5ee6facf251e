/*
 * Lets the user set a new login password, or set or change a trade password, depending on the
 * "tag" intent extra ("login", "pay" or "newPay"). initView sets the title, labels, keyboard type
 * and length limit for that mode. onClick checks both fields and then starts one of two
 * AsyncTasks. Each task sends the new password to the SafeCenter web service, together with the
 * account and identifier from DaFuApp. The result is handled on the UI thread: trade-password
 * success returns to the personal center, and login-password success opens the success page and
 * sets LoginActivity.RESETPWD.
 */
package com.mivolix.dafumobilefile.person.securitycenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.safecenter.activity.RegisterSetPwdSuccessActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: ChangePassWord.java</p>
 *  
 * <p>Description 修改登录密码、交易密码</p>
 * 
 */
public class ChangePassWord extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled from the two fields on each OK click; the background task later reads word, so it
	 * sends the value taken at click time.
	 */
	private String word, wordAgain;
	private EditText et_word, et_wordAgain;
	private TextView ok, title, tip;
	private LinearLayout img_back;
	private TextView tv_txt_new, tv_txt_comfirm;
	private String tag; // tag区分登录密码(login)、修改交易密码(pay)、设置交易密码(newPay)
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newperson_acivity_security_change_login_number);
		initView();
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		// Read once here; onClick and both tasks compare against it, so a value other than the
		// three modes leaves the layout defaults and starts no task after validation.
		tag = getIntent().getStringExtra("tag");
		title = (TextView) findViewById(R.id.title);
		img_back = (LinearLayout) findViewById(R.id.image_left);
		tv_txt_new = (TextView)findViewById(R.id.tv_security_new_txt);
		tv_txt_comfirm = (TextView)findViewById(R.id.tv_security_new_confirm_txt);
		tip = (TextView)findViewById(R.id.tv_security_password_tip);
		et_word = (EditText) findViewById(R.id.et_security_login_new);
		et_wordAgain = (EditText) findViewById(R.id.et_security_login_new_confirm);
		ok = (TextView) findViewById(R.id.bt_security_login_change);
		ok.setOnClickListener(this);
		img_back.setOnClickListener(this);
		
		// 两个界面都是用这个,修改交易密码页面
		if (tag.equals("pay") || tag.equals("newPay")){
			// 设置密码,存在新密码和确认新密码两个输入框
			if(tag.equals("newPay")){
				title.setText("设置交易密码");
			}
			else if (tag.equals("pay")) {
				title.setText("修改交易密码");
			}
			else {
				title.setText("交易密码");
			}
			tip.setText(R.string.change_paynumber_tip);
			// Numeric password keyboard plus a 6-character cap; together with the minimum-length
			// check in onClick, an accepted trade password is exactly 6 digits.
			et_word.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			et_wordAgain.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			et_word.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			et_wordAgain.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			tv_txt_new.setText("交易密码        ");
			tv_txt_comfirm.setText("确认交易密码");
			et_word.setHint("交易密码");
			et_wordAgain.setHint("确认你的交易密码");
		} else if (tag.equals("login")){
			tip.setText(R.string.change_login_tip);
			et_word.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			et_wordAgain.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Login passwords may be 6 to 20 characters: the filter caps at 20 and onClick rejects
			// fewer than 6.
			et_word.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			et_wordAgain.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			tv_txt_new.setText("新登录密码    ");
			tv_txt_comfirm.setText("确认登录密码");
			title.setText("修改登录密码");
			et_word.setHint("新登录密码");
			et_wordAgain.setHint("确认登录密码");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ok) {
			word = et_word.getText().toString();
			wordAgain = et_wordAgain.getText().toString();
			// Checks run in this order and stop at the first failure, so each click shows one
			// problem; e.g. "12345" in both fields only marks the first field as too short.
			if (TextUtils.isEmpty(word)) {
				et_word.setError(Html.fromHtml("<font color=red>密码不能为空~</font>"));
			} else if (TextUtils.isEmpty(wordAgain)) {
				et_wordAgain.setError(Html.fromHtml("<font color=red>密码不能为空~</font>"));
			} else if (word.length() < 6) {
				et_word.setError(Html
						.fromHtml("<font color=red>密码位数不能少于6位~</font>"));
			} else if (wordAgain.length() < 6) {
				et_wordAgain.setError(
						Html.fromHtml("<font color=red>密码位数不能少于6位~</font>"));
			} else if (!TextUtils.equals(word, wordAgain)) {
				// A mismatch is reported with a toast rather than as an error on either field.
				SingleToast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {

				// 是交易密码界面,包括设置密码和修改密码
				if(tag.equals("pay")||tag.equals("newPay")){
					// A new task object is built per submit because an AsyncTask instance can be
					// executed only once.
					new UpdateTradePwdTask().execute();
				}
				else if(tag.equals("login")){
					new UpdatePwdTask().execute();
				}
				
			}
		}

		if (v == img_back) {
			this.finish();
		}
	}
	
	/**
	 * 交易密码修改
	 * 
	 * */
	private class UpdateTradePwdTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up until onPostExecute dismisses it, on success and on
			// failure alike.
			showProgress("", true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", DaFuApp.account);
			params.put("identidiers", DaFuApp.identifier);
			// Only the first entry is sent; the confirmation field serves only the local
			// comparison.
			params.put("tradePwd", word);
			try {
				// Any exception from the call or the parsing is swallowed and null is returned,
				// which onPostExecute reports as a failure.
				return new JsonParseControl(WebService
						.getWebServiceToString("http://Taifook.SafeCenter/", "https://api.service.example:448/SafeCenterWebService.asmx",
								params, "UpdateTradePwd2018")).getData();
			} catch (Exception e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			dismissProgress();
			// The trade service signals success with the string "ok"; null or any other reply
			// shows the failure toast.
			if(data!=null&&"ok".equals(data)){
				String msg = "交易密码修改成功";
				
				if(tag.equals("newPay")){
					msg = "交易密码设置成功";
				}
				SingleToast.makeText(ChangePassWord.this, msg,
						Toast.LENGTH_SHORT).show();
				// After a 1000 ms delay that keeps the toast visible, the personal center opens
				// with SINGLE_TOP and this screen finishes.
				new Handler().postDelayed(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
						Intent lis = new Intent(ChangePassWord.this, PersonalCenterAcitivity.class);
						lis.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						ChangePassWord.this.startActivity(lis, null);
						ChangePassWord.this.finish();
					}
				}, 1000);
			}
			else{
				SingleToast.makeText(ChangePassWord.this, "交易密码修改失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 登录密码修改
	 * 
	 * */
	private class UpdatePwdTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", DaFuApp.account);
			params.put("identifiers", DaFuApp.identifier);
			params.put("pwd", word);
			try {
				return new JsonParseControl(WebService
						.getWebServiceToString("http://Taifook.SafeCenter/", "https://api.service.example:448/SafeCenterWebService.asmx",
								params, "UpdatePwd2018")).getData();
			} catch (Exception e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			dismissProgress();
			// The login service signals success with "0", unlike the "ok" expected by the trade
			// task.
			if(data!=null&&"0".equals(data)){
				SingleToast.makeText(ChangePassWord.this, "修改登录密码成功",
						Toast.LENGTH_SHORT).show();
				// 跳转到密码修改成功页面
				startActivity(new Intent(ChangePassWord.this, RegisterSetPwdSuccessActivity.class)
				.putExtra("opeType", "2"));
				// The success page gets opeType "2", and the static RESETPWD flag on LoginActivity
				// is set before this screen closes.
				LoginActivity.RESETPWD = true;
				finish();
			}
			else{
				SingleToast.makeText(ChangePassWord.this, "修改登录密码失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
