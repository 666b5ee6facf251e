/*
 * Shows an order's refund form filled from Intent extras, loads the selectable refund reasons from
 * a web service on start, and submits a refund request when the confirm view is tapped.
 * GetReasonTask fills the cause spinner with maps keyed "id" and "reason". The spinner listener
 * copies the chosen map's id into reasonId, and the radio group sets refundRoad. ApplyForRefund
 * sends those two fields with the order number and the explanation text, and treats a "0" reply as
 * success, returning RESULT_OK to the caller.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.entity.tourism.RefundReasons;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 退款申请
 * @ClassName: ApplyForActivity
 *
 */
public class ApplyForActivity extends InitTourHeadActivity implements View.OnClickListener {

	public TextView orderNumber;//订单号
	public TextView refund;//退款方式
	public TextView tradeName;//商品名称
	public TextView amount;//数量
	public TextView money;//金额
	public Spinner cause;//退货原因
	public EditText explain;//说明
	public TextView cancel;//取消
	public TextView affirm;//确认
	/**
	 * Refund way sent to the service: "1" by default and for button1, "2" for button2.
	 */
	private String refundRoad="1";
	private String orderNumberStr;
	private String numberStr;
	private String totalPriceStr;
	private String nameStr;
	private boolean timeOut;
	/**
	 * Stays "-1" until the spinner reports a selection, so a request sent before then carries -1
	 * as the reason.
	 */
	private String reasonId="-1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_for);
		initHeader("退款申请");
		initView();
	}
	private void initView(){
		orderNumberStr=getIntent().getStringExtra("orderNumber");
		numberStr=getIntent().getStringExtra("number");
		totalPriceStr=getIntent().getStringExtra("totalPrice");
		nameStr=getIntent().getStringExtra("name");
		// timeOut only picks the label shown in refund; it does not change refundRoad.
		timeOut=getIntent().getBooleanExtra("timeOut", false);
		orderNumber=(TextView) findViewById(R.id.order_number);
		orderNumber.setText(orderNumberStr);
		refund=(TextView) findViewById(R.id.refund);
		if(timeOut){
			refund.setText("过期退");
		}else{
			refund.setText("随时退");
		}
		tradeName=(TextView) findViewById(R.id.trade_name);
		tradeName.setText(nameStr);
		amount=(TextView) findViewById(R.id.amount);
		amount.setText(numberStr);
		money=(TextView) findViewById(R.id.money);
		money.setText(totalPriceStr);
		cause=(Spinner) findViewById(R.id.cause);
		cause.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each adapter item is a HashMap built in GetReasonTask, so the "id" key read here
				// must match the one put there.
				HashMap<String, String> map=(HashMap<String, String>) parent.getAdapter().getItem(position);
				reasonId=map.get("id");
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		explain=(EditText) findViewById(R.id.explain);
		RadioGroup rgHead = (RadioGroup) findViewById(R.id.rg_main);
		rgHead.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
		cancel=(TextView) findViewById(R.id.cancel);
		affirm=(TextView) findViewById(R.id.affirm);
		orderNumber.setOnClickListener(this);
		refund.setOnClickListener(this);
		tradeName.setOnClickListener(this);
		amount.setOnClickListener(this);
		money.setOnClickListener(this);
		cancel.setOnClickListener(this);
		affirm.setOnClickListener(this);
		explain.setOnClickListener(this);
		// Started last so that cause and affirm are already bound when its onPostExecute uses
		// them.
		new GetReasonTask().execute();
	}
	@Override
	public void onClick(View v) {
		if(v==explain){
			System.out.println("点击了说明");
		}else if(v==cancel){
			finish();
			System.out.println(reasonId);
		}else if(v==affirm){
			// Each tap starts a new task; the progress dialog shown in onPreExecute is dismissed
			// in onPostExecute.
			new ApplyForRefund().execute();
		}
	}
	/**
	 * 退单申请
	 * @ClassName: ApplyForRefund
	 *
	 */
	private class ApplyForRefund extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPreExecute() {
			showProgress(R.string.empty_string, true);
		}
		@Override
		protected String doInBackground(Void... params) {
			String json=null;
			String result=null;
			HashMap<String, String> headerMap=new HashMap<String, String>();
			headerMap.put("userName", DaFuApp.account);
			headerMap.put("idfilters", DaFuApp.identifier);
			headerMap.put("orderNumber", orderNumberStr);
			headerMap.put("reasons", reasonId);
			// The explanation is read from the EditText at send time, on the background thread.
			headerMap.put("instructions", explain.getText().toString());
			headerMap.put("way",refundRoad);
			System.out.println(headerMap);
			try {
				json=WebService.getWebServiceToString("http://Taifook.Tour/", "http://api.service.example/TourWebService.asmx",headerMap, 
							"RefundOrder");
				System.out.println(json);
				result=ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null result means the call or the parsing threw; it gets the same failure toast as
			// a reply other than "0".
			if(result!=null){
				if(TextUtils.equals("0", result)){
					Toast.makeText(ApplyForActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					// RESULT_OK with an empty Intent tells the calling activity the refund was
					// accepted before this screen closes.
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Toast.makeText(ApplyForActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(ApplyForActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 获取退款原因
	 * @ClassName: GetReasonTask
	 *
	 */
	private class GetReasonTask extends AsyncTask<Void, Void, List<Object>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}
		@Override
		protected List<Object> doInBackground(Void... params) {
			String json=null;
			List<Object> list=null;
			try {
				// The reasons call sends no parameters, hence the null map.
				json=WebService.getWebServiceToString("http://Taifook.Tour/", "http://api.service.example/TourWebService.asmx",null, 
							"GetRefundReasons");
				System.out.println(json);
				// Any exception leaves list null, which onPostExecute handles as a load failure.
				list=ParseJsonCommon.parseJson(json, RefundReasons.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<Object> list) {
			super.onPostExecute(list);
			dismissProgress();
			RefundReasons rr=null;
			if(list!=null){
				// The sv view is made visible only when the reasons load.
				findViewById(R.id.sv).setVisibility(View.VISIBLE);
				ArrayList<HashMap<String, String>> reasonList=new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < list.size(); i++) {
					rr=(RefundReasons) list.get(i);
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("id", rr.getId());
					map.put("reason", rr.getReasonContent());
					reasonList.add(map);
				}
				// Only the "reason" text is shown, bound to text_view in text_layout; the "id"
				// stays in the map for the selection listener.
				SimpleAdapter spinerAdapter = new SimpleAdapter(ApplyForActivity.this, reasonList, R.layout.text_layout, new String[]{"reason"},new int[]{R.id.text_view});
				cause.setAdapter(spinerAdapter);
			}else{
				Toast.makeText(ApplyForActivity.this, "获取退款原因失败", Toast.LENGTH_SHORT).show();
				// With no reasons loaded, affirm is disabled, so onClick cannot start
				// ApplyForRefund from it.
				affirm.setEnabled(false);
			}
		}
	}
	private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			//依次处理单选按钮点击
			if(checkedId==R.id.button1){
				refundRoad="1";
			}else if(checkedId==R.id.button2){
				refundRoad="2";
			}
		}
	}
}
