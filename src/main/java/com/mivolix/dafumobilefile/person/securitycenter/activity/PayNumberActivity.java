/*
 * Shows whether the user already has a trade password, based on the "payNumber" extra: "0" means
 * none and "1" means one exists. The icon, text and button style are set to match. Pressing the
 * button opens MsgCheckActivity with opeType 4, a tag of "newPay" or "pay", and the "phone" extra.
 * These tag values are the ones the password-change screen uses for its setting and changing
 * modes.
 */
package com.mivolix.dafumobilefile.person.securitycenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.safecenter.activity.MsgCheckActivity;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;

public class PayNumberActivity extends Activity implements View.OnClickListener{

	private ScrollView sv_all;
	private TextView title,tv_state,bt_payNumber;
	private LinearLayout img_back;
	private ImageView ic_state;
	private String hasPayNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newperson_acivity_security_paynumber);
		init();
		ShowData();
	}

	private void init(){
		title = (TextView)findViewById(R.id.title);
		title.setText("交易密码");
		img_back = (LinearLayout)findViewById(R.id.image_left);
		ic_state = (ImageView) findViewById(R.id.img_security_paynumber);
		tv_state = (TextView)findViewById(R.id.tv_security_paynumber_tip);
		bt_payNumber = (TextView)findViewById(R.id.bt_security_paynumber);
		sv_all = (ScrollView)findViewById(R.id.sv_paynumber_all);
		bt_payNumber.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	private void ShowData(){
		// Read once here and reused by onClick to choose the tag.
		hasPayNumber = getIntent().getStringExtra("payNumber");
		if(hasPayNumber.equals("0")){
			ic_state.setBackgroundResource(R.drawable.ic_security_password_none);
			tv_state.setText(R.string.paynumber_tip_none);
			bt_payNumber.setText(R.string.paynumber_button_set);
			bt_payNumber.setTextColor(getResources().getColor(com.mivotro.common.R.color.white));
			bt_payNumber.setBackgroundResource(R.drawable.button_blue_big_conner_);
		}else if(hasPayNumber.equals("1")){
			ic_state.setBackgroundResource(R.drawable.ic_security_password_has);
			tv_state.setText(R.string.paynumber_tip_has);
			bt_payNumber.setText(R.string.paynumber_button_change);
			bt_payNumber.setTextColor(getResources().getColor(R.color.Almost_text_color));
			bt_payNumber.setBackgroundResource(R.drawable.button_big_corner);
		}else{
			// Any other value hides the whole content and asks the user to go back and refresh.
			sv_all.setVisibility(View.GONE);
			SingleToast.makeText(this, "数据获出错！请返回上个界面刷新", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left:
			
			finish();
			break;
		case R.id.bt_security_paynumber://下步操作判断，如果为首次设置则是新增交易密码，否则为修改交易密码，通过短信验证进行
			// Stays empty if the state is neither "0" nor "1".
			String password="";
			if(hasPayNumber.equals("0")){
				password = "newPay";
			}else if(hasPayNumber.equals("1")){
				password = "pay";
			}
			// opeType is passed as the integer 4, and the phone number is forwarded from this
			// screen's own "phone" extra.
			startActivity(new Intent(this,MsgCheckActivity.class).putExtra("opeType", 4).putExtra("tag", password).putExtra("phoneNum", getIntent().getStringExtra("phone")));
			break;
		}
		
	}
}
