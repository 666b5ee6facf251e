/*
 * Shows the name, masked ID number, bank name and masked card number stored in static fields of
 * RealNameCheckTwoActivity. nextStep(View) sends those fields, together with the bank location,
 * the phone number and the account, to the AddBank web service. The next-step view is disabled
 * while the request runs and is enabled again when it completes. A result of "0" opens
 * RealNameCheckSuccessActivity and closes this screen. "1", "2" and failures show a toast instead.
 */
package com.mivolix.dafumobilefile.person.wallet.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.safecenter.activity.RealNameCheckSuccessActivity;
import com.mivolix.dafumobilefile.safecenter.activity.RealNameCheckTwoActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.Map;

public class IdentityCheckActivity extends InitMallHeadActivity {
	private TextView card_holder_txt;
	private TextView identity_txt;
	private TextView bank_type_txt;
	private TextView bank_card_num_txt;
	private TextView nextStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_person_identity_check_layout);
		this.initHeader("身份核实");
		
		card_holder_txt=(TextView) findViewById(R.id.card_holder_txt);
		identity_txt=(TextView) findViewById(R.id.identity_txt);
		bank_type_txt=(TextView) findViewById(R.id.bank_type_txt);
		bank_card_num_txt=(TextView) findViewById(R.id.bank_card_num_txt);
		
		card_holder_txt.setText(RealNameCheckTwoActivity.realName);
		// Masking keeps the first 3 and last 4 characters and puts one '*' in place of each
		// character between them. For example, an 18-character ID becomes 3 characters, 11 stars
		// and 4 characters. This assumes the value has at least 7 characters.
		StringBuilder s1 = new StringBuilder();
		for(int i=0;i<RealNameCheckTwoActivity.idNumber.length()-7;i++){
			s1.append("*");
		}
		identity_txt.setText(RealNameCheckTwoActivity.idNumber.substring(0, 3)+s1.toString()+RealNameCheckTwoActivity.idNumber.substring(RealNameCheckTwoActivity.idNumber.length()-4,RealNameCheckTwoActivity.idNumber.length()));
		bank_type_txt.setText(RealNameCheckTwoActivity.bankName);
		// The card number is masked the same way, so a 16-digit number shows 3 digits, 9 stars and
		// 4 digits.
		StringBuilder s2 = new StringBuilder();
		for(int i=0;i<RealNameCheckTwoActivity.bankCardNum.length()-7;i++){
			s2.append("*");
		}
		bank_card_num_txt.setText(RealNameCheckTwoActivity.bankCardNum.substring(0,3)+s2.toString()+RealNameCheckTwoActivity.bankCardNum.substring(RealNameCheckTwoActivity.bankCardNum.length()-4,RealNameCheckTwoActivity.bankCardNum.length()));
		nextStep=(TextView) findViewById(R.id.nextStep);
	}

	public void nextStep(View v) {
		// Disabling the view stops a second request from being sent while this one runs.
		nextStep.setEnabled(false);
		new AddMyBankTask().execute();
	}
	
	private class AddMyBankTask extends AsyncTask<Void, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("name", RealNameCheckTwoActivity.realName);
			map.put("bankName", RealNameCheckTwoActivity.bankName);
			map.put("cardNo",RealNameCheckTwoActivity.bankCardNum);
			map.put("address", RealNameCheckTwoActivity.bankLocation);
			map.put("phone", RealNameCheckTwoActivity.phoneNum);
			try {
				String data = WebService.getWebServiceToString("http://namespace.example/","https://api.example:448/WebService.asmx",map ,"AddBank");
				return ParseJsonCommon.parseJsonToString(data);
			} catch (Exception e) {
				// Any exception gives null, and onPostExecute then picks its message from the
				// network state.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			nextStep.setEnabled(true);
			dismissProgress();
			if (result!=null) {
				// Only "0", "1" and "2" produce a reaction. Any other non-null result re-enables
				// the button silently.
				if (result.equals("0")) {
					// operType 1 is passed to the success screen, and finish() removes this screen
					// from the back stack.
					startActivity(new Intent(IdentityCheckActivity.this,RealNameCheckSuccessActivity.class).putExtra("operType", 1));
					finish();
				}else if (result.equals("2")) {
					SingleToast.makeText(IdentityCheckActivity.this, "银行卡已存在，不要重复添加", Toast.LENGTH_SHORT).show();
				}else if (result.equals("1")) {
					SingleToast.makeText(IdentityCheckActivity.this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}else {
				// State 0 gets its own toast. Any other state shows the same retry message as
				// result "1".
				if (NetUtil.getNetworkState(IdentityCheckActivity.this)==0) {
					SingleToast.makeText(IdentityCheckActivity.this, "网络未连接~", Toast.LENGTH_SHORT).show();
				}else {
					SingleToast.makeText(IdentityCheckActivity.this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
