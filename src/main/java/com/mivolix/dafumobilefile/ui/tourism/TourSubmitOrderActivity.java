/*
 * Takes a tour product's id, type id, unit price and name from the launching intent. It lets the
 * user pick a quantity of at least one while the total updates, and asks for a mobile number typed
 * twice. When both numbers pass validation and match, MakeOrderTask sends the order to the
 * OrderGoods web service method off the main thread. A returned order number opens TourPayActivity
 * with the quantity, total, phone and name, and this screen then closes.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.pay.TourPayActivity;
import com.mivolix.dafumobilefile.utils.PhoneNumberOrEmail;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.math.BigDecimal;
import java.util.HashMap;

public class TourSubmitOrderActivity extends InitTourHeadActivity implements
		View.OnClickListener {
	/**
	 * The unit price text is the base of every total, so it must be a decimal string that
	 * BigDecimal can parse.
	 */
	private String priceStr, nameStr;
	private TextView name, price, number, redu, add, totalprice;
	private Button submit;
	/**
	 * Product id and category id from the intent, sent to the order service as id and bigtype.
	 */
	private String id, typeId;
	private EditText phone, phoneAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tour_submit_order);
		initHeader("提交订单");
		initView();
	}

	private void initView() {
		id = getIntent().getStringExtra("id");
		typeId = getIntent().getStringExtra("typeId");
		priceStr = getIntent().getStringExtra("price");
		nameStr = getIntent().getStringExtra("name");
		name = (TextView) findViewById(R.id.name);
		name.setText(nameStr);
		price = (TextView) findViewById(R.id.price);
		price.setText(new StringBuilder(priceStr).append("元"));
		number = (TextView) findViewById(R.id.number);
		redu = (TextView) findViewById(R.id.redu);
		add = (TextView) findViewById(R.id.add);
		totalprice = (TextView) findViewById(R.id.totalprice);
		// The first total uses whatever quantity the layout's number view shows before any click.
		totalprice.setText(new StringBuilder(multiplyPrice(number.getText()
				.toString())).append("元"));
		phone = (EditText) findViewById(R.id.phone);
		phoneAgain = (EditText) findViewById(R.id.phone_again);
		submit = (Button) findViewById(R.id.submit);
		redu.setOnClickListener(this);
		add.setOnClickListener(this);
		submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == redu) {
			int numberStr = Integer.parseInt(number.getText().toString());
			// The quantity never drops below 1, so a click at 1 changes nothing.
			if (numberStr > 1) {
				number.setText(String.valueOf(--numberStr));
				totalprice.setText(new StringBuilder(multiplyPrice(String
						.valueOf(numberStr))).append("元"));
			}
		} else if (v == add) {
			int numberStr = Integer.parseInt(number.getText().toString());
			numberStr++;
			number.setText(String.valueOf(numberStr));
			totalprice.setText(new StringBuilder(multiplyPrice(String
					.valueOf(numberStr))).append("元"));
		} else if (v == submit) {
			String phoneStr = phone.getText().toString();
			String phoneAgainStr = phoneAgain.getText().toString();
			// Checks run in order and stop at the first failure, so each tap shows an error on one
			// field at most.
			if (TextUtils.isEmpty(phoneStr)) {
				phone.setError(Html.fromHtml("<font color=red>请填写手机号~</font>"));
			} else if (!PhoneNumberOrEmail.isPhoneNumber(phoneStr)) {
				phone.setError(Html.fromHtml("<font color=red>请填写正确手机号~</font>"));
			} else if (TextUtils.isEmpty(phoneAgainStr)) {
				phoneAgain.setError(Html.fromHtml("<font color=red>请填写手机号~</font>"));
			} else if (!PhoneNumberOrEmail.isPhoneNumber(phoneAgainStr)) {
				phoneAgain
						.setError(Html.fromHtml("<font color=red>请填写正确手机号~</font>"));
			} else {
				if (TextUtils.equals(phoneStr, phoneAgainStr)) {
					// Saved in fields so onPostExecute can pass on the same phone and quantity
					// after the request returns.
					phoneNumner = phoneStr;
					numberS = number.getText().toString();
					// Argument order matters: doInBackground reads params[0] as the phone and
					// params[1] as the quantity.
					new MakeOrderTask().execute(phoneNumner, numberS);
				} else {
					Toast.makeText(this, "两次输入的手机号不一致", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}
	}

	/**
	 * Multiplies exactly and prints without an exponent, with at least one decimal place. For
	 * example, 25.50 × 2 = 51.00, which strips to 51 and prints as 51.0. 100 × 3 strips to 3E+2
	 * (scale -2) and prints as 300.0. 12.35 × 2 gives 24.7 unchanged.
	 */
	private String multiplyPrice(String count) {
		BigDecimal total = new BigDecimal(priceStr.trim())
				.multiply(new BigDecimal(count.trim())).stripTrailingZeros();
		return (total.scale() < 1 ? total.setScale(1) : total).toPlainString();
	}

	/**
	 * Filled on submit and read when the order result arrives.
	 */
	private String phoneNumner;
	private String numberS;

	private class MakeOrderTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("number", params[1]);
			map.put("phone", params[0]);
			map.put("bigtype", typeId);
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			String orderNumber = null;

			try {
				String returnString = WebService.getWebServiceToString(
						"http://service.example/",
						"http://api.example/TourWebService.asmx", map,
						"OrderGoods");
				System.out.println(returnString);
				// Any exception, from the network or from parsing, leaves orderNumber null, which
				// onPostExecute reports as an unknown failure.
				orderNumber = ParseJsonCommon.parseJsonToString(returnString);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return orderNumber;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(TourSubmitOrderActivity.this, "未知原因下单失败",
						Toast.LENGTH_SHORT).show();
			} else {
				// A result of "0" means the server rejected the order, and the toast suggests the
				// login may be stale.
				if (TextUtils.equals("0", result)) {
					Toast.makeText(TourSubmitOrderActivity.this, "下单失败,请检查是否重新登陆过",
							Toast.LENGTH_SHORT).show();
				} else {
					// Any other non-empty result is taken as the order number, and the total is
					// recomputed from the quantity saved at submit time.
					startActivity(new Intent(TourSubmitOrderActivity.this,
							TourPayActivity.class)
							.putExtra("orderNumber", result)
							.putExtra("number", numberS)
							.putExtra(
									"totalPrice",
									multiplyPrice(numberS))
							.putExtra("phone", phoneNumner)
							.putExtra("name", nameStr));
					// Closing this screen means Back on the payment page does not return to the
					// submitted form.
					finish();
				}
			}
		}

	}
}
