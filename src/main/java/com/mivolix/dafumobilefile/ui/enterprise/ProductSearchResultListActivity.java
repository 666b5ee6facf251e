/*
 * Shows a paged list of products matching a search keyword taken from the launching Intent,
 * fetched from a SOAP web service and parsed into Product objects. Each ProductTask reads the
 * shared fields key, sort, pageNum and pageSize when it runs. When it finishes, it either builds a
 * new adapter (when adapter is null) or appends to the existing one, then advances pageNum. Tab
 * clicks and pull-to-refresh reset adapter and pageNum to 1 before starting a task, while
 * load-more simply requests the next page. Creating a task makes it currentTask, so only the most
 * recently created task's result is applied to the list.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.Product;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.HtmlToText;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * @描述：这个类的主要功能 搜索出来的产品列表的方法
 */
public class ProductSearchResultListActivity extends InitEnterpriseHeadActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener
{
	private LinearLayout radioDefault,radioTop,radioNewest;
	private ImageView defaultImg,topImg,newestImg;
	private TextView defaultIndicator,topIndicator,newestIndicator;
	private TextView defaultTxt,topTxt,newestTxt;
	private XListView productList;
	
	private DataAdapter adapter;
	private LinearLayout netLayout;
	private String key;
	/**
	 * Sent as the Sort parameter: "0" for the default tab and "1" for the newest tab.
	 */
	private String sort="0";
	/**
	 * Next page to request, starting at 1. It advances only after the current task returns data or
	 * an empty result without failure.
	 */
	private int pageNum = 1;// 加载第几页数据
	/**
	 * A page shorter than this ends paging. For example, 7 results with a pageSize of 10 disable
	 * pull-load.
	 */
	private int pageSize = 10;
	/**
	 * Index of the tab that changeIcon last selected (0, 1 or 2); onClick ignores a click on the
	 * tab that is already selected.
	 */
	private int topState=0;// 上次点击
	/**
	 * Set by each ProductTask constructor, so results from older tasks still in flight are
	 * discarded.
	 */
	private ProductTask currentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_product_list);
		initHeader("产品");
		init();
	}
	
	private void init()
	{
		key=getIntent().getStringExtra("key");
		radioDefault=(LinearLayout)findViewById(R.id.radio_default);
		radioTop=(LinearLayout)findViewById(R.id.radio_top);
		radioNewest=(LinearLayout)findViewById(R.id.radio_newest);
		defaultImg=(ImageView)findViewById(R.id.default_img);
		topImg=(ImageView)findViewById(R.id.top_img);
		newestImg=(ImageView)findViewById(R.id.newest_img);
		defaultIndicator=(TextView)findViewById(R.id.default_indicator);
		topIndicator=(TextView)findViewById(R.id.top_indicator);
		newestIndicator=(TextView)findViewById(R.id.newest_indicator);
		defaultTxt=(TextView)findViewById(R.id.default_txt);
		topTxt=(TextView)findViewById(R.id.top_txt);
		newestTxt=(TextView)findViewById(R.id.newest_txt);
		productList=(XListView)findViewById(R.id.product_list);
		netLayout=(LinearLayout)findViewById(R.id.net_layout);
		// With no network the retry layout is shown and nothing loads until the retry layout, a
		// tab or refresh starts a task.
		if(NetUtil.getNetworkState(this)==0){
			netLayout.setVisibility(View.VISIBLE);
		}else{
			// 产品列表接口
			new ProductTask(true).execute();
		}
	
		netLayout.setOnClickListener(this);
		radioDefault.setOnClickListener(this);
		radioTop.setOnClickListener(this);
		radioNewest.setOnClickListener(this);
		// Marks the default tab as selected and sets topState to 0, so a first click on the
		// default tab does nothing.
		changeIcon(0);
		productList.setOnItemClickListener(this);
		productList.setPullLoadEnable(true);
		productList.setXListViewListener(this);
	}
	
	/**
	 * Only ever disables pull-load; tab changes and refresh enable it again.
	 */
	private void hasNext(int size) {
		if (size < pageSize) {

			productList.setPullLoadEnable(false);
		}
	}

	/**
	 * Binds each Product row; the adapter keeps this list and later pages are appended to it with
	 * addList.
	 */
	private DataAdapter initAdapter(List<Object> _list) {
		return  new DataAdapter(this, _list, R.layout.product_list_item, new DataAdapter.InitViewData()
		{
					
					@Override
					public void initViewData(View _convertView, List<Object> _objList, int _position) {
						Product enter=(Product)_objList.get(_position);
						ImageView productImg=(ImageView)_convertView.findViewById(R.id.product_img);
						TextView productName=(TextView)_convertView.findViewById(R.id.product_name);
						TextView productintro=(TextView)_convertView.findViewById(R.id.product_introduction);
						TextView productPhone=(TextView)_convertView.findViewById(R.id.product_phone);
						
						// Square image side of 100 scaled by the density ratio; for example, a
						// ratio of 1.5 gives 150 px. The margins below are raw pixels.
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(DaFuApp.screenDensityDpiRadio*100), (int)(DaFuApp.screenDensityDpiRadio*100));
						params.leftMargin=5;
						params.rightMargin=1;
						params.topMargin=2;
						params.bottomMargin=2;
						productImg.setLayoutParams(params);
						
						try{
						// The product image path is relative and is appended to a fixed host
						// prefix; any loader exception is caught, so the row's text is still
						// filled in.
						imageLoader.displayImage("http://www.company.example"+enter.getImgUrl(), productImg, options);
						}catch(Exception e){
							
						}
						productName.setText(enter.getName());
						// The product info arrives as HTML and is shown as plain text.
						productintro.setText(HtmlToText.Html2Text(enter.getInfo()));
						productPhone.setText(enter.getPhone());		
					}
				});
	}
	
	
	// 更换头部焦点的ICON和TEXT的colour
	public void changeIcon(int temp){
		switch(temp){
		case 0:
			defaultImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back);
			topImg.setImageResource(R.drawable.top_no_select);
			newestImg.setImageResource(R.drawable.newest_no_select);
			
			defaultIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			topIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			newestIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			
			defaultTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			topTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			newestTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topState=0;
			break;
		case 1:
			defaultImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night);
			topImg.setImageResource(R.drawable.top_select);
			newestImg.setImageResource(R.drawable.newest_no_select);
			
			defaultIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			topIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			newestIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			
			defaultTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			newestTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topState=1;
			break;
		case 2:
			defaultImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night);
			topImg.setImageResource(R.drawable.top_no_select);
			newestImg.setImageResource(R.drawable.newest_select);
			
			defaultIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			topIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			newestIndicator.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			
			defaultTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			newestTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			topState=2;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab branch acts only when that tab is not already selected, and shows a toast
		// instead when there is no network.
		if(v==radioDefault&&topState!=0){
			if(NetUtil.getNetworkState(this)==0){
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
			}else{
				changeIcon(0);
				sort="0";
				// Clearing adapter makes the next result build a fresh adapter instead of
				// appending to the old sort's rows.
				adapter=null;
				pageNum=1;
				productList.setPullLoadEnable(true);
				new ProductTask(true).execute();
			}
		}else if(v==radioTop&&topState!=1){
			if(NetUtil.getNetworkState(this)==0){
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
			}else{
				// This branch only updates the icons and topState; sort, pageNum and the list are
				// left unchanged.
				changeIcon(1);
			}
		}else if(v==radioNewest&&topState!=2){
			if(NetUtil.getNetworkState(this)==0){
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
			}else{
				changeIcon(2);
				sort="1";
				adapter=null;
				pageNum=1;
				productList.setPullLoadEnable(true);
				new ProductTask(true).execute();
			}
		}else if(v==netLayout&&NetUtil.getNetworkState(this)!=0){
			netLayout.setVisibility(View.GONE);
			new ProductTask(true).execute();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Empties the visible rows before dropping the adapter, so old results do not stay on
		// screen while page 1 reloads.
		if (adapter != null) {
			adapter.clearList();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		pageNum = 1;
		productList.setPullLoadEnable(true);
		// Not a first load, so no progress dialog appears; the list's own refresh header shows
		// progress instead.
		new ProductTask(false).execute();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// Uses the current pageNum, which already points one past the last page loaded.
		new ProductTask(false).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有头部，位置减一
		if(adapter==null){
			return;
		}
		Product product=(Product)adapter.getList().get(position-1);
		startActivity(new Intent(this, ProductDetailActivity.class).putExtra("id", product.getId()));
	}
	
	
	
	/**
	 * Loads one page in the background. isfirst controls whether a blocking progress dialog is
	 * shown and then dismissed, and failed records an exception from the request or parse.
	 */
	private class ProductTask extends AsyncTask<Void, Void, List<Object>>{
		
		private boolean isfirst;
		private boolean failed;
		
		/**
		 * Registering here rather than in execute means that constructing a newer task already
		 * marks this one as stale.
		 */
		private ProductTask(boolean _isFirst) {
			isfirst = _isFirst;
			currentTask = this;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isfirst){
				showProgress(R.string.empty_string, true);
			}
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			final String methodName = "GetProductsByKeyWord";
			final String URL = "http://api.company.example/EnterpriseWebService.asmx";
			final String nameSpace = "http://Taifook.Enterprise/";
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("KeyWord", key);
			map.put("Sort", sort);
			map.put("PageIndex", String.valueOf(pageNum));
			map.put("PageSize", String.valueOf(pageSize));
			System.out.println(map);
			List<Object> list = null;
			try{
				String _jsonData = WebService.getWebServiceToString(nameSpace, URL, map, methodName);
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, Product.class);
			}catch(Exception e){
				failed = true;
			}
			// Null on any request or parse failure, which also sets failed; onPostExecute reports
			// that as a failure without ending paging.
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Runs before the stale check because every first task showed the progress dialog,
			// even one whose result is discarded.
			if(isfirst){
				dismissProgress();
				productList.setVisibility(View.VISIBLE);
			}
			if (this != currentTask) {
				return;
			}
			
			if (result != null && result.size() > 0) {
				// A null adapter means a fresh load (the initial load, a tab change or a refresh),
				// so the list gets a new adapter.
				if (adapter == null) {
					hasNext(result.size());
					adapter = initAdapter(result);
					productList.setAdapter(adapter);
					productList.onLoad();
				} else {
					hasNext(result.size());
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					productList.onLoad();
				}
			} else {
				// Stops the list's refresh and load-more indicators on every empty or failed
				// outcome.
				productList.onLoad();
				// The no-network and failure branches return before pageNum++, so the same page is
				// requested again on the next load.
				if(NetUtil.getNetworkState(ProductSearchResultListActivity.this)==0){
					Toast.makeText(ProductSearchResultListActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				}
				if(failed){
					Toast.makeText(ProductSearchResultListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// A successful but empty page ends paging until a tab change or refresh enables it
				// again.
				productList.setPullLoadEnable(false);
				Toast.makeText(ProductSearchResultListActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
			}
			// For example, after page 1 returns 10 items, pageNum becomes 2 for the next
			// load-more.
			pageNum++;
		}
		
	}

	
}
