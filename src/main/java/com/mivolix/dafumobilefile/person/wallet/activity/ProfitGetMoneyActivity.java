/*
 * Runs a withdraw-earnings-to-bank-card screen. On start, GetDefaultBankTask loads the default
 * card and the withdrawable balance, then shows them and unlocks sending codes and submitting.
 * GetPhoneCheckCodeTask requests an SMS code and starts MsgThread, which posts a countdown to
 * againSendHandler on the main thread. nextStep validates the form and runs CheckPhoneSMSCodeTask.
 * On success that task opens a password dialog, whose confirm runs GetMoneyTask. Choosing another
 * card through SelectBankTypeActivity replaces cardId, cardNum and the bank views. These are the
 * state the steps share, along with canGetBalance and the static getAmount.
 */
package com.mivolix.dafumobilefile.person.wallet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.person.view.CustomPasswordEditTextDialog;
import com.mivolix.dafumobilefile.safecenter.activity.SelectBankTypeActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.pay.balance.GetDefault;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.CheckSMSCodeTask;
import com.mivolix.dafumobilefile.utils.task.GetSMSCodeTask;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfitGetMoneyActivity extends InitMallHeadActivity implements View.OnClickListener {// 收益提现界面
	private View select_bank_ly;
	private EditText money_edt;
	private ImageView clear_money_img;
	private EditText msg_edt;
	private TextView againSend_txt;
	/**
	 * Countdown position shared by two threads: MsgThread decrements it, and GetPhoneCheckCodeTask
	 * resets it to 119 before starting a new MsgThread.
	 */
	private int reaminSecond = 119;
	/**
	 * Set in onCreate before any task runs, because the bank tasks and onActivityResult call
	 * displayImage through these.
	 */
	public static ImageLoader mImaLoader;
	public static DisplayImageOptions options;
	private TextView submit_txt;
	
	private String phoneNum;
	private int cardId;
	private String cardNum;
	/**
	 * Amount text saved by nextStep once validation passes; it is read again when the confirm
	 * dialog is built and when its confirm button starts GetMoneyTask.
	 */
	public static String getAmount;
	
	private TextView canGetMoneyNumTxt;
	private TextView msg_send_tip_txt;
	
	
	private MsgThread msgThread = null;//获取验证码倒数线程
	/**
	 * Sent with both the code request and the code check; the confirm dialog opens only when this
	 * is 5.
	 */
	private Integer msgSendType = 5;//收益提现验证码
	/**
	 * Passed to the card selector and restored from its result, so the selector can mark the
	 * current card; -1 means none chosen yet.
	 */
	private Integer selectedPos = -1;//信用卡列表选中的空间索引
	/**
	 * Stays 0 until the default bank loads, so until then any positive entry is clamped to "0" by
	 * the amount watcher.
	 */
	private float canGetBalance = 0;//可以提现的余额
	private GetDefault defaultCrad;
	private boolean isMsgCheck = false;

	public static ImageView bank_logo_img;
	public static TextView bankName_txt;
	public static TextView cardLastFour_Type_txt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_person_profit_getmoney_layout);
		initHeader("收益提现");
		// phoneNum must have at least 7 characters, because the success message masks it with
		// substring(0, 3) and substring(7).
		phoneNum = DafuWalletActivity.phoneNum;
		initView();
		mImaLoader = ImageLoaderUtil.getImageLoader(this);
		options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.icon_yinhang);
		// Started after initView and the loader setup, because its onPostExecute writes to those
		// views and calls mImaLoader.
		new GetDefaultBankTask().execute();
	}

	private void initView() {

		
		select_bank_ly = findViewById(R.id.select_bank_ly);
		select_bank_ly.setOnClickListener(this);
		
		money_edt = (EditText) findViewById(R.id.money_edt);
		
		clear_money_img = (ImageView) findViewById(R.id.clear_money_img);
		clear_money_img.setVisibility(View.GONE);
		clear_money_img.setOnClickListener(this);

		msg_edt = (EditText) findViewById(R.id.msg_edt);
		
		againSend_txt = (TextView) findViewById(R.id.againSend_txt);
		
		bank_logo_img = (ImageView) findViewById(R.id.bank_logo_img);
		bankName_txt = (TextView) findViewById(R.id.bankName_txt);
		cardLastFour_Type_txt = (TextView) findViewById(R.id.cardLastFour_Type_txt);
		canGetMoneyNumTxt = (TextView) findViewById(R.id.canGetMoneyNumTxt);
		msg_send_tip_txt = (TextView) findViewById(R.id.msg_send_tip_txt);
		
		
		againSend_txt.setOnClickListener(this);
		submit_txt = (TextView) findViewById(R.id.nextStep);
		
		money_edt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Calling setText here fires this method again. For example, with a balance of 500.7,
			// "20000" becomes "10000"; the nested call clamps that to "500" and stops. The outer
			// call then sets "500" again because 20000 > 500.7. Unparseable text such as "."
			// leaves newMoney at 0 and is not changed.
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {// 不为空时显示清空按钮
					clear_money_img.setVisibility(View.VISIBLE);
				} else if (s.length() == 0) {
					clear_money_img.setVisibility(View.GONE);
				}
				// 最多只能输入10000，且不能超过可提现余额
				float newMoney = 0;
				try {
					// Float.parseFloat also accepts decimals like "150.5", so such input is
					// clamped here too.
					newMoney = Float.parseFloat(s.toString());
				} catch (Exception e) {

				}
				if (newMoney > 10000) {
					money_edt.setText(String.valueOf(10000));
					Editable etable = money_edt.getText();
					// setText puts the cursor at the start, so it is moved back to the end of the
					// new text.
					Selection.setSelection(etable, etable.length());
				}

				if (newMoney > canGetBalance) {
					money_edt.setText(String.valueOf((int) canGetBalance));
					Editable etable = money_edt.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
	}

	/**
	 * Checks run in order, and only the first failure is shown. Text that can't be parsed keeps
	 * temp at 0 and gets the range message. The range 100 to 10000 is inclusive.
	 */
	public void nextStep(View view) {
		float temp = 0;
		String inputMoney = money_edt.getText().toString().trim();
		
		if(inputMoney.length()>0) {
			try {
				temp = Float.parseFloat(inputMoney);
			} catch (Exception e) {
			}
		}
		
		if (bankName_txt.getText().toString().equals("")){
			SingleToast.makeText(this, "请选择提现银行", Toast.LENGTH_SHORT).show();
		}else if (money_edt.getText().toString().trim().equals("")) {
			SingleToast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
		} else if (temp<100||temp>10000  ) {
			SingleToast.makeText(this,"您可以提现的金额范围(100~10000)", Toast.LENGTH_SHORT).show();
		} else if (msg_edt.getText().toString().trim().equals("")) {
			SingleToast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
		} else {
			getAmount = money_edt.getText().toString().trim();
			// Disabled so the code can't be checked twice at once; CheckPhoneSMSCodeTask enables
			// it again when it returns.
			submit_txt.setEnabled(false);
			new CheckPhoneSMSCodeTask().execute(phoneNum,
					String.valueOf(msgSendType), msg_edt.getText().toString()
							.trim());
		}

	}

	private void sendCheckCode(){
		new GetPhoneCheckCodeTask().execute(
				phoneNum, String.valueOf(msgSendType));
	}
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.select_bank_ly:
			// 跳到选择银行卡的界面
			startActivityForResult(new Intent(ProfitGetMoneyActivity.this, SelectBankTypeActivity.class)
						.putExtra("selectedPos", selectedPos).putExtra("isMyCard", true), 2457);

			break;

		case R.id.clear_money_img:
			money_edt.setText("");
			break;
		// Only the 100 minimum is checked before a code is sent; the upper limit is left to the
		// amount watcher and nextStep.
		case R.id.againSend_txt:
			// 金额为空或无法解析时按0处理
			float currBalance = 0;
			try {
				currBalance = Float.parseFloat(money_edt.getText().toString().trim());
			} catch (Exception e) {
			}
			if(currBalance < 100){
				SingleToast.makeText(ProfitGetMoneyActivity.this, "每笔提现不能低于人民币100元", Toast.LENGTH_SHORT).show();
			}else{
				sendCheckCode();
			}
			break;
		}
	}

	/**
	 * Interrupting breaks MsgThread out of its sleep so its loop ends. Clearing the field lets a
	 * later successful send create a fresh thread.
	 */
	private void stopThread() {
		if (msgThread != null) {
			if (msgThread.isAlive() && !msgThread.isInterrupted()) {
				msgThread.interrupt();
			}
			msgThread = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopThread();
		// Drops countdown messages still queued, so none of them reach againSend_txt after the
		// activity is destroyed.
		againSendHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 收益提现的发送短信请求
	public class GetPhoneCheckCodeTask extends GetSMSCodeTask {
		/**
		 * A null isSuccess means the request itself failed. Otherwise resultCodes must hold three
		 * entries: entry 0 is "true" or "false" for whether the server was reached, and entry 2 is
		 * the server's message.
		 */
		protected void onPostExecute(String isSuccess) {
			super.onPostExecute(isSuccess);
			// Enabled first so every failure path leaves resend usable; only the success branch
			// disables it again for the countdown.
			againSend_txt.setEnabled(true);
			if (isSuccess != null) {
				if (resultCodes != null && resultCodes.size() == 3) {
					if (resultCodes.get(0).equals("false")) {
						SingleToast.makeText(ProfitGetMoneyActivity.this,
								"访问服务器失败", Toast.LENGTH_SHORT).show();
					} else if (resultCodes.get(0).equals("true")
							&& isSuccess.equals("no")) {
						SingleToast.makeText(ProfitGetMoneyActivity.this,
								resultCodes.get(2), Toast.LENGTH_SHORT).show();
					} else if (resultCodes.get(0).equals("true")
							&& !isSuccess.equals("no")) {
						againSend_txt.setEnabled(false);
						SingleToast.makeText(ProfitGetMoneyActivity.this,
								"验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
						msg_send_tip_txt.setText("已向"
								+ phoneNum.substring(0, 3) + "****"
								+ phoneNum.substring(7) + "发送短信验证短信，请输入其中4位数字");
						msg_send_tip_txt.setVisibility(View.VISIBLE);
						
						reaminSecond = 119;
						msgThread = new MsgThread();
						if (!msgThread.isAlive()) {
							msgThread.start();
						}
					}
				}
			} else {
				// A network state of 0 is reported as no connection; any other state is reported
				// as a timeout.
				if (NetUtil.getNetworkState(ProfitGetMoneyActivity.this) == 0) {
					SingleToast.makeText(ProfitGetMoneyActivity.this,
							"网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
				} else {
					SingleToast.makeText(ProfitGetMoneyActivity.this,
							"网络超时，获取验证码失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	// 获取重新发送短信倒数
	@SuppressLint("HandlerLeak")
	private Handler againSendHandler = new Handler() {
		// msg.obj carries the seconds left. At 0 the button is re-enabled as resend; otherwise it
		// shows the remaining seconds, such as "45秒后重发".
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (Integer.parseInt(msg.obj.toString()) == 0) {
					againSend_txt.setEnabled(true);
					againSend_txt.setText("重新发送");
				} else {
					againSend_txt.setText(msg.obj.toString() + "秒后重发");
				}
			}
		}
	};

	// 获取短信验证码倒数线程
	private class MsgThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Counts down through 0 inclusive, so unless interrupted the handler gets a final 0
			// message that re-enables resend. 119 gives 120 ticks about a second apart.
			while (reaminSecond >= 0) {
				Message goMsg = againSendHandler.obtainMessage();
				goMsg.what = 0;
				goMsg.obj = reaminSecond;
				againSendHandler.sendMessage(goMsg);
				reaminSecond--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Marks the thread interrupted again, because catching the exception cleared
					// the flag.
					interrupt();
					e.printStackTrace();
					break;
				}
			}
			interrupt();
		}
	}

	// 验证手机验证码是否正确--->收益提现
	private class CheckPhoneSMSCodeTask extends CheckSMSCodeTask {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * super.onPostExecute runs first and errorMsg comes from CheckSMSCodeTask; a null result
		 * is treated as a network failure.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			submit_txt.setEnabled(true);
			if (result != null) {
				// A "no" result shows the error and never opens the confirm dialog.
				if (result.equals("no")) {
					if (errorMsg != null)
						SingleToast.makeText(ProfitGetMoneyActivity.this,
								errorMsg, Toast.LENGTH_SHORT).show();
				} else {
					isMsgCheck = true;
					if(msgSendType==5)//收益提现
					{
						CustomPasswordEditTextDialog mCountNum = new CustomPasswordEditTextDialog(ProfitGetMoneyActivity.this);
						// Masks the account, keeping the first 2 and last 4 characters:
						// "abcdefghij" gives "ab****ghij". The account needs at least 4
						// characters, or substring throws.
						StringBuilder sb = new StringBuilder();
						for(int i=2;i<DaFuApp.account.length()-4;i++){
							sb.append("*");
						}
						mCountNum.show();
						mCountNum.setOpeTitle("确认提现");
						mCountNum.setUserName(DaFuApp.account.substring(0, 2)+sb.toString()+DaFuApp.account.substring(DaFuApp.account.length()-4,DaFuApp.account.length()));
						// Whole amounts lose the decimal: "150" parses to 150.0 and shows "150",
						// while "150.5" shows "150.5".
						if(Float.parseFloat(getAmount) == (int)Float.parseFloat(getAmount))
							mCountNum.setMoney("" + (int)Float.parseFloat(getAmount));
						else
							mCountNum.setMoney("" + Float.parseFloat(getAmount));
							mCountNum.setTipMessage(bankName_txt.getText() + " " + cardLastFour_Type_txt.getText());
							mCountNum.setOnRightClickListener(new CustomPasswordEditTextDialog.OnRightClickListener() {
								@Override
								public void OnRightClick(View v, String password) {//调用提现接口
									// Sends cardId, the saved amount and the dialog's password in
									// the order GetMoneyTask reads params: id, money, password.
									new GetMoneyTask().execute(String.valueOf(cardId),getAmount,password); 
								}
							});
					}
					// Ends the countdown after a successful check, and resend is offered again.
					stopThread();
					againSend_txt.setEnabled(true);
					againSend_txt.setText("重新发送");
				}
			} else {
				if (NetUtil.getNetworkState(ProfitGetMoneyActivity.this) == 0) {
					SingleToast.makeText(ProfitGetMoneyActivity.this,
							"网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
				} else {
					SingleToast.makeText(ProfitGetMoneyActivity.this,
							"网络超时，短信验证失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2457 is the request code onClick uses to open the selector; 273 is the result code that
		// marks a card as picked.
		if (requestCode == 2457 && resultCode == 273) {
			selectedPos = data.getIntExtra("selectedPos", -1);
			bankName_txt.setText(data.getStringExtra("bankName"));
			cardId = data.getIntExtra("cardId", -1);
			cardNum = data.getStringExtra("cardNum");
			//尾号
			cardLastFour_Type_txt.setText("尾号"+cardNum.substring(cardNum.length()-4, cardNum.length()));
			
			// The tag holds the logo path, which is added to the image host to build the URL.
			bank_logo_img.setTag(data.getStringExtra("bankLogoUrl"));
			mImaLoader.displayImage("https://img.vendor.example" + bank_logo_img.getTag() , bank_logo_img, options);
		}
	}
	
	private class GetMoneyTask extends	AsyncTask<String,  Void, String > {
		private List<String> errorInfos = new ArrayList<String>();
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// params follow the order OnRightClick passes them: card id, amount, password.
			map.put("id", params[0]);
			map.put("money", params[1]);
			map.put("password", params[2]);
			
			try {
				String content = WebService.getWebServiceToString("http://Taifook.FuBao/",
						"https://api.vendor.example:448/FuBaoWebService.asmx", map, "ProfitGetMoney");
				// errorInfos is read before the status, so onPostExecute has the server's error
				// entries; entry 2 is the message shown on "no".
				errorInfos = JsonParseTools.getResult_ECode_EMsg(content);
				return JsonParseTools.getString(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "ok" opens the details screen. "no" shows the server message only when one is
			// present, and shows nothing otherwise. A null or any other result shows a generic
			// failure.
			if(result!=null&&result.equals("ok")){
				ProfitGetMoneyActivity.this.startActivity(new Intent(ProfitGetMoneyActivity.this, 
						GetMoneyDetailsActivity.class));
			}else if(result!=null&&result.equals("no")){
				if (errorInfos.size() == 3&&!errorInfos.get(2).equals("")) {
					SingleToast.makeText(ProfitGetMoneyActivity.this, errorInfos
							.get(2), Toast.LENGTH_SHORT).show();
	         	} 
			}else{
				SingleToast.makeText(ProfitGetMoneyActivity.this, "提现失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class GetDefaultBankTask extends
			AsyncTask<Void, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress shown here is dismissed in onPostExecute whether or not the load
			// succeeded.
			showProgress("", true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			try {
				String content = WebService.getWebServiceToString(
						"http://Taifook.FuBao/",
						"https://api.vendor.example:448/FuBaoWebService.asmx", map, "GetDefaultBank");

				return ParseJsonCommon.parseJson(content, GetDefault.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only a single GetDefault entry fills the screen; any other result leaves the bank
			// views empty and the balance at 0.
			if (result != null && result.size() == 1
					&& result.get(0) instanceof GetDefault) {
				defaultCrad = (GetDefault) result.get(0);
				bank_logo_img.setTag(defaultCrad.getLogo());
				mImaLoader.displayImage("https://img.vendor.example" + defaultCrad.getLogo() , bank_logo_img, options);
				bankName_txt.setText(defaultCrad.getName());
				cardLastFour_Type_txt.setText("尾号"+defaultCrad.getNumber().substring(defaultCrad.getNumber().length()-4, defaultCrad.getNumber().length()));
				try{
					// If the id can't be parsed, cardId keeps its previous value, which is 0 on
					// first load.
					cardId = Integer.parseInt(defaultCrad.getId());
				}catch(Exception e){}
				cardNum = defaultCrad.getNumber();
				//可提现金额
				String canGetMoneyStr = defaultCrad.getBalance();
				try{
					// canGetBalance is set before the 100 check, so a balance below 100 still caps
					// what the watcher allows. If parsing fails, the balance and its text are left
					// unchanged.
					canGetBalance = Float.parseFloat(canGetMoneyStr);
					Spanned sp = Html.fromHtml("你可以提现<font color=#9D1813>0</font>元");
					// At 100 or more the amount is shown, 250.0 as "250" and 250.5 as "250.5", and
					// resend and the submit button are enabled. Below 100 the text keeps showing
					// 0.
					if(canGetBalance>=Float.parseFloat("100")){
						if(canGetBalance == ((int)canGetBalance)){
							sp = Html
									.fromHtml("你可以提现<font color=#9D1813>"
											+ (int)canGetBalance+ "</font>元");
						}else{
							sp = Html
							.fromHtml("你可以提现<font color=#9D1813>"
									+ canGetBalance + "</font>元");
						}
						againSend_txt.setEnabled(true);
						findViewById(R.id.nextStep).setVisibility(View.VISIBLE);
					}
					canGetMoneyNumTxt.setText(sp);
				}catch(Exception e){
				}
			}
		}
	}
}
