/*
 * Lets the user pick a payment method for an order and turns the order's transaction numbers into
 * a payment number. initView reads the order id, adds a footer with three method rows and a
 * confirm button below the list, preselects method 0 and starts orderinfoTask. That task loads the
 * order lines from GetOrderInfo and shows them as rows. Binding each row records its transaction
 * number in oMap. Confirming runs GeneratePayNumber, which sends those numbers joined by commas to
 * CreateOrderPayment. With a usable number, methods 0 and 1 open an in-app browser page carrying
 * the number and the account, and the screen closes.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.entity.mall.OrderInfo;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.PriceUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.ui.BrowserActivity;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MallPayActivity extends InitMallHeadActivity implements View.OnClickListener {

	private LinearLayout kuaiqianLayout;
	private LinearLayout choitenpayLayout;
	private LinearLayout treasureLayout;

	private TextView kuaiqianTxt;
	private TextView treasureTxt;
	private TextView choitenpayTxt;

	private Button surePay;

	private ImageView kuaiqianImg;
	private ImageView treasureImg;
	private ImageView choitenpayImg;

	private DataAdapter adapter;

	/**
	 * Index of the selected method row, set only by selectPayFor. Index 2 is the third row.
	 */
	private int payFortype = 0;
	/**
	 * Overwritten in initView by the "orderId" intent extra, which is null if the extra is absent.
	 */
	private String orderId = "-1";

	private ListView list;

	@Override
	protected void onResume() {
		super.onResume();
		// Start and end use the same page name "pay", so the two calls pair up.
		MobclickAgent.onPageStart("pay"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("pay"); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mall_parfor_select);
		initHeader("选择支付方式");
		initView();
	}

	private void initView() {
		list = (ListView) findViewById(R.id.list);
		orderId = getIntent().getStringExtra("orderId");
		// Inflated without a parent so it can be added as a list footer. Its child views are
		// therefore looked up on the footer view, not on the activity.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_mall_order_info_footer, null, false);
		kuaiqianLayout = (LinearLayout) view.findViewById(R.id.kuaiqian_layout);
		treasureLayout = (LinearLayout) view.findViewById(R.id.treasure_layout);
		choitenpayLayout = (LinearLayout) view.findViewById(R.id.choitenpay_layout);

		kuaiqianTxt = (TextView) view.findViewById(R.id.kuaiqian_txt);
		treasureTxt = (TextView) view.findViewById(R.id.treasure_txt);
		choitenpayTxt = (TextView) view.findViewById(R.id.choitenpay_txt);

		kuaiqianImg = (ImageView) view.findViewById(R.id.kuaiqian_img);
		treasureImg = (ImageView) view.findViewById(R.id.treasure_img);
		choitenpayImg = (ImageView) view.findViewById(R.id.choitenpay_img);

		surePay = (Button) view.findViewById(R.id.sure_pay);

		list.addFooterView(view);

		kuaiqianLayout.setOnClickListener(this);
		treasureLayout.setOnClickListener(this);
		choitenpayLayout.setOnClickListener(this);
		surePay.setOnClickListener(this);
		// Preselects the first method, so confirming without a choice uses method 0.
		selectPayFor(0);

		new orderinfoTask().execute();
	}

	/**
	 * 选中支付方式 0 快钱支付 1 支付宝支付
	 * 
	 * @param temp
	 */
	private void selectPayFor(int temp) {
		kuaiqianTxt.setTextColor(Color.BLACK);
		treasureTxt.setTextColor(Color.BLACK);
		choitenpayTxt.setTextColor(Color.BLACK);
		kuaiqianImg.setVisibility(View.GONE);
		treasureImg.setVisibility(View.GONE);
		choitenpayImg.setVisibility(View.GONE);

		// Stored before the switch, so a value outside 0 to 2 is kept but nothing is highlighted.
		payFortype = temp;
		switch (temp) {
		case 0:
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
		default:
			break;
		}
	}

	// 根据集合生产adapter 给listview赋值
	private void initAdapter(List<Object> _list) {
		adapter = new DataAdapter(MallPayActivity.this, _list, R.layout.layout_mall_order_info_list_item, new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				TextView transaction = (TextView) _convertView.findViewById(R.id.transaction); //订单号
				TextView price = (TextView) _convertView.findViewById(R.id.price); //商品价格
				TextView postage = (TextView) _convertView.findViewById(R.id.postage); //邮费
				TextView time = (TextView) _convertView.findViewById(R.id.time); //下单时间
				OrderInfo oi = (OrderInfo) _objList.get(_position);
				transaction.setText(oi.getTransaction());
				price.setText(PriceUtil.twoDecimal(oi.getPrice()));
				postage.setText(oi.getPostage());
				time.setText(oi.getTime());
				// oMap is filled here, while rows are bound, keyed by position. Only rows the list
				// has bound so far are recorded, and rebinding a position overwrites its entry
				// instead of adding a second one.
				oMap.put(_position, oi.getTransaction());
			}
		});
	}

	/**
	 * Written by the adapter callback on the main thread and read by getOrderNums from
	 * GeneratePayNumber's background thread.
	 */
	private HashMap<Integer, String> oMap = new HashMap<Integer, String>();

	// 拼接成字符串，用逗号隔开
	private String getOrderNums() {
		StringBuilder mSb = new StringBuilder();

		//根据id 获取map数据，首先获取map的key
		Set<Integer> key = oMap.keySet();
		// Values come out in HashMap iteration order, which need not follow row position. For
		// example, positions 0 and 1 holding "A1" and "B2" can give "A1,B2" or "B2,A1".
		for (Iterator<Integer> it = key.iterator(); it.hasNext();) {
			Integer index = it.next();
			// Commas are placed only between entries, so there is none at either end. With no rows
			// bound, the result is an empty string.
			if (mSb.length() != 0) {
				mSb.append(",");
			}
			mSb.append(oMap.get(index));
		}
		return mSb.toString();
	}

	@Override
	public void onClick(View v) {
		if (v == kuaiqianLayout) {
			selectPayFor(0);
		} else if (v == treasureLayout) {
			selectPayFor(1);
		} else if (v == choitenpayLayout) {
			selectPayFor(2);
		} else if (v == surePay) {
			new GeneratePayNumber().execute();
		}
	}

	/**
	 * 请求服务器返回支付生成支付号
	 */
	private class GeneratePayNumber extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account); //账号
			// Read when the task runs, so it holds whatever rows had been bound by the time
			// confirm was tapped.
			map.put("orderNums", getOrderNums()); //订单号

			System.out.println(map);
			String payNumber = null;
			try {
				String _jsonData = WebService.getWebServiceToString("http://mall.shop.example/", "http://api.shop.example/MallWebService.asmx", map, "CreateOrderPayment");

				System.out.println(_jsonData);
				// Stays null if the call or the parse throws, and onPostExecute treats that the
				// same as a "-1" reply.
				payNumber = ParseJsonCommon.parseJsonToString(_jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return payNumber;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Null and "-1" both mean no payment number was created. Any other value is used as
			// the id in the payment page address.
			if (result == null || TextUtils.equals(result, "-1")) {
				Toast.makeText(MallPayActivity.this, "无法生成支付号", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.equals(result, "-1")) {
				if (payFortype == 0) { //快钱支付
					// The page address, with the payment number and the account as the username
					// parameter, goes to the browser activity as the "url" extra, and its title
					// goes as "webName".
					Intent infoIntent = new Intent(MallPayActivity.this, BrowserActivity.class);
					System.out.println(result + "&username=" + DaFuApp.account);
					infoIntent.putExtra("url", "http://www.shop.example/Mall/kq/phone/sjsend.aspx?id=" + result + "&username=" + DaFuApp.account);
					infoIntent.putExtra("webName", "快钱支付");
					startActivity(infoIntent);

				} else if (payFortype == 1) { //支付宝支付
					Intent infoIntent = new Intent(MallPayActivity.this, BrowserActivity.class);
					System.out.println(result + "&username=" + DaFuApp.account);
					infoIntent.putExtra("url", "http://www.shop.example/Mall/PhoneAliPay/Pay.aspx?id=" + result + "&username=" + DaFuApp.account);
					infoIntent.putExtra("webName", "支付宝支付");
					startActivity(infoIntent);
				}
				// Runs for every usable number, whatever payFortype is.
				finish();
			}
		}
	}

	/**
	 * 获取订单信息
	 */
	private class orderinfoTask extends AsyncTask<Void, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示进度条
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			// Stays null when the call or the parse fails. onPostExecute then sets no adapter, so
			// no order rows are bound and oMap stays empty.
			List<Object> list = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// The request key is "orderid", spelled differently from the "orderId" intent extra
			// whose value it carries.
			map.put("orderid", orderId);
			try {
				String _jsonData = WebService.getWebServiceToString("http://mall.shop.example/", "http://api.shop.example/MallWebService.asmx", map, "GetOrderInfo");
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, OrderInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null) {
				// initAdapter has to run first, because it builds the adapter field from the
				// parsed OrderInfo rows.
				initAdapter(result);
				list.setAdapter(adapter);
			}
		}
	}
}
