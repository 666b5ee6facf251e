package com.mivolix.dafumobilefile.cloud.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.mivolix.dafumobilefile.utils.SingleToast;

/**
 * The WeChat web payment of an order ("orderId", "cash", "notify_url", "body", "attach",
 * "SuccessTo", "SuccessMsg"). WeChat Pay is a payment service that is not rebuilt here: the order
 * stays unpaid, the user is told so and the screen closes.
 */
public class WapWeiXinPay extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SingleToast.makeText(this, "微信支付暂不可用，订单未支付", Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
