/*
 * Final screen of registration or password recovery, which sends the user on to login. opeType 1
 * sets the registration title and texts, 2 sets only the title, and any other value keeps the
 * layout's own texts. The header's back arrow is hidden, and both the login button and the
 * hardware back key go through goToLogin, so the user is not led back into the finished flow.
 */
package com.mivolix.dafumobilefile.safecenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilelife.R;

/**  注册或找回密码完成后:设置密码成功，按钮与返回键都跳转到登录界面
 * */
public class RegisterSetPwdSuccessActivity extends InitMallHeadActivity {
	
	private TextView to_login_txt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safe_register_set_pwd_success_layout);
		
		int opeType = getIntent().getIntExtra("opeType", -1);
		if( opeType == 1)
		{
			initHeader("注册成功");
					
			TextView success_txt = (TextView) findViewById( R.id.success_txt );
			success_txt.setText("祝贺你，注册成功");
			
			TextView warning_txt = (TextView) findViewById( R.id.warning_txt );
			warning_txt.setText("欢迎你加入示例生活，赶快去登录吧");
		}
		else if( opeType == 2)
		{
			initHeader("设置成功");
		}
		
		
		initView();
	}

	

	private void initView() {
		//标题栏的返回键隐藏
		View left_img = findViewById( R.id.left_img );
		left_img.setVisibility(View.GONE);
		
		to_login_txt = (TextView) findViewById(R.id.to_login_txt);
		to_login_txt.setText("登 录");
		
		to_login_txt.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToLogin();
			}
		});
	}

	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			goToLogin();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	private void goToLogin() {
		// Disabled first so the button does not fire a second time before finish takes effect.
		to_login_txt.setEnabled(false);
		// CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and removes the
		// screens above it instead of stacking a new copy.
		startActivity(new Intent( RegisterSetPwdSuccessActivity.this , LoginActivity.class ).addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP ));
		finish();
	}
	
}
