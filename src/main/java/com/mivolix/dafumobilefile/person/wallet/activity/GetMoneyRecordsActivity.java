/*
 * Shows a paged list of GMoneyRecord entries fetched from a web service, with a header holding the
 * total taken from the first record. onCreate wires the views, the pull listener and the adapter,
 * then starts a first load. Refresh and the error image reset pageIndex to 1, while load-more
 * increments it. Each MyGetMoneyRecordsTask copies pageIndex into its own page when it is created.
 * On completion the task replaces or appends to recordsData, rolls pageIndex back after a failed
 * later page, and toggles the empty panel, the network tip and load-more.
 */
package com.mivolix.dafumobilefile.person.wallet.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.person.wallet.adapter.GetMoneyRecordAdapter;
import com.mivolix.dafumobilefile.person.wallet.entity.GMoneyRecord;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.pulltorefish.XListView;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMoneyRecordsActivity extends InitMallHeadActivity {
	
	private XListView getMoneyListView;
	private TextView no_item_tip;
	private TextView no_item_sub_tip;
	private TextView to_mall;
	private TextView total_get_money_txt;
	private ImageView empty;
	private GetMoneyRecordAdapter adapter;
	/**
	 * The adapter starts with this list, but a first-page result replaces the field with the
	 * result list, so the adapter is handed the new list through setDataSource.
	 */
	List<GMoneyRecord> recordsData = new ArrayList<GMoneyRecord>();
	private RelativeLayout no_item_panel;
	private View header;
	/**
	 * The last requested page, counting from 1.
	 */
	private int pageIndex=1;
	/**
	 * Sent to the server, and also used to turn off load-more when a page returns fewer rows than
	 * this.
	 */
	private int pageSize=20;	
	private View net_error_tip;
	private ImageView net_error_tip_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_person_getmoney_layout);
		this.initHeader("提现记录");
		initView();
		this.setPullLoad();
		
		adapter=new GetMoneyRecordAdapter(GetMoneyRecordsActivity.this, recordsData);
		getMoneyListView.setAdapter(adapter);
		new MyGetMoneyRecordsTask(false).execute();
	}
		
	private void initView() {
		getMoneyListView=(XListView) this.findViewById(R.id.getMoneyListView);
		net_error_tip=this.findViewById(R.id.net_error_tip);
				
		header = LayoutInflater.from(this).inflate(
				R.layout.new_person_total_getmoney_header_common_layout, null);
		// Stays hidden until the first task finishes, so the total does not show before any data
		// arrives.
		header.setVisibility(View.GONE);
		total_get_money_txt = (TextView) header.findViewById(R.id.total_get_money_txt);
		getMoneyListView.addHeaderView(header);
		net_error_tip_img = (ImageView) this.findViewById(R.id.net_error_tip_img);
		net_error_tip_img.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Retry goes back to page 1 and passes false, so a progress dialog is shown.
				pageIndex=1;
				new MyGetMoneyRecordsTask(false).execute();}});
		
		no_item_panel = (RelativeLayout) this.findViewById(R.id.no_item_panel);
		empty = (ImageView) this.findViewById(R.id.empty);
		empty.setImageDrawable(getResources().getDrawable(R.drawable.cash));
		no_item_tip = (TextView) this.findViewById(R.id.no_item_tip);
		no_item_tip.setText("你还没有相关提现记录");
		no_item_sub_tip = (TextView) this.findViewById(R.id.no_item_sub_tip);
		no_item_sub_tip.setText("要提现了才有记录哦");
		
		to_mall=(TextView) this.findViewById(R.id.to_mall);
		to_mall.setText("");
		to_mall.setBackgroundColor(Color.parseColor("#f2f2f2"));
	}
	
	@SuppressLint("SimpleDateFormat")
	private void setPullLoad() {
		// 设置是否可以下拉刷新
		getMoneyListView.setPullRefreshEnable(true);
		// 设置是否可以上拉加载
		getMoneyListView.setPullLoadEnable(true);
		getMoneyListView
				.setXListViewListener(new com.mivolix.dafumobilefile.ui.pulltorefish.XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						pageIndex=1;
						// Passes true so no progress dialog appears; the list's own refresh
						// indicator is stopped in onPostExecute.
						new MyGetMoneyRecordsTask(true).execute();
						
					}
					
					@Override
					public void onLoadMore() {
						// Increments before the task starts, because the task reads pageIndex when
						// it is created.
						pageIndex++;
						new MyGetMoneyRecordsTask(true).execute();
					}
				});
		// The refresh time is set once here, at setup, not after each load.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		getMoneyListView.setRefreshTime(sdf.format(new Date()));
	}
	
	// 异步获取提现记录
 	private class MyGetMoneyRecordsTask extends AsyncTask<Void, Void, List<GMoneyRecord>>{
 		/**
 		 * When false, the task shows a progress dialog before running and dismisses it afterwards.
 		 */
 		private boolean isPullOrLoad;
 		/**
 		 * The field initializer runs when the task is constructed, so later changes to pageIndex
 		 * do not change the page this task requests or handles.
 		 */
 		private int page = pageIndex;
 		
 		public MyGetMoneyRecordsTask(boolean isPullOrLoad) {
 			this.isPullOrLoad=isPullOrLoad;
 		}
 		
 		@Override
 		protected void onPreExecute() {
 			super.onPreExecute();
 			if (!isPullOrLoad) {
 				showProgress("", true);
			}
 		}
 		
 		protected List<GMoneyRecord> doInBackground(Void... params) {
 			Map<String, String> map = new HashMap<String, String>();
 			map.put("userName", DaFuApp.account);
 			map.put("identifiers", DaFuApp.identifier);
 			map.put("pageSize", String.valueOf(pageSize));
 			map.put("pageIndex", String.valueOf(page));
 			try {
 				String data = WebService.getWebServiceToString("http://namespace.example/","https://api.example:448/WebService.asmx",map ,"MyGetMoneyRecordsList");
 				return JsonParseTools.getDataLists(data, GMoneyRecord.class);
 			} catch (Exception e) {
 				e.printStackTrace();
 				// Null marks a failure; onPostExecute handles it like an empty page, except that
 				// it keeps load-more enabled.
 				return null;
 			}
 		 
 		}
 		
		@Override
 		protected void onPostExecute(List<GMoneyRecord> result) {
 			super.onPostExecute(result);
 			if (!isPullOrLoad) {
 				dismissProgress();
 			}
 			// Rolls back only if no newer request has moved pageIndex. For example, load-more
 			// moves it from 1 to 2 and that request fails, so it goes back to 1 and the next
 			// load-more asks for page 2 again. If a refresh had set it to 1 in the meantime,
 			// pageIndex differs from page and nothing changes.
 			if (result == null && page > 1 && pageIndex == page) {
 				pageIndex--;
 			}
 			header.setVisibility(View.VISIBLE);
 			getMoneyListView.stopRefresh();
 			getMoneyListView.stopLoadMore();
 			getMoneyListView.setVisibility(View.VISIBLE);
 			net_error_tip.setVisibility(View.GONE);
 			getMoneyListView.setPullLoadEnable(true);
 			
 			if (result != null && result.size() > 0) {
 				no_item_panel.setVisibility(View.GONE);
 				if (page==1) {
 					recordsData.clear();
 					// clear() empties the old list, which the adapter still holds, before the
 					// field is pointed at the result.
 					recordsData=result;
				}else if (page>1) {
					recordsData.addAll(result);
				}
 				// Whole totals are shown without a decimal part. For example, a total of "150.0"
 				// is shown as "150", while "12.5" stays "12.5".
 				if(Float.parseFloat(recordsData.get(0).getTotal())==(int)Float.parseFloat(recordsData.get(0).getTotal())){
					//整数型的处理
					total_get_money_txt.setText(((int)Float.parseFloat(recordsData.get(0).getTotal()))+"");
				}else{
					//非整数型的处理
					total_get_money_txt.setText(Float.parseFloat(recordsData.get(0).getTotal())+"");
				}
 				
 				adapter.setDataSource(recordsData);
			} else {
				// Empty or failed result: the empty panel is shown only for page 1, so a failed
				// later page leaves the rows already loaded on screen.
				if (page==1) {
					no_item_panel.setVisibility(View.VISIBLE);
				}
				// When the state is 0, the error tip replaces the list on any page. Otherwise the
				// list is hidden only on page 1.
				if (NetUtil.getNetworkState(GetMoneyRecordsActivity.this)==0) {
					net_error_tip.setVisibility(View.VISIBLE);
					getMoneyListView.setVisibility(View.GONE);
				}else {
					if (page==1) {
						getMoneyListView.setVisibility(View.GONE);	
					}
				}				
			}
 			// A short page counts as the last page. A null result leaves load-more on so the user
 			// can try again.
 			if (result != null && result.size() < pageSize) {
				getMoneyListView.setPullLoadEnable(false);
			}
 			adapter.notifyDataSetChanged();
 		}
 	}
}
