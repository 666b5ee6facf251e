/*
 * Shows one tour order fetched by its id and offers the one action that fits the order's status.
 * The order id comes from the launching intent, and a background task queries the web service,
 * fills the detail views, and stores the order and its status. A click on the action button then
 * uses that stored status and order to open payment, a refund request or a review screen. If a
 * refund or review screen comes back with RESULT_OK, this screen hands RESULT_OK to its own caller
 * and closes.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.entity.tourism.OrderDetail;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.pay.TourPayActivity;
import com.mivolix.dafumobilefile.utils.TimeDiffere;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailsActivity extends InitTourHeadActivity implements View.OnClickListener {

	public TextView name,	minute,	cost, salesQuantity,	promptly,	orderNumber,	time;
	public TextView mobile, buy, validity, amount, bankAccountNumber, stateTxt;
	public ImageView picture;
	private String orderId;
	/**
	 * Null until the detail task succeeds; the click handler reads it to build the intents for the
	 * next screen.
	 */
	private OrderDetail order;
	/**
	 * 订单状态
	 */
	private int state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		initHeader("订单详情");
		initView();
	}

	private void initView() {
		// Read before the task starts, because the task sends this value as the order id in its
		// request.
		this.orderId = this.getIntent().getStringExtra("orderId");
		this.picture = (ImageView) this.findViewById(R.id.picture);
		// The picture is sized as a square of 100 times the density ratio, so a ratio of 2.0 gives
		// 200 by 200 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DaFuApp.screenDensityDpiRadio * 100), (int) (DaFuApp.screenDensityDpiRadio * 100));
		this.picture.setLayoutParams(params);
		this.name = (TextView) this.findViewById(R.id.name);
		this.minute = (TextView) this.findViewById(R.id.minute);
		this.cost = (TextView) this.findViewById(R.id.cost);
		this.salesQuantity = (TextView) this.findViewById(R.id.sales_quantity);
		this.promptly = (TextView) this.findViewById(R.id.promptly);
		this.orderNumber = (TextView) this.findViewById(R.id.order_number);
		this.time = (TextView) this.findViewById(R.id.time);
		this.mobile = (TextView) this.findViewById(R.id.mobile);
		this.amount = (TextView) this.findViewById(R.id.amount);
		this.buy = (TextView) this.findViewById(R.id.buy);
		this.bankAccountNumber = (TextView) this.findViewById(R.id.bank_account_number);
		this.validity = (TextView) this.findViewById(R.id.validity);
		this.stateTxt = (TextView) this.findViewById(R.id.state_txt);
		this.promptly.setOnClickListener(this);
		// The task is started last, after every view it writes to has been looked up.
		new OrderDetailTask().execute();
	}

	@Override
	public void onClick(View v) {
		if (v == this.promptly) {
			// The status is the value set by the task; until the task sets it, it stays 0, which
			// falls to the default branch and does nothing.
			switch (state) {
			case 1://立即付款
				// The total price is count times unit price as a float string, so a count of "2"
				// and a price of "15.5" give "31.0".
				if (null != order)
					startActivity(new Intent(this, TourPayActivity.class)
							.putExtra("orderNumber", order.getOrderNumber())
							.putExtra("number", order.getCount())
							.putExtra("totalPrice", String.valueOf(Integer.parseInt(order.getCount())*Float.parseFloat(order.getBuy())))
							.putExtra("phone", order.getMobile())
							.putExtra("name", order.getName()));
				break;
			case 2://申请退款
				// Uses request code 1, so a successful refund request closes this screen through
				// onActivityResult.
				if (null != order)
					startActivityForResult(new Intent(this, ApplyForActivity.class)
							.putExtra("orderNumber", order.getOrderNumber())
							.putExtra("number", order.getCount())
							.putExtra("totalPrice", String.valueOf(Integer.parseInt(order.getCount())*Float.parseFloat(order.getBuy())))
							.putExtra("name", order.getName())
							.putExtra("timeOut", TimeDiffere.timeOut(order.getValidity())),1);
				break;
			case 3://立即评价
				// The review screen also uses request code 1, so a returned RESULT_OK likewise
				// closes this screen.
				startActivityForResult(new Intent(this, EvaluateActivity.class)
						.putExtra("id", order.getId())
						.putExtra("name", order.getName())
						.putExtra("img", order.getImgUrl())
						.putExtra("totalPrice", String.valueOf(Integer.parseInt(order.getCount())*Float.parseFloat(order.getBuy())))
						.putExtra("number", order.getCount()),1);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is shared by the refund and review launches; on success an empty intent
		// with RESULT_OK goes to the caller before this screen finishes.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	private class OrderDetailTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog blocks the screen until onPostExecute dismisses it.
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			// The request carries the current account and identifier from the application object,
			// plus the order id from the intent.
			map.put("orderid", orderId);
			List<Object> list = null;
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://Taifook.Tour/",
						"https://api.tour-service.example:448/TourWebService.asmx", map,
						"GetOrderDetail");
				System.out.println(_jsonData);
				// Any network or parsing exception is caught, so the result stays null and
				// onPostExecute shows the failure toast.
				list = ParseJsonCommon.parseJson(_jsonData, OrderDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// The scroll container stays hidden until a result arrives, so a failed load shows
			// only the toast.
			if(null != result) {
				findViewById(R.id.sv).setVisibility(View.VISIBLE);
				// Only the first parsed entry is used as the order.
				order = (OrderDetail) result.get(0);
				try {
					// The image URL is the fixed host with the order's relative image path
					// appended, and any exception from loading is ignored.
					imageLoader.displayImage(new StringBuffer(
							"http://www.tour-service.example").append(order.getImgUrl()).toString(),
							picture, options);
				} catch (Exception e) {
				}
				name.setText(order.getName());
				minute.setText(order.getMinute());
				cost.setText("￥："+order.getCost());
				salesQuantity.setText("已售" + order.getQuantity());
				orderNumber.setText(order.getOrderNumber());
				time.setText(order.getTima());
				mobile.setText(order.getMobile());
				amount.setText(order.getCount());
				buy.setText(new StringBuilder(String.valueOf(order.getBuy())).append("元").toString());
				validity.setText(order.getValidity());
				// Storing the status here is what drives both the button label below and the
				// branch taken on click.
				state = order.getOrderStatus();
				bankAccountNumber.setText(order.getBankAccountNumber());
				// Statuses 1 to 3 relabel the button as pay now, apply for refund or rate now, and
				// 4 and 5 hide it as deleted or expired; any other value leaves the layout's
				// defaults.
				switch (state) {
				case 1:
					promptly.setText("立即付款");
					stateTxt.setText("未付款");
					break;
				case 2:
					promptly.setText("申请退款");
					stateTxt.setText("未消费");
					break;
				case 3:
					// A positive comment count means the order is already rated, so the button is
					// hidden instead of offering a review.
					if (order.getHasComment() > 0) {
						promptly.setVisibility(View.GONE);
						stateTxt.setText("已评价");
					} else {
						promptly.setText("立即评价");
						stateTxt.setText("未评价");
					}
					break;
				case 4:
					promptly.setVisibility(View.GONE);
					stateTxt.setText("已删除");
					break;
				case 5:
					promptly.setVisibility(View.GONE);
					stateTxt.setText("已失效");
					break;
				}
			} else {
				Toast.makeText(OrderDetailsActivity.this, "获取订单详情失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
