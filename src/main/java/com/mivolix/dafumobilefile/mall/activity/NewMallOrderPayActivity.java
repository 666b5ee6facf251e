package com.mivolix.dafumobilefile.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.WapWeiXinPay;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;

/**
 * Paying an order ("paymentCode", the amount "needPay"): with the balance (the pay password
 * screen, MallInputPassWordActivity), by WeChat (WapWeiXinPay) or by Alipay. A paid order
 * returns RESULT_OK to the order screens. WeChat Pay and Alipay are payment services that are not
 * rebuilt here, so those orders stay unpaid.
 */
public class NewMallOrderPayActivity extends Activity implements View.OnClickListener {

	private static final int PAY_WITH_BALANCE = 1;

	private String paymentCode;
	private String needPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_mall_order_pay);
		paymentCode = getIntent().getStringExtra("paymentCode");
		Object amount = getIntent().getExtras() == null ? null : getIntent().getExtras().get("needPay");
		needPay = amount == null ? "0" : String.valueOf(amount);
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
					.putExtra("payid", paymentCode).putExtra("action", ""), PAY_WITH_BALANCE);
		} else if (id == R.id.order_pay_weixin) {
			startActivity(new Intent(this, WapWeiXinPay.class).putExtra("orderId", paymentCode).putExtra("cash", needPay));
		} else if (id == R.id.order_pay_alipay) {
			SingleToast.makeText(this, "支付宝支付暂不可用，订单未支付", Toast.LENGTH_SHORT).show();
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PAY_WITH_BALANCE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
