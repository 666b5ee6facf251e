/*
 * Runs a withdrawal in steps. It reads the balance string from the intent, loads the user's
 * default bank card through the GetDefaultBank web service, takes an amount in one popup and the
 * pay password in another, then sends both with the card id through GetMoney. Both popups inflate
 * the same input_pay_password layout, so their OK and cancel buttons share ids. typeOfPop tells
 * the shared handlers which popup is open. canSubmit is set only after an amount that parses and
 * lies in (0, balance], and it gates the password popup.
 */
package com.mivolix.dafumobilefile.ui.pay.balance;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.pay.bankcard.WalletBankCardActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 提现详情界面
 */

public class WithDrawActivity extends InitWalletHeadActivity implements
		View.OnClickListener {
	/**
	 * balan is the balance string, parsed as a float when the amount is checked. id is the default
	 * card's id, filled in by WithDrawActivit and sent with the withdrawal.
	 */
	private String balan, id;
	public TextView name, count, noCard;
	public ImageView next, bankLogo;
	public LinearLayout setDefualtBank;
	private TextView balance;
	private TextView withDrawBtn;
	/**
	 * True only when the last amount entered parsed and lay within (0, balan]. It is read when
	 * withDrawBtn is tapped.
	 */
	private boolean canSubmit = false;
	private PopupWindow inputPop;
	private PopupWindow payPassword;
	// 弹框输入框
	private EditText pwd, money;
	/**
	 * Set by the balance and withDrawBtn clicks before a popup shows. popOK and popCanel carry the
	 * same ids in both popups, so this flag decides which popup they act on.
	 */
	private int typeOfPop = 0;// 用来标记的PopupWindow类型

	// 0:输入金额
	// 1:输入密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_withdraw);
		// 获取传递过来的帐户余额
		balan = getIntent().getStringExtra("balance");
		modifyTopBar();
		initView();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 返回界面时重新获取默认银行
		balan = getIntent().getStringExtra("balance");
		// The reload first rereads balan from the intent, which replaces a "0.00" written when no
		// card was found. It then fetches the default bank again so that a card chosen on
		// WalletBankCardActivity appears. This also rewrites the "你可以转出…元" label.
		new WithDrawActivit().execute();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 提现按钮点击是否有效
		withDrawBtn = (TextView) this.findViewById(R.id.withDrawBtn);
		withDrawBtn.setOnClickListener(this);
		// 如果没有设置银行卡，需要点击提示去设置银行卡
		noCard = (TextView) this.findViewById(R.id.noCard);
		noCard.setOnClickListener(this);
		// 设置银行卡布局
		setDefualtBank = (LinearLayout) this.findViewById(R.id.setDefualtBank);
		// 点击设置银行卡的箭头
		next = (ImageView) this.findViewById(R.id.next);
		next.setOnClickListener(this);
		// 银行卡logo
		bankLogo = (ImageView) this.findViewById(R.id.bankLogo);
		// 帐户余额
		balance = (TextView) this.findViewById(R.id.balance);
		balance.setOnClickListener(this);
		this.findViewById(R.id.balanceCon).setOnClickListener(this);
		// 银行名称
		name = (TextView) this.findViewById(R.id.name);
		// 银行卡尾号
		count = (TextView) this.findViewById(R.id.count);
		// 点击输入提现金额
		this.findViewById(R.id.money).setOnClickListener(this);
		// 初始化2个popupwindow
		// 需要输入密码的popupwindow
		createPayPop();
		// 需要输入提现金额的poupwindow
		createinputPop();
	}

	/**
	 * 创建输入密码的PopupWindow，并获取默认银行
	 */
	private void createPayPop() {
		View view = View.inflate(WithDrawActivity.this,
				R.layout.input_pay_password, null);
		// pwd is the password field. createinputPop inflates this same layout, so onClick tells
		// the two popups apart only by typeOfPop.
		pwd = (EditText) view.findViewById(R.id.inputPayPassWord);
		payPassword = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		view.findViewById(R.id.popOK).setOnClickListener(this);
		view.findViewById(R.id.popCanel).setOnClickListener(this);
		// The default-bank fetch starts during initView, so it runs once at creation. onRestart
		// starts it again.
		new WithDrawActivit().execute();
	}

	/**
	 * 创建输入提现金额的PopupWindow
	 */
	private void createinputPop() {
		View view = View.inflate(WithDrawActivity.this,
				R.layout.input_pay_password, null);
		// The same inputPayPassWord field is reused for the amount. Its input type is switched to
		// decimal numbers each time the amount popup opens.
		money = (EditText) view.findViewById(R.id.inputPayPassWord);
		inputPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("请输入提现金额：");
		view.findViewById(R.id.popOK).setOnClickListener(this);
		view.findViewById(R.id.popCanel).setOnClickListener(this);
	}

	/**
	 * 处理头部样式
	 */
	private void modifyTopBar() {
		initHeader("提现");
	}

	@Override
	public void onClick(View v) {
		// This check runs before the switch and does not end onClick. The ids of next and noCard
		// are not switch cases, so they fall through to default.
		if (v == next || v == noCard) {
			Intent intent = new Intent(WithDrawActivity.this,
					WalletBankCardActivity.class);
			startActivity(intent);
		}
		String num;
		switch (v.getId()) {
		case R.id.popOK:
			if (typeOfPop == 0) {
				// 金额选择
				inputPop.dismiss();
				// 获取输入框里面输入的金额
				num = money.getText().toString();
				try {

					// Worked example with balan "100.00": num "30" gives 30 > 0 and 30 <= 100, so
					// the button turns white and submission is enabled. num "0" or "150" disables
					// it. An empty entry or "abc" throws NumberFormatException and also disables
					// it.
					if ((Float.parseFloat(num) > 0.0f)
							&& (Float.parseFloat(num) <= Float
									.parseFloat(balan))) {
						withDrawBtn.setTextColor(Color.WHITE);
						canSubmit = true;
						// The note is appended to whatever the label shows at that moment. The
						// label is rewritten to "你可以转出…元" each time WithDrawActivit finishes.
						balance.setText(new StringBuffer().append(
								balance.getText()).append("  您要提现的金额为:")
								.append(num).append("元"));
						withDrawBtn
								.setBackgroundResource(R.drawable.member_search_btn_bg);
					} else {
						canSubmit = false;
						withDrawBtn.setTextColor(Color.LTGRAY);
						withDrawBtn
								.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_gas_station_normal);
					}
				} catch (NumberFormatException e) {
					canSubmit = false;
					withDrawBtn.setTextColor(Color.LTGRAY);
					withDrawBtn
							.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_gas_station_normal);
				}
			} else {
				// 点击提现的支付密码pop
				payPassword.dismiss();
				// WithDrawActiv reads the money and pwd text itself, so both fields must keep
				// their contents until it runs.
				new WithDrawActiv().execute();
			}
			break;
		case R.id.popCanel:
			if (typeOfPop == 0) {
				inputPop.dismiss();
			} else {
				payPassword.dismiss();
			}
			break;
		case R.id.balance:
		case R.id.balanceCon:
			// typeOfPop is set and the field cleared before the zero-balance check, so the mode is
			// 0 even when the toast returns early.
			typeOfPop = 0;
			money.setText("");
			money.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// 如果余额为0.00元，提示余额不足
			if (TextUtils.equals(balan, "0.00")) {
				Toast.makeText(WithDrawActivity.this, "你的余额不足", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			inputPop.showAtLocation(leftLayout, Gravity.CENTER, 0, 0);
			break;
		case R.id.withDrawBtn:
			// typeOfPop becomes 1 even when canSubmit is false and no popup opens. The next
			// balance click sets it back to 0.
			typeOfPop = 1;
			if (canSubmit) {
				pwd.setText("");
				pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				payPassword.showAtLocation(leftLayout, Gravity.CENTER, 0, 0);

			} else {
				Toast.makeText(WithDrawActivity.this, "请点击金额，输入你要提现的金额！",
						Toast.LENGTH_SHORT).show();

			}
			break;

		default:
			break;
		}
	}

	// 获取默认银行
	private class WithDrawActivit extends AsyncTask<Void, Void, List<Object>> {
		/**
		 * Set only when the web call or the parse throws. onPostExecute checks it before looking
		 * at the result.
		 */
		private boolean error;

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			System.out.println(map);
			List<Object> list = null;
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://Taifook.FuBao/",
						"https://service.example:448/FuBaoWebService.asmx", map,
						"GetDefaultBank");
				System.out.println("数据-->:" + _jsonData);
				// The parse yields GetDefault objects, and onPostExecute uses only the first one.
				list = ParseJsonCommon.parseJson(_jsonData, GetDefault.class);
			} catch (Exception e) {
				error = true;
				return null;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// The label is reset before the error check, so it shows balan even when the fetch
			// failed.
			balance.setText("你可以转出" + balan + "元");
			if (error) {
				Toast.makeText(WithDrawActivity.this, "获取银行卡信息失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result != null) {
				// Only element 0 is used, and count shows the last four characters of its number.
				// For example, a number ending in 1234 shows "1234".
				GetDefault gbol = (GetDefault) result.get(0);
				name.setText(gbol.getName());
				String number = gbol.getNumber();
				count.setText(number.substring(number.length() - 4,
						number.length()));
				noCard.setVisibility(View.GONE);
				id = gbol.getId();
				setDefualtBank.setVisibility(View.VISIBLE);
			} else {
				// A null result without an error means no default card. The balance is forced to
				// "0.00", so the amount popup is then refused by the "0.00" check.
				balance.setText("你可以转出" + "0.00" + "元");
				balan = "0.00";
				noCard.setVisibility(View.VISIBLE);
				setDefualtBank.setVisibility(View.GONE);
			}

		}

	}

	// 提现
	private class WithDrawActiv extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("id", id);
			map.put("money", money.getText().toString());
			map.put("password", pwd.getText().toString());
			String res = null;
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://Taifook.FuBao/",
						"https://service.example:448/FuBaoWebService.asmx", map,
						"GetMoney");
				System.out.println("数据-->:" + _jsonData);
				res = ParseJsonCommon.parseJsonToString(_jsonData);
			} catch (Exception e) {
				System.out.println(e);
			}
			return res;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Null covers both a thrown exception, which is caught and printed, and a null parse
			// result.
			if (result == null) {
				Toast.makeText(WithDrawActivity.this, "提现失败", Toast.LENGTH_SHORT)
						.show();
			}
			// The condition reduces to result equal to "1", which also shows the failure toast,
			// with the long duration. Any other string shows nothing.
			if (!TextUtils.isEmpty(result) && !TextUtils.equals(result, "0")
					&& TextUtils.equals(result, "1")) {
				Toast.makeText(WithDrawActivity.this, "提现失败", Toast.LENGTH_LONG).show();
			}
		}

	}

}
