/*
 * Shows the user's real-name verification status, and lets the user start or retry verification.
 * onCreate draws a first view from the intent extras "state", "name", "cardNumber" and
 * "failReason". onResume then fetches the current status from the web service, copies the first
 * record into the same four fields and calls ShowDate again. ShowDate maps the state codes "0"
 * (not verified), "1" or "2" (under review), "3" (verified) and "4" (failed) to an icon, texts and
 * button. Other codes leave the layout as it is. The back button chooses its target from the
 * "comefrom" extra.
 */
package com.mivolix.dafumobilefile.person.securitycenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.person.securitycenter.entity.GetSecurityMessage;
import com.mivolix.dafumobilefile.person.wallet.activity.DafuWalletActivity;
import com.mivolix.dafumobilefile.safecenter.activity.RealNameCheckOneActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NameRecognizeActivity extends BaseActivity implements View.OnClickListener{
	private ScrollView scrollView_all;
	private TextView title,bt_recognize,tv_name,tv_cardNumber,tv_isRecongnize,tv_is_what,tv_what_is;
	private ImageView ic_recognize;
	private LinearLayout linearLayout_message_part,img_back;
	/**
	 * Shared by GetDate, the fetch task and ShowDate; ShowDate only reads them, so they must be
	 * set before each call to it.
	 */
	private String getState,getName,failReason,getCardNumber,comefrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newperson_acivity_security_name_register);
		// Kept for the back button and also forwarded to the verification screen.
		comefrom = getIntent().getStringExtra("comefrom");
		init();
		GetDate();
		ShowDate();
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and again whenever the screen returns to the front, for
		// example after the verification flow, so the status is fetched each time.
		new GetSecurityMessages().execute();
	}



	private void init(){
		ic_recognize = (ImageView) findViewById(R.id.img_security_name_state);
		title = (TextView)findViewById(R.id.title);
		title.setText("实名认证");
		img_back = (LinearLayout)findViewById(R.id.image_left);
		bt_recognize = (TextView)findViewById(R.id.bt_security_recognize);
		linearLayout_message_part = (LinearLayout)findViewById(R.id.ly_security_name_all);
		scrollView_all = (ScrollView)findViewById(R.id.sv_security_all);
		tv_what_is = (TextView)findViewById(R.id.tv_securuty_what_is);
		tv_is_what = (TextView)findViewById(R.id.tv_securuty_is_what);
		tv_name = (TextView)findViewById(R.id.tv_security_register_name);
		tv_cardNumber = (TextView)findViewById(R.id.tv_security_register_card);
		tv_isRecongnize = (TextView)findViewById(R.id.tv_security_name_state);
		bt_recognize.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}
	
	private void GetDate(){
		Intent intent = getIntent();
		getState = intent.getStringExtra("state");
		getName = intent.getStringExtra("name");
		getCardNumber = intent.getStringExtra("cardNumber");
		failReason = intent.getStringExtra("failReason");
	}

	@SuppressLint("ResourceAsColor")
	private void ShowDate(){
		// The scroll view becomes visible only here, once a state is known.
		if(getState!=null&&getState!=""){
			scrollView_all.setVisibility(View.VISIBLE);
			if(getState.equals("0")){
				ic_recognize.setBackgroundResource(R.drawable.ic_security_name_none);
				tv_isRecongnize.setText(R.string.recongnize_none_tip);
				bt_recognize.setText("马上认证");
				bt_recognize.setVisibility(View.VISIBLE);
				tv_what_is.setText(R.string.recongnize_what_is_recongnize_name);
				tv_is_what.setText(R.string.recongnize_name_is_what);
				tv_is_what.setTextColor(getResources().getColor(R.color.tv_no_paynumber));
			}else if(getState.equals("1") || getState.equals("2")){
				ic_recognize.setBackgroundResource(R.drawable.ic_security_name_cheacking);
				tv_isRecongnize.setText(R.string.recongnize_wait_tip);
				bt_recognize.setVisibility(View.GONE);
				tv_is_what.setVisibility(View.VISIBLE);
				tv_what_is.setVisibility(View.VISIBLE);
				linearLayout_message_part.setVisibility(View.VISIBLE);
				tv_name.setText(getName);
				showCardNumber(getCardNumber);
				tv_what_is.setText(R.string.recongnize_wait_tip_title);
				tv_is_what.setText(R.string.recongnize_wait_tip_content);
				tv_is_what.setTextColor(getResources().getColor(R.color.tv_no_paynumber));
			}else if(getState.equals("4")){
				ic_recognize.setBackgroundResource(R.drawable.ic_security_name_none);
				tv_isRecongnize.setText(R.string.recongnize_fail_tip);
				bt_recognize.setText("重新认证");
				bt_recognize.setVisibility(View.VISIBLE);
				// The failure reason is shown in the security_low colour only when it is
				// non-empty; otherwise both explanation lines are hidden.
				if(failReason!=null&&!failReason.equals("")){
					tv_is_what.setVisibility(View.VISIBLE);
					tv_what_is.setVisibility(View.VISIBLE);
					tv_what_is.setText(R.string.recongnize_fail_tip_title);
					tv_is_what.setText(failReason);
					tv_is_what.setTextColor(getResources().getColor(
							R.color.security_low));
				}else{
					tv_is_what.setVisibility(View.GONE);
					tv_what_is.setVisibility(View.GONE);
				}
			}else if(getState.equals("3")){
				// Verified: the name and masked card number are shown; the button's visibility is
				// not changed here.
				ic_recognize.setBackgroundResource(R.drawable.ic_security_name_has);
				tv_isRecongnize.setText(R.string.recongnize_succeed_tip);
				linearLayout_message_part.setVisibility(View.VISIBLE);
				tv_name.setText(getName);
				showCardNumber(getCardNumber);
				tv_what_is.setText(R.string.recongnize_what_is_recongnize_name);
				tv_is_what.setText(R.string.recongnize_name_is_what);
				tv_is_what.setTextColor(getResources().getColor(R.color.tv_no_paynumber));
			}
		}
	}
	
	// 证件号只显示前3位和后4位，中间用*遮挡
	private void showCardNumber(String cardNumber){
		// Keeps the first 3 and last 4 characters and puts one '*' per hidden character between
		// them; e.g. length 18 gives 3 + 11 stars + 4. Numbers of 7 characters or fewer leave the
		// view untouched.
		if(cardNumber.length()>7){
			int length = cardNumber.length();
			String temp1,temp2,temp3;
			temp1 = cardNumber.substring(0, 3);
			temp2 = cardNumber.substring(length-4, length);
			temp3 = "";	
			for(int i=0;i<length-7;i++){
				temp3 = temp3+"*";
			}
			temp1 = temp1+temp3+temp2;
			tv_cardNumber.setText(temp1);
		}
			
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_security_recognize:
				// Passes the original "comefrom" extra on to the verification flow.
				startActivity(new Intent(this,RealNameCheckOneActivity.class).putExtra("comefrom", getIntent().getStringExtra("comefrom")));
			break;
			case R.id.image_left:
				Intent intent;
				// "wallet" goes to the wallet screen, "center" to the personal center, and
				// anything else to this activity class; CLEAR_TOP|SINGLE_TOP drops the activities
				// above an existing instance of the target, and this screen then finishes.
				if(comefrom!=null&&comefrom.equals("wallet")){
					intent = new Intent(this,DafuWalletActivity.class);
				}else{
					if(comefrom!=null&&comefrom.equals("center")){
						intent = new Intent(this,PersonalCenterAcitivity.class);
					}else{
						intent = new Intent(this,NameRecognizeActivity.class);
					}
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			break;
		}
	}
	
	// 获取用户的实名认证信息
	@SuppressLint("ResourceAsColor") private class GetSecurityMessages extends AsyncTask<Void, Void, List<GetSecurityMessage>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<GetSecurityMessage> doInBackground(Void... params) {
			List<GetSecurityMessage> list = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			try {
				JsonParseControl jpc = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.FuBao/", "https://api.service.example:448/FuBaoWebService.asmx", map, "GetSecurityMessage2018"));
				jpc.makeArrayString();
				// On any exception the stack trace is printed and list stays null, which
				// onPostExecute reports as a failure.
				list = jpc.oldParseArray(GetSecurityMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return list;
		}

		@Override
		protected void onPostExecute(List<GetSecurityMessage> result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only the first record is used; a null or empty result shows a toast and keeps the
			// current display.
			if(result!=null&&result.size()>0){
				getState = result.get(0).getState();
				getName = result.get(0).getName();
				getCardNumber = result.get(0).getCardNumber();
				failReason = result.get(0).getFailReason();
				ShowDate();
			}else{
				SingleToast.makeText(NameRecognizeActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

}
