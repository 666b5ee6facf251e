/*
 * Shows a paged list of enterprises for the industry id and city passed in the starting Intent. A
 * background SearchTask calls a web service and parses the JSON reply into Enterprise items. The
 * first load shows a progress dialog, or shows the net layout when offline. Pull-to-refresh resets
 * pageNum to 1 and drops the adapter so the next reply builds a new one, while load-more appends
 * the next page to the existing adapter. pageNum, adapter and loadMoreTask are shared between the
 * UI callbacks and the task's onPostExecute, which advances pageNum after each reply that reaches
 * its end.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 企业大类检索列表
 * 
 */
public class EnterpriseBigIndustryListActivity extends InitEnterpriseHeadActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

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

	private XListView enterpriseList;
	private DataAdapter adapter;

	// 网络不佳
	private LinearLayout netLayout;

	/**
	 * Industry id read from the "id" extra and sent as BigIndustryID on every request.
	 */
	private String id;
	/**
	 * Overwritten in initView by the "city" extra, which is null when that extra is absent.
	 */
	private String cityName = "北京市";

	private String sort = "0";
	/**
	 * One-based page sent as PageIndex; onPostExecute increments it and onRefresh resets it to 1.
	 */
	private int pageNum = 1;
	/**
	 * A reply with fewer items than this is taken as the last page by hasNext.
	 */
	private int pageSize = 10;

	// 已经被选中的Icon下标
	private int topState = 0;

	/**
	 * Only load-more tasks are kept here, so onRefresh can cancel one still running; first-load
	 * and refresh tasks are not tracked.
	 */
	private SearchTask loadMoreTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_enterprise_search_result);

		initHeader("企业");

		initView();
	}

	public void initView() {
		// Both extras must be read before the first SearchTask starts, since its background step
		// reads id and cityName.
		id = getIntent().getStringExtra("id");
		cityName = getIntent().getStringExtra("city");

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

		enterpriseList = (XListView) findViewById(R.id.enterprise_list);

		netLayout = (LinearLayout) findViewById(R.id.net_layout);

		// 检查网络连接状态
		if (NetUtil.getNetworkState(this) == 0) {
			// No first task runs while offline; tapping this layout retries the load through
			// onClick.
			netLayout.setVisibility(View.VISIBLE);
		} else {
			// 获取列表
			new SearchTask(true).execute();
		}
		netLayout.setOnClickListener(this);

		radioDefault.setOnClickListener(this);
		radioTop.setOnClickListener(this);
		radioNewest.setOnClickListener(this);

		// Starts with tab 0 highlighted so topState matches what is drawn.
		changeIcon(0);
		enterpriseList.setOnItemClickListener(this);
		// 设置加载更多
		enterpriseList.setPullLoadEnable(true);
		enterpriseList.setXListViewListener(this);
		// The list stays invisible until a first-load task finishes and its onPostExecute makes it
		// visible, so when offline it stays hidden until a retry succeeds.
		enterpriseList.setVisibility(View.INVISIBLE);
	}

	/**
	 * 是否有下一页
	 * 
	 * @param _listSize
	 */
	private void hasNext(int _listSize) {
		// With pageSize 10, a reply of 7 items turns load-more off, while a full reply of 10
		// leaves it on; the next, empty reply then turns it off in onPostExecute.
		if (_listSize < pageSize) {
			enterpriseList.setPullLoadEnable(false);
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param _list
	 */
	private void initAdapter(List<Object> _list) {
		// Built around the first page's list; later pages are appended to it with addList.
		adapter = new DataAdapter(this, _list, R.layout.enterprise_list_item, new DataAdapter.InitViewData() {

			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				// The click listener is set again on every bind, so the collect icon always acts
				// on the Enterprise at this position.
				final Enterprise enter = (Enterprise) _objList.get(_position);

				ImageView enterpriseImg = (ImageView) _convertView.findViewById(R.id.enterprise_img);
				TextView enterpriseName = (TextView) _convertView.findViewById(R.id.enterprise_name);
				TextView enterpriseAdd = (TextView) _convertView.findViewById(R.id.enterprise_add);
				TextView enterprisePnone = (TextView) _convertView.findViewById(R.id.enterprise_pnone);

				ImageView collect = (ImageView) _convertView.findViewById(R.id.collect);

				collect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without an account the login screen opens instead of saving the
						// favourite.
						if (TextUtils.isEmpty(DaFuApp.account)) {// 未登录

							startActivity(new Intent(EnterpriseBigIndustryListActivity.this, LoginActivity.class));
						} else {
							// 收藏
							new CollectEnterpriseTask(EnterpriseBigIndustryListActivity.this).execute(enter.getId());
						}
					}
				});
				// The margins are raw pixels.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DaFuApp.screenDensityDpiRadio * 100),
						(int) (DaFuApp.screenDensityDpiRadio * 100));
				params.leftMargin = 5;
				params.rightMargin = 1;
				params.topMargin = 2;
				params.bottomMargin = 2;
				// Width and height are 100 times screenDensityDpiRadio cut to an int, e.g. a ratio
				// of 1.5 gives a 150 by 150 image.
				enterpriseImg.setLayoutParams(params);

				try {
					// The image path is appended to a fixed host; any exception from the loader is
					// dropped so the text fields below are still filled.
					imageLoader.displayImage("http://www.enterprise.example" + enter.getImgUrl(), enterpriseImg, options);
				} catch (Exception e) {
				}
				enterpriseName.setText(enter.getName());
				enterpriseAdd.setText("地址：" + enter.getAddress());
				// An empty phone clears the field.
				if (!TextUtils.isEmpty(enter.getPhone())) {
					enterprisePnone.setText("联系方式：" + enter.getPhone());
				} else {
					enterprisePnone.setText("");
				}
			}
		});
	}

	/**
	 * 改变按钮状态
	 * 
	 * @param _iconIndex
	 */
	public void changeIcon(int _iconIndex) {
		// Each case sets all three images, indicators and text colours so one tab looks selected,
		// and stores the index in topState; any other index changes nothing.
		switch (_iconIndex) {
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
		// Tapping the tab already selected does nothing because topState matches; while offline a
		// toast is shown and the selection stays.
		if (v == radioDefault && topState != 0) {
			if (NetUtil.getNetworkState(this) == 0) {
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
			} else {
				changeIcon(0);
			}
		} else if (v == radioTop && topState != 1) {
			if (NetUtil.getNetworkState(this) == 0) {
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
			} else {
				changeIcon(1);
			}
		} else if (v == radioNewest && topState != 2) {
			if (NetUtil.getNetworkState(this) == 0) {
				Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
			} else {
				changeIcon(2);
			}
		} else if (v == netLayout) {

			// Retries the first load only when connected; offline taps are ignored.
			if (NetUtil.getNetworkState(this) != 0) {
				// 获取列表
				new SearchTask(true).execute();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
		// Clicks before the first page arrives are ignored.
		if (adapter == null) {
			return;
		}
		// The list position is shifted by one to index the adapter list, e.g. position 1 opens
		// item 0.
		final Enterprise enterprise = (Enterprise) adapter.getList().get(_position - 1);
		startActivity(new Intent(this, EnterpriseDetailActivity.class).putExtra("id", enterprise.getId()));
	}

	@Override
	public void onRefresh() {
		if (loadMoreTask != null) {
			// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a late page from
			// the old load is not appended to the refreshed list.
			loadMoreTask.cancel(true);
			loadMoreTask = null;
		}
		if (adapter != null) {
			adapter.clearList();
			adapter.notifyDataSetChanged();
			// With the adapter null, the next reply takes the branch that builds and sets a new
			// adapter.
			adapter = null;
		}
		pageNum = 1;
		// Turns load-more back on after hasNext or an empty reply turned it off.
		enterpriseList.setPullLoadEnable(true);
		new SearchTask(false).execute();
	}

	@Override
	public void onLoadMore() {
		// Requests pageNum, which the previous onPostExecute already advanced.
		loadMoreTask = new SearchTask(false);
		loadMoreTask.execute();
	}

	private class SearchTask extends AsyncTask<Void, Void, List<Object>> {
		/**
		 * Decides whether the progress dialog is shown and dismissed, whether the list is made
		 * visible, and whether an empty reply closes the screen.
		 */
		private boolean isfirst;
		/**
		 * Set in the background step when the request or the parse throws, and read in
		 * onPostExecute to tell a failure from an empty page.
		 */
		private boolean failed;

		private SearchTask(boolean _isFirst) {
			isfirst = _isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isfirst) {
				showProgress(com.mivotro.common.R.string.string_loading, true);
			}
		}

		@Override
		protected List<Object> doInBackground(Void... _params) {

			HashMap<String, String> map = new HashMap<String, String>();
			// The map keys are the parameter names of the web service call.
			map.put("BigIndustryID", id);
			map.put("PageIndex", String.valueOf(pageNum));
			map.put("PageSize", String.valueOf(pageSize));
			map.put("CityName", cityName);
			System.out.println(map);
			List<Object> list = null;
			// Any request or parse failure yields null and is recorded, so onPostExecute keeps
			// the page for a retry.
			try {
				String jsonData = WebService.getWebServiceToString("http://Taifook.Enterprise/",
						"http://api.enterprise.example/EnterpriseWebService.asmx", map,
						"GetEnterpriseByBigIndustryAndCityName");
				System.out.println(jsonData);
				list = ParseJsonCommon.parseJson(jsonData, Enterprise.class);
			} catch (Exception e) {
				failed = true;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> _result) {
			super.onPostExecute(_result);
			if (isfirst) {
				// Dismissed even when the reply is empty or failed, so the dialog never stays up.
				dismissProgress();
				enterpriseList.setVisibility(View.VISIBLE);
			}
			if (_result != null && _result.size() > 0) {
				// The adapter is null on the first page and after a refresh; otherwise the page is
				// appended.
				if (adapter == null) {
					netLayout.setVisibility(View.GONE);
					hasNext(_result.size());
					initAdapter(_result);
					enterpriseList.setAdapter(adapter);
					enterpriseList.onLoad();
				} else {
					hasNext(_result.size());
					adapter.addList(_result);
					adapter.notifyDataSetChanged();
					enterpriseList.onLoad();
				}
			} else {
				enterpriseList.onLoad();
				// An empty or failed reply while offline only shows a toast and leaves pageNum
				// unchanged, so the same page is requested again. With a connection, an empty
				// reply turns off load-more, and closes this screen only on the first load.
				if (NetUtil.getNetworkState(EnterpriseBigIndustryListActivity.this) == 0) {
					Toast.makeText(EnterpriseBigIndustryListActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				}
				if (failed) {
					// With nothing shown yet the net layout appears for a retry; items already
					// shown are kept.
					if (adapter == null) {
						netLayout.setVisibility(View.VISIBLE);
					}
					return;
				}
				enterpriseList.setPullLoadEnable(false);
				if (isfirst) {
					finish();
				}
				Toast.makeText(EnterpriseBigIndustryListActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
			}
			// Reached after a non-empty reply and after an empty successful one, e.g. after page 1
			// the next load-more asks for PageIndex 2.
			pageNum++;
		}
	}

}
