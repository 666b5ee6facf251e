/*
 * Lets the user enter a new login password twice and sends it to the enterprise web service,
 * either as a new registration (opeType 1) or as a password reset (opeType 2); the phone number
 * and the registration id come from intent extras. The submit handler validates the input and
 * starts RegisterPwdTask or ResetPwdTask, each of which greys out the submit button while it runs
 * and restores it in onPostExecute. A success opens RegisterSetPwdSuccessActivity with the same
 * opeType and closes this screen. One TextWatcher drives the clear icons of both fields, and the
 * back arrow and the back key both return to LoginActivity.
 */
package com.mivolix.dafumobilefile.safecenter.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.Map;

/***重置密码(输入两次密码)
 *   opeType : 1 register     2 forget
 * */
public class SetPwdActivity extends InitMallHeadActivity implements TextWatcher,View.OnClickListener{
	private TextView submit_txt;
	private EditText set_login_pwd_edt,confirm_login_pwd_edt;
	private String phoneNum,registerId;
	private int opeType;
	
	private ImageView show_pwd,tv_clear_pass,show_confirm_pwd;
	
	private ImageView tv_clear_pass2;
	
	//第一次密码的可视按钮(默认true)
	private boolean isShowPwd = true;
	//确认密码的可视按钮
	private boolean isShowConfirmPwd = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safe_set_pwd_layout);
		
		Intent intent = getIntent();
		opeType = intent.getIntExtra("opeType",-1);
		phoneNum = intent.getStringExtra("phoneNum");
		registerId = intent.getStringExtra("registerId");
		
		initHeader("设置密码");
		initView();
	}

	private void initView() {
		show_pwd = (ImageView) findViewById(R.id.show_pwd);
		show_pwd.setOnClickListener(this);
		show_confirm_pwd = (ImageView) findViewById(R.id.show_confirm_pwd);
		show_confirm_pwd.setOnClickListener(this);
		findViewById(R.id.left_img).setOnClickListener(this);
		
		set_login_pwd_edt = (EditText) findViewById( R.id.set_login_pwd_edt );
		confirm_login_pwd_edt = (EditText) findViewById( R.id.confirm_login_pwd_edt );
		
		// The activity itself watches both fields, so a change in either one re-checks both clear
		// icons in onTextChanged.
		set_login_pwd_edt.addTextChangedListener( this );
		confirm_login_pwd_edt.addTextChangedListener( this );
		
		tv_clear_pass = (ImageView) findViewById( R.id.tv_clear_pass );
		//清除登录密码
		tv_clear_pass.setOnClickListener( new View.OnClickListener() {		
			@Override
			public void onClick(View layout) {
				set_login_pwd_edt.setText("");
			}
		});
		
		tv_clear_pass2 = (ImageView) findViewById( R.id.tv_clear_pass2 );
		//清除确认密码
		tv_clear_pass2.setOnClickListener( new View.OnClickListener() {		
			@Override
			public void onClick(View layout) {
				confirm_login_pwd_edt.setText("");
			}
		});
		
		submit_txt = (TextView) findViewById( R.id.submit_txt );
		submit_txt.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View layout) {

				// Both values are trimmed, so leading or trailing spaces are never part of the
				// checked or the sent password.
				String pwd = set_login_pwd_edt.getText().toString().trim();
				String confirm_pwd = confirm_login_pwd_edt.getText().toString().trim();
				// Checks run in this order: empty password, empty confirmation, length, then
				// match, and only the first failing one is reported.
				if( set_login_pwd_edt.getText().toString().trim().equals("") )
				{
					SingleToast.makeText(SetPwdActivity.this, "请输入登录密码", Toast.LENGTH_SHORT).show();
				}
				else if( confirm_login_pwd_edt.getText().toString().trim().equals("") )
				{
					SingleToast.makeText(SetPwdActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
				}
				else if( pwd.length() < 6 || pwd.length() > 18)
				{
					// Reached when the trimmed password is shorter than 6 or longer than 18
					// characters; "abc12" (5) lands here, while "abc123" (6) goes on to the match
					// check.
					SingleToast.makeText(SetPwdActivity.this, "请输入6位数以上的密码", Toast.LENGTH_SHORT).show();
				}
				else if( !TextUtils.equals(pwd, confirm_pwd) )
				{
					SingleToast.makeText(SetPwdActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The button stays disabled until the task's onPostExecute runs, which stops a
					// second submission during the request.
					submit_txt.setEnabled(false);
					submit_txt.setBackgroundResource( R.drawable.safe_submit_txt_enabled_corner_view );
					
					if( opeType == 1 )//注册
					{
						new RegisterPwdTask("").execute(pwd);
					}
					else if( opeType == 2 )//找回密码
					{
						new ResetPwdTask().execute(pwd);
					}
				}
			}
		});
	}
	
	//注册密码
	private class RegisterPwdTask extends AsyncTask<String, Void, String> {
		private String city;
		
		public RegisterPwdTask(String city) {
			this.city = city;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("数据写入中.",false);
		}

		@Override
		protected String doInBackground(String... params) {
			
			Map<String,String> paramsMap = new HashMap<String,String>();
			// The request carries the phone number as userName, the registerId extra as id and a
			// fixed RegisterSource of "2".
			paramsMap.put("userName", phoneNum);
			paramsMap.put("password", params[0]);
			paramsMap.put("recommend", "");
			paramsMap.put("id", registerId);
			paramsMap.put("RegisterSource", "2");			//注册来源
			try {
				String response =  WebService.getWebServiceToString( "http://Taifook.Enterprise/",
												"https://api.service.example:448/EnterpriseWebService.asmx", 
												paramsMap, 
												"NewRegister");
				
				// parseJsonToString pulls the result text out of the reply; an exception in the
				// call or in parsing becomes null.
				return ParseJsonCommon.parseJsonToString( response );
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			dismissProgress();
			// Re-enabled and given its normal background whatever the outcome, so the user can
			// submit again.
			submit_txt.setEnabled(true);
			submit_txt.setBackgroundResource( R.drawable.login_btn_pressed_state_bg2 );
			
			// null means the request itself failed; a network state of 0 reports no connection,
			// and any other state an unknown error.
			if( response == null ){
				if( NetUtil.getNetworkState( SetPwdActivity.this ) == 0 ){
					SingleToast.makeText( SetPwdActivity.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
				}else{
					SingleToast.makeText( SetPwdActivity.this, "未知错误，注册失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				// Registration counts as done only on the reply "1"; any other reply is reported
				// as a timeout.
				if( response != null && response.equals("1")){
					startActivity(new Intent( SetPwdActivity.this , RegisterSetPwdSuccessActivity.class ).putExtra("opeType", opeType));
					finish();
				}else{
					SingleToast.makeText( SetPwdActivity.this, "网络超时，注册失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	//重置密码
	private class ResetPwdTask extends AsyncTask<String, Void, String> {
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("数据写入中.",false);
		}

		@Override
		protected String doInBackground(String... params) {
			
			Map<String,String> paramsMap = new HashMap<String,String>();
			// Reads the phoneNum extra from the intent again, the same value that onCreate stored
			// in the phoneNum field.
			paramsMap.put("userName", getIntent().getStringExtra("phoneNum") );
			paramsMap.put("password", params[0]);
			try {
				return ParseJsonCommon.parseJsonToString( WebService.getWebServiceToString( "http://Taifook.Enterprise/",
															"https://api.service.example:448/EnterpriseWebService.asmx", 
															paramsMap, 
															"ResetPass") );
			} catch (Exception e) {
			}
			// An exception is swallowed and reaches this null return, which onPostExecute reports
			// as a failure.
			return null;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			dismissProgress();
			submit_txt.setEnabled(true);
			submit_txt.setBackgroundResource( R.drawable.login_btn_pressed_state_bg2 );
			
			if( response == null ){
				if( NetUtil.getNetworkState( SetPwdActivity.this ) == 0 ){
					SingleToast.makeText( SetPwdActivity.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
				}else{
					SingleToast.makeText( SetPwdActivity.this, "未知错误，密码重置失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				// Unlike registration, a reset succeeds on "0"; every other reply shows the
				// reset-failed toast.
				if( TextUtils.equals("0", response)){
					startActivity(new Intent( SetPwdActivity.this , RegisterSetPwdSuccessActivity.class ).putExtra("opeType", opeType));
					
					//记录已完成密码重置
					LoginActivity.RESETPWD = true;
					finish();
				}else{	
					SingleToast.makeText( SetPwdActivity.this, "密码重置失败,请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		// Each clear icon is shown only while its own field holds text, and both are checked on
		// every change in either field.
		if (set_login_pwd_edt.getText().length() != 0)
		{
			tv_clear_pass.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_clear_pass.setVisibility(View.GONE);
		}
		
		if (confirm_login_pwd_edt.getText().length() != 0)
		{
			tv_clear_pass2.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_clear_pass2.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_pwd:
			// isShowPwd true means the field is masked now; a tap switches to visible-password
			// input and clears the flag, and the next tap masks it again.
			if(isShowPwd)
			{
				isShowPwd = false;
				set_login_pwd_edt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			else
			{
				isShowPwd = true;
				set_login_pwd_edt.setInputType( InputType.TYPE_CLASS_TEXT |
						InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Changing the input type can move the cursor, so the selection is put back at the end
			// of the text.
			Editable etable = set_login_pwd_edt.getText();
			Selection.setSelection(etable, etable.length());
			break;
		case R.id.show_confirm_pwd:
			// Same toggle as above for the confirmation field, with its own flag.
			if(isShowConfirmPwd)
			{
				isShowConfirmPwd = false;
				confirm_login_pwd_edt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			else
			{
				isShowConfirmPwd = true;
				confirm_login_pwd_edt.setInputType( InputType.TYPE_CLASS_TEXT |
						InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			Editable etable2 = confirm_login_pwd_edt.getText();
			Selection.setSelection(etable2, etable2.length());
			break;
		case R.id.left_img:
			goBack();
			break;

		default:
			break;
		}
	}
	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is taken over so it leads to login, as the header's back arrow does,
		// instead of to the previous screen.
		if( keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	private void goBack() {
		// SINGLE_TOP with CLEAR_TOP returns to a LoginActivity already in the task and drops the
		// screens above it, and this screen then finishes.
		Intent i = new Intent(SetPwdActivity.this,LoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
