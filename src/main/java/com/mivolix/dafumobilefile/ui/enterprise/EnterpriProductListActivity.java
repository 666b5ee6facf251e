/*
 * Shows one enterprise's products in a paged pull-to-refresh list with three sort tabs, loading
 * each page from a web service method on a background task. Each fetch is a ProductTask that reads
 * the shared id, sort, pageNum and pageSize fields. On success it either builds the adapter when
 * adapter is null or appends to it, then advances pageNum. Tab switches and refreshes reset
 * adapter and pageNum and bump generation, so results from tasks started before the reset are
 * dropped. Tapping a row opens ProductDetailActivity with that product's id.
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

public class EnterpriProductListActivity extends InitEnterpriseHeadActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Each of the three tabs has a clickable container, an icon, an indicator bar and a label;
	 * changeIcon restyles all of them together.
	 */
	private LinearLayout radioDefault;
	private LinearLayout radioTop;
	private LinearLayout radioNewest;
	private ImageView defaultImg;
	private ImageView topImg;
	private ImageView newestImg;
	private TextView defaultIndicator;
	private TextView topIndicator;
	private TextView newestIndicator;
	private TextView defaultTxt;
	private TextView topTxt;
	private TextView newestTxt;
	private XListView productList;
	private LinearLayout netLayout;

	/**
	 * Null means the next successful page starts a new adapter and list; non-null means later
	 * pages are appended to it.
	 */
	private DataAdapter adapter;

	/**
	 * Enterprise id taken from the launching intent's "id" extra and sent as EnterID in every
	 * request.
	 */
	private String id;

	/**
	 * Sent as Sort: "0" from the default tab, "1" from the newest tab.
	 */
	private String sort = "0";
	// 页数
	private int pageNum = 1;
	// 每页10条数据
	private int pageSize = 10;
	/**
	 * Index of the selected tab (0 default, 1 top, 2 newest), set only by changeIcon and checked
	 * in onClick so tapping the selected tab does nothing.
	 */
	private int topState = 0;

	/**
	 * Latest load-more task, kept so onRefresh can cancel it; a cancelled AsyncTask does not run
	 * onPostExecute.
	 */
	private ProductTask loadMoreTask;
	/**
	 * Bumped on every list reset. Each ProductTask records it when created and ignores its result
	 * if the value has moved on, e.g. a task made at 3 that finishes after a tab switch to 4
	 * neither touches the list nor advances pageNum.
	 */
	private int generation = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_product_list);
		initHeader("产品");
		// init looks up views, so it must run after setContentView.
		init();
	}

	private void init() {
		id = getIntent().getStringExtra("id");
		radioDefault = (LinearLayout) findViewById(R.id.radio_default);
		radioTop = (LinearLayout) findViewById(R.id.radio_top);
		radioNewest = (LinearLayout) findViewById(R.id.radio_newest);
		defaultImg = (ImageView) findViewById(R.id.default_img);
		topImg = (ImageView) findViewById(R.id.top_img);
		newestImg = (ImageView) findViewById(R.id.newest_img);
		defaultIndicator = (TextView) findViewById(R.id.default_indicator);
		topIndicator = (TextView) findViewById(R.id.top_indicator);
		newestIndicator = (TextView) findViewById(R.id.newest_indicator);
		defaultTxt = (TextView) findViewById(R.id.default_txt);
		topTxt = (TextView) findViewById(R.id.top_txt);
		newestTxt = (TextView) findViewById(R.id.newest_txt);

		productList = (XListView) findViewById(R.id.product_list);

		netLayout = (LinearLayout) findViewById(R.id.net_layout);
		// With no connection (state 0) only the retry layout shows and nothing is fetched; tapping
		// it later goes through onClick.
		if (NetUtil.getNetworkState(this) == 0) {
			netLayout.setVisibility(View.VISIBLE);
		} else {
			new ProductTask(true).execute();
		}
		netLayout.setOnClickListener(this);

		radioDefault.setOnClickListener(this);
		radioTop.setOnClickListener(this);
		radioNewest.setOnClickListener(this);
		// Marks the default tab selected, matching the initial sort "0".
		changeIcon(0);

		productList.setOnItemClickListener(this);
		// Pull-to-load starts enabled; hasNext or an empty page turns it off.
		productList.setPullLoadEnable(true);
		productList.setXListViewListener(this);
	}

	/**
	 * Turns off pull-to-load when a page comes back short, since no further page is expected. For
	 * example, 7 items with pageSize 10 disables it, while exactly 10 leaves it on and the
	 * following empty page disables it in onPostExecute.
	 */
	private void hasNext(int size) {
		if (size < pageSize) {
			productList.setPullLoadEnable(false);
		}
	}

	/**
	 * Builds the row adapter over the first page's list; later pages are appended to this same
	 * adapter.
	 */
	private DataAdapter initAdapter(List<Object> _list) {
		return new DataAdapter(this, _list, R.layout.product_list_item,
				new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						Product enter = (Product) _objList.get(_position);

						ImageView productImg = (ImageView) _convertView
								.findViewById(R.id.product_img);
						TextView productName = (TextView) _convertView
								.findViewById(R.id.product_name);
						TextView productintro = (TextView) _convertView
								.findViewById(R.id.product_introduction);
						TextView productPhone = (TextView) _convertView
								.findViewById(R.id.product_phone);

						// The image side is 100 scaled by the app's density ratio, e.g. a ratio of
						// 1.5 gives 150 by 150 pixels; the margins are raw pixels.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) (DaFuApp.screenDensityDpiRadio * 100),
								(int) (DaFuApp.screenDensityDpiRadio * 100));
						params.leftMargin = 5;
						params.rightMargin = 1;
						params.topMargin = 2;
						params.bottomMargin = 2;
						productImg.setLayoutParams(params);
						// Exceptions from the image call are swallowed so the text fields below
						// are still filled.
						try {
							imageLoader.displayImage(
									"http://www.company.example"
											+ enter.getImgUrl(), productImg,
									options);
						} catch (Exception e) {
						}
						productName.setText(enter.getName());
						productintro.setText(HtmlToText.Html2Text(enter
								.getInfo()));
						productPhone.setText(enter.getPhone());

					}
				});
	}

	/**
	 * Restyles the three tabs so only the one at index temp looks selected, and records it in
	 * topState; any other value changes nothing.
	 */
	public void changeIcon(int temp) {
		switch (temp) {
		case 0:
			defaultImg
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back);
			topImg.setImageResource(R.drawable.top_no_select);
			newestImg.setImageResource(R.drawable.newest_no_select);
			defaultIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			topIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			newestIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			defaultTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			topTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			newestTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topState = 0;
			break;
		case 1:
			defaultImg
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night);
			topImg.setImageResource(R.drawable.top_select);
			newestImg.setImageResource(R.drawable.newest_no_select);
			defaultIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			topIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			newestIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			defaultTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			newestTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topState = 1;
			break;
		case 2:
			defaultImg
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night);
			topImg.setImageResource(R.drawable.top_no_select);
			newestImg.setImageResource(R.drawable.newest_select);
			defaultIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			topIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
			newestIndicator.setBackgroundColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			defaultTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			topTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
			newestTxt.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11));
			topState = 2;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == radioDefault) {
			if (topState != 0) {
				if (NetUtil.getNetworkState(this) == 0) {
					Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
				} else {
					// Reset order: switch the tab, set sort, bump generation to drop in-flight
					// pages, and clear adapter so the first page builds a new list. Then restart
					// at page 1 and re-enable pull-to-load before fetching.
					changeIcon(0);
					sort = "0";
					generation++;
					adapter = null;
					pageNum = 1;
					productList.setPullLoadEnable(true);
					new ProductTask(true).execute();
				}
			}
		} else if (v == radioTop) {
			if (topState != 1) {
				if (NetUtil.getNetworkState(this) == 0) {
					Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
				} else {
					// Only the tab styling and topState change here; sort, pageNum and the list
					// keep their current values.
					changeIcon(1);
				}
			}
		} else if (v == radioNewest) {
			if (topState != 2) {
				if (NetUtil.getNetworkState(this) == 0) {
					Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
				} else {
					changeIcon(2);
					// Newest order is requested as Sort "1"; the rest of the reset matches the
					// default tab.
					sort = "1";
					generation++;
					adapter = null;
					pageNum = 1;
					productList.setPullLoadEnable(true);
					new ProductTask(true).execute();
				}
			}
		} else if (v == netLayout) {
			// Retry keeps generation, adapter and pageNum as they are, so it fetches the current
			// page for the current sort.
			if (NetUtil.getNetworkState(this) != 0) {
				new ProductTask(true).execute();
			}
		}
	}

	/**
	 * Pull-down refresh cancels any pending load-more, empties and drops the adapter, and restarts
	 * from page 1 under a new generation. It passes false, so no progress dialog appears.
	 */
	@Override
	public void onRefresh() {
		if (loadMoreTask != null) {
			loadMoreTask.cancel(true);
			loadMoreTask = null;
		}
		if (adapter != null) {
			adapter.clearList();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		pageNum = 1;
		generation++;
		productList.setPullLoadEnable(true);
		new ProductTask(false).execute();
	}

	@Override
	public void onLoadMore() {
		// pageNum is read when the task runs, so this asks for whichever page the last successful
		// load left as next.
		loadMoreTask = new ProductTask(false);
		loadMoreTask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is offset by the list header
		if (adapter == null) {
			// No adapter means no rows have loaded yet, for example while a reset is still in
			// flight.
			return;
		}
		Product product = (Product) adapter.getList().get(position - 1);
		startActivity(new Intent(EnterpriProductListActivity.this,
				ProductDetailActivity.class).putExtra("id", product.getId()));
	}

	/**
	 * 获取产品信息列表
	 */
	private class ProductTask extends AsyncTask<Void, Void, List<Object>> {
		/**
		 * True for the initial load, tab switches and retries; these show and later dismiss the
		 * progress dialog.
		 */
		private boolean isfirst;
		/**
		 * Set when the request or parse throws, so onPostExecute can tell an error from an empty
		 * page.
		 */
		private boolean failed;
		/**
		 * Captured when the task object is created, because field initializers run as part of the
		 * constructor.
		 */
		private int taskGeneration = generation;

		private ProductTask(boolean _isFirst) {
			this.isfirst = _isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isfirst) {
				showProgress(R.string.empty_string, true);
			}
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			// Outer fields are read here on the worker thread, so a change to sort or pageNum
			// before this runs affects the request.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("EnterID", id);
			map.put("Sort", sort);
			map.put("PageIndex", String.valueOf(pageNum));
			map.put("PageSize", String.valueOf(pageSize));
			System.out.println(map);
			String _jsonData;
			List<Object> list = null;
			// Any request or parse failure leaves list null and marks the task as failed, so
			// onPostExecute does not treat it as an empty page.
			try {
				_jsonData = WebService
						.getWebServiceToString(
								"http://Taifook.Enterprise/",
								"http://apiv1.company.example/EnterpriseWebService.asmx",
								map, "GetProductByEnterID");
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, Product.class);
			} catch (Exception e) {
				failed = true;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the generation check, so a superseded first-load task
			// still closes its own dialog.
			if (isfirst) {
				dismissProgress();
				productList.setVisibility(View.VISIBLE);
			}
			// Stale result: return before touching the list or pageNum.
			if (taskGeneration != generation) {
				return;
			}
			if (result != null && result.size() > 0) {
				// First page after a reset: hide the retry layout and install a new adapter.
				if (adapter == null) {
					netLayout.setVisibility(View.GONE);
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
				// onLoad ends the refresh or load-more indicator on every non-stale path.
				productList.onLoad();
				// With the network down, return before pageNum++ so the same page is requested
				// again.
				if (NetUtil.getNetworkState(EnterpriProductListActivity.this) == 0) {
					Toast.makeText(EnterpriProductListActivity.this, "网络未连接~~",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A failed request also returns early and keeps pageNum.
				if (failed) {
					Toast.makeText(EnterpriProductListActivity.this, "加载失败",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// An empty page from a successful request means the list is exhausted.
				productList.setPullLoadEnable(false);
				Toast.makeText(EnterpriProductListActivity.this, "暂无更多数据",
						Toast.LENGTH_SHORT).show();
			}
			// Reached for every non-empty page and for an empty page from a successful request
			// while connected, so the next load asks for the following page.
			pageNum++;
		}

	}

}
