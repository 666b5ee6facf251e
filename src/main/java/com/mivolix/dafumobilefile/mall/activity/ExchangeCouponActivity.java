/*
 * Takes a redemption code from the user and sends it to the mall service's ActivateCoupon method
 * on a background task. On the reply "ok" it opens ActivationSuccessActivity and closes. Otherwise
 * it shows a toast for either a network failure or a wrong code.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换码: activates a coupon by its code, then shows the activation result.
 */
public class ExchangeCouponActivity extends BaseActivity implements View.OnClickListener {

	private EditText codeEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_coupon);
		codeEdt = (EditText) findViewById(R.id.exchange_code_edt);
		findViewById(R.id.exchange_back).setOnClickListener(this);
		findViewById(R.id.exchange_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen. Any other click with blank or spaces-only input shows
		// "please enter the activation code" and sends nothing.
		if (v.getId() == R.id.exchange_back) {
			finish();
		} else if (codeEdt.getText().toString().trim().equals("")) {
			SingleToast.makeText(this, "请输入激活码", Toast.LENGTH_SHORT).show();
		} else {
			// Only the trimmed code is sent.
			new ActivateCouponTask().execute(codeEdt.getText().toString().trim());
		}
	}

	/** The same request as the coupon list's activation: only the reply "ok" is a success. */
	private class ActivateCouponTask extends AsyncTask<String, Void, String> {

		/**
		 * Set only when the request or parsing threw, which lets onPostExecute tell a network
		 * failure from a rejected code.
		 */
		private Exception error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			// The code is sent as the request's pwd value, next to the account and identifier.
			map.put("pwd", params[0]);
			try {
				String s = WebService.getWebServiceToString("http://mall.example/",
						"https://api.mall.example:448/MallWebService.asmx", map, "ActivateCoupon");
				OldErrorMsgOperate.getErrorInfo(s);
				return JsonParseTools.getString(s);
			} catch (Exception e) {
				e.printStackTrace();
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Runs after every reply, whatever the result, before the outcome is shown.
			OldErrorMsgOperate.reLogin(ExchangeCouponActivity.this);
			// Only an exact "ok" succeeds. Null, empty or any other text counts as a failure.
			if (!TextUtils.isEmpty(result) && result.equals("ok")) {
				startActivity(new Intent(ExchangeCouponActivity.this, ActivationSuccessActivity.class));
				finish();
			} else if (error != null) {
				// "Activation failed, check the network and retry" appears on an exception, and
				// "Activation failed, enter a correct code" on any other non-ok reply.
				SingleToast.makeText(ExchangeCouponActivity.this, "激活失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
			} else {
				SingleToast.makeText(ExchangeCouponActivity.this, "激活失败，请输入正确的激活码", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
