/*
 * Lists the products of one industry, named by the "name" extra, in pages of twenty fetched from
 * the enterprise web service with a sort code. Sort tabs, pull-to-refresh and load-more each start
 * a ProductTask. A reset bumps generation, clears adapter and sets pageNum back to 1, and each
 * task remembers the generation it was created under so results from superseded requests are
 * dropped. The first result after a reset builds a new adapter, later ones are appended, and
 * pageNum advances after each accepted result; tapping a row opens the detail screen with the
 * product id.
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

public class ProductListActivity extends InitEnterpriseHeadActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private String name;
	private LinearLayout radioDefault,radioTop,radioNewest,netLayout;
	private TextView defaultIndicator,topIndicator,newestIndicator;
	private TextView defaultTxt,topTxt,newestTxt;
	private ImageView defaultImg,topImg,newestImg;
	private XListView productList;
	private DataAdapter adapter;
	/**
	 * Selected tab, 0 to 2, set by changeIcon; tapping the tab that is already selected does
	 * nothing.
	 */
	private int topState=0;
	/**
	 * Sort code sent to the service: "0" for the default tab, "1" for newest.
	 */
	private String sort="0";
	/**
	 * One-based page to request next; advanced only in ProductTask.onPostExecute.
	 */
	private int pageNum=1;
	private int pageSize=20;
	/**
	 * Bumped on every reset; a ProductTask whose captured value no longer matches ignores its
	 * result.
	 */
	private int generation=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_product_list);
		initHeader("产品");
		init();
	}
	private void init(){
		name=getIntent().getStringExtra("name");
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
		// Network state 0 means offline: the retry panel shows instead of loading, and tapping it
		// later, once online, starts the first load.
		if(NetUtil.getNetworkState(this)==0){
			netLayout.setVisibility(View.VISIBLE);
		}else{
			new ProductTask(true).execute();
		}
		netLayout.setOnClickListener(this);
		radioDefault.setOnClickListener(this);
		radioTop.setOnClickListener(this);
		radioNewest.setOnClickListener(this);
		// Marks the default tab, matching the initial sort code "0".
		changeIcon(0);
		productList.setOnItemClickListener(this);
		productList.setPullLoadEnable(true);
		productList.setXListViewListener(this);
	}
	private void hasNext(int size){
		// A short page is taken as the last one and turns load-more off, e.g. 7 rows of 20; a full
		// page of 20 leaves it on, so the next request may come back empty.
		if(size<pageSize){
			productList.setPullLoadEnable(false);
		}
	}
	private DataAdapter initAdapter(List<Object> _list){
		return new DataAdapter(this, _list, R.layout.product_list_item,new DataAdapter.InitViewData() {
			
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				Product enter=(Product)_objList.get(_position);
				ImageView productImg=(ImageView)_convertView.findViewById(R.id.product_img);
				TextView productName=(TextView)_convertView.findViewById(R.id.product_name);
				TextView productintro=(TextView)_convertView.findViewById(R.id.product_introduction);
				TextView productPhone=(TextView)_convertView.findViewById(R.id.product_phone);
				// Image side is 100 scaled by the app's density ratio, e.g. a ratio of 2.0 gives a
				// 200 px square.
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(DaFuApp.screenDensityDpiRadio*100),(int)(DaFuApp.screenDensityDpiRadio*100));
				params.leftMargin=5;
				params.rightMargin=1;
				params.topMargin=2;
				params.bottomMargin=2;
				productImg.setLayoutParams(params);
				// The product's image path is appended to a fixed host; loader errors are ignored
				// so a bad image does not stop the row from being filled.
				try{
					imageLoader.displayImage("http://www.example"+enter.getImgUrl(), productImg,options);
				}catch(Exception e){}
				productName.setText(enter.getName());
				// The introduction arrives as HTML and is shown as plain text.
				productintro.setText(HtmlToText.Html2Text(enter.getInfo()));
				productPhone.setText(enter.getPhone());
			}
		});
	}
	/**
	 * Sets the icon, indicator bar and label colour of all three tabs so one looks selected, and
	 * records the choice in topState; values other than 0, 1 and 2 change nothing.
	 */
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
		// When offline, a tap only shows a toast and leaves the tab as it was.
		if(v==radioDefault&&topState!=0){
			if(NetUtil.getNetworkState(this)==0){
				Toast.makeText(this,"网络未连接~~", Toast.LENGTH_SHORT).show();
			}else{
				changeIcon(0);
				sort="0";
				// Reset before reloading: the new generation discards any task still running, a
				// null adapter makes the next result replace the list, and paging restarts at 1
				// with load-more on.
				generation++;
				adapter=null;
				pageNum=1;
				productList.setPullLoadEnable(true);
				new ProductTask(true).execute();
			}
		}else if(v==radioTop&&topState!=1){
			if(NetUtil.getNetworkState(this)==0){
				Toast.makeText(this,"网络未连接~~", Toast.LENGTH_SHORT).show();
			}else{
				changeIcon(1);
			}
		}else if(v==radioNewest&&topState!=2){
			if(NetUtil.getNetworkState(this)==0){
				Toast.makeText(this,"网络未连接~~", Toast.LENGTH_SHORT).show();
			}else{
				changeIcon(2);
				sort="1";
				generation++;
				adapter=null;
				pageNum=1;
				productList.setPullLoadEnable(true);
				new ProductTask(true).execute();
			}
		}else if(v==netLayout&&NetUtil.getNetworkState(this)!=0){
			new ProductTask(true).execute();
		}
	}
	@Override
	public void onRefresh() {
		// The visible rows are cleared at once so old data is not shown during the refresh; the
		// rest is the same reset as a tab change, without the progress dialog.
		if(adapter!=null){
			adapter.clearList();
			adapter.notifyDataSetChanged();
			adapter=null;
		}
		pageNum=1;
		generation++;
		productList.setPullLoadEnable(true);
		new ProductTask(false).execute();
	}
	@Override
	public void onLoadMore() {
		// Reuses the current pageNum and adapter, so the result is appended as the next page.
		new ProductTask(false).execute();
	}
	private class ProductTask extends AsyncTask<Void, Void, List<Object>>{
		private boolean isfirst;
		private boolean failed;
		/**
		 * Captured when the task object is constructed, that is when it is started, not when it
		 * finishes.
		 */
		private int taskGeneration=generation;
		private ProductTask(boolean _isFirst){
			this.isfirst=_isFirst;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isfirst){
				// Only first loads block with a progress dialog; refresh and load-more rely on the
				// list's own indicators.
				showProgress(R.string.empty_string, true);
			}
		}
		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map=new HashMap<String,String>();
			map.put("IndustryName", name);
			map.put("Sort", sort);
			map.put("PageIndex", String.valueOf(pageNum));
			map.put("PageSize",String.valueOf(pageSize));
			System.out.println(map);
			String _jsonData;
			List<Object> list=null;
			try {
				_jsonData=WebService.getWebServiceToString("http://service.example/", 
						"http://api.example/EnterpriseWebService.asmx", map, "GetProductsByIndustryName");
				System.out.println(_jsonData);
				list=ParseJsonCommon.parseJson(_jsonData, Product.class);
			} catch (Exception e) {
				// Records a thrown network or parse error so onPostExecute can tell it apart from
				// an empty reply.
				failed=true;
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the generation check so that a superseded first load
			// still closes it.
			if(isfirst){
				dismissProgress();
				productList.setVisibility(View.VISIBLE);
			}
			if(taskGeneration!=generation){
				return;
			}
			// A non-empty page with no adapter is the first page after a reset and becomes the new
			// list; otherwise it is appended. onLoad ends the pull indicators in each path.
			if(result!=null&&result.size()>0){
				if(adapter==null){
					netLayout.setVisibility(View.GONE);
					hasNext(result.size());
					adapter=initAdapter(result);
					productList.setAdapter(adapter);
					productList.onLoad();
				}else{
					hasNext(result.size());
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					productList.onLoad();
				}
			}else{
				productList.onLoad();
				// Offline and failed results return early without advancing pageNum, so the next
				// attempt asks for the same page.
				if(NetUtil.getNetworkState(ProductListActivity.this)==0){
					Toast.makeText(ProductListActivity.this,"网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				}
				if(failed){
					Toast.makeText(ProductListActivity.this,"加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// An online empty response ends paging, yet pageNum still moves on below.
				productList.setPullLoadEnable(false);
				Toast.makeText(ProductListActivity.this,"暂无更多数据", Toast.LENGTH_SHORT).show();
			}
			// After page 1 arrives, pageNum becomes 2, which the next load-more sends as
			// PageIndex.
			pageNum=pageNum+1;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// With no list loaded there is nothing to open.
		if(adapter==null){
			return;
		}
		// Position 0 is a row before the first product, so tapping the first product gives
		// position 1 and index 0.
		Product product=(Product) adapter.getList().get(position-1);
		startActivity(new Intent(this, ProductDetailActivity.class).putExtra("id", product.getId()));
	}

}
