/*
 * Shows a paged, pull-to-refresh list of enterprises for one small-industry id and city, both read
 * from the launching intent, and opens the detail screen when a row is tapped. Each page comes
 * from SearchTask, which posts the id, city, pageNum and pageSize to the enterprise web service.
 * On the first non-empty page it creates the adapter, and after that it appends to it. onRefresh
 * resets paging and drops the adapter, onLoadMore fetches the next page, and hasNext plus the
 * empty-page branch switch off load-more once the server runs out. The three tab buttons only
 * change their highlighting and topState through changeIcon. When the device is offline at start,
 * netLayout is shown and tapping it starts the first load.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.Enterprise;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.enterprise.detail.EnterpriseDetailActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.CollectEnterpriseTask;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView.IXListViewListener;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 
 *@title 小行业企业列表
 */
public class EnterpriseSmallIndustryListActivity extends
		InitEnterpriseHeadActivity implements OnClickListener, OnItemClickListener, IXListViewListener {
	
	/**
	 * Null until the first non-empty page arrives, and null again after onRefresh; SearchTask uses
	 * this to choose between creating the adapter and appending to it.
	 */
	private DataAdapter adapter;
	
	private XListView enterpriseList;
	
	private ImageView defaultImg,topImg,newestImg;
	private TextView defaultIndicator,topIndicator,newestIndicator;
	private LinearLayout radioDefault,radioTop,radioNewest;
	private TextView defaultTxt,topTxt,newestTxt;
	
	private LinearLayout netLayout;
	
	/**
	 * Replaced in initView by the "city" intent extra, so this default holds only until then.
	 */
	private String cityName = "北京市";
	private String id;
	
	private String sort = "0";
	
	/**
	 * One-based page index sent as PageIndex. It advances after every finished SearchTask, except
	 * when an empty result comes back while offline or after a failed request.
	 */
	private int pageNum = 1;
	/**
	 * Sent as PageSize and also used by hasNext, which takes any page shorter than this as the
	 * last one.
	 */
	private int pageSize = 20;
	
	/**
	 * Records which tab changeIcon last highlighted: 0 for radioDefault, 1 for radioTop, 2 for
	 * radioNewest. onClick ignores a tap on the tab that is already selected.
	 */
	private int topState = 0;
	
	/**
	 * Set only by onLoadMore, so that onRefresh can cancel a page request still in flight before
	 * it restarts from page 1.
	 */
	private SearchTask loadMoreTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_enterprise_search_result);
		this.initHeader("企业");
		this.initView();
	}
	
	public void initView() {
		this.id = getIntent().getStringExtra("id");
		this.cityName = getIntent().getStringExtra("city");
		
		this.radioDefault = (LinearLayout) findViewById(R.id.radio_default);
    	this.radioTop = (LinearLayout) findViewById(R.id.radio_top);
    	this.radioNewest = (LinearLayout) findViewById(R.id.radio_newest);
    	
    	this.defaultImg = (ImageView) findViewById(R.id.default_img);
    	this.topImg = (ImageView) findViewById(R.id.top_img);
    	this.newestImg = (ImageView) findViewById(R.id.newest_img);
    	
    	this.defaultIndicator = (TextView) findViewById(R.id.default_indicator);
    	this.topIndicator = (TextView) findViewById(R.id.top_indicator);
    	this.newestIndicator = (TextView) findViewById(R.id.newest_indicator);
    	
    	this.defaultTxt = (TextView) findViewById(R.id.default_txt);
    	this.topTxt = (TextView) findViewById(R.id.top_txt);
    	this.newestTxt = (TextView) findViewById(R.id.newest_txt);
    	
    	this.enterpriseList = (XListView) findViewById(R.id.enterprise_list);
    	
    	this.netLayout = (LinearLayout) findViewById(R.id.net_layout);
    	
    	// A network state of 0 is treated as offline: the retry layout is shown instead of
    	// loading, and the list stays invisible until a later first-load task finishes.
    	if(NetUtil.getNetworkState(this) == 0) {
    		this.netLayout.setVisibility(View.VISIBLE);;
    	}else {
    		// execute runs onPreExecute at once on this thread, but onPostExecute is posted to run
    		// later, so the INVISIBLE set below takes effect before the task makes the list
    		// VISIBLE.
    		new SearchTask(true).execute();
    	}
    	
    	this.netLayout.setOnClickListener(this);
    	this.radioDefault.setOnClickListener(this);
    	this.radioTop.setOnClickListener(this);
    	this.radioNewest.setOnClickListener(this);
    	
    	changeIcon(0);
		
		this.enterpriseList.setOnItemClickListener(this);
		this.enterpriseList.setPullLoadEnable(true);
		this.enterpriseList.setXListViewListener(this);
		this.enterpriseList.setVisibility(View.INVISIBLE);
		
	}

	
	/**
	 * Turns off pull-to-load-more when a page is short: 20 rows leave it on, while 13 rows mean
	 * there is no further page and switch it off. This never turns it back on; onRefresh does
	 * that.
	 */
	private void hasNext(int size) {
		if(size < pageSize) {
			this.enterpriseList.setPullLoadEnable(false);
		}
	}

	
	/**
	 * Builds the row binder for the list; each row reads the Enterprise at its position and wires
	 * its own collect button to that enterprise's id.
	 */
	private void initAdapter(List<Object> _list) {
		adapter = new DataAdapter(this, _list, R.layout.enterprise_list_item, new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View _convertView,
					List<Object> _objList, int _position) {

				final Enterprise enter = (Enterprise) _objList.get(_position);
				
				ImageView enterpriseImg = (ImageView) _convertView.findViewById(R.id.enterprise_img);
				TextView enterpriseName = (TextView) _convertView.findViewById(R.id.enterprise_name);
				TextView enterpriseAdd = (TextView) _convertView.findViewById(R.id.enterprise_add);
				TextView enterprisePnone = (TextView) _convertView.findViewById(R.id.enterprise_pnone);
				
				ImageView coll = (ImageView) _convertView.findViewById(R.id.collect);
				coll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no logged-in account, the tap opens the login screen instead of
						// sending the collect request.
						if(TextUtils.isEmpty(DaFuApp.account)) {
							startActivity(new Intent(EnterpriseSmallIndustryListActivity.this,LoginActivity.class));
						}else {
							new CollectEnterpriseTask(EnterpriseSmallIndustryListActivity.this).execute(enter.getId());
						}
					}
				});
				
				// The square thumbnail's side scales with the density ratio, so a ratio of 2 gives
				// 200 by 200 pixels; the margins below are raw pixels and do not scale.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DaFuApp.screenDensityDpiRadio * 100), 
    					(int) (DaFuApp.screenDensityDpiRadio * 100));
    				params.leftMargin = 5;
    				params.rightMargin = 1;
    				params.topMargin = 2;
    				params.bottomMargin = 2;
    			enterpriseImg.setLayoutParams(params);
				
				// A failure while loading the image is ignored, so the text fields below are still
				// filled in.
				try{
					imageLoader.displayImage("http://www.portal.example" + enter.getImgUrl(), enterpriseImg, options);
				}catch (Exception e) {}
				
				enterpriseName.setText(enter.getName());
				enterpriseAdd.setText("地址：" + enter.getAddress());
				
				// When the phone is empty the text view is cleared.
				if(!TextUtils.isEmpty(enter.getPhone())) {
					enterprisePnone.setText("联系方式：" + enter.getPhone());
				}else {
					enterprisePnone.setText("");
				}

			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public void changeIcon(int temp) {
		switch (temp) {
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
			
			topState = 0;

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
			
			topState = 1;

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
			
			topState = 2;

			break;
		default:
			break;
		}
	}


	@Override
	public void onClick(View v) {
		// Each tab reacts only when it is not already selected and the device is online; an
		// offline tap shows a toast and keeps the current tab.
		if(v == radioDefault && topState != 0) {
			if(NetUtil.getNetworkState(this) == 0) {
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
			}else {
				changeIcon(0);
			}
		}else if(v == radioTop&& topState != 1) {
			if(NetUtil.getNetworkState(this) == 0) {
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
			}else {
				changeIcon(1);
			}
		}else if(v == radioNewest&& topState != 2) {
			if(NetUtil.getNetworkState(this) == 0) {
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
			}else {
				changeIcon(2);
			}
		}else if(netLayout == v) {
			// The retry layout starts a first-load task, with its progress dialog, only when a
			// network is available; an offline tap does nothing.
			if(NetUtil.getNetworkState(this) != 0) {
				new SearchTask(true).execute();
			}
		}
		
	}
	
	
	/**
	 * Fetches one page at the current pageNum. isfirst marks the initial load, which shows a
	 * progress dialog and reveals the list; pull refresh and load more pass false and rely on the
	 * list's own loading indicator.
	 */
	private class SearchTask extends AsyncTask<Void, Void, List<Object>> {
		
		private boolean isfirst = false;
		
		/**
		 * Set only in doInBackground, when the request or the parsing throws.
		 */
		private boolean failed = false;
		
		private SearchTask(boolean _isFirst) {
			this.isfirst = _isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(this.isfirst) {
				showProgress(com.mivotro.common.R.string.string_loading, true);
			}

		}

		@Override
		protected List<Object> doInBackground(Void... params) {

			// Stays null on any exception; failed records it so onPostExecute can tell a failed
			// request from an empty page.
			List<Object> result = null;
			
			// Builds the request parameters; PageIndex takes the value of pageNum at the moment
			// the task runs.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("SmallIndustryID", id);
			map.put("PageIndex", String.valueOf(pageNum));
			map.put("PageSize", String.valueOf(pageSize));
			map.put("CityName", cityName);

			System.out.println(map);

			try {
				String _jsonData = WebService
						.getWebServiceToString(
								"http://Taifook.Enterprise/",
								"http://api.portal.example/EnterpriseWebService.asmx", map,
								"GetEnterpriseBySmallIndustryIDAndCityName");
				System.out.println(_jsonData);
				
				result = ParseJsonCommon
						.parseJson(_jsonData, Enterprise.class);

			} catch (Exception e) {
				failed = true;
			}

			return result;

		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			
			if(this.isfirst) {
				dismissProgress();
				enterpriseList.setVisibility(View.VISIBLE);
			}

			// onLoad is called on every branch, so the list's refresh or load-more indicator
			// always stops.
			if(result != null && result.size() > 0) {
				// The adapter is null for the first page and right after onRefresh, so a fresh
				// adapter is built and attached; otherwise the page is appended.
				if (adapter == null) {
					netLayout.setVisibility(View.GONE);
					hasNext(result.size());
					initAdapter(result);
					enterpriseList.setAdapter(adapter);
					enterpriseList.onLoad();
				} else {
					hasNext(result.size());
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					enterpriseList.onLoad();
				}
			}else {
				enterpriseList.onLoad();
				// Connectivity is checked before failed, so when offline the toast reports the
				// lost connection even if the request threw.
				if(NetUtil.getNetworkState(EnterpriseSmallIndustryListActivity.this) == 0) {
					Toast.makeText(EnterpriseSmallIndustryListActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				}else if(failed) {
					Toast.makeText(EnterpriseSmallIndustryListActivity.this, "加载失败~~", Toast.LENGTH_SHORT).show();
					return;
				}else {
					// A successful request with no rows means the previous page was the last, so
					// load-more is disabled.
					enterpriseList.setPullLoadEnable(false);
					Toast.makeText(EnterpriseSmallIndustryListActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
				}
				
			}
			
			pageNum ++;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (adapter == null) {
			return;
		}
		// The list's positions run one ahead of the adapter's indices, so position 1 opens item 0.
		Enterprise enterprise = (Enterprise) adapter.getList().get(position - 1);
		startActivity(new Intent(EnterpriseSmallIndustryListActivity.this, EnterpriseDetailActivity.class).putExtra("id", enterprise.getId()));
	}

	@Override
	public void onRefresh() {
		// Cancelling with true makes AsyncTask skip onPostExecute for that task, so a stale page
		// is neither appended to the new list nor counted in pageNum.
		if (loadMoreTask != null) {
			loadMoreTask.cancel(true);
			loadMoreTask = null;
		}
		// Dropping the adapter sends the next non-empty result through the create branch, which
		// also hides the retry layout again.
		if (adapter != null) {
			adapter.clearList();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		pageNum = 1;
		// Re-enabled because hasNext or an empty page may have switched it off for the previous
		// list.
		enterpriseList.setPullLoadEnable(true);
		new SearchTask(false).execute();
	}

	@Override
	public void onLoadMore() {
		// pageNum was already advanced by the previous task, so this requests the following page.
		loadMoreTask = new SearchTask(false);
		loadMoreTask.execute();
	}

}
