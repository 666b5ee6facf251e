/*
 * Shows a paged grid of mall goods, loaded either by keyword (the searchWord extra) or by subject
 * id (the id extra), with four sort tabs, pull-to-refresh in both directions and a keyword history
 * kept in shared preferences. onCreate reads the extras and starts the first load through
 * isBeClick(0). Sort taps and header pulls go through getNewInfo to restart at page 1, while
 * footer pulls and near-bottom scrolling fetch the next page. The two AsyncTask loaders share
 * sortId, pageIndex, isLoading and gridAdapter with the activity, and each non-empty result
 * advances pageIndex by one.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.adapter.GoodGridAdapter;
import com.mivolix.dafumobilefile.mall.entity.GoodsListInfo;
import com.mivolix.dafumobilefile.mall.entity.KeyWord;
import com.mivolix.dafumobilefile.view.pulltorefish.PullToRefreshView;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for text edits, clicks, grid item taps and both refresh
 * directions, so every UI event lands in the methods below.
 */
public class GoodsSearchResultActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private LinearLayout img_back, net_layout;
	private GridView gv_goods;
	private EditText et_search;
	private TextView tv_search, tv_sortDefault, tv_sortSales, tv_sortPrice,
			tv_sortTime, tv_noData;
	private ImageView img_salesUp, img_salesDown, img_PriceUp, img_PriceDown,
			img_TimeUp, img_TimeDown, img_top;
	private RelativeLayout ly_sortSales, ly_sortPrice, ly_sortTime;
	private PullToRefreshView v_refresh;
	private GoodGridAdapter gridAdapter;
	private LinearLayout ly_no_data;
	/**
	 * isBeClick(0), getNewInfo and searchGoods pick the id loader when only id is set and the
	 * keyword loader when only searchWord is set; if both or neither are set they start nothing.
	 */
	private String searchWord = null, id = null;
	/**
	 * Filled from the searchHistory preferences on the first text change; searchGoods appends new
	 * keywords and writes the whole list back.
	 */
	private List<String> historyList;
	private int historyList_size;
	/**
	 * Keeps onTextChanged from rereading the history on every keystroke; searchGoods clears it, so
	 * the next edit reloads the list.
	 */
	private boolean isGetHistorySearch = false;
	/**
	 * 0:综合排序 1:销量排序 2:价格排序 3:时间排序
	 */
	private int whichPick = 0;
	/**
	 * isDefaultFirst lets the default tab reload, and every other tab sets it back to true.
	 * hasDefaultInfo marks that the initial mode-0 load was started. Each per-tab flag picks which
	 * arrow the next tap lights, and isNotClick resets it to true.
	 */
	private boolean isDefaultFirst = true, hasDefaultInfo = false,
			isSalesFirst = true, isPriceFirst = true, isTimeFirst = true;
	/**
	 * pageIndex is 1-based and moves up only after a non-empty page; hasNext compares each page's
	 * size with pageSize.
	 */
	private int pageSize = 20, pageIndex = 1;
	/**
	 * Sent as the "sort" parameter; isBeClick sets "0" for default, "4"/"3" for sales, "1"/"2" for
	 * price and "5"/"6" for time.
	 */
	private String sortId = "0";

	private NumberFormat format = NumberFormat.getInstance();

	/**
	 * 标志是否正在加载
	 */
	private boolean isLoading = false;
	/**
	 * 自动加载的阈值，首个可见项与总项数相差不超过该值时加载下一页
	 */
	private static int AOTULOAD_THRESHOLD = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmall_activity_goods_search_result);
		// initView must run first: every view field stays null until it is looked up, and the text
		// watcher must be attached before setText below.
		initView();

		searchWord = getIntent().getStringExtra("searchWord");
		id = getIntent().getStringExtra("id");
		if (searchWord != null) {
			// Because the watcher is already attached, this setText fires onTextChanged, which
			// loads the saved history.
			et_search.setText(searchWord);
		}
		if (searchWord != null || id != null) {
			// With whichPick 0, isDefaultFirst true and hasDefaultInfo false, this takes the
			// initial mode-0 load path.
			isBeClick(whichPick);
		}

		format.setMaximumFractionDigits(1);
	}

	/**
	 * Reads listSize (default -1) and then keys historylist0 to historylist(n-1); a size of -1 or
	 * 0 leaves the list empty.
	 */
	private void GetSearchKeyWord() {
		isGetHistorySearch = true;
		// A fresh list on each call, so the preferences are always the source of the entries.
		historyList = new ArrayList<String>();
		SharedPreferences sharedata = getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
		historyList.clear();
		historyList_size = sharedata.getInt("listSize", -1);
		if (historyList_size == -1 || historyList_size <= 0) {
		} else {
			for (int i = 0; i < historyList_size; i++) {
				historyList.add(sharedata.getString("historylist" + i, null));
			}
			List<KeyWord> keyWordList = new ArrayList<KeyWord>();
			for (int i = 0; i < historyList.size(); i++) {
				KeyWord key = new KeyWord();
				key.setName(historyList.get(i));
				keyWordList.add(key);
			}
		}

	}

	/**
	 * Highlights the chosen tab, sets sortId and reloads. For tab 0, the first call makes the
	 * mode-0 load and marks hasDefaultInfo. A later call sets sortId "0", restarts at page 1 and
	 * clears isDefaultFirst, so repeated default taps do nothing until another tab is chosen.
	 */
	private void isBeClick(int i) {
		switch (i) {
		case 0:
			tv_sortDefault.setTextColor(getResources().getColor(
					R.color.security_low));
			if (isDefaultFirst) {
				if (!hasDefaultInfo) {
					if (id != null && searchWord == null) {
						// Mode 0 shows the progress dialog and, on success, makes the hidden
						// refresh view visible.
						new GetActivityGoodsList(0).execute();
					} else if (searchWord != null && id == null) {
						new getGoodsResult(0).execute();
					}
					hasDefaultInfo = true;
				} else {
					isDefaultFirst = false;
					sortId = "0";
					getNewInfo();
				}
			}
			break;
		case 1:
			// Trace: first sales tap lights the up arrow and sends "4"; the second lights the down
			// arrow, sends "3" and sets the flag back to true, so a third tap sends "4" again.
			if (isSalesFirst) {
				tv_sortSales.setTextColor(getResources().getColor(
						R.color.security_low));
				img_salesDown
						.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
				img_salesUp
						.setBackgroundResource(R.drawable.icon_triangle_top_red);
				isSalesFirst = false;
				// Lets a later tap on the default tab reload with sort "0" again.
				isDefaultFirst = true;
				sortId = "4";
				getNewInfo();
			} else {
				img_salesUp
						.setBackgroundResource(R.drawable.icon_triangle_top_gry);
				img_salesDown
						.setBackgroundResource(R.drawable.icon_triangle_bottom_red);
				isSalesFirst = true;
				isDefaultFirst = true;
				sortId = "3";
				getNewInfo();
			}
			break;
		case 2:
			tv_sortPrice.setTextColor(getResources().getColor(
					R.color.security_low));
			if (isPriceFirst) {
				img_PriceDown
						.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
				img_PriceUp
						.setBackgroundResource(R.drawable.icon_triangle_top_red);
				isPriceFirst = false;
				isDefaultFirst = true;
				sortId = "1";
				getNewInfo();
			} else {
				img_PriceUp
						.setBackgroundResource(R.drawable.icon_triangle_top_gry);
				img_PriceDown
						.setBackgroundResource(R.drawable.icon_triangle_bottom_red);
				isPriceFirst = true;
				isDefaultFirst = true;
				sortId = "2";
				getNewInfo();
			}
			break;
		case 3:
			tv_sortTime.setTextColor(getResources().getColor(
					R.color.security_low));
			if (isTimeFirst) {
				img_TimeDown
						.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
				img_TimeUp
						.setBackgroundResource(R.drawable.icon_triangle_top_red);
				isTimeFirst = false;
				isDefaultFirst = true;
				sortId = "5";
				getNewInfo();
			} else {
				img_TimeUp
						.setBackgroundResource(R.drawable.icon_triangle_top_gry);
				img_TimeDown
						.setBackgroundResource(R.drawable.icon_triangle_bottom_red);
				isTimeFirst = true;
				isDefaultFirst = true;
				sortId = "6";
				getNewInfo();
			}
			break;
		}
	}

	/**
	 * Greys out the tab being left and resets its flag, so coming back to it starts again from the
	 * up arrow. It leaves isDefaultFirst unchanged.
	 */
	private void isNotClick(int i) {
		switch (i) {
		case 0:
			tv_sortDefault.setTextColor(Color.parseColor("#666666"));
			break;
		case 1:
			tv_sortSales.setTextColor(Color.parseColor("#666666"));
			img_salesUp.setBackgroundResource(R.drawable.icon_triangle_top_gry);
			img_salesDown
					.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
			isSalesFirst = true;
			break;
		case 2:
			tv_sortPrice.setTextColor(Color.parseColor("#666666"));
			img_PriceUp.setBackgroundResource(R.drawable.icon_triangle_top_gry);
			img_PriceDown
					.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
			isPriceFirst = true;
			break;
		case 3:
			tv_sortTime.setTextColor(Color.parseColor("#666666"));
			img_TimeUp.setBackgroundResource(R.drawable.icon_triangle_top_gry);
			img_TimeDown
					.setBackgroundResource(R.drawable.icon_triangle_bottom_gay);
			isTimeFirst = true;
			break;
		}
	}

	/**
	 * 根据返回商品数量是否小于每页搜索数量来判断是否能继续刷新
	 */
	private void hasNext(int size, PullToRefreshView v_refresh2) {
		// Example: a page of 20 keeps the footer enabled, while 12 disables it. When the total is
		// an exact multiple of 20, one extra footer pull returns empty and then turns paging off.
		if (size < pageSize) {
			v_refresh2.footViewCanRefrsh(false);
		} else {
			v_refresh2.footViewCanRefrsh(true);
		}

	}

	/**
	 * Mode 1 starts again from page 1. In both loaders, that clears the old items before the new
	 * page is added.
	 */
	private void getNewInfo() {
		// Reset before the loader reads pageIndex in the background, so the request asks for page
		// 1.
		pageIndex = 1;
		if (id != null && searchWord == null) {
			new GetActivityGoodsList(1).execute();
		} else if (searchWord != null && id == null) {
			new getGoodsResult(1).execute();
		}
	}

	private void searchGoods(String keyword) {
		isGetHistorySearch = false;
		searchWord = keyword;
		// Duplicates are not stored twice. A new keyword rewrites every indexed key and the new
		// size in one editor, and apply writes them asynchronously.
		if (!historyList.contains(keyword)) {
			historyList.add(keyword);
			SharedPreferences sharedata = getSharedPreferences("searchHistory",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedata.edit();
			editor.putInt("listSize", historyList.size());
			for (int i = 0; i < historyList.size(); i++) {
				editor.remove("historylist" + i);
				editor.putString("historylist" + i, historyList.get(i));
			}
			editor.apply();
		}
		tv_search.setTextColor(getResources().getColor(
				R.color.Almost_gray_text));
		// Dropping the adapter makes the next successful page build a fresh adapter and attach it
		// to the grid.
		if (gridAdapter != null) {
			gridAdapter.clearList();
			gridAdapter.notifyDataSetChanged();
			gridAdapter = null;
		}
		pageIndex = 1;
		// searchWord is now non-null, so this starts the keyword loader only when no id was
		// passed; otherwise neither branch runs.
		if (id != null && searchWord == null) {
			new GetActivityGoodsList(1).execute();
		} else if (searchWord != null && id == null) {
			new getGoodsResult(1).execute();
		}
	}

	/**
	 * Keyword loader. isRefresh 0 is the first load, 1 restarts at page 1, and 2 appends the next
	 * page.
	 */
	private class getGoodsResult extends AsyncTask<Void, Void, List<Object>> {

		private int isRefresh = 0;

		private getGoodsResult(int isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Mode 2 shows no progress dialog.
			if (isRefresh == 1 || isRefresh == 0) {
				showProgress(R.string.empty_string, true);
			}
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			// isLoading goes back to false only when a non-empty page arrives, so after an empty
			// or failed result the scroll listener starts no more auto-loads.
			isLoading = true;
			Map<String, String> paraMap = new HashMap<String, String>();

			// Example: the third page of a price-ascending search sends sort "1", pageSize "20"
			// and pageIndex "3", all as strings.
			paraMap.put("keyword", searchWord);
			paraMap.put("sort", sortId);
			paraMap.put("pageSize", pageSize + "");
			paraMap.put("pageIndex", pageIndex + "");
			try {
				// The reply is parsed as an array of GoodsListInfo; any exception makes the task
				// return null, which onPostExecute handles like an empty page.
				return new JsonParseControl(WebService.getWebServiceToString(
						"http://Taifook.Mall/", "https://api.mall.example:448/MallWebService.asmx",
						paraMap, "GetGoodsList2018")).parseArray(GoodsListInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				// A NullPointerException is the one error reported to the user, as a no-network
				// toast.
				if (e instanceof NullPointerException) {
					SingleToast.makeText(getApplicationContext(), "当前网络不可用",
							Toast.LENGTH_SHORT).show();
				}
			}

			return null;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isRefresh == 1 || isRefresh == 0) {
				dismissProgress();
			}
			if (result != null && result.size() > 0) {
				net_layout.setVisibility(View.GONE);
				isLoading = false;
				// With no adapter yet (first load, or after searchGoods dropped it), the page
				// becomes the adapter's initial list.
				if (gridAdapter == null) {
					hasNext(result.size(), v_refresh);
					initGridAdapter(result);
					gv_goods.setAdapter(gridAdapter);
				} else {
					// Mode 1 clears the old goods before adding page 1; modes 0 and 2 only append.
					if (isRefresh == 1) {
						gridAdapter.clearList();
					}
					hasNext(result.size(), v_refresh);
					gridAdapter.addList(result);
					gridAdapter.notifyDataSetChanged();
				}
				// Example: after page 1 loads, the next footer pull asks for page 2.
				pageIndex++;

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd    HH:mm:ss     ");
				// The timestamp becomes the label passed to the header when its refresh completes.
				String label = sdf.format(new Date(System.currentTimeMillis()));

				// Finishes whichever gesture started this load, so the matching indicator stops.
				switch (isRefresh) {
				case 0:
					dismissProgress();
					v_refresh.setVisibility(View.VISIBLE);
					v_refresh.onHeaderRefreshComplete(label);
					break;
				case 1:
					v_refresh.onHeaderRefreshComplete(label);
					break;
				case 2:
					v_refresh.onFooterRefreshComplete();
					break;
				}
				ly_no_data.setVisibility(View.GONE);
				v_refresh.setVisibility(View.VISIBLE);
			} else {
				// When getNetworkState is non-zero, an empty page ends paging in mode 2 but shows
				// the no-data layout in modes 0 and 1. When it returns 0, the network layout
				// replaces both views and its click retries the load.
				if (NetUtil.getNetworkState(getApplicationContext()) != 0) {
					net_layout.setVisibility(View.GONE);
					if (isRefresh == 2) {
						v_refresh.onHeaderRefreshComplete();
						v_refresh.onFooterRefreshComplete();
						v_refresh.footViewCanRefrsh(false);
					} else {
						v_refresh.onFooterRefreshComplete();
						v_refresh.onHeaderRefreshComplete();
						ly_no_data.setVisibility(View.VISIBLE);
						v_refresh.setVisibility(View.GONE);
					}
				} else {
					v_refresh.onHeaderRefreshComplete();
					v_refresh.onFooterRefreshComplete();
					ly_no_data.setVisibility(View.GONE);
					v_refresh.setVisibility(View.GONE);
					net_layout.setVisibility(View.VISIBLE);
					SingleToast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT)
							.show();
				}

			}
		}
	}

	/**
	 * Subject loader, with the same three modes. It queries by SubjectId, always sends typeid "-1"
	 * and uses capitalised paging keys.
	 */
	private class GetActivityGoodsList extends
			AsyncTask<Void, Void, List<Object>> {

		private int isRefresh = 0;

		private GetActivityGoodsList(int isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isRefresh == 0 || isRefresh == 1) {
				showProgress(R.string.empty_string, true);
			}
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			isLoading = true;
			Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put("typeid", "-1");
			paraMap.put("SubjectId", id);
			paraMap.put("sort", sortId);
			paraMap.put("PageSize", pageSize + "");
			paraMap.put("PageIndex", pageIndex + "");
			try {
				// Parsed by ParseJsonCommon instead of JsonParseControl; on failure it returns
				// null with no toast and no network layout.
				return ParseJsonCommon.parseJson(WebService.getWebServiceToString(
						"http://Taifook.Mall/", "https://api.mall.example:448/MallWebService.asmx",
						paraMap, "GetActivityGoodsListByPage"),
						GoodsListInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Called for every mode, including mode 2, which showed no progress dialog.
			dismissProgress();
			if (result != null && result.size() > 0) {
				isLoading = false;
				if (gridAdapter == null) {
					hasNext(result.size(), v_refresh);
					initGridAdapter(result);
					gv_goods.setAdapter(gridAdapter);
				} else {
					if (isRefresh == 1) {
						gridAdapter.clearList();
					}
					hasNext(result.size(), v_refresh);
					gridAdapter.addList(result);
					gridAdapter.notifyDataSetChanged();
				}
				pageIndex++;

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd    HH:mm:ss     ");
				String label = sdf.format(new Date(System.currentTimeMillis()));

				switch (isRefresh) {
				case 0:
					dismissProgress();
					v_refresh.setVisibility(View.VISIBLE);
					v_refresh.onHeaderRefreshComplete(label);
					break;
				case 1:
					v_refresh.onHeaderRefreshComplete(label);
					break;
				case 2:
					v_refresh.onFooterRefreshComplete();
					break;
				}
				ly_no_data.setVisibility(View.GONE);
				v_refresh.setVisibility(View.VISIBLE);
			} else if (isRefresh == 2) {
				// An empty next page just ends paging, and the goods shown stay.
				v_refresh.onFooterRefreshComplete();
				v_refresh.footViewCanRefrsh(false);
			} else {
				// Modes 0 and 1 with no goods swap the grid for the no-data layout.
				v_refresh.onHeaderRefreshComplete();
				ly_no_data.setVisibility(View.VISIBLE);
				v_refresh.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The adapter starts with the first page list as given; later pages go through addList.
	 */
	private void initGridAdapter(List<Object> listData) {
		gridAdapter = new GoodGridAdapter(listData, this);
	}

	private void initView() {
		net_layout = (LinearLayout) findViewById(R.id.net_layout);
		net_layout.setOnClickListener(this);
		img_top = (ImageView) findViewById(R.id.img_seach_result_go_top);
		img_back = (LinearLayout) findViewById(R.id.img_back);
		et_search = (EditText) findViewById(R.id.et_newmall_common_search);
		tv_search = (TextView) findViewById(R.id.tv_newmall_common_right);
		tv_sortDefault = (TextView) findViewById(R.id.tv_commom_mallSearch_sort_default);
		ly_sortSales = (RelativeLayout) findViewById(R.id.ly_commom_mallSearch_sort_sales);
		tv_sortSales = (TextView) findViewById(R.id.tv_commom_mallSearch_sort_sales);
		img_salesUp = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_sales_up);
		img_salesDown = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_sales_down);
		ly_sortPrice = (RelativeLayout) findViewById(R.id.ly_commom_mallSearch_sort_price);
		tv_sortPrice = (TextView) findViewById(R.id.tv_commom_mallSearch_sort_price);
		img_PriceUp = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_price_up);
		img_PriceDown = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_price_down);
		ly_sortTime = (RelativeLayout) findViewById(R.id.ly_commom_mallSearch_sort_time);
		tv_sortTime = (TextView) findViewById(R.id.tv_commom_mallSearch_sort_time);
		img_TimeUp = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_time_up);
		img_TimeDown = (ImageView) findViewById(R.id.img_commom_mallSearch_sort_time_down);
		v_refresh = (PullToRefreshView) findViewById(R.id.v_newmall_common_refresh);
		gv_goods = (GridView) findViewById(R.id.gv_newmall_common_goods_list);
		gv_goods.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_TOUCH_SCROLL:
					img_top.setVisibility(View.GONE);
					break;
				case SCROLL_STATE_IDLE:
					// The go-top button appears only once scrolling stops away from the first row,
					// and hides as soon as a touch scroll starts.
					if (view.getFirstVisiblePosition() != 0) {
						img_top.setVisibility(View.VISIBLE);
					} else {
						img_top.setVisibility(View.GONE);
					}
					break;
				case SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 判断是否滚动到底部
				if (!isLoading && firstVisibleItem != 0) {

					// 滚动到底时触发加载
					if (firstVisibleItem + AOTULOAD_THRESHOLD >= totalItemCount) {
						// 加载数据
						if (id != null && searchWord == null) {
							new GetActivityGoodsList(2).execute();
						} else if (searchWord != null) {
							// 搜索结果由上拉刷新加载下一页
						}
					}

				}
			}
		});
		ly_no_data = (LinearLayout) findViewById(R.id.ly_newmall_common_no_search_result);
		tv_noData = (TextView) findViewById(R.id.tv_newmall_common_no_search_result);

		img_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_sortDefault.setOnClickListener(this);
		ly_sortSales.setOnClickListener(this);
		ly_sortPrice.setOnClickListener(this);
		ly_sortTime.setOnClickListener(this);
		img_top.setOnClickListener(this);
		tv_noData.setOnClickListener(this);
		gv_goods.setOnItemClickListener(this);
		et_search.addTextChangedListener(this);
		v_refresh.setOnFooterRefreshListener(this);
		v_refresh.setOnHeaderRefreshListener(this);
		// Stays hidden until a mode-0 success shows it, and the footer stays off until hasNext
		// enables it.
		v_refresh.setVisibility(View.INVISIBLE);
		v_refresh.footViewCanRefrsh(false);

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!isGetHistorySearch) {
			GetSearchKeyWord();
		}

		// Not trimmed here, unlike onClick. The search button is greyed when the text is empty or
		// equals the current searchWord, the same cases in which onClick starts no search.
		String keyword = et_search.getText().toString();
		if (searchWord == null) {
			if (keyword == null || keyword.equals("")) {
				tv_search.setTextColor(getResources().getColor(
						R.color.Almost_gray_text));
			} else {
				tv_search.setTextColor(Color.parseColor("#666666"));
			}
		} else {
			if (keyword == null || keyword.equals("") || searchWord.equals(keyword)) {
				tv_search.setTextColor(getResources().getColor(
						R.color.Almost_gray_text));
			} else {
				tv_search.setTextColor(Color.parseColor("#666666"));
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts at page 1 with the current sortId.
		getNewInfo();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Always uses the keyword loader, even when the screen was opened with an id.
		new getGoodsResult(2).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_newmall_common_right:
			// A search starts only for non-empty trimmed text that differs from the current
			// searchWord.
			String keyword = et_search.getText().toString().trim();
			if (searchWord == null) {
				if (keyword != null && !keyword.equals("")) {
					searchGoods(keyword);
				}
			} else {
				if (keyword != null && !keyword.equals("")) {
					if (!searchWord.equals(keyword)) {
						searchGoods(keyword);
					}
				}
			}
			break;
		case R.id.tv_commom_mallSearch_sort_default:
			// Tapping the active tab again lets isBeClick toggle its order; tapping another tab
			// first resets the old one and then applies the new one.
			if (whichPick == 0) {
				isBeClick(whichPick);
			} else {
				isNotClick(whichPick);
				whichPick = 0;
				isBeClick(whichPick);
			}
			break;
		case R.id.ly_commom_mallSearch_sort_sales:
			if (whichPick == 1) {
				isBeClick(whichPick);
			} else {
				isNotClick(whichPick);
				whichPick = 1;
				isBeClick(whichPick);
			}
			break;
		case R.id.ly_commom_mallSearch_sort_price:
			if (whichPick == 2) {
				isBeClick(whichPick);
			} else {
				isNotClick(whichPick);
				whichPick = 2;
				isBeClick(whichPick);
			}
			break;
		case R.id.ly_commom_mallSearch_sort_time:
			if (whichPick == 3) {
				isBeClick(whichPick);
			} else {
				isNotClick(whichPick);
				whichPick = 3;
				isBeClick(whichPick);
			}
			break;
		case R.id.tv_newmall_common_no_search_result:
			Intent intent = new Intent();
			intent.setClass(this, MallMainWebViewActivityWebView.class);
			// CLEAR_TOP brings back an existing mall main screen instance above which activities
			// are dropped, and finish closes this screen too.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.img_seach_result_go_top:
			gv_goods.setSelection(0);
			img_top.setVisibility(View.GONE);
			break;
		case R.id.net_layout:
			// Retries the keyword loader in mode 0; pageIndex is unchanged, since a failed load
			// never advances it.
			new getGoodsResult(0).execute();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter's list directly; the id parameter shadows the id field
		// inside this method.
		if (gridAdapter != null) {
			GoodsListInfo clickGoods = (GoodsListInfo) gridAdapter.getList()
					.get(position);
			startActivity(new Intent(GoodsSearchResultActivity.this,
					MallGoodsDetailActivity.class).putExtra("goodsId",
					clickGoods.getId()));
		}
	}

}
