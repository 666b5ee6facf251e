/*
 * Checks a phone number typed into a single field and, through a background account lookup,
 * decides whether the user may move on to the SMS code screen. The operation type arrives as the
 * intent extra opeType (-1 when absent); the value 2 switches the screen to password recovery and
 * is the only value whose lookup result is acted on. The next button is disabled while a lookup is
 * running and re-enabled when onPostExecute receives any result, so one press starts one lookup.
 */
package com.mivolix.dafumobilefile.safecenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PhoneNumberOrEmail;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.task.IsUserTask;
import com.mivolix.dafumobilelife.R;

/**
 * 该Activity同时处理 (1)register and forget 检验手机密码
 * */
public class RegisterFindPwdActivity extends InitMallHeadActivity implements View.OnClickListener{
	private EditText phone_edt;
	//注册和找回密码之前具有一样的操作流程，这里将通过该变量区分操作类型，便于下一个界面的操作
	private int opeType;
	
	private TextView next_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_one_reistration);
		
		// Read before initView because the header, the button text and the protocol row all depend
		// on it.
		opeType = getIntent().getIntExtra("opeType",-1);
		
		initView();
	}

	private void initView() {
		next_txt = (TextView) findViewById(R.id.next_txt);
		next_txt.setOnClickListener(this);
		
		phone_edt = (EditText) findViewById(R.id.phone_edt);
		
		if( opeType == 2 ){
			initHeader("找回密码");
			next_txt.setText("找回密码");
			
			TextView warning_txt = (TextView) findViewById(R.id.warning_txt);
			warning_txt.setText("填写你注册时候的手机号码(邮箱用户请到示例生活官网操作)");
			//找回密码 不需要协议
			View protocol_layout = findViewById(R.id.protocol_layout);
			protocol_layout.setVisibility(View.GONE);
		}
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View layout) {
		switch (layout.getId()) {
		case R.id.next_txt://检查该账号是否已注册
			// The trimmed text must pass PhoneNumberOrEmail.isPhoneNumber; an email address or a
			// malformed number only shows a toast and no task starts.
			if( PhoneNumberOrEmail.isPhoneNumber( phone_edt.getText().toString().trim() ) ){
				// Disabled here to stop repeat presses; CheckPhoneIsRegisteredTask.onPostExecute
				// re-enables it on both the answered and the null path.
				next_txt.setEnabled(false);
				new CheckPhoneIsRegisteredTask(phone_edt.getText().toString().trim()).execute();
			}else{
				SingleToast.makeText( RegisterFindPwdActivity.this, "请输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	//获取验证码(注册、找回密码之前的功能一致)
	private class CheckPhoneIsRegisteredTask extends IsUserTask
	{

		public CheckPhoneIsRegisteredTask(String phoneNum) {
			super(phoneNum);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means the lookup failed rather than answered; the else branch then
			// picks its toast by checking the network.
			if( result != null )
			{
//				0 发送验证码成功,可以进入验证手机号码界面
//				1 账号不存在,提示“账号不存在，请确认输入的手机号是否正确”
//				2 此账号已被禁用,提示“此账号已被禁用，请联系管理员”
				next_txt.setEnabled(true);
				
				// The codes are compared as strings, so an unexpected reply such as "3" falls
				// through every branch and the user only sees the button enabled again.
				if( opeType == 2 )
				{
					if( TextUtils.equals("0", result))
					{
						//跳转到验证码界面，请求手机验证码
						startActivity(new Intent( RegisterFindPwdActivity.this , MsgCheckActivity.class ).putExtra("phoneNum", phoneNum )
									  .putExtra("opeType", opeType));
					}	
					else if( TextUtils.equals("1", result))
					{
						SingleToast.makeText( RegisterFindPwdActivity.this, "账号不存在，请确认输入的手机号是否正确", Toast.LENGTH_SHORT).show();
					}	
					else if( TextUtils.equals("2", result))
					{
						SingleToast.makeText( RegisterFindPwdActivity.this, "此账号已被禁用，请联系管理员", Toast.LENGTH_SHORT).show();
					}				
				}
			}
			else{//异常(服务器未响应|网络未连接)
				next_txt.setEnabled(true);
				// A network state of 0 is treated as no connection; any other state is reported as
				// a timeout.
				if( NetUtil.getNetworkState( RegisterFindPwdActivity.this ) == 0 ){
					SingleToast.makeText( RegisterFindPwdActivity.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
				}else{
					SingleToast.makeText( RegisterFindPwdActivity.this, "网络超时，未能发送验证码", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
}
