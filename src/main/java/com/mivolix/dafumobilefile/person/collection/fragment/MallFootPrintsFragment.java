/*
 * Shows the user's mall browsing footprints in a pull-to-refresh list, 20 rows per page, and opens
 * the goods detail screen when a row is tapped. Every load goes through GetMallFootPrintsLTask.
 * The first load, the error-tip retry, pull-to-refresh and load-more each set pageIndex first and
 * then start the task, which reads pageIndex and pageSize from the fragment. The task posts the
 * account, identifier and paging values to the mall web service and parses a FootPrint list. Back
 * on the main thread it replaces or extends footPrintsData, or switches to the error tip or the
 * empty panel.
 */
package com.mivolix.dafumobilefile.person.collection.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.person.collection.activity.MallCollectMainActivity;
import com.mivolix.dafumobilefile.person.collection.adapter.MallCollectFootPrintsAdapter;
import com.mivolix.dafumobilefile.person.entity.FootPrint;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.pulltorefish.XListView;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城足迹页面
 * 
 * 
 */
public class MallFootPrintsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private View bodyView;

	private XListView collect_footPrints_listView;

	private List<FootPrint> footPrintsData;

	/**
	 * Rows asked for per call. Only a page that comes back exactly this full turns load-more back
	 * on: 20 rows returned keeps it on, 13 leaves it off.
	 */
	private int pageSize = 20;

	private MallCollectFootPrintsAdapter adapter;

	/**
	 * 1-based page shared with the task. Callers set it before each execute, and the task reads it
	 * both when building the request and when merging the result.
	 */
	private int pageIndex = 1;

	private LinearLayout no_item_panel;

	private View net_error_tip;

	private TextView to_mall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate so the list exists before onCreateView hands it to the adapter.
		footPrintsData = new ArrayList<FootPrint>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		bodyView = inflater.inflate(
				R.layout.new_person_mall_footprint_layout, null);
		
		initView();
		// Must run after initView, since setPullLoad uses the list view that initView looks up.
		setPullLoad();
		adapter = new MallCollectFootPrintsAdapter(getActivity(), footPrintsData);
		collect_footPrints_listView.setAdapter(adapter);
		// Passing false shows the progress dialog for the initial load instead of relying on the
		// list's own indicators.
		new GetMallFootPrintsLTask(false).execute();
		return bodyView;
	}
	
	private void initView() {

		collect_footPrints_listView = (XListView)bodyView.findViewById(R.id.collect_footPrints_listView);
		
		net_error_tip = bodyView.findViewById(R.id.net_error_tip);
		
		bodyView.findViewById(R.id.net_error_tip_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A retry restarts from the first page, so its result replaces rather than extends
				// the list.
				pageIndex = 1;
				new GetMallFootPrintsLTask(false).execute();
			}
		});
		
		collect_footPrints_listView.setOnItemClickListener(this);
		
		no_item_panel = (LinearLayout)bodyView.findViewById(R.id.no_item_panel);
		
		to_mall = (TextView)bodyView.findViewById(R.id.to_mall);
		
		to_mall.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				
				getActivity().startActivity(new Intent(getActivity(),MallMainWebViewActivityWebView.class),null);
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void setPullLoad() {
		collect_footPrints_listView.setPullRefreshEnable(true);
		collect_footPrints_listView.setPullLoadEnable(true);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The header's refresh time is set once, to the moment the view was built.
		collect_footPrints_listView.setRefreshTime(format.format(new Date()));
		
		collect_footPrints_listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
				pageIndex = 1;
				new GetMallFootPrintsLTask(true).execute();
			}
			
			@Override
			public void onLoadMore() {
				
				// Incremented before the request, so the task asks for the next page and, seeing
				// pageIndex above 1, appends the rows.
				pageIndex++;
				new GetMallFootPrintsLTask(true).execute();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Position 0 is skipped and data rows are offset by one: position 3 opens
		// footPrintsData.get(2).
		if(position > 0){
			
			startActivity(new Intent(getActivity(), MallGoodsDetailActivity.class).putExtra("goodsId", footPrintsData.get(position - 1).getGoodsId()));
		}
	}
	
	/**
	 * 获取足迹数据
	 * 
	 * 
	 */
	private class GetMallFootPrintsLTask extends AsyncTask<Void, Void, List<FootPrint>>{

		/**
		 * True for pull-to-refresh and load-more, where the list shows its own indicator, so the
		 * progress dialog is skipped.
		 */
		private boolean isPullOrLoad;
		
		public GetMallFootPrintsLTask(boolean isPullOrLoad){
			
			this.isPullOrLoad = isPullOrLoad;
		}
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
			if(!isPullOrLoad){
				
				showProgress("", true);
			}
		}

		@Override
		protected List<FootPrint> doInBackground(Void... params) {

			Map<String,String> keyValues = new HashMap<String,String>();

			keyValues.put("userName",DaFuApp.account);
			keyValues.put("idfilters", DaFuApp.identifier);
			keyValues.put("pageSize", String.valueOf(pageSize));
			keyValues.put("pageIndex",String.valueOf(pageIndex));

			String result = null;
			
			JsonParseControl jpc = null;

			try {

				// Network and parse failures both land in the catch and return null. onPostExecute
				// treats null as the error case, distinct from an empty list.
				result = WebService.getWebServiceToString(
						"http://shop.example/", "https://apiv2.mall.example:448/MallWebService.asmx", keyValues,
						"GetMallFootPrintsList2018");
				jpc = new JsonParseControl(result);
				return jpc.oldParseArray(FootPrint.class);
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
				return null;
			}
		}
		
		protected void onPostExecute(List<FootPrint> result) {
			super.onPostExecute(result);
			
			// Start from the success layout: top gravity on the shared container and the list
			// visible. The null branch below switches back to centre gravity and the error tip.
			MallCollectMainActivity.fragmentContainer.setGravity(Gravity.TOP);
			collect_footPrints_listView.setVisibility(View.VISIBLE);
			net_error_tip.setVisibility(View.GONE);
			collect_footPrints_listView.stopRefresh();
			collect_footPrints_listView.stopLoadMore();
			// Load-more is off by default and only re-enabled below when a full page arrives.
			collect_footPrints_listView.setPullLoadEnable(false);
			
			if(!isPullOrLoad){
				
				dismissProgress();
			}

			if(result != null && result.size() > 0){
				
				no_item_panel.setVisibility(View.GONE);
				
				// For the first page the result list itself becomes footPrintsData, replacing
				// earlier rows.
				if(pageIndex == 1){
					
					footPrintsData.clear();
					footPrintsData = result;
					
				}else if(pageIndex > 1){
					
					// Later pages are appended. With pageSize 20, page 3 adds rows from the 41st
					// onward.
					footPrintsData.addAll(result);
				}
				
				if(result.size() == pageSize){
					
					collect_footPrints_listView.setPullLoadEnable(true);
				}
				
				// The adapter is handed the list again because footPrintsData may now be a
				// different object after the first-page reassignment.
				adapter.setDataSource(footPrintsData);
			}else if(result == null){
				
				MallCollectMainActivity.fragmentContainer.setGravity(Gravity.CENTER);
				
				// Only when NetUtil reports state 0 is the toast shown. In every null case the
				// list is hidden and the tappable error tip is shown.
				if (NetUtil.getNetworkState(getActivity()) == 0) {
					
					SingleToast.makeText(getActivity(), "网络未连接~~",Toast.LENGTH_SHORT).show();
				}
				
				collect_footPrints_listView.setVisibility(View.GONE);
				net_error_tip.setVisibility(View.VISIBLE);
			}else{
				
				// For an empty, non-null result, the empty panel appears only on page 1 with no
				// rows held. An empty later page keeps the existing rows, and load-more stays off.
				if(pageIndex == 1 && footPrintsData.size() == 0){
					
					collect_footPrints_listView.setVisibility(View.GONE);
					no_item_panel.setVisibility(View.VISIBLE);
				}
			}
			
			adapter.notifyDataSetChanged();
		}
	}
}
