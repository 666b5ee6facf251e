/*
 * Shows the result screen after real-name verification, or after a bank card is added, depending
 * on the operType extra: -1 by default, 1 for a card. The Back key and successBack both return to
 * the screen chosen by the "comefrom" extra: the wallet, the personal center, or otherwise name
 * recognition. In card mode the ViewStub adds two buttons, and onClick handles them.
 */
package com.mivolix.dafumobilefile.safecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.NameRecognizeActivity;
import com.mivolix.dafumobilefile.person.wallet.activity.DafuWalletActivity;
import com.mivolix.dafumobilefile.person.wallet.activity.MyBankCardActivity;
import com.mivolix.dafumobilelife.R;

public class RealNameCheckSuccessActivity extends Activity implements View.OnClickListener {

	private int operType=-1;
	private String comefrom;// 跳转值
	private TextView back_Manage_txt,continue_add_card_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.real_name_check_success_layout);

		comefrom = getIntent().getStringExtra("comefrom");
		operType = getIntent().getIntExtra("operType", -1);
		initView();
	}

	private void initView() {
		// Hides the header's left icon, so the screen is left through Back, successBack or the
		// card buttons.
		findViewById(R.id.left_img).setVisibility(View.GONE);
		
		// An operType other than -1 or 1 leaves the layout's default texts unchanged.
		if(operType==-1){
			((TextView)findViewById(R.id.title)).setText("认证详情");
		}else if(operType==1){
			((TextView)findViewById(R.id.state_txt)).setText("添加成功");
			((TextView)findViewById(R.id.title)).setText("添加成功");
			findViewById(R.id.real_name_check_tip_layout).setVisibility(View.GONE);
			((ViewStub)findViewById(R.id.add_bank_tip_vs)).inflate();
			back_Manage_txt= (TextView)findViewById(R.id.back_Manage_txt);
			continue_add_card_txt= (TextView)findViewById(R.id.continue_add_card_txt);
			back_Manage_txt.setOnClickListener(this);
			continue_add_card_txt.setOnClickListener(this);
		}
	}
	
	/**返回键监听*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through successBack and consumed. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			successBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void successBack(View v) {
		Intent intent;
		if (comefrom != null && comefrom.equals("wallet")) {
			intent = new Intent(this, DafuWalletActivity.class);
		} else if (comefrom != null && comefrom.equals("center")) {
			intent = new Intent(this, PersonalCenterAcitivity.class);
		} else {
			intent = new Intent(this, NameRecognizeActivity.class);
		}
		// CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target and removes
		// the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_Manage_txt){//返回银行卡管理
			Intent intent=new Intent(this,MyBankCardActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		// Every click finishes this screen. Only back_Manage_txt also opens card management, so
		// continue_add_card_txt just closes it.
		finish();
	}
}
