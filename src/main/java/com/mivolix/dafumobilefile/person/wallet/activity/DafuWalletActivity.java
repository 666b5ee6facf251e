/*
 * Wallet screen. Each resume clears three status flags and starts two background tasks that call
 * the web service, one for balances and one for security status. Their results fill the balance
 * and profit texts and set the flags. Those flags then steer the withdraw and bank card taps
 * either to the next screen or to whichever step is still missing. The tasks run asynchronously,
 * so a tap made before they finish sees every flag false and the first-step routing. realName,
 * IDNumber, phoneNum and isRealNameCheck are public statics that stay set across instances.
 */
package com.mivolix.dafumobilefile.person.wallet.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.person.securitycenter.activity.NameRecognizeActivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.PayNumberActivity;
import com.mivolix.dafumobilefile.person.securitycenter.entity.GetSecurityMessage;
import com.mivolix.dafumobilefile.person.wallet.entity.WalletInfo;
import com.mivolix.dafumobilefile.safecenter.activity.RealNameCheckTwoActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台钱包页面
 */
public class DafuWalletActivity extends InitMallHeadActivity implements View.OnClickListener {
	private View real_name_state_ly;// 实名认证布局
	private View set_pay_pwd_ly;// 设置密码布局
	private TextView bill_txt;// 账单

	private TextView balance_txt;// 余额
	private TextView todayProfit_txt;// 今日新增
	private TextView totalProfit_txt;// 累计收益

	/**
	 * Real-name state code from the last security response, passed on to the name-recognition and
	 * bank card screens.
	 */
	private static String state;
	public static String realName;// 姓名
	public static String IDNumber;

	private TextView toSetPayPwd;// 设置支付密码
	private TextView toRealNameCheck;// 实名认证
	public static String phoneNum;// 手机号
	/**
	 * Replaced by the server record in GetWalletInfoTask; this empty instance is only present
	 * before the first successful response.
	 */
	private WalletInfo walletInfo = new WalletInfo();
	private String failReason;
	/**
	 * Set true only when the security state is "3".
	 */
	public static boolean isRealNameCheck;// 是否实名认证过
	private boolean isSetPayPwd;

	private boolean isHasBankCard;// 是否绑定过银行卡

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_person_my_wallet_layout);
		initHeader("平台钱包");
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset so the flags reflect only the responses to this refresh; if a task fails, its
		// flags stay false.
		isRealNameCheck = false;
		isSetPayPwd = false;
		isHasBankCard = false;
		new GetWalletInfoTask().execute();
		new GetSecurityMessageTask().execute();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		real_name_state_ly = findViewById(R.id.real_name_state_ly);
		set_pay_pwd_ly = findViewById(R.id.set_pay_pwd_ly);
		balance_txt = findViewById(R.id.balance_txt);
		todayProfit_txt = findViewById(R.id.todayProfit_txt);
		totalProfit_txt = findViewById(R.id.totalProfit_txt);
		bill_txt = findViewById(R.id.rightTxt);// 账单
		bill_txt.setVisibility(View.VISIBLE);
		bill_txt.setText("账单");
		bill_txt.setOnClickListener(this);
		toRealNameCheck = findViewById(R.id.toRealNameCheck);
		toRealNameCheck.setOnClickListener(this);
		toSetPayPwd = findViewById(R.id.toSetPayPwd);
		toSetPayPwd.setOnClickListener(this);

		findViewById(R.id.getMoney_layout).setOnClickListener(this);
		findViewById(R.id.bankCard_layout).setOnClickListener(this);
		findViewById(R.id.getMoney_record_layout).setOnClickListener(this);
		findViewById(R.id.profit_record_layout).setOnClickListener(this);
		findViewById(R.id.hongBao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The red packet page opens in a web view with sharing off, login "0" and the header
		// hidden.
		case R.id.hongBao:
			startActivity(new Intent(this,
					MallDetailWebViewActivityWebView.class)
					.putExtra("imagUrl", "")
					.putExtra("title", "平台红包")
					.putExtra("text", "")
					.putExtra("loadUrl",
							"https://app.example:446/App/User_Wallet/SendHongbao")
					.putExtra("share", "false")
					.putExtra("login", "0")
					.putExtra("hideHead", "true"));
			break;
		case R.id.toRealNameCheck:
			startActivity(new Intent(this, NameRecognizeActivity.class)
					.putExtra("comefrom", "wallet")
					.putExtra("state", state)
					.putExtra("failReason", failReason));
			break;
		case R.id.toSetPayPwd:
			startActivity(new Intent(this, PayNumberActivity.class)
					.putExtra("payNumber", "0")
					.putExtra("phone", phoneNum));
			break;
		case R.id.getMoney_layout:// 提现
			// A network state of 0 is treated as offline, as the toast says, and nothing else is
			// checked.
			if(NetUtil.getNetworkState(this) == 0) {
				SingleToast.makeText(this, "网络未连接~", Toast.LENGTH_SHORT).show();
				break;
			}
			// Withdrawal needs a pay password, a bank card, real-name verification and a balance
			// of at least 100. For example, all set with "150.5" opens the withdrawal screen,
			// while "99.9" reaches the balance toast below.
			if (isSetPayPwd && isHasBankCard && isRealNameCheck && Float.parseFloat(walletInfo.getTotalAmount()) >= 100) {
				startActivity(new Intent(this, ProfitGetMoneyActivity.class));
			} else {
				// Checks run in order: real name, then pay password, then bank card, then balance.
				// Each tap handles only the first missing step.
				if (!isRealNameCheck) {
					startActivity(new Intent(this, NameRecognizeActivity.class).putExtra("state", state)
							.putExtra("name", realName)
							.putExtra("cardNumber", IDNumber)
							.putExtra("failReason", failReason));
					break;
				}

				if (!isSetPayPwd) {
					SingleToast.makeText(this, "您还没有设置交易密码，无法提现", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(this, PayNumberActivity.class);
					intent.putExtra("payNumber", "0");

					intent.putExtra("phone", phoneNum);

					startActivity(intent);
					break;
				} else if (!isHasBankCard) {
					SingleToast.makeText(this, "您还没有添加提现银行卡，无法提现", Toast.LENGTH_SHORT).show();
					
					if(isRealNameCheck) {
						// Opens the add-card flow with operType 1 and the identity and phone
						// values cached from the earlier responses.
						startActivity(new Intent(DafuWalletActivity.this,RealNameCheckTwoActivity.class).
								putExtra("operType", 1).
								putExtra("realName", realName).
								putExtra("idNumber", IDNumber).
								putExtra("phoneNum", phoneNum));
					} else {
						SingleToast.makeText(this, "您还未实名认证,无法添加银行卡", Toast.LENGTH_SHORT).show();
					}
					
					break;
				} else if (Float.parseFloat(walletInfo.getTotalAmount()) < 100) {
					SingleToast.makeText(this, "您的余额不足人民币100元，无法提现", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.bankCard_layout:// 银行卡
			// Unverified users are sent to name recognition with their cached identity details;
			// verified users go to their bank card list.
			Intent intent = new Intent();

			if (!isRealNameCheck) {
				intent.setClass(this, NameRecognizeActivity.class);
				intent.putExtra("state", state)
						.putExtra("name", realName)
						.putExtra("cardNumber", IDNumber)
						.putExtra("failReason", failReason);
			} else {
				intent.setClass(this, MyBankCardActivity.class);
				intent.putExtra("state", state);
			}

			startActivity(intent);
			break;
		case R.id.getMoney_record_layout:// 提现记录
			startActivity(new Intent(this, GetMoneyRecordsActivity.class));
			break;
		case R.id.profit_record_layout:// 收益记录
			startActivity(new Intent(this, ProfitRecordsActivity.class));
			break;

		}
	}

	/**
	 * 获取安全信息
	 */
	private class GetSecurityMessageTask
			extends AsyncTask<Void, Void, List<GetSecurityMessage>> {

		@Override
		protected List<GetSecurityMessage> doInBackground(Void... arg0) {
			// Sends the logged-in account and identifier from DaFuApp as the web service
			// parameters.
			Map<String, String> propertyMap = new HashMap<String, String>();
			propertyMap.put("userName", DaFuApp.account);
			propertyMap.put("identidiers", DaFuApp.identifier);
			String resultString = "";
			try {
				resultString = WebService.getWebServiceToString(
						"http://service.example/",
						"https://api.example:448/FuBaoWebService.asmx", propertyMap, "GetSecurityMessage");

				// Any network or parsing exception yields null, which onPostExecute ignores.
				return JsonParseTools.getDataLists(resultString, GetSecurityMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<GetSecurityMessage> result) {
			super.onPostExecute(result);
			// Only a response with exactly one record updates the screen.
			if(result!=null&&result.size()==1){
				state=result.get(0).getState();
				// State "0" or "4" shows the real-name prompt and keeps the failure reason for the
				// recognition screen.
				if(result.get(0).getState().equals("0")||
						result.get(0).getState().equals("4")){
					real_name_state_ly.setVisibility(View.VISIBLE);
					failReason=result.get(0).getFailReason();
				}
				// HasPayNumber "0" shows the set-password prompt, and "1" hides it and sets the
				// flag.
				if(result.get(0).getHasPayNumber().equals("0")){
					set_pay_pwd_ly.setVisibility(View.VISIBLE);
				}
				
				if(result.get(0).getState().equals("3")) {
					isRealNameCheck = true;
					real_name_state_ly.setVisibility(View.GONE);
				}
				
				if(result.get(0).getHasPayNumber().equals("1")) {
					isSetPayPwd = true;
					set_pay_pwd_ly.setVisibility(View.GONE);
				}
				
				// A name of "0" is ignored, so the previous static value is kept.
				if(result.get(0).getName()!=null&&!result.get(0).getName().equals("0")){
					realName=result.get(0).getName();
				}
				if(result.get(0).getCardNumber()!=null){
					IDNumber=result.get(0).getCardNumber();
				}
			}

		}
	}

	/**
	 * 获取平台钱包信息
	 */
	private class GetWalletInfoTask extends AsyncTask<Void, Void, List<WalletInfo>> {
		/**
		 * Error code and message parsed in the background from the same response, read in
		 * onPostExecute when no single wallet record arrives.
		 */
		List<String> errorMsgList;
		@Override
		protected List<WalletInfo> doInBackground(Void... arg0) {
			Map<String, String> propertyMap = new HashMap<String, String>();
			propertyMap.put("userName", DaFuApp.account);
			propertyMap.put("idfilters", DaFuApp.identifier);
			String resultStr;
			try {
				resultStr = WebService.getWebServiceToString("http://service.example/",
						"https://api.example:448/FuBaoWebService.asmx", propertyMap, "GetWalletInfo");
				// Parsed before the data list, so the error details are available even when the
				// data list is empty.
				errorMsgList=JsonParseTools.getResult_ECode_EMsg(resultStr);
				return JsonParseTools.getDataLists(resultStr, WalletInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<WalletInfo> result) {
			super.onPostExecute(result);
			if(result!=null&&result.size()==1){
				walletInfo =result.get(0);
				// Same whole-number formatting as the other amounts: "100.0" shows as "100",
				// "100.5" as "100.5".
				if(Float.parseFloat(walletInfo.getTotalAmount()) == (int)Float.parseFloat(walletInfo.getTotalAmount())) {
					balance_txt.setText((int)Float.parseFloat(walletInfo.getTotalAmount())+"");
				} else {
					balance_txt.setText(Float.parseFloat(walletInfo.getTotalAmount())+"");
				}

				//今日新增
				if(Float.parseFloat(walletInfo.getTodayProfit()) == (int)Float.parseFloat(walletInfo.getTodayProfit())) {
					todayProfit_txt.setText((int)Float.parseFloat(walletInfo.getTodayProfit())+"");
				} else {
					todayProfit_txt.setText(Float.parseFloat(walletInfo.getTodayProfit())+"");
				}

				//累计收益
				if(Float.parseFloat(walletInfo.getTotalProfit()) == (int)Float.parseFloat(walletInfo.getTotalProfit())) {
					totalProfit_txt.setText((int)Float.parseFloat(walletInfo.getTotalProfit())+"");
				} else {
					totalProfit_txt.setText(Float.parseFloat(walletInfo.getTotalProfit())+"");
				}

				// A null or zero bank card count counts as no card.
				if (walletInfo.getHasbankcard() != null && walletInfo.getHasbankcard() > 0) {
					isHasBankCard = true;
				} else {
					isHasBankCard = false;
				}

				// Kept static for the pay password and add-card screens opened from here.
				phoneNum = walletInfo.getBindingPhone();

			}else {
				// A three-element list holds the code at index 1 and the message at index 2. Code
				// "-100" signs out of IM if it was initialised, shows the message and opens the
				// login screen.
				if (errorMsgList!=null&&errorMsgList.size()==3) {
					if (errorMsgList.get(1).equals("-100")) {
						//登出IM
						if (LoginHelperIM.isInit()) {
							LoginHelperIM.getYWIMKit().getLoginService().logout(null);
							// The account is cleared only inside the IM branch, so it stays set
							// when IM was not initialised.
							DaFuApp.account = null;
						}
						SingleToast.makeText(DafuWalletActivity.this, errorMsgList.get(2), Toast.LENGTH_SHORT).show();
						//跳转到登录界面
						startActivity(new Intent(DafuWalletActivity.this,LoginActivity.class));
					}
				}
			}
		}
	}
}
