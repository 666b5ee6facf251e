/*
 * Confirms a tour order and starts its payment. initView copies the order number, quantity, total
 * price, phone and name from the starting intent into the labels and selects pay option 0. Taps on
 * the three option layouts call selectPayFor, which highlights the chosen option and records it in
 * payFortype. The confirm button runs PayForTask, which sends the account and order number to the
 * CreateOrderPayment web service while a progress dialog shows. When a result comes back, it opens
 * BrowserActivity on a payment page built from that result and closes this screen.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.ui.BrowserActivity;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

/**
 * 旅游 确认订单
 */
public class TourPayActivity extends InitTourHeadActivity implements View.OnClickListener {
	private ImageView kuaiqianImg; // 快钱图
	private ImageView treasureImg; // 宝图
	private ImageView choitenpayImg;
	private LinearLayout kuaiqianLayout; // 快钱布局
	private LinearLayout treasureLayout; // 宝布局
	private LinearLayout choitenpayLayout;
	private TextView kuaiqianTxt; // 快钱字
	private TextView treasureTxt; // 宝字
	private TextView choitenpayTxt;
	private Button surePay;
	private TextView name;
	private TextView orderNumber;
	private TextView number;
	private TextView totalprice;
	private TextView phone;
	private String orderNumberStr;
	private String numberStr;
	private String totalPrice,phoneStr,nameStr;
	/**
	 * Holds 0, 1 or 2, matching the kuaiqian, treasure and choitenpay options. It starts at 0 and
	 * is set by each selectPayFor call.
	 */
	private int payFortype = 0; // 所选支付类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tour_sure_order);
		initHeader("确认订单");
		initView();
	}
	private void initView() {
		orderNumberStr = getIntent().getStringExtra("orderNumber");
		numberStr = getIntent().getStringExtra("number");
		totalPrice = getIntent().getStringExtra("totalPrice");
		System.out.println("0000000--<"+totalPrice);
		phoneStr = getIntent().getStringExtra("phone");
		nameStr = getIntent().getStringExtra("name");
		name = (TextView) findViewById(R.id.name);
		orderNumber = (TextView) findViewById(R.id.order_number);
		number = (TextView) findViewById(R.id.number);
		totalprice = (TextView) findViewById(R.id.totalprice);
		phone = (TextView) findViewById(R.id.phone);
		name.setText(nameStr);
		orderNumber.setText(orderNumberStr);
		number.setText(numberStr);
		// A missing totalPrice extra is shown as "null元", because string concatenation turns null
		// into "null".
		totalprice.setText(totalPrice+"元");
		phone.setText(phoneStr);
		kuaiqianLayout = (LinearLayout) findViewById(R.id.kuaiqian_layout);
		treasureLayout = (LinearLayout) findViewById(R.id.treasure_layout);
		choitenpayLayout = (LinearLayout) findViewById(R.id.choitenpay_layout);
		kuaiqianTxt = (TextView) findViewById(R.id.kuaiqian_txt);
		treasureTxt = (TextView) findViewById(R.id.treasure_txt);
		choitenpayTxt = (TextView) findViewById(R.id.choitenpay_txt);
		kuaiqianImg = (ImageView) findViewById(R.id.kuaiqian_img);
		treasureImg = (ImageView) findViewById(R.id.treasure_img);
		choitenpayImg = (ImageView) findViewById(R.id.choitenpay_img);
		surePay = (Button) findViewById(R.id.sure_pay);
		kuaiqianLayout.setOnClickListener(this);
		treasureLayout.setOnClickListener(this);
		choitenpayLayout.setOnClickListener(this);
		surePay.setOnClickListener(this);
		// 默认为快钱支付
		selectPayFor(0);
	}
	/**
	 * 选择支付对象
	 * @param temp
	 */
	private void selectPayFor(int temp) {
		// All three options are reset to black text and hidden marks first, so only the chosen one
		// stays highlighted after a switch.
		kuaiqianTxt.setTextColor(Color.BLACK);
		treasureTxt.setTextColor(Color.BLACK);
		choitenpayTxt.setTextColor(Color.BLACK);
		
		kuaiqianImg.setVisibility(View.GONE);
		treasureImg.setVisibility(View.GONE);
		choitenpayImg.setVisibility(View.GONE);
		
		// Stored before the switch, so a value outside 0 to 2 is still recorded but leaves every
		// option unhighlighted.
		payFortype = temp;
		switch (temp) {
		case 0: // 快钱支付
			kuaiqianTxt.setTextColor(Color.RED);
			kuaiqianImg.setVisibility(View.VISIBLE);
			break;
		case 1:
			treasureTxt.setTextColor(Color.RED);
			treasureImg.setVisibility(View.VISIBLE);
			break;
		case 2:
			choitenpayTxt.setTextColor(Color.RED);
			choitenpayImg.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == kuaiqianLayout) { // 快钱账户
			selectPayFor(0);
		} else if (v == treasureLayout) { // 宝账户
			selectPayFor(1);
		} else if (v == choitenpayLayout) {
			selectPayFor(2);
		} else if (v == surePay) { // 确认支付
			// Each tap starts a new task. The progress shown in onPreExecute stays up until
			// onPostExecute dismisses it.
			new PayForTask().execute();
		}
	}
	
	/**
	 * 支付请求
	 */
	private class PayForTask extends AsyncTask<Void, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}
		
		@Override
		protected String doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			// The request carries only the account and the order number taken from the intent.
			map.put("orderNums",orderNumberStr);
			
			System.out.println(map);
			String _jsonData = null;
			String s=null;
			try {
				_jsonData = WebService.getWebServiceToString(
						"http://Taifook.Tour/",
						"http://apiv1.service.example/TourWebService.asmx", map,
						"CreateOrderPayment");
				System.out.println(_jsonData);
				// Any exception from the call or the parsing leaves s null, which onPostExecute
				// reports with an error toast.
				s=ParseJsonCommon.parseJsonToString(_jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result == null) {
				Toast.makeText(TourPayActivity.this, "出错了", Toast.LENGTH_SHORT).show();
			} else {
				Intent infoIntent = new Intent(TourPayActivity.this,
						BrowserActivity.class);
				// The parsed string becomes the id query parameter, followed by the account as
				// username.
				infoIntent.putExtra("url", "http://service.example/Tour/kq/phone/sjsend.aspx?id="+result+"&username="+DaFuApp.account);
				infoIntent.putExtra("webName","支付");
				startActivity(infoIntent);
				// Finishing removes this screen from the back stack, so leaving the payment page
				// does not return to the confirm step.
				finish();
			}
		}
	}
	
}
