/*
 * Shows the amount due for one order and starts a balance, WapWeiXinPay or Alipay SDK payment for
 * it. onCreate reads the order extras into paymentCode, needPay and action, which onClick forwards
 * to the chosen payment. A balance payment answers through onActivityResult with PAY_WITH_BALANCE;
 * an Alipay payment answers through the SDK callback; success on either sets RESULT_OK and
 * finishes. The WapWeiXinPay path is started without waiting for a result here.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.mall.ui.H5PayDemoActivity;
import com.mivolix.dafumobilelife.wxapi.WapWeiXinPay;

/**
 * Paying an order ("paymentCode", the amount "needPay" or "amountPayable", the kind "action"):
 * with the balance (the pay password screen, MallInputPassWordActivity), by WeChat (WapWeiXinPay)
 * or by Alipay (the order's "zfb_pay_url" through the Alipay SDK). A paid order returns RESULT_OK
 * to the order screens.
 */
public class NewMallOrderPayActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code that picks out the pay password screen's answer in onActivityResult.
	 */
	private static final int PAY_WITH_BALANCE = 1;

	private String paymentCode;
	private String needPay;
	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_mall_order_pay);
		paymentCode = getIntent().getStringExtra("paymentCode");
		// Falls back to an empty Bundle so the lookups below never run on null extras.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		// needPay wins whenever its key exists, even with a null value; only without that key is
		// amountPayable read. get returns Object, so a number or a string extra both work.
		Object amount = extras.containsKey("needPay") ? extras.get("needPay") : extras.get("amountPayable");
		// String.valueOf keeps the extra's form, e.g. a Double 12.5 becomes "12.5"; with neither
		// key, or a null value, the amount is "0".
		needPay = amount == null ? "0" : String.valueOf(amount);
		action = extras.getString("action", "");
		((TextView) findViewById(R.id.order_pay_amount)).setText("¥" + needPay);
		findViewById(R.id.order_pay_back).setOnClickListener(this);
		findViewById(R.id.order_pay_balance).setOnClickListener(this);
		findViewById(R.id.order_pay_weixin).setOnClickListener(this);
		findViewById(R.id.order_pay_alipay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.order_pay_balance) {
			startActivityForResult(new Intent().setClassName(this,
					"com.mivolix.dafumobilefile.mall.activity.MallInputPassWordActivity")
					.putExtra("payid", paymentCode).putExtra("action", action), PAY_WITH_BALANCE);
		} else if (id == R.id.order_pay_weixin) {
			// cash is needPay times 100, rounded, e.g. "12.34" gives "1234"; rounding keeps a
			// product like 1233.9999… from becoming 1233. A needPay that is not a number makes
			// parseDouble throw here.
			startActivity(new Intent(this, WapWeiXinPay.class).putExtra("orderId", paymentCode)
					.putExtra("cash", "" + (int) Math.round(Double.parseDouble(needPay) * 100)).putExtra("attach", getIntent().getStringExtra("attach"))
					.putExtra("notify_url", getIntent().getStringExtra("wx_notify_url")));
		} else if (id == R.id.order_pay_alipay) {
			String url = getIntent().getStringExtra("zfb_pay_url");
			// When payInterceptorWithUrl returns false, the same URL is opened in
			// H5PayDemoActivity instead.
			if (!new PayTask(this).payInterceptorWithUrl(url, true, new H5PayCallback() {
				@Override
				public void onPayResult(final H5PayResultModel result) {
					// The result is handled on the UI thread because setResult, finish and the
					// toast touch the screen.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only result code "9000" counts as paid; any other code keeps the
							// screen open and shows the toast.
							if ("9000".equals(result.getResultCode())) {
								setResult(RESULT_OK);
								finish();
							} else {
								SingleToast.makeText(NewMallOrderPayActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			})) {
				startActivity(new Intent(this, H5PayDemoActivity.class).putExtra("url", url).putExtra("pay_way", "pay_way_zfb"));
			}
		} else {
			// Any other click, the back button by the listeners set in onCreate, closes without
			// setting a result.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed password screen leaves this screen open so another method can be
		// tried.
		if (requestCode == PAY_WITH_BALANCE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
