/*
 * Shows a paged product search for one keyword, as a grid inside a PullToRefreshView and as an
 * XListView, with the user choosing which one is visible. Each GoodTask run sends the keyword,
 * sort type, page size and page index to the GetGoodsList web method. It then either builds both
 * adapters from the returned page or appends the page to both. Every reset path (new intent, sort
 * choice, pull-down on either view) clears and nulls both adapters and sets pageIndex back to 1
 * before starting a task, so the next result takes the build branch. Scroll listeners and footer
 * callbacks only start a task for the current pageIndex. pageIndex, isLoading, keyWord, sortId and
 * the adapters are shared between the UI callbacks and the task.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitMallSearchHeadActivity;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.entity.mall.GoodSort;
import com.mivolix.dafumobilefile.mall.entity.MallGood;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.view.pulltorefish.PullToRefreshView;
import com.mivolix.dafumobilefile.ui.pulltorefish.XListView;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MallSearchResultActivity extends InitMallSearchHeadActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, XListView.IXListViewListener {

	/**
	 * Sent as the "keyword" request parameter; initView replaces a null extra with "", and
	 * onNewIntent replaces it only with a non-empty value.
	 */
	private String keyWord = "";
	/**
	 * Sort type of the chosen GoodSort; initList offers "0" to "3", and the start value "0"
	 * matches the entry that is pre-selected there.
	 */
	private String sortId = "0";// 排序ID
	/**
	 * Also the cut-off in hasNext: a returned page shorter than this is taken as the last one.
	 */
	private int pageSize = 20;// 加载页面的长度(默认20)
	/**
	 * 1-based page number; onPostExecute increments it only after a non-empty page, and every
	 * reset path sets it back to 1.
	 */
	private int pageIndex = 1;// 当前页
	private boolean isLoading = false;// 是否加载中 false没有加载 true正在加载
	/**
	 * How many rows from the end a scroll may get before the next page is requested; e.g. with 20
	 * rows loaded, firstVisibleItem 14 gives 14 + 6 = 20 >= 20 and loads.
	 */
	private static int AOTULOAD_THRESHOLD = 6; // 预加载值
	private RelativeLayout rlayout;
	private LinearLayout sortLayout;
	private ImageView typeIcon;
	private ImageView showMode;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Sort popup built once in initView; it is not focusable, so touches and header clicks dismiss
	 * it explicitly.
	 */
	private PopupWindow pop;
	private ListView sortlist;// 排序对象列表
	private TextView sort;
	private GridView gridView;
	private XListView list;// list视图
	private LinearLayout netLayout;// 无网络显示面板
	private DataAdapter listAdapter;
	private DataAdapter gridAdapter;
	private DataAdapter sortAdapter;// 排序适配器
	private ImageView backTopImg ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initHeader runs before initView, which configures the inherited title and rightImg
		// views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mall_type_search_result);
		initHeader();
		initView();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An empty keyword is ignored, so the current results and page stay as they are.
		String keyWord = intent.getStringExtra("keyWord");
		if (!TextUtils.isEmpty(keyWord)) {
			this.keyWord = keyWord;
			pageIndex = 1;
			// Re-enabled because hasNext may have turned list pull-loading off for the previous
			// keyword.
			list.setPullLoadEnable(true);
			if(gridAdapter!=null){
				gridAdapter.getList().clear();
				gridAdapter.notifyDataSetChanged();
				gridAdapter = null;
			}
			if(listAdapter!=null){
				listAdapter.getList().clear();
				listAdapter.notifyDataSetChanged();
				listAdapter = null;
			}
			// The current sortId is kept, so the new keyword is searched with the sort already
			// chosen.
			title.setText(this.keyWord);
			// Mode 0 shows the progress indicator, as on first load.
			new GoodTask(0).execute();
		}
	}

	private void initView() {
		backTopImg = (ImageView) findViewById(R.id.backTopImg);
		backTopImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Both views are reset because either may be the visible one; any exception is
					// ignored.
					list.setSelection(0);
					gridView.setSelection(0);
					backTopImg.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			}
		});
		keyWord = getIntent().getStringExtra("keyWord");
		if (keyWord == null) {
			keyWord = "";
		}
		title.setText(keyWord);
		title.setFocusable(false);
		title.setOnClickListener(this);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setOnClickListener(this);
		rlayout = (RelativeLayout) findViewById(R.id.rlayout);
		sortLayout = (LinearLayout) findViewById(R.id.sort_layout);
		sort = (TextView) findViewById(R.id.sort);
		typeIcon = (ImageView) findViewById(R.id.type_icon);
		showMode = (ImageView) findViewById(R.id.show_mode);
		sortLayout.setOnClickListener(this);
		typeIcon.setOnClickListener(this);
		showMode.setOnClickListener(this);
		// initpop also creates and fills sortAdapter as a side effect.
		pop = new PopupWindow(initpop(), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(false);
		netLayout = (LinearLayout) findViewById(R.id.net_layout);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		gridView = (GridView) findViewById(R.id.grid_view);
		list = (XListView) findViewById(R.id.list);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears once the first visible row is 10 or more.
				if(firstVisibleItem < 10){
					backTopImg.setVisibility(View.GONE);
				}else{
					backTopImg.setVisibility(View.VISIBLE);
				}
				// 滚动到底自动加载，可根据自己的逻辑进行调整
				if (!isLoading && firstVisibleItem != 0
						&& (firstVisibleItem + AOTULOAD_THRESHOLD) >= totalItemCount) {
					onLoadMore();
				}
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem < 10){
					backTopImg.setVisibility(View.GONE);
				}else{
					backTopImg.setVisibility(View.VISIBLE);
				}
				// 滚动到底自动加载，可根据自己的逻辑进行调整
				if (!isLoading && firstVisibleItem != 0
						&& (firstVisibleItem + AOTULOAD_THRESHOLD) >= totalItemCount) {
					onLoadMore();
					backTopImg.setVisibility(View.VISIBLE);
				}
				
			}
		});
		gridView.setFocusable(true);
		gridView.setOnItemClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setVisibility(View.INVISIBLE);
		// The grid's footer pull is turned off, so further grid pages come from its scroll
		// listener.
		mPullToRefreshView.footViewCanRefrsh(false);
		list.setOnItemClickListener(this);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		// Network state 0 is handled as offline: the network panel is shown and no first request
		// is made.
		if (NetUtil.getNetworkState(MallSearchResultActivity.this) ==  0) {
			netLayout.setVisibility(View.VISIBLE);
		} else {
			new GoodTask(0).execute();
		}
	}

	/**
	 * 判断当前页是否还有下一页
	 * 
	 * @param pageSize
	 */
	private void hasNext(int pageSize, PullToRefreshView pullToRefreshView) {
		// Example: a page of 12 items is fewer than 20, so footer refresh and list pull-loading
		// are switched off. Only the reset paths turn list pull-loading back on.
		if (pageSize < this.pageSize) {
			pullToRefreshView.footViewCanRefrsh(false);
			list.setPullLoadEnable(false);
		}
	}

	/**
	 * 初始化GridView的Adapter
	 */
	private void initGridAdapter(List<Object> data) {
		// Grid cells use a full-width image whose height is 160 times the app's density ratio. The
		// image URL is the fixed host followed by the good's image path.
		gridAdapter = new DataAdapter(MallSearchResultActivity.this, data,
				R.layout.layout_search_result_gridview_item, new DataAdapter.InitViewData() {
					@Override
					public void initViewData(View view, List<Object> data,
							int position) {
						ImageView imageView = (ImageView) view.findViewById(R.id.good_img);
						imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(DaFuApp.screenDensityDpiRadio*160)));
						TextView name = (TextView) view.findViewById(R.id.name);
						TextView price = (TextView) view.findViewById(R.id.price);
						MallGood good = (MallGood) data.get(position);
						// Image loading errors are ignored, so name and price are still filled in.
						try {
							imageLoader.displayImage("https://images.example"+good.getImgUrl(), imageView, options);
						} catch (Exception e) {
						}
						name.setText(good.getName());
						price.setText("￥" + good.getPrice());
					}
				});
	}

	/**
	 * 初始化listview的adapter
	 */
	private void initListAdapter(List<Object> data) {
		listAdapter = new DataAdapter(MallSearchResultActivity.this, data,
				R.layout.layout_search_result_list_item, new DataAdapter.InitViewData() {
					@Override
					public void initViewData(View view, List<Object> data,
							int position) {
						ImageView imageView = (ImageView) view.findViewById(R.id.good_img);
						// List rows use a square thumbnail whose side is 100 times the density
						// ratio.
						imageView.setLayoutParams(new LinearLayout.LayoutParams((int)(DaFuApp.screenDensityDpiRadio*100), (int)(DaFuApp.screenDensityDpiRadio*100)));
						
						// Set before the async load so a reused row does not keep the previous
						// good's picture while the new one loads.
						imageView.setImageResource(R.drawable.default_pic);
						
						TextView name = (TextView) view.findViewById(R.id.name);
						TextView price = (TextView) view.findViewById(R.id.price);
						MallGood good = (MallGood) data.get(position);
						try {
							imageLoader.displayImage("https://images.example"+good.getImgUrl(), imageView, options);
						} catch (Exception e) {
						}
						name.setText(good.getName());
						price.setText("￥" + good.getPrice());
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes an open sort popup.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 初始化排序模块
	 * 
	 * @return
	 */
	private View initpop() {
		View popView = LayoutInflater.from(MallSearchResultActivity.this)
				.inflate(R.layout.layout_mall_sort_pop, null);
		sortlist = (ListView) popView.findViewById(R.id.sortlist);
		initSortAdapter(initList());
		sortlist.setAdapter(sortAdapter);
		sortlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks only the chosen entry with a non-empty flag and clears the others; the
				// sort adapter draws non-empty flags as selected.
				List<Object> data = sortAdapter.getList();
				GoodSort goodSort = (GoodSort) data.get(position);
				sort.setText(goodSort.getName());
				sortId = goodSort.getSortType();
				for (int i = 0; i < data.size(); i++) {
					GoodSort goodSort1 = (GoodSort) data.get(i);
					if (i == position) {
						goodSort1.setIsSelect("11");
					} else {
						goodSort1.setIsSelect("");
					}
				}
				sortAdapter.notifyDataSetChanged();
				pop.dismiss();
				if(gridAdapter!=null){
					gridAdapter.clearList();
					gridAdapter.notifyDataSetChanged();
					gridAdapter = null;
				}
				if(listAdapter!=null){
					listAdapter.clearList();
					listAdapter.notifyDataSetChanged();
					listAdapter = null;
				}
				// Same reset as a pull-down refresh, so the first page is fetched again with the
				// new sortId.
				pageIndex = 1;
				list.setPullLoadEnable(true);
				// Mode 1 shows no progress indicator and completes the header refresh.
				new GoodTask(1).execute();
			}
		});
		return popView;
	}

	/**
	 * 初始化排序内容
	 * 
	 * @return
	 */
	private List<Object> initList() {
		List<Object> data = new ArrayList<Object>();

		// The first entry starts with a non-empty flag, so it is drawn as selected before any
		// choice is made.
		GoodSort goodSort = new GoodSort();
		goodSort.setName("综合排序");
		goodSort.setIsSelect("select");
		goodSort.setSortType("0");
		data.add(goodSort);

		goodSort = new GoodSort();
		goodSort.setName("价格从低到高");
		goodSort.setSortType("1");
		data.add(goodSort);

		goodSort = new GoodSort();
		goodSort.setName("价格从高到底");
		goodSort.setSortType("2");
		data.add(goodSort);

		goodSort = new GoodSort();
		goodSort.setName("销量优先");
		goodSort.setSortType("3");
		data.add(goodSort);

		return data;
	}

	/**
	 * 初始化排序Adapter
	 * 
	 * @param data
	 */
	private void initSortAdapter(List<Object> data) {
		sortAdapter = new DataAdapter(MallSearchResultActivity.this, data,
				R.layout.layout_mall_sort_list_item, new DataAdapter.InitViewData() {
					@Override
					public void initViewData(View view, List<Object> data,
							int position) {
						TextView name = (TextView) view
								.findViewById(R.id.sort_name);
						ImageView selectIcon = (ImageView) view
								.findViewById(R.id.select);
						GoodSort goodSort = (GoodSort) data.get(position);
						name.setText(goodSort.getName());
						// An empty flag draws the row as not chosen (black text, no icon); any
						// other value draws it as chosen (red text, icon shown).
						if (TextUtils.isEmpty(goodSort.getIsSelect())) {
							name.setTextColor(Color.BLACK);
							selectIcon.setVisibility(View.GONE);
						} else {
							name.setTextColor(Color.RED);
							selectIcon.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * isRefresh selects the UI handling: 0 first load with progress indicator, 1 refresh, 2 load
	 * more. The request reads the activity's keyWord, sortId and pageIndex when doInBackground
	 * runs.
	 */
	private class GoodTask extends AsyncTask<Void, Void, List<Object>> {
		private int isRefresh = 0;// 0 第一次加载 1 刷新 2 加载更多

		private GoodTask(int isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the request starts, so both scroll listeners skip
			// further loads until a page arrives.
			isLoading = true;
			if (this.isRefresh == 0) {
				showProgress(R.string.empty_string, true);
			}
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			final HashMap<String, String> requestParams = new HashMap<String, String>();
			keyWord = TextUtils.isEmpty(keyWord) ? "" : keyWord;
			requestParams.put("keyword", keyWord);
			requestParams.put("sort", sortId);
			requestParams.put("pageSize", String.valueOf(pageSize));
			requestParams.put("pageIndex", String.valueOf(pageIndex));
			try {
				// Calls the GetGoodsList method at the given namespace and endpoint. Any exception
				// leads to a null return, which onPostExecute handles the same way as an empty
				// page.
				String json = WebService.getWebServiceToString(
						"http://Taifook.Mall/",
						"https://api.example:448/MallWebService.asmx", requestParams,
						"GetGoodsList");
				List<Object> data = ParseJsonCommon.parseJson(json, MallGood.class);
				return data;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Placeholder view shown only when nothing has loaded and the device is online.
			View noResult = findViewById(R.id.noResults);
			if (this.isRefresh == 0) {
				dismissProgress();
			}
			if (result != null && result.size() > 0) {
				noResult.setVisibility(View.GONE);

				// A null grid adapter means a first page after start or a reset, so both adapters
				// are built from this page. Otherwise the page is appended to both.
				if (gridAdapter == null) {
					netLayout.setVisibility(View.GONE);
					hasNext(result.size(), mPullToRefreshView);
					initGridAdapter(result);
					gridView.setAdapter(gridAdapter);
					initListAdapter(result);
					list.setAdapter(listAdapter);
					list.onLoad();
				} else {
					hasNext(result.size(), mPullToRefreshView);
					gridAdapter.addList(result);
					gridAdapter.notifyDataSetChanged();
					listAdapter.addList(result);
					listAdapter.notifyDataSetChanged();
					list.onLoad();
				}
				// isLoading is cleared only here, after a non-empty page. It is set in
				// onPreExecute, so the scroll listeners skip new requests while one is running.
				isLoading = false;
				// Example: after page 1 arrives, pageIndex becomes 2 and the next load asks for
				// page 2.
				pageIndex++;
				// Formatted time passed to the grid header as its last refresh time.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss     ");
				String refrshTime = format.format(new Date(System.currentTimeMillis()));
				switch (this.isRefresh) {
				case 0:
					dismissProgress();
					// The grid container stays invisible from initView until the first successful
					// load.
					mPullToRefreshView.setVisibility(View.VISIBLE);
					mPullToRefreshView.onHeaderRefreshComplete(refrshTime);
					break;
				case 1:
					mPullToRefreshView.onHeaderRefreshComplete(refrshTime);
					break;
				case 2:
					mPullToRefreshView.onFooterRefreshComplete();
					break;
				}
			} else {
				// Empty or failed page: the list's loading state and any pending header or footer
				// refresh are ended.
				list.onLoad();
				switch (this.isRefresh) {
				case 1:
					mPullToRefreshView.onHeaderRefreshComplete(new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss     ").format(new Date(System.currentTimeMillis())));
					break;
				case 2:
					mPullToRefreshView.onFooterRefreshComplete();
					break;
				}
				// Offline shows the network panel. Online with no adapters means no results at
				// all, so a half-screen placeholder replaces both views. In the online case
				// pull-loading is then switched off.
				if (NetUtil.getNetworkState(MallSearchResultActivity.this) ==  0) {
					netLayout.setVisibility(View.VISIBLE);
				} else {
					if (gridAdapter == null && listAdapter == null) {
						noResult.setVisibility(View.VISIBLE);
						noResult.setLayoutParams(new LinearLayout.LayoutParams(DaFuApp.screenWidth, DaFuApp.screenHeight / 2));
						((TextView)findViewById(R.id.noResult)).setText("暂无数据");
						findViewById(R.id.reload).setVisibility(View.GONE);
						list.setVisibility(View.GONE);
						mPullToRefreshView.setVisibility(View.GONE);
					}
					list.setPullLoadEnable(false);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Each header control first closes an open popup instead of acting; rightImg is
			// checked separately and opens its screen whether or not the popup was open.
			if (v == sortLayout) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(rlayout, 0, 1);
				}
			} else if (v == typeIcon) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					startActivity(new Intent(MallSearchResultActivity.this,
							MallTypeIndexActivity.class));
				}
			} else if (v == showMode) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				// Switches between the grid container and the list; the icon shows the mode just
				// switched to.
				if (mPullToRefreshView.getVisibility() == View.VISIBLE) {
					showMode.setImageResource(R.drawable.show_mode_two);
					mPullToRefreshView.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
				} else {
					showMode.setImageResource(R.drawable.show_mode_four);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
			} else if (v == title) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					startActivity(new Intent(MallSearchResultActivity.this,
							MallKeySearchActivity.class));
				}
			}
			if (v == rightImg) {
				startActivity(new Intent(MallSearchResultActivity.this,
						MallMainWebViewActivityWebView.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		try {
			// List positions are reduced by one before lookup; grid positions are used directly.
			// Lookup or launch errors are only logged.
			if (list == arg0) {
				startActivity(new Intent(this, MallGoodsDetailActivity.class)
						.putExtra("goodsId", ((MallGood)listAdapter.getItem(position - 1)).getId()));
			} else if (gridView == arg0) {
				startActivity(new Intent(this, MallGoodsDetailActivity.class)
				.putExtra("goodsId", ((MallGood)gridAdapter.getItem(position)).getId()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down on the grid: both adapters are dropped and the search starts again from page
		// 1.
		if (gridAdapter != null) {
			gridAdapter.clearList();
			gridAdapter.notifyDataSetChanged();
			gridAdapter = null;
		}
		if (listAdapter != null) {
			listAdapter.clearList();
			listAdapter.notifyDataSetChanged();
			listAdapter = null;
		}
		pageIndex = 1;
		list.setPullLoadEnable(true);
		new GoodTask(1).execute();
	}

	// 上拉加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Requests the page at the current pageIndex.
		new GoodTask(2).execute();
	}

	@Override
	public void onRefresh() {
		if (gridAdapter != null) {
			gridAdapter.clearList();
			gridAdapter.notifyDataSetChanged();
			gridAdapter = null;
		}
		if (listAdapter != null) {
			listAdapter.clearList();
			listAdapter.notifyDataSetChanged();
			listAdapter = null;
		}
		pageIndex = 1;
		list.setPullLoadEnable(true);
		new GoodTask(1).execute();
	}

	@Override
	public void onLoadMore() {
		// Called by the list's pull-load and by both scroll listeners; the listeners check
		// isLoading before calling.
		new GoodTask(2).execute();
		
	}

}
