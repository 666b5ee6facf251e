/*
 * Shows the details of one rebate record, identified by the "id" Intent extra. initView binds the
 * views and starts GetRebateByIdTask, which queries the "GetRebateById" web method with that id
 * and the account fields. onPostExecute fills the views from the first parsed RebetaInfo, or shows
 * a toast when nothing came back. The back icon finishes the screen.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.entity.pay.RebetaInfo;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 返利记录详情
 * 
 */
public class RebateDetailActivity extends InitCloudHeadActivity implements
		View.OnClickListener {
	public ImageView back;
	public TextView state;
	public TextView type;
	public TextView money;
	public TextView proportion;
	public TextView sum;
	public TextView time;
	public TextView remark;
	public String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_rebate);
		// Stored in a field because the task reads it later on its background thread. A missing
		// extra leaves it null, and null is sent as is.
		id=getIntent().getStringExtra("id");
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		state = (TextView) findViewById(R.id.state);
		type = (TextView) findViewById(R.id.type);
		money = (TextView) findViewById(R.id.money);
		proportion = (TextView) findViewById(R.id.proportion);
		sum = (TextView) findViewById(R.id.sum);
		time = (TextView) findViewById(R.id.time);
		remark = (TextView) findViewById(R.id.remark);
		
		back.setOnClickListener(this);

		new GetRebateByIdTask().execute();
	}


	@Override
	public void onClick(View v) {
		// Compares view references rather than ids; back is the only view with this listener.
		if(v==back){
			finish();
		}
	}

	

	 private class GetRebateByIdTask extends AsyncTask<String, Void, List<Object>> {
	 	private boolean failed;

	 	@Override
	 	protected void onPreExecute() {
	 		super.onPreExecute();
	 		showProgress("", false);
	 	}

	 	@Override
	 	protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName",DaFuApp.account);
			map.put("identifiers",DaFuApp.identifier);
			// The record id, plus the same userName and identifiers fields every request in this
			// package sends.
			map.put("id", id);
			List<Object> lists = null;
			System.out.println(map);
			String path = "http://ws.example/";
			String url = "http://ws.example/WebService.asmx";
			try {
				String ws=WebService.getWebServiceToString(path, url, map, "GetRebateById");
				System.out.println(ws);
				lists = ParseJsonCommon.parseJson(ws, RebetaInfo.class);
			} catch (Exception e) {
				// Any exception from the call or the parse leaves lists null and sets failed,
				// which chooses the toast text.
				e.printStackTrace();
				failed = true;
			}
			return lists;

	 	}

	 	@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(List<Object> result) {
	 		super.onPostExecute(result);
	 		dismissProgress();
	 		if (result!=null) {
	 			// Only the first parsed record is shown.
	 			RebetaInfo ri = (RebetaInfo) result.get(0);
	 			state.setText(ri.getState());
	 			type.setText(ri.getType());
	 			// Adds units for display: "元" to the two money fields and "%" to the proportion.
	 			money.setText(ri.getOrderMoney()+"元");
	 			proportion.setText(ri.getProportion()+"%");
	 			sum.setText(ri.getRebateMoney()+"元");
	 			try{
	 		           // Parses and re-formats with the same pattern, so the time view is set only
	 		           // when the string matches "yyyy-MM-dd HH:mm:ss". On a ParseException the
	 		           // view keeps its layout text and the remark is still filled in.
	 		           Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ri.getTime());
	 		           time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
	 		        }
	 				catch (ParseException e)
	 		        {
	 		        }
	 			remark.setText(ri.getRemark());
	 		} else {
	 			Toast.makeText(RebateDetailActivity.this, failed ? "加载失败，请稍后重试" : "没有数据", Toast.LENGTH_SHORT).show();
	 		}
	 	}

	 }
	
}
