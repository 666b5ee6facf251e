/*
 * Shows a paged, pull-to-refresh list of enterprises for one city, fetched from a web service by
 * the inner EnterpriseTask and bound row by row through a DataAdapter. The city label also drives
 * reloads: its text watcher starts a page-1 fetch whenever its text changes, and the same TextView
 * is stored on the application as mLocationResult. The fields sort, pageNum, adapter and
 * currentTask are shared between the click handlers, the list callbacks and the task. Each reset
 * sets adapter to null and pageNum to 1 before a page-1 fetch, so the result builds a new adapter
 * instead of appending. Only the newest task's result is applied, and load-more is switched off
 * once a page comes back short or empty.
 */
package com.mivolix.dafumobilefile.fragment.enterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.enterprise.Enterprise;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilefile.ui.enterprise.EnterpriseFilterActivity;
import com.mivolix.dafumobilefile.ui.enterprise.detail.EnterpriseDetailActivity;
import com.mivolix.dafumobilefile.ui.mall.MallMainActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourMainActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourSelectAreaActivity;
import com.mivolix.dafumobilefile.utils.GPSLocation;
import com.mivolix.dafumobilefile.utils.ListViewUtil;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PhoneAnimationUtil;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.CollectEnterpriseTask;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

public class EnterpriseFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private TextView cityName, defaultTxt, topTxt, newestTxt;
	private ImageView defaultImg, topImg, newestImg;
	private TextView defaultIndicator, topIndicator, newestIndicator;
	private LinearLayout netLayout, lacationLayout, filterLayout,
			radioDefault, radioTop, radioNewest;
	private XListView enterpriseList;
	/**
	 * Value sent as "Sort": "0" for the default tab, "1" for the newest tab.
	 */
	private String sort = "0";
	/**
	 * Next page index for onLoadMore; reset to 1 on every reload and set to page + 1 after a page
	 * result is handled.
	 */
	private int pageNum = 1;
	/**
	 * Rows asked for per request, and the threshold hasNext compares each page against.
	 */
	private int pageSize = 20;
	/**
	 * Selected tab (0 default, 1 top, 2 newest), written only by changeIcon; onClick ignores a tap
	 * on the tab already selected.
	 */
	private int topState = 0;
	/**
	 * Taken from the application in location() and stopped on any city text change and in onStop.
	 */
	private LocationClient mLocationClient;
	private ImageView backTopImg;
	/**
	 * Null means the next non-empty page-1 result builds a new adapter; otherwise results are
	 * appended to it.
	 */
	private DataAdapter adapter;
	/**
	 * Set by each task as it starts, so a task that finishes after a newer one was started drops
	 * its result.
	 */
	private EnterpriseTask currentTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_enterprise_fragment, null,
				false);
		// The view is inflated with no parent, so its layout attributes are not applied and
		// match-parent params are set by hand.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		init(view);
		return view;
	}

	/**
	 * Shows a progress dialog and starts location through the application's shared client; the
	 * dialog is dismissed by the city-label watcher.
	 */
	private void location() {
		showProgress(R.string.location, false);
		// 定位
		mLocationClient = ((DaFuApp) getActivity().getApplication()).mLocationClient;
		GPSLocation gpslocation = new GPSLocation(mLocationClient);
		gpslocation.InitLocation();
	}

	public void init(View view) {
		netLayout = (LinearLayout) view.findViewById(R.id.net_layout);
		cityName = (TextView) view.findViewById(R.id.city_name);
		((DaFuApp) getActivity().getApplication()).mLocationResult = cityName;
		// Offline, only the retry bar shows. Online, the label gets the placeholder text and page
		// 1 is fetched with an empty city name; this setText runs before the watcher is attached,
		// so it does not start a second fetch.
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			netLayout.setVisibility(View.VISIBLE);
		} else {
			cityName.setText("选择城市");
			new EnterpriseTask(true).execute(new String[] { "", "1" });
		}
		view.findViewById(R.id.focus_on).setOnClickListener(this);
		view.findViewById(R.id.travel).setOnClickListener(this);
		view.findViewById(R.id.enterprise).setOnClickListener(this);
		view.findViewById(R.id.cloud_service).setOnClickListener(this);
		lacationLayout = (LinearLayout) view.findViewById(R.id.lacation_layout);
		filterLayout = (LinearLayout) view.findViewById(R.id.filter_layout);
		radioDefault = (LinearLayout) view.findViewById(R.id.radio_default);
		radioTop = (LinearLayout) view.findViewById(R.id.radio_top);
		radioNewest = (LinearLayout) view.findViewById(R.id.radio_newest);
		defaultImg = (ImageView) view.findViewById(R.id.default_img);
		topImg = (ImageView) view.findViewById(R.id.top_img);
		newestImg = (ImageView) view.findViewById(R.id.newest_img);
		defaultIndicator = (TextView) view.findViewById(R.id.default_indicator);
		topIndicator = (TextView) view.findViewById(R.id.top_indicator);
		newestIndicator = (TextView) view.findViewById(R.id.newest_indicator);
		defaultTxt = (TextView) view.findViewById(R.id.default_txt);
		topTxt = (TextView) view.findViewById(R.id.top_txt);
		newestTxt = (TextView) view.findViewById(R.id.newest_txt);
		enterpriseList = (XListView) view.findViewById(R.id.enterprise_list);
		enterpriseList.setDividerHeight(10);
		lacationLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		radioDefault.setOnClickListener(this);
		radioTop.setOnClickListener(this);
		radioNewest.setOnClickListener(this);
		netLayout.setOnClickListener(this);
		// Starts on the default tab, matching the initial sort of "0".
		changeIcon(0);
		enterpriseList.setOnItemClickListener(this);
		enterpriseList.setPullLoadEnable(true);
		enterpriseList.setXListViewListener(this);
		// Kept invisible until a task started with isfirst set finishes.
		enterpriseList.setVisibility(View.INVISIBLE);

		cityName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Any change of the label text stops the location client and dismisses the
				// progress dialog, then fetches page 1 for the new text, or shows the retry bar
				// when offline.
				if (mLocationClient != null) {
					mLocationClient.stop();
				}
				dismissProgress();
				if (NetUtil.getNetworkState(getActivity()) != 0) {// 判断网络是否有连接
					new EnterpriseTask(true).execute(new String[] {
							arg0.toString(), "1" });
				} else {
					netLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		backTopImg=(ImageView)view.findViewById(R.id.backTopImg);
		backTopImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Jumps to the first row, which in turn hides this button through the scroll
				// listener.
				enterpriseList.setSelection(0);
			}
		});
		enterpriseList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Once the list has scrolled at least one screen height the button is shown,
				// otherwise hidden; the animations run only on a real change, for example GONE to
				// VISIBLE, so repeated scroll events do not restart them.
				int scrollHeight = ListViewUtil.getScrollY(enterpriseList);
				int isVisible=backTopImg.getVisibility();
				if(scrollHeight>=PhoneScreenUtil.getScreenHeight(getActivity())){
					if(isVisible==View.GONE){
						PhoneAnimationUtil.startInAnimation(backTopImg);
					}
					backTopImg.setVisibility(View.VISIBLE);
				}else{
					if(isVisible==View.VISIBLE){
						PhoneAnimationUtil.startOutAnimation(backTopImg);
					}
					backTopImg.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * 是否有滚动更新
	 * @param size 数据的数量
	 */
	
	private void hasNext(int size){
		// A page shorter than pageSize is the last one: with pageSize 20, a page of 13 rows turns
		// off load-more, while a page of 20 keeps it on.
		if(size<pageSize){
			enterpriseList.setPullLoadEnable(false);
		}
	}
	
	//初始化适配器
	private void initAdapter(final List<Object> _list){
		// Builds the adapter over the first page's list; later pages go through addList on the
		// same adapter.
		adapter=new DataAdapter(getActivity(), _list,R.layout.enterprise_list_item,new DataAdapter.InitViewData() {
			
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				final Enterprise enter=(Enterprise)_objList.get(_position);
				ImageView enterpriseImg=(ImageView)_convertView.findViewById(R.id.enterprise_img);
				TextView enterpriseName=(TextView)_convertView.findViewById(R.id.enterprise_name);
				TextView enterpriseAdd=(TextView)_convertView.findViewById(R.id.enterprise_add);
				TextView enterprisePnone=(TextView)_convertView.findViewById(R.id.enterprise_pnone);
				ImageView collect=(ImageView)_convertView.findViewById(R.id.collect);
				collect.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Collecting needs a signed-in account; with none the login screen opens
						// instead of the collect request.
						if(TextUtils.isEmpty(DaFuApp.account)){
							startActivity(new Intent(getActivity(),LoginActivity.class));
						}else{
							new CollectEnterpriseTask(getActivity()).execute(new String[]{enter.getId()});
						}
					}
				});
				
				// The ratio is multiplied before truncating, so 1.5 gives 150 px and 2.0 gives 200
				// px.
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(DaFuApp.screenDensityDpiRadio*100), (int)(DaFuApp.screenDensityDpiRadio*100));
				params.rightMargin=1;
				enterpriseImg.setLayoutParams(params);
				
				try {
					// The item's image path is appended to the site host; any failure while
					// starting the load is dropped and the row is still filled.
					imageLoader.displayImage("http://www.portal.example" + enter.getImgUrl(),enterpriseImg, options);
				} catch (Exception e) {
				}
				enterpriseName.setText(enter.getName());
				enterpriseAdd.setText("地址:"+enter.getAddress());
				// The phone line is set to empty text when the item has no phone, rather than
				// showing the bare label.
				if(!TextUtils.isEmpty(enter.getPhone())){
					enterprisePnone.setText("联系方式:"+enter.getPhone());
				}else{
					enterprisePnone.setText("");
				}
			}
		});
		
	}

	/**
	 * Fetches one page; execute takes the city name at index 0 and the page index as a string at
	 * index 1. isfirst controls the progress dialog and making the list visible.
	 */
	public class EnterpriseTask extends AsyncTask<String, Void, List<Object>> {
		private boolean isfirst;
		private int page;
		/**
		 * Stays true unless the web service call returns, which lets onPostExecute tell a failed
		 * request from an empty answer.
		 */
		private boolean failed = true;

		private EnterpriseTask(boolean _isFirst) {
			isfirst = _isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			currentTask = this;
			if (isfirst) {
				// Only tasks started with isfirst show the dialog; tab switches and city reloads
				// fetch without one.
				showProgress(R.string.empty_string, true);
			}
		}

		@Override
		protected List<Object> doInBackground(String... param) {
			List<Object> list = null;
			// The page index is kept so onPostExecute can set pageNum to the following page.
			page = Integer.parseInt(param[1]);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Sort", sort);
			map.put("PageIndex", String.valueOf(param[1]));
			map.put("PageSize", String.valueOf(pageSize));
			map.put("CityName", param[0]);
			System.out.println(map);
			try {
				String jsonData = WebService.getWebServiceToString("http://namespace.example/",
						"http://api.portal.example/EnterpriseWebService.asmx", map, "GetEnterpriseByCityName");
				// Only a request that does not come back counts as failed; an answer that does not
				// parse as rows is the services' no-data code.
				failed = false;
				System.out.println(jsonData);
				// A parse error lands in the same catch, leaving list null.
				list = ParseJsonCommon.parseJson(jsonData, Enterprise.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the stale-task check, so a superseded task still
			// closes the dialog it opened.
			if (isfirst) {
				dismissProgress();
				enterpriseList.setVisibility(View.VISIBLE);
			}
			if (currentTask != this) {
				return;
			}
			if (result != null && result.size() > 0) {
				// A null adapter means this is the first page after a reset, so the retry bar is
				// hidden and a new adapter replaces the old one on the list.
				if (adapter == null) {
					netLayout.setVisibility(View.GONE);
					//是否有续滚更新
					hasNext(result.size());
					//初始化适配器
					initAdapter(result);
					enterpriseList.setAdapter(adapter);
					enterpriseList.onLoad();
				} else{
					hasNext(result.size());
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					enterpriseList.onLoad();
				}
				
			} else {
				enterpriseList.onLoad();
				// For an empty or null result: offline gives a toast; a request that never
				// returned is ignored; a completed request with no rows ends load-more and reports
				// no more data. The first two return before pageNum moves.
				if (NetUtil.getNetworkState(getActivity()) == 0) {// 判断网络是否有连接
					Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT)
							.show();
					return;
				} else if (failed) {
					return;
				} else {
					enterpriseList.setPullLoadEnable(false);
					Toast.makeText(getActivity(), "暂无更多数据",
							Toast.LENGTH_SHORT).show();
				}
			}
			// Reached after rows were applied or after the no-more-data case; for example page 1
			// returning 20 rows sets pageNum to 2, which the next onLoadMore sends.
			pageNum = (page + 1);
		}
	}

	/**
	 * Sets topState and restyles the three tabs; the selected tab gets one indicator and text
	 * colour and the other two share another. Values other than 0, 1 and 2 change nothing.
	 */
	public void changeIcon(int temp) {
		switch (temp) {
		case 0:// 默认选中状态
			topState = 0;
			defaultImg
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back);
			topImg.setImageResource(R.drawable.top_no_select);
			newestImg.setImageResource(R.drawable.newest_no_select);
			defaultIndicator
					.setBackgroundColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			topIndicator
					.setBackgroundColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			newestIndicator
					.setBackgroundColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			defaultTxt
					.setTextColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			topTxt.setTextColor(getResources()
					.getColor(
							com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			newestTxt
					.setTextColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			break;
		case 1:// 置顶选中状态
			topState = 1;
			defaultImg
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night);
			topImg.setImageResource(R.drawable.top_select);
			newestImg.setImageResource(R.drawable.newest_no_select);
			defaultIndicator
					.setBackgroundColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			topIndicator
					.setBackgroundColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			newestIndicator
					.setBackgroundColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			defaultTxt
					.setTextColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topTxt.setTextColor(getResources()
					.getColor(
							com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			newestTxt
					.setTextColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			break;
		case 2:// 最新选中状态
			topState = 2;
			defaultImg
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night);
			topImg.setImageResource(R.drawable.top_no_select);
			newestImg.setImageResource(R.drawable.newest_select);
			defaultIndicator
					.setBackgroundColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			topIndicator
					.setBackgroundColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			newestIndicator
					.setBackgroundColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			defaultTxt
					.setTextColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topTxt.setTextColor(getResources()
					.getColor(
							com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			newestTxt
					.setTextColor(getResources()
							.getColor(
									com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 is the city picker started from lacationLayout in onClick.
		case 0:
			if (resultCode == getActivity().RESULT_OK) {
				String city = data.getStringExtra("city");
				// Choosing the city already shown does nothing. Otherwise the list resets to the
				// default tab and page 1, and setText then fires the label watcher, which starts
				// the fetch for the new city.
				if (!TextUtils.equals(city, cityName.getText().toString())) {
					changeIcon(0);
					sort = "0";
					if (adapter != null) {
						adapter.clearList();
						adapter.notifyDataSetChanged();
						adapter = null;
					}
					pageNum = 1;
					enterpriseList.setPullLoadEnable(true);
					cityName.setText(city);
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Navigation buttons are handled here; the tabs and layouts below are matched by view
		// identity instead of id.
		switch (v.getId()) {
		case R.id.focus_on:
			startActivity(new Intent(getActivity(), MallMainActivity.class));
			break;
		case R.id.travel:
			startActivity(new Intent(getActivity(), TourMainActivity.class));
			break;
		case R.id.cloud_service:
			if (DaFuApp.userName != null) {
				startActivity(new Intent(getActivity(), CloudMainActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		default:
			break;
		}

		// Switching to the default tab resets sort, adapter and pageNum, then fetches page 1 for
		// the label text as it stands, without a progress dialog.
		if (v == radioDefault && topState != 0) {
			if (NetUtil.getNetworkState(getActivity()) == 0) {// 判断网络是否有连接
				Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT)
						.show();
			} else {
				changeIcon(0);
				sort = "0";
				adapter = null;
				pageNum = 1;
				enterpriseList.setPullLoadEnable(true);
				new EnterpriseTask(false).execute(new String[] {
						cityName.getText().toString(), "1" });
			}
		} else if (v == radioTop && topState != 1) {
			// The top tab only changes the icons and topState; sort stays as it was and nothing is
			// fetched.
			if (NetUtil.getNetworkState(getActivity()) == 0) {// 判断网络是否有连接
				Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT)
						.show();
			} else {
				changeIcon(1);
			}

		} else if (v == radioNewest && topState != 2) {
			if (NetUtil.getNetworkState(getActivity()) == 0) {// 判断网络是否有连接
				Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Same reset as the default tab, but with sort "1".
				changeIcon(2);
				sort = "1";
				adapter = null;
				pageNum = 1;
				enterpriseList.setPullLoadEnable(true);
				new EnterpriseTask(false).execute(new String[] {
						cityName.getText().toString(), "1" });
			}

		} else if (v == lacationLayout) {
			// Opens the city picker with the current label; its result comes back in
			// onActivityResult under request code 0.
			String city = cityName.getText().toString();
			startActivityForResult(
					new Intent(getActivity(), TourSelectAreaActivity.class)
							.putExtra("city", city), 0);
		} else if (v == filterLayout) {
			startActivity(new Intent(getActivity(),
					EnterpriseFilterActivity.class).putExtra("city", cityName
					.getText().toString()));
		} else if (v == netLayout) {
			// Tapping the retry bar starts location only when a connection is now available.
			if (NetUtil.getNetworkState(getActivity()) != 0) {// 判断网络是否有连接
				location();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// No adapter means no rows are bound yet, so there is nothing to open.
		if (adapter == null) {
			return;
		}
		// List positions are one ahead of the adapter's list, so position 1 opens the first
		// enterprise.
		Enterprise enter = (Enterprise) adapter.getList().get(arg2 - 1);
		startActivity(new Intent(getActivity(), EnterpriseDetailActivity.class)
				.putExtra("id", enter.getId()));
	}

	@Override
	public void onRefresh() {
		if (adapter != null) {
			adapter.clearList();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		pageNum = 1;
		enterpriseList.setPullLoadEnable(true);
		// While the label still ends with the placeholder text, the fetch sends an empty city and
		// shows the progress dialog; otherwise it sends the label text without a dialog.
		if (cityName.getText().toString().endsWith("选择城市")) {
			new EnterpriseTask(true).execute(new String[] { "", "1" });
		} else {
			new EnterpriseTask(false).execute(new String[] {
					cityName.getText().toString(), "1" });
		}
	}

	@Override
	public void onLoadMore() {
		// Uses the same city rule as onRefresh, asking for pageNum, the page after the last one
		// handled.
		if (cityName.getText().toString().endsWith("选择城市")) {
			new EnterpriseTask(true).execute(new String[] { "",
					String.valueOf(pageNum) });
		} else {
			new EnterpriseTask(false).execute(new String[] {
					cityName.getText().toString(), String.valueOf(pageNum) });
		}
	}

	@Override
	public void onStop() {
		// Only set once location() has run, hence the null check.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onStop();
	}
}
