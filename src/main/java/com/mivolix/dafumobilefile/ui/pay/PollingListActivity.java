/*
 * Shows rebate records that match a date range and a type label, both passed in by the launching
 * Intent. onCreate turns the label into a typeId, and initView binds the views and starts
 * SearchRebateTask. That task sends the filters and account fields to the "SearchRebate" web
 * method on a background thread. Its onPostExecute builds the DataAdapter through initAdapter and
 * writes the date span of the first and last records into the time view. Tapping a row opens
 * RebateDetailActivity with that record's id, and the seek icon opens RebateSearchActivity.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.entity.pay.RebetaInfo;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PollingListActivity extends InitWalletHeadActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	public TextView back_txt;
    public ImageView back;
    public ImageView seek;
	public TextView time;
	public TextView type;
	public ListView listview;
	public DataAdapter adapter;
	/**
	 * Sent as PageIndex and PageSize; with these values each request asks for the first page of 10
	 * records.
	 */
	private int pageIndex=1;
	private int pageSize=10;
	// 开始时间
	public String startTime;
	// 结束时间
	public String endTime;
	// 查询类型 1商城消费;2年费;0全部
	public String typeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.polling_list);
		startTime=getIntent().getStringExtra("startTime");
		endTime=getIntent().getStringExtra("endTime");
		String typetxt = getIntent().getStringExtra("typeTxt");
		// "商城消费" maps to "1" and "年费" maps to "2". Any other label, including a missing extra
		// (TextUtils.equals accepts null), maps to "0", which means all types.
		if (TextUtils.equals("商城消费", typetxt)) {
			typeId = "1";
		} else if (TextUtils.equals("年费", typetxt)) {
			typeId = "2";
		} else {
			typeId = "0";
		}
		initView();
	}

	private void initView() {
    	back_txt=(TextView) findViewById(R.id.back_txt);
        back=(ImageView) findViewById(R.id.back);
        seek=(ImageView) findViewById(R.id.seek);
    	time=(TextView) findViewById(R.id.time);
    	type=(TextView) findViewById(R.id.type);
    	// Maps typeId back to a label, so the header shows the type actually queried; an unknown
    	// incoming label shows "全部".
    	if(TextUtils.equals(typeId, "1")){//商城消费
    		type.setText("商城消费");
    	}else if(TextUtils.equals(typeId, "2")){//年费
    		type.setText("年费");
    	}else{//全部
    		type.setText("全部");
    	}
    	listview=(ListView) findViewById(R.id.listview);
        seek.setOnClickListener(this);
        back.setOnClickListener(this);
    	back_txt.setOnClickListener(this);
    	listview.setOnItemClickListener(this);
    	
    	// Started only after listview and time are bound, because onPostExecute writes to both.
    	new SearchRebateTask().execute();
	}
    /**
     * Builds the adapter but does not attach it; the caller must set it on listview. Each row
     * reuses the referrer row layout, putting name, time, "返利:" plus money, and state into the
     * name, time, mobile and email views.
     */
    public void initAdapter(List<Object> list) {
     	adapter = new DataAdapter(this, list, R.layout.layout_referrer_listview,
    			new DataAdapter.InitViewData() {
    				public void initViewData(View view, List<Object> list,
    						int position) {
    					TextView name = (TextView) view.findViewById(R.id.name);
    					TextView time = (TextView) view.findViewById(R.id.time);
    					TextView mobile = (TextView) view.findViewById(R.id.mobile);
    					TextView email = (TextView) view.findViewById(R.id.email);
    					
    					// The list must hold RebetaInfo objects, as ParseJsonCommon produces in
    					// SearchRebateTask.
    					RebetaInfo rf = (RebetaInfo) list.get(position);
    					name.setText(rf.getName());

    					time.setText(rf.getTime());
    				    mobile.setText("返利:"+rf.getMoney());
    					email.setText(rf.getState());
    				}
    			});
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seek:
			startActivity(new Intent(this,RebateSearchActivity.class));
			break;
		case R.id.back:
			finish();
			break;
		
		case R.id.back_txt:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Rows exist only after onPostExecute has set adapter, so getItem returns the tapped
		// RebetaInfo. Its id goes into the "id" extra that RebateDetailActivity reads.
		Intent intent = new Intent(PollingListActivity.this,RebateDetailActivity.class).putExtra("id", ((RebetaInfo)adapter.getItem(position)).getId());
		startActivity(intent);
	}

	
	
	private class SearchRebateTask extends AsyncTask<String, Void, List<Object>> {
		/**
		 * Separates an exception from a result that is null without one; this picks the toast
		 * text.
		 */
		private boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			// The keys are the web method's parameter names; userName and identifiers come from
			// static fields on DaFuApp.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName",DaFuApp.account);
			map.put("identifiers",DaFuApp.identifier);
			map.put("startTime",startTime);
			map.put("endTime",endTime);
			map.put("typeId",typeId);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			List<Object> lists = null;
			System.out.println(map);
			String path = "http://ws.example/";
			String url = "http://ws.example/WebService.asmx";
			try {
				// Any exception from the call or the JSON parse leaves lists null and sets failed.
				String ws=WebService.getWebServiceToString(path, url,map, "SearchRebate");
				System.out.println(ws);
				lists = ParseJsonCommon.parseJson(ws, RebetaInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return lists;
		}

		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// An empty but non-null list still gets an (empty) adapter and leaves the time text
			// unchanged. A null list shows "加载失败" after an exception and "没有数据" otherwise.
			if (result!=null) {
				initAdapter(result);
				listview.setAdapter(adapter);
				if (!result.isEmpty()) {
					StringBuffer sb =new StringBuffer();
					// Keeps the part of each time string before its first space, e.g. "yyyy-MM-dd
					// HH:mm:ss" becomes "yyyy-MM-dd", and joins the first and last records as
					// first~last in the order the server returned them.
					sb.append(((RebetaInfo) result.get(0)).getTime().split(" ")[0]).append("~").append(((RebetaInfo) result.get(result.size()-1)).getTime().split(" ")[0]);
					time.setText(sb.toString());
				}
			} else {
				Toast.makeText(PollingListActivity.this, failed ? "加载失败" : "没有数据", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
