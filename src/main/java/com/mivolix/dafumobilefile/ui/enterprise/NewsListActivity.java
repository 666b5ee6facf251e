/*
 * Shows a paged news list for one enterprise, sorted by one of three tabs (default, top, newest).
 * Each load runs a NewsTask that sends the enterprise id, sort, page size and page index to a web
 * service and parses the reply into News items. onPostExecute either builds the adapter for the
 * first page or appends later pages. The tasks share pageNum, sort, adapter and loadGen with the
 * activity. Starting a new list by tab change or pull-down refresh resets pageNum to 1, drops the
 * adapter and advances loadGen, so results from a task started for an older list are discarded.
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

/**
 * 企业新闻
 */
public class NewsListActivity extends InitEnterpriseHeadActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/** 默认 **/
	private LinearLayout radioDefault;
	/** 置顶 **/
	private LinearLayout radioTop;
	/** 最新 **/
	private LinearLayout radioNewest;
	/** 默认图标 **/
	private ImageView defaultImg;
	/** 置顶图标 **/
	private ImageView topImg;
	/** 最新图标 **/
	private ImageView newestImg;
	/** 默认下滑条 **/
	private TextView defaultIndicator;
	/** 置顶下滑条 **/
	private TextView topIndicator;
	/** 最新下滑条 **/
	private TextView newestIndicator;
	/** 默认文字 **/
	private TextView defaultTxt;
	/** 置顶文字 **/
	private TextView topTxt;
	/** 最新文字 **/
	private TextView newestTxt;
	/** 新闻列表 **/
	private XListView newsList;
	/** 数据适配器 **/
	private DataAdapter adapter;
	/** 网络布局 **/
	private LinearLayout netLayout;
	/** 企业ID **/
	private String id;
	/** 排序，0默认，1置顶，2最新 **/
	private String sort = "0";
	/** 页码与每页条数 **/
	private int pageNum = 1, pageSize = 30;
	/** 当前选中的排序 **/
	private int topState = 0;
	// Advanced whenever a new list starts, so results of loads for an older list are ignored.
	private int loadGen = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_list);
		initHeader("企业新闻");
		init();
	}

	/** 初始化 **/
	private void init() {

		// This id is sent as EnterID with every request this screen makes.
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

		newsList = (XListView) findViewById(R.id.news_list);

		netLayout = (LinearLayout) findViewById(R.id.net_layout);

		// With no network the retry layout is shown instead of loading, and tapping it later
		// retries.
		if (NetUtil.getNetworkState(this) == 0) {
			netLayout.setVisibility(View.VISIBLE);
		} else {
			new NewsTask(true).execute();
		}

		netLayout.setOnClickListener(this);
		newsList.setOnItemClickListener(this);
		newsList.setPullLoadEnable(true);// 最初始是可以上拉加载的
		newsList.setXListViewListener(this);
		radioDefault.setOnClickListener(this);
		radioTop.setOnClickListener(this);
		radioNewest.setOnClickListener(this);
	}

	/** 判断是否还有下一页 **/
	private void hasNext(int size) {
		// Only a short page ends paging: with pageSize 30, a page of 30 leaves pull-up loading on
		// and a page of 12 turns it off. Nothing here turns it back on; each path that starts a
		// new list re-enables it itself.
		if (size < pageSize) {
			newsList.setPullLoadEnable(false);// 不是满页表示无下一页
		}
	}

	/** 初始化适配器 **/
	private void initAdapter(List<Object> list) {

		// Built from the first non-empty page of the current list; the info text passes through
		// HtmlToText before it is shown.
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

	/** 更换图标 **/
	public void changeIcon(int temp) {
		// Sets the icon, indicator background and text color of all three tabs so only the chosen
		// one looks selected, and records topState, which onClick uses to ignore taps on the tab
		// already selected. Any value other than 0 to 2 changes nothing.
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
		// Clearing the shown data at once and nulling the adapter make the next result build a
		// fresh adapter instead of appending.
		if (adapter != null) {
			adapter.clearList();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		pageNum = 1;
		// Any task still running for the previous list now holds an older gen, so its result is
		// dropped.
		loadGen++;
		newsList.setPullLoadEnable(true);
		// Passing false means no progress dialog for a refresh.
		new NewsTask(false).execute();
	}

	@Override
	public void onLoadMore() {
		// Requests the current pageNum, which the previous successful load already advanced.
		new NewsTask(false).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Taps before any data has been bound are ignored.
		if (adapter == null) {
			return;
		}
		// The list position is shifted down by one before indexing the adapter's data, so position
		// 1 opens the first News item.
		News news = (News) adapter.getList().get(arg2 - 1);
		startActivity(new Intent(this, NewsDetailActivity.class).putExtra("id", news.getId()).putExtra("title", news.getTitle()).putExtra("name", news.getName()).putExtra("info", news.getInfo())
				.putExtra("time", news.getTime()));
	}

	@Override
	public void onClick(View v) {
		// A tap on the tab already selected does nothing. When offline, only a toast appears and
		// the sort and list stay as they were.
		if (v == radioDefault && topState != 0) {
			if (NetUtil.getNetworkState(this) == 0) {
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
			} else {
				changeIcon(0);
				sort = "0";
				loadGen++;
				// The adapter is dropped without clearing the rows on screen, so the old items
				// stay visible until the new first page replaces the adapter.
				adapter = null;
				pageNum = 1;
				newsList.setPullLoadEnable(true);
				new NewsTask(true).execute();
			}
		} else if (v == radioTop && topState != 1) {
			if (NetUtil.getNetworkState(this) == 0) {
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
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
			// Retries only when a network is present now, with the current sort and pageNum.
			if (NetUtil.getNetworkState(this) != 0) {
				new NewsTask(true).execute();
			}
		}
	}

	private class NewsTask extends AsyncTask<Void, Void, List<Object>> {
		private boolean isfirst;
		private boolean failed;
		/**
		 * Captured when the task is constructed, so it records which list this load belongs to.
		 */
		private final int gen = loadGen;

		private NewsTask(boolean _isFirst) {
			isfirst = _isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isfirst) {
				// Only first loads show the progress dialog, and onPostExecute dismisses it on the
				// same condition.
				showProgress(R.string.empty_string, true);// 加载进度对话框
			}
		}

		@Override
		protected List<Object> doInBackground(Void... arg0) {
			// These four parameters fully describe the page requested. Sort and pageNum are read
			// on the background thread at the moment the task runs.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("EnterID", id);
			map.put("Sort", sort);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageNum));

			List<Object> list = null;
			// Any exception, from the call or from parsing, leaves list null and marks the task as
			// failed, which onPostExecute treats as a load failure rather than no data.
			try {
				String _jsonData = WebService.getWebServiceToString("http://Taifook.Enterprise/", "http://api.enterprise.example/EnterpriseWebService.asmx", map, "GetEnterNewsByEnterID");
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, News.class);// 解析JSON
			} catch (Exception e) {
				failed = true;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the stale check, so a discarded first load still
			// closes its dialog.
			if (isfirst) {
				dismissProgress();
				newsList.setVisibility(View.VISIBLE);
			}
			if (gen != loadGen) {
				return;
			}

			if (result != null && result.size() > 0) {// 说明已经获取到数据
				// A null adapter means this is the first page of the current list.
				if (adapter == null) {// 说明还未绑定数据，肯定第一次获取数据
					netLayout.setVisibility(View.GONE);
					hasNext(result.size());
					initAdapter(result);
					newsList.setAdapter(adapter);
					newsList.onLoad();
				} else {// 上拉加载的数据
					hasNext(result.size());// 是否已为最后一页
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					newsList.onLoad();
				}
			} else {
				newsList.onLoad();
				// The offline and failure paths return before pageNum++, so the next load asks for
				// the same page again.
				if (NetUtil.getNetworkState(NewsListActivity.this) == 0) {
					Toast.makeText(NewsListActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				} else if (failed) {
					Toast.makeText(NewsListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// A successful but empty reply ends paging, and pageNum still advances.
					newsList.setPullLoadEnable(false);// 没有数据表示无下一页
					Toast.makeText(NewsListActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
				}
			}
			// For example, a first page of 30 items moves pageNum from 1 to 2, and the next
			// onLoadMore asks for page 2.
			pageNum++;
		}
	}
}
