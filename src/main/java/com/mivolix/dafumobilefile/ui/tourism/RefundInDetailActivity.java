/*
 * Shows the details of one refund record. The refund id comes from the launching intent, the
 * detail views are looked up, and then a background task calls the GetRefundsDetailById web method
 * with that id plus the account and identifier held statically on DaFuApp. On success the first
 * parsed record fills the views, and the numeric refund form, status and refund mode codes are
 * each turned into a fixed label. On failure a toast is shown instead.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.entity.tourism.Refund;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

public class RefundInDetailActivity extends InitTourHeadActivity {
	public TextView refundState;
	public TextView orderNumber;
	public TextView tradeName;
	public TextView amount;
	public TextView cost;
	public TextView cause;
	public TextView state;
	public TextView time;
	public TextView form;
	public TextView primary;

	/**
	 * Replaced in initView by the intent extra, so it becomes null if the launcher passed no "id".
	 */
	private String id = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_in_detail);
		initHeader("退款详细");
		initView();

	}

	private void initView() {
		// Must be read before the task starts, because doInBackground sends this field as the
		// request id.
		id = getIntent().getStringExtra("id");
		refundState = (TextView) findViewById(R.id.refund_state);
		orderNumber = (TextView) findViewById(R.id.order_number);
		form = (TextView) findViewById(R.id.form);
		tradeName = (TextView) findViewById(R.id.trade_name);
		amount = (TextView) findViewById(R.id.amount);
		cost = (TextView) findViewById(R.id.cost);
		cause = (TextView) findViewById(R.id.cause);
		state = (TextView) findViewById(R.id.state);
		primary = (TextView) findViewById(R.id.primary);
		time = (TextView) findViewById(R.id.time);
		// Started only after every view is found, because onPostExecute writes straight into these
		// fields.
		new RefundDetailTask().execute();
	}

	private class RefundDetailTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissed in onPostExecute on both the success and the failure branch.
			showProgress(R.string.empty_string,true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("id", id);
			System.out.println(map);
			// Stays null when the call or the parsing throws, and onPostExecute treats null as a
			// failed load.
			List<Object> list = null;
			try {
				String _jsonData = WebService
						.getWebServiceToString(
								"http://tour.example/",
								"http://api.example/TourWebService.asmx",
								map, "GetRefundsDetailById");
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, Refund.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null) {
				findViewById(R.id.sv).setVisibility(View.VISIBLE);
				// Only the first parsed record is displayed.
				Refund refund = (Refund) result.get(0);
				orderNumber.setText(refund.getOrderNumbe());
				tradeName.setText(refund.getName());
				amount.setText(refund.getCount());
				// The amount gets a currency suffix, so a value of 12.5 shows as "12.5元".
				cost.setText(refund.getMoney() + "元");
				cause.setText(refund.getRefundReason());
				time.setText(refund.getTime());
				state.setText(refund.getReasonContents());
				String type = refund.getType();
				// TextUtils.equals tolerates a null type, and any type other than "1" or "2"
				// leaves the form text unchanged.
				if (TextUtils.equals("1", type)) {
					form.setText("随时退");
				} else if (TextUtils.equals("2", type)) {
					form.setText("过期退");
				}
				int condition = refund.getCondition();
				// Codes 1 to 5 each map to a status label, and any other value leaves refundState
				// as it was.
				switch (condition) {
				case 1:
					refundState.setText("待审核");
					break;
				case 2:
					refundState.setText("退款中");
					break;
				case 3:
					refundState.setText("已退款");
					break;
				case 4:
					refundState.setText("已拒绝");
					break;
				case 5:
					refundState.setText("已取消");
					break;
				}

				int mode = refund.getRefundMode();
				// Only modes 1 and 2 have labels, and other modes leave primary untouched.
				switch (mode) {
				case 1:
					primary.setText("原路退");
					break;
				case 2:
					primary.setText("退至大福钱包");
					break;
				}
			} else {
				Toast.makeText(RefundInDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
