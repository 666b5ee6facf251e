/*
 * Shows paged keyword search results for enterprise news in a pull-to-refresh list with three sort
 * tabs. The keyword from the launching intent, the sort code and the page counter are shared
 * fields that each NewsTask reads on its background thread. On success a task builds or extends
 * the adapter and advances pageNum. Switching tabs or refreshing resets the page to 1, drops the
 * adapter and bumps loadGen so that tasks started earlier discard their results. Tapping a row
 * opens NewsDetailActivity for that entry.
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
import com.mivolix.dafumobilefile.entity.enterprise.News;
import com.mivolix.dafumobilefile.utils.HtmlToText;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

public class NewsSearchResultListActivity extends InitEnterpriseHeadActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private LinearLayout radioDefault, radioTop, radioNewest;
	private TextView defaultIndicator, topIndicator, newestIndicator;
	private ImageView defaultImg, topImg, newestImg;
	private TextView defaultTxt, topTxt, newestTxt;
	private XListView newsList;
	private DataAdapter adapter;
	/**
	 * Sent as the "Sort" parameter; onClick sets it to "0", "1" or "2" together with the matching
	 * tab.
	 */
	private String sort = "0";
	/**
	 * pageNum is the next page to request, starting at 1; pageSize is both the requested page size
	 * and the threshold hasNext uses to decide whether more pages may exist.
	 */
	private int pageNum = 1, pageSize = 10;
	// 0代表默认 1代表置顶 2代表最新
	private int topState = 0;
	// Advanced whenever a new list starts, so results of loads for an older list are ignored.
	private int loadGen = 0;
	private LinearLayout netLayout;
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_list);
		initHeader("企业新闻");
		init();
	}

	/**
	 * Reads the search keyword and binds the views. It starts the first load only when NetUtil
	 * reports a non-zero state (0 is the case the toasts treat as not connected); otherwise it
	 * shows the net_layout banner, and a later tap on the banner retries.
	 */
	private void init() {
		key = getIntent().getStringExtra("key");
		radioDefault = (LinearLayout) this.findViewById(R.id.radio_default);
		radioTop = (LinearLayout) this.findViewById(R.id.radio_top);
		radioNewest = (LinearLayout) this.findViewById(R.id.radio_newest);
		defaultImg = (ImageView) this.findViewById(R.id.default_img);
		topImg = (ImageView) this.findViewById(R.id.top_img);
		newestImg = (ImageView) this.findViewById(R.id.newest_img);
		defaultIndicator = (TextView) this.findViewById(R.id.default_indicator);
		topIndicator = (TextView) this.findViewById(R.id.top_indicator);
		newestIndicator = (TextView) this.findViewById(R.id.newest_indicator);
		defaultTxt = (TextView) this.findViewById(R.id.default_txt);
		topTxt = (TextView) this.findViewById(R.id.top_txt);
		newestTxt = (TextView) this.findViewById(R.id.newest_txt);
		newsList = (XListView) this.findViewById(R.id.news_list);
		netLayout = (LinearLayout) this.findViewById(R.id.net_layout);
		if (NetUtil.getNetworkState(this) == 0) {
			netLayout.setVisibility(View.VISIBLE);
		} else {
			new NewsTask(true).execute();
		}
		netLayout.setOnClickListener(this);
		newsList.setOnItemClickListener(this);
		newsList.setPullLoadEnable(true);
		newsList.setXListViewListener(this);
		radioDefault.setOnClickListener(this);
		radioTop.setOnClickListener(this);
		radioNewest.setOnClickListener(this);

	}

	/**
	 * 判断是否还有下一页
	 */
	private void hasNext(int size) {
		if (size < pageSize) {
			newsList.setPullLoadEnable(false);
		} else {
			newsList.setPullLoadEnable(true);
		}
	}

	/**
	 * The DataAdapter callback fills the row's four text views from the News at that position; the
	 * info text goes through HtmlToText first.
	 */
	private void initAdapter(final List<Object> list) {
		adapter = new DataAdapter(this, list, R.layout.news_list_item, new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				TextView title = (TextView) _convertView.findViewById(R.id.title);
				TextView info = (TextView) _convertView.findViewById(R.id.info);
				TextView name = (TextView) _convertView.findViewById(R.id.name);
				TextView time = (TextView) _convertView.findViewById(R.id.time);
				News news = (News) _objList.get(_position);
				title.setText(news.getTitle());
				info.setText(HtmlToText.Html2Text(news.getInfo()));
				name.setText(news.getName());
				time.setText(news.getTime());
			}
		});
	}

	/**
	 * Fetches one page for the current key, sort and pageNum. isfirst controls the progress dialog
	 * and making the list visible; failed separates an exception from a genuinely empty page.
	 */
	private class NewsTask extends AsyncTask<Void, Void, List<Object>> {
		private boolean isfirst = false;
		private boolean failed;
		/**
		 * Snapshots loadGen when the task is constructed on the UI thread, so a reset made while
		 * the request is in flight makes onPostExecute skip this result.
		 */
		private final int gen = loadGen;

		private NewsTask(boolean _isFirst) {
			isfirst = _isFirst;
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
			// The fields are read when doInBackground runs, not when the task was created, so a
			// reset in between changes what this request asks for.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("KeyWord", key);
			map.put("Sort", sort);
			map.put("PageIndex", String.valueOf(pageNum));
			map.put("PageSize", String.valueOf(pageSize));
			System.out.println(map);
			// Any failure in the request or in parsing returns null and marks the task as failed,
			// which onPostExecute reports as a load failure rather than an empty page.
			try {
				String _jsonData = WebService.getWebServiceToString("http://enterprise.example/",
						"http://api.shop.example/EnterpriseWebService.asmx", map,
						"GetEnterNewsByKeyWord");
				System.out.println(_jsonData);
				List<Object> list = ParseJsonCommon.parseJson(_jsonData, News.class);
				return list;
			} catch (Exception e) {
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the generation check, so a stale first-load task
			// still closes the dialog it opened.
			if (isfirst) {
				dismissProgress();
				newsList.setVisibility(View.VISIBLE);
			}
			if (gen != loadGen) {
				return;
			}
			// A non-empty page either creates the adapter (first page after a reset, which also
			// hides the offline banner) or is appended to the existing adapter.
			if (result != null && result.size() > 0) {
				if (adapter == null) {
					netLayout.setVisibility(View.GONE);
					hasNext(result.size());
					initAdapter(result);
					newsList.setAdapter(adapter);
					newsList.onLoad();
				} else {
					hasNext(result.size());
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					newsList.onLoad();
				}
			} else {
				// An empty or null result is classified in order: no network, request failure,
				// then a real end of data. The first two return before pageNum++, so the same page
				// is requested again next time; only the end-of-data case disables further loading
				// and still advances the page.
				newsList.onLoad();
				if (NetUtil.getNetworkState(NewsSearchResultListActivity.this) == 0) {
					Toast.makeText(NewsSearchResultListActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				} else if (failed) {
					Toast.makeText(NewsSearchResultListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					return;
				} else {
					newsList.setPullLoadEnable(false);
					Toast.makeText(NewsSearchResultListActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
				}
			}
			// The next onLoadMore then requests the following page, e.g. 2 after the first page
			// was shown.
			pageNum++;
		}
	}

	/**
	 * Restyles the three tabs so that only the tab at index temp (0 default, 1 top, 2 newest) gets
	 * the selected image and colors, and records that index in topState, which onClick uses to
	 * ignore taps on the already selected tab. Any other value changes nothing.
	 */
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
	public void onRefresh() {
		if (adapter != null) {
			adapter.clearList();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		newsList.setPullLoadEnable(false);
		pageNum = 1;
		loadGen++;
		new NewsTask(false).execute();
	}

	@Override
	public void onLoadMore() {
		new NewsTask(false).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks that arrive before any page is bound have no data to open.
		if (adapter == null) {
			return;
		}
		// Click positions are one ahead of the adapter list: position 1 reads list item 0.
		News news = (News) adapter.getList().get(position - 1);
		// The detail screen receives the news id, its name and the fixed type "1".
		startActivity(new Intent(this, NewsDetailActivity.class).putExtra("id", news.getId()).putExtra("type", "1")
				.putExtra("name", news.getName()));
	}

	@Override
	public void onClick(View v) {
		// Each tab branch runs only when that tab is not already selected and the network is up.
		// It resets sort, loadGen, adapter and page, then starts a load with the progress dialog;
		// the new adapter replaces the old rows when its first page arrives.
		if (v == radioDefault && topState != 0) {
			if (NetUtil.getNetworkState(this) == 0) {
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
				return;
			} else {
				changeIcon(0);
				sort = "0";
				loadGen++;
				adapter = null;
				pageNum = 1;
				newsList.setPullLoadEnable(true);
				new NewsTask(true).execute();
			}
		} else if (v == radioTop && topState != 1) {
			if (NetUtil.getNetworkState(this) == 0) {
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
				return;
			} else {
				sort = "1";
				loadGen++;
				adapter = null;
				pageNum = 1;
				newsList.setPullLoadEnable(true);
				new NewsTask(true).execute();
				changeIcon(1);
			}
		} else if (v == radioNewest && topState != 2) {
			if (NetUtil.getNetworkState(this) == 0) {
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
				return;
			} else {
				sort = "2";
				loadGen++;
				adapter = null;
				pageNum = 1;
				newsList.setPullLoadEnable(true);
				new NewsTask(true).execute();
				changeIcon(2);
			}
		} else if (v == netLayout) {
			if (NetUtil.getNetworkState(this) == 0) {
				return;
			} else {
				new NewsTask(true).execute();
			}
		}

	}
}
