/*
 * Second step of the password flow: it takes the phone number from the "phone" extra, lets the
 * user request an SMS code and then submits the typed code. SendCode and CheckCode run as
 * AsyncTasks behind a progress dialog. A "0" from CheckCode opens ResetPassWordActivity with the
 * phone number. Sending starts a 60-second resend countdown, driven by myRunnable and handler
 * through the shared countTime.
 */
package com.mivolix.dafumobilefile.ui.personal.password;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.Map;

public class CheckCodeActivity extends InitWalletHeadActivity implements
		View.OnClickListener {

	private EditText checkCode;
	private TextView send;
	private TextView prompty;
	private Button next;

	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_check_code);
		phoneNum = getIntent().getStringExtra("phone");
		initTopBar();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown loop so no tick touches the send label after destruction.
		handler.removeCallbacks(myRunnable);
		handler.removeMessages(1);
		super.onDestroy();
	}

	private void initTopBar() {
		initHeader("验证码");
		initView();
	}

	private void initView() {
		checkCode = (EditText) findViewById(R.id.phone);
		next = (Button) findViewById(R.id.next);

		send = (TextView) findViewById(R.id.send);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DaFuApp.screenWidth / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		send.setLayoutParams(params);

		prompty = (TextView) findViewById(R.id.prompty);

		// Tapping the input hides the wrong-code prompt left by a previous attempt.
		checkCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prompty.setVisibility(View.INVISIBLE);
			}
		});
		next.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			String sendCode = checkCode.getText().toString();
			// An empty input sends nothing, and the code and phone go to the task in that order as
			// params[0] and params[1].
			if (!"".equals(sendCode)) {
				new CheckCodeTask().execute(sendCode,phoneNum);
			}
			break;
		case R.id.send:
			// Sending needs a phone extra and no running countdown; the countdown starts together
			// with the request, whatever the request's outcome.
			if (phoneNum != null && countTime <= 0) {
				countTime = 60;
				new SendCodeTask().execute(phoneNum);
				handler.postDelayed(myRunnable, 1000);
			}
			break;
		}
	}
	
	/**
	 * Seconds left in the resend countdown; any value of 0 or below counts as idle.
	 */
	private int countTime = 0;
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Stops rescheduling once the count reaches zero, which ends the loop.
				if (countTime > 0) {
					handler.postDelayed(myRunnable, 1000);
				}
				break;
			}
			return false;
		}
	});
	private Runnable myRunnable = new Runnable() {

		@Override
		public void run() {
			CheckCodeActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Starting from 60, the first tick shows "59s后重新发送！", and the tick that
					// reaches 0 restores "发送验证码" before the handler stops.
					countTime--;
					send.setText(countTime + "s后重新发送！");
					if (countTime <= 0) {
						send.setText("发送验证码");
					}
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			});
		}
	};
	
	private class CheckCodeTask extends AsyncTask<String, Void, String>{

		/**
		 * Set only when the request or the parse throws, which lets onPostExecute tell a network
		 * failure apart from a wrong code.
		 */
		private boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String,String> paramMap = new HashMap<String, String>();
			paramMap.put("userName", DaFuApp.account);
			paramMap.put("identifiers", DaFuApp.identifier);
			paramMap.put("verification", params[0]);
			paramMap.put("phone", params[1]);
			
			System.out.println(paramMap);
			
			String resultVo = null;
			
			try{
				String json = WebService.getWebServiceToString("http://safecenter.example/", "http://api.example/SafeCenterWebService.asmx", paramMap, "CheckCode");
				System.out.println(json);
				
				resultVo = ParseJsonCommon.parseJsonToString(json);
			}catch(Exception e){
				e.printStackTrace();
				failed = true;
			}
			
			return resultVo;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Checks run in order: "0" succeeds, then a thrown exception shows the network toast,
			// and any other reply, including null without an exception, reveals the prompt.
			if("0".equals(result)){
				// FLAG_ACTIVITY_NO_HISTORY keeps ResetPassWordActivity off the back stack once the
				// user leaves it.
				startActivity(new Intent(CheckCodeActivity.this,
						ResetPassWordActivity.class).setFlags(
						Intent.FLAG_ACTIVITY_NO_HISTORY).putExtra("phone",
						phoneNum));
			}else if(failed){
				Toast.makeText(CheckCodeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}else{
				prompty.setVisibility(View.VISIBLE);
			}
		}
		
	}
	private class SendCodeTask extends AsyncTask<String,Void,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String,String> paramMap = new HashMap<String, String>();
			paramMap.put("userName", DaFuApp.account);
			paramMap.put("identifiers", DaFuApp.identifier);
			paramMap.put("phone", params[0]);
			
			System.out.println(paramMap);
			
			String resultVo = null;
			
			try{
				String json = WebService.getWebServiceToString("http://safecenter.example/", "http://api.example/SafeCenterWebService.asmx", paramMap, "SendCode");
				System.out.println(json);
				
				resultVo = ParseJsonCommon.parseJsonToString(json);
			}catch(Exception e){
			
			}
			
			return resultVo;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Any result other than "0", including the null left by an exception, shows "无法发送验证码".
			if("0".equals(result)){
				Toast.makeText(CheckCodeActivity.this, "发送成功,请注意接收!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(CheckCodeActivity.this, "无法发送验证码", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
}
