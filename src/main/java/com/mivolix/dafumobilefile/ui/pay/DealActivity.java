/*
 * Shows one withdrawal record, looked up by the "id" passed in the starting intent. onCreate binds
 * the views and then starts GetCashByIdTask. That task calls the wallet web service's GetCashById
 * method off the main thread and passes the first parsed WithDraw to onPostExecute. The callback
 * fills in amount, time and remark and turns the numeric state into a label, or shows a failure
 * toast when nothing came back. The back icon closes the screen.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.entity.pay.WithDraw;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.Map;

public class DealActivity extends InitCloudHeadActivity implements
		View.OnClickListener {
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_deal);

		// Read before the task starts, because doInBackground sends this field as the "id"
		// parameter.
		id = getIntent().getStringExtra("id");

		initView();

		new GetCashByIdTask().execute();
	}

	public ImageView back;
	private ImageView stateImg;
	public TextView commodity;
	public TextView merchant;
	public TextView way;
	public TextView mark;
	public TextView money;
	public TextView time;
	private TextView state;
	private TextView remark;

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		money = (TextView) findViewById(R.id.money);
		time = (TextView) findViewById(R.id.time);
		way = (TextView) findViewById(R.id.type);
		remark = (TextView) findViewById(R.id.remark);
		state = (TextView) findViewById(R.id.state);
		stateImg = (ImageView) findViewById(R.id.stateImg);

		back.setOnClickListener(this);
	}

	private class GetCashByIdTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected Object doInBackground(String... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("id", id);
			// Stays null on any exception, whether from the call, the JSON parse or an empty
			// result list at get(0). onPostExecute reports that null as a failed fetch.
			Object object = null;
			try {
				String jsonData = WebService.getWebServiceToString(
						"http://wallet.shop.example/", "http://api.shop.example/WalletWebService.asmx", map, "GetCashById");
				System.out.println(jsonData);
				object = ParseJsonCommon.parseJson(jsonData, WithDraw.class).get(0);
			} catch (Exception e) {
				System.out.println(e);
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dismissProgress();
			System.out.println(result);
			if (result != null) {
				WithDraw wd = (WithDraw) result;
				
				// The amount's text is shown with the 元 suffix appended.
				money.setText(String.valueOf(wd.getMoney())+"元");
				time.setText(wd.getTime());
				remark.setText(wd.getRemarks());
				
				String stateName = wd.getState();
				// State codes 1 to 4 mean pending review, success, failed and processing. Any
				// other code leaves the state view's text unchanged.
				switch (Integer.parseInt(stateName)) {
				case 1:
					state.setText("待审核");
					break;
				case 2:
					state.setText("成功");
					break;
				case 3:
					state.setText("失败");
					break;
				case 4:
					state.setText("处理中");
					break;

				default:
					break;
				}
			} else {
				Toast.makeText(DealActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

}
