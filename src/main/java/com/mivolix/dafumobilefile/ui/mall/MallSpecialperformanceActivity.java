/*
 * Shows a paged grid of goods for one promotion, named by the "id" intent extra, with sort tabs, a
 * type filter screen and scroll-driven paging. Every load runs through GetSPGoodTask. It posts
 * typeid, activityId, sort, pageSize and pageIndex to a web service method and parses the JSON
 * into MallGood items. Its mode (0 initial, 1 refresh, 2 load more) decides which progress and
 * refresh indicators it closes. Sort taps, header pulls and a returned filter type each null the
 * adapter and reset pageIndex to 1 before starting a task, so onPostExecute builds a fresh adapter
 * instead of appending. Each non-empty result advances pageIndex.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallSearchHeadActivity;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.mall.entity.MallGood;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.view.pulltorefish.PullToRefreshView;
import com.mivolix.dafumobilefile.view.pulltorefish.PullToRefreshView.OnFooterRefreshListener;
import com.mivolix.dafumobilefile.view.pulltorefish.PullToRefreshView.OnHeaderRefreshListener;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.DataAdapter.InitViewData;
import com.mivotro.common.utils.ParseJsonCommon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Description:商城-优惠活动-商品列表的列表
 */
@Deprecated
public class MallSpecialperformanceActivity extends InitMallSearchHeadActivity implements
		OnClickListener, OnItemClickListener, OnFooterRefreshListener, OnHeaderRefreshListener {
	
	/**
	 * Auto-load fires when the first visible position is within this many items of the total. For
	 * example, with 20 items loaded, first visible item 14 triggers it because 14 + 6 >= 20.
	 */
	private static int AOTULOAD_THRESHOLD = 6;
	private PullToRefreshView mPullToRefreshView;
	private GridView gridView;
	private DataAdapter adapter;
	private LinearLayout netLayout;
	private ImageView backTopImg;
	
	private LinearLayout pricelayout;
	private TextView all,priceTxt, sales, newst;
	private ImageView priceUpImg, priceDownImg;
	
	/**
	 * Price arrow state: 0 means neither arrow is red; 1 means the up arrow is red and sort is
	 * "1"; 2 means the down arrow is red and sort is "2".
	 */
	private int arrow = 0;
	/**
	 * "-1" is the id the filter screen gives its prepended 全部 entry, so that entry shows as
	 * selected until another type is picked.
	 */
	private String typeid = "-1";
	private String activityId = "";
	/**
	 * Sort code sent to the service: "0" for 全部, "1"/"2" for the two price directions, "3" for
	 * sales and "4" for newest. Only changeColor sets it.
	 */
	private String sort = "0";
	private int pageSize = 20;
	/**
	 * The page number starts at 1. It is reset to 1 before every refresh and incremented after
	 * each non-empty result.
	 */
	private int pageIndex = 1;
	//是否正在加载数据,防止重复加载
	private boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mall_activity_good_list);
		initHeader();
		initView();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	private void initView() {
		backTopImg = (ImageView) findViewById(R.id.backTopImg);
		backTopImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					gridView.setSelection(0);
					backTopImg.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			}
		});
		// The promotion id is sent as SubjectId and forwarded to the filter screen as "subid".
		activityId = getIntent().getStringExtra("id");
		// Made non-focusable so a tap reaches onClick and opens the keyword search screen instead
		// of taking focus.
		title.setFocusable(false);
		title.setOnClickListener(this);
		rightTxt.setText("筛选");
		rightTxt.setVisibility(View.VISIBLE);
		
		all = (TextView) findViewById(R.id.all);
		pricelayout = (LinearLayout) findViewById(R.id.price);
		priceTxt = (TextView) findViewById(R.id.price_txt);
		priceUpImg = (ImageView) findViewById(R.id.price_up);
		priceDownImg = (ImageView) findViewById(R.id.price_down);
		sales = (TextView) findViewById(R.id.sales);
		newst = (TextView) findViewById(R.id.newst);
		
		netLayout = (LinearLayout) findViewById(R.id.net_layout);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		gridView = (GridView) findViewById(R.id.grid_view);
		//设置滚动监听事件
		gridView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int state) {
			}
			
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears only once the first visible item index reaches
				// 10.
				if (firstVisibleItem < 10) {
					backTopImg.setVisibility(View.GONE);
				} else {
					backTopImg.setVisibility(View.VISIBLE);
				}
				// The firstVisibleItem != 0 check stops a short first page from chaining loads
				// while the top is shown. With 5 items, 0 + 6 >= 5 would otherwise fire at once.
				if (!isLoading && firstVisibleItem != 0 && (firstVisibleItem + AOTULOAD_THRESHOLD >= totalItemCount)) {
					//接近底部时自动加载更多
					new GetSPGoodTask(2).execute();
				}
			}
		});
		
		gridView.setFocusable(true);
		gridView.setOnItemClickListener(this);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// Footer pulling is turned off here, and hasNext only ever turns it off, so further pages
		// arrive through the scroll listener.
		mPullToRefreshView.footViewCanRefrsh(false);
		mPullToRefreshView.setVisibility(View.INVISIBLE);
		
		netLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A network state of 0 is treated as offline and keeps the bar visible. Otherwise
				// the bar hides, the tabs reset to 全部, and an initial load with a progress dialog
				// starts.
				if (NetUtil.getNetworkState(MallSpecialperformanceActivity.this) == 0) {
					netLayout.setVisibility(View.VISIBLE);
				} else {
					netLayout.setVisibility(View.GONE);
					changeColor(0);
					new GetSPGoodTask(0).execute();
				}
			}
		});
		// Startup runs the same check, so nothing is fetched while offline until the bar is
		// tapped.
		if (NetUtil.getNetworkState(this) == 0) {
			netLayout.setVisibility(View.VISIBLE);
		} else {
			netLayout.setVisibility(View.GONE);
			changeColor(0);
			new GetSPGoodTask(0).execute();
		}
		
		rightTxt.setOnClickListener(this);
		all.setOnClickListener(this);
		pricelayout.setOnClickListener(this);
		sales.setOnClickListener(this);
		newst.setOnClickListener(this);
		
	}
	
	/**
	 * A page shorter than pageSize means no further pages. For example, 13 items against 20
	 * disables footer refresh; nothing here re-enables it.
	 */
	private void hasNext( int size,PullToRefreshView view){
		if (size < pageSize) {
				view.footViewCanRefrsh(false);
			}
	}
	
	
	private void initAdapter(List<Object> list) {
		//设置了数据适配器
		adapter = new DataAdapter(this, list, R.layout.layout_special_list_item, 
				new InitViewData() {
					@Override
					public void initViewData(View view, List<Object> list, int position) {
						ImageView goodImg = (ImageView) view.findViewById(R.id.good_img);
						// The image height is 160 scaled by DaFuApp.screenDensityDpiRadio, and its
						// width fills the cell.
						goodImg.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(DaFuApp.screenDensityDpiRadio * 160)));
						// The placeholder stays until imageLoader replaces it, and it remains if
						// displayImage throws.
						goodImg.setImageResource(R.drawable.default_pic);
						TextView nameView = (TextView) view.findViewById(R.id.name);
						TextView priceView = (TextView) view.findViewById(R.id.price);
						MallGood good = (MallGood) list.get(position);
						nameView.setText(good.getName());
						priceView.setText("￥" + good.getPrice());
						try {
							// The full image address is the good's image path appended to a fixed
							// host prefix.
							imageLoader.displayImage("https://img.shop.example" + good.getImgUrl(), goodImg, options);
						} catch (Exception e) {}
					}
				});
	}
	
	/**
	 * 切换颜色
	 * @param pos
	 */
	private void changeColor(int pos){
		switch (pos) {
      case 0:
	      all.setTextColor(Color.RED);
	      priceTxt.setTextColor(Color.BLACK);
	      priceUpImg.setImageResource(R.drawable.price_up);
	      priceDownImg.setImageResource(R.drawable.price_down);
	      sales.setTextColor(Color.BLACK);
	      newst.setTextColor(Color.BLACK);
	      arrow = 0;
	      sort = "0";
	      break;
      case 1://加上上面的其实是价格排序
      	// Each price tap flips the direction. From state 0 or 2 it goes to 1 (sort "1"); from 1 it
      	// goes to 2 (sort "2"). The other cases reset arrow to 0, so the next price tap starts
      	// with the up arrow.
      	if (arrow == 0) {
	      	arrow = 1;
	      	priceUpImg.setImageResource(R.drawable.price_red_up);
	      	priceDownImg.setImageResource(R.drawable.price_down);
	      	sort = "1";
      	} else if (arrow == 1) {
	      	arrow = 2;
	      	priceUpImg.setImageResource(R.drawable.price_up);
	      	priceDownImg.setImageResource(R.drawable.price_red_down);
	      	sort = "2";
      	} else if (arrow == 2) {
	      	arrow = 1;
	      	priceUpImg.setImageResource(R.drawable.price_red_up);
	      	priceDownImg.setImageResource(R.drawable.price_down);
	      	sort = "1";
      	}
	      all.setTextColor(Color.BLACK);
	      priceTxt.setTextColor(Color.RED);
	      sales.setTextColor(Color.BLACK);
	      newst.setTextColor(Color.BLACK);
      	break;
      case 2:
      	all.setTextColor(Color.BLACK);
	      priceTxt.setTextColor(Color.BLACK);
	      priceUpImg.setImageResource(R.drawable.price_up);
	      priceDownImg.setImageResource(R.drawable.price_down);
	      sales.setTextColor(Color.RED);
	      newst.setTextColor(Color.BLACK);
	      arrow = 0;
	      sort = "3";
      	break;
      case 3:
      	all.setTextColor(Color.BLACK);
	      priceTxt.setTextColor(Color.BLACK);
	      priceUpImg.setImageResource(R.drawable.price_up);
	      priceDownImg.setImageResource(R.drawable.price_down);
	      sales.setTextColor(Color.BLACK);
	      newst.setTextColor(Color.RED);
	      sort = "4";
	      arrow = 0;
      	break;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		try {
			// 全部, sales and newest reload only when their sort code differs from the current one,
			// so repeat taps fetch nothing. Price always reloads because each tap flips the
			// direction.
			if (v == all) {
				//这个属于主类型的选择
				if (!TextUtils.equals("0", sort)) {
					changeColor(0);
					//刷新adapter
					adapter = null;
					pageIndex =1;
					new GetSPGoodTask(1).execute();
				}
			} else if (v == pricelayout) {
				//整个布局都可以催发的
				pricelayout.setClickable(false);
				// The price area stays unclickable until onPostExecute re-enables it. This keeps a
				// second tap from flipping the direction and starting another load mid-request.
				changeColor(1);
				adapter = null;
				pageIndex =1;
				//0代表初始化,1代表刷新,2代表加载更多
				new GetSPGoodTask(1).execute();
			} else if (v == sales) {
				if (!TextUtils.equals("3", sort)) {
					changeColor(2);
					adapter = null;
					pageIndex =1;
					new GetSPGoodTask(1).execute();
				}
			} else if (v == newst) {
				if (!TextUtils.equals("4", sort)) {
					changeColor(3);
					adapter = null;
					pageIndex =1;
					new GetSPGoodTask(1).execute();
				}
			} else if (v == rightTxt) {
				// The filter screen gets the current typeid to mark the selected row and
				// activityId to list that promotion's types. Its answer arrives in
				// onActivityResult under request code 1.
				startActivityForResult(new Intent(this, MallSpeciaperTypeActivity.class)
						.putExtra("id", typeid).putExtra("subid", activityId), 1);
			} else if (v == title) {
				startActivity(new Intent(this, MallKeySearchActivity.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		try {
			// The tapped good's id goes to the detail screen as "goodsId"; any failure is only
			// logged.
			MallGood goodsItem = (MallGood) adapter.getList().get(pos);
			startActivity(new Intent(this, MallGoodsDetailActivity.class).putExtra("goodsId", goodsItem.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		new GetSPGoodTask(2).execute();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Nulling the adapter makes onPostExecute build a new adapter for page 1 rather than
		// append to the old list.
		adapter = null;
		pageIndex = 1;
		//0代表初始化,1代表刷新,2代表加载更多
		new GetSPGoodTask(1).execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//获取到了商品的类型
		if(resultCode == Activity.RESULT_OK && requestCode == 1){
			typeid = data.getStringExtra("type");
			if (adapter!=null) {
				adapter.clearList();
				adapter.notifyDataSetChanged();
				adapter=null;
			}
			pageIndex=1;
			new GetSPGoodTask(1).execute();
		}
	}
	
	private class GetSPGoodTask extends AsyncTask<Void, Void, List<Object>> {
		/**
		 * The load mode: 0 is the initial load with a progress dialog, 1 is a refresh and 2 is
		 * load more.
		 */
		private int isRefresh = 0;
		
		private GetSPGoodTask(int isRefresh) {
			this.isRefresh = isRefresh;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			// Set before the background work so onScroll won't start another auto-load until
			// onPostExecute clears the flag.
			isLoading = true;
			if (this.isRefresh == 0) showProgress(R.string.empty_string, true);
		}
		
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("typeid", typeid);
			map.put("SubjectId", activityId);
			map.put("sort", sort);
			map.put("PageSize", pageSize + "");
			map.put("PageIndex", pageIndex + "");
			try {
				// The fields are read when the background work runs, not when execute was called.
				// Any exception becomes a null result, which onPostExecute treats like an empty
				// page.
				String json = WebService.getWebServiceToString("http://mall.example/", "https://api.shop.example:448/MallWebService.asmx", map, "GetActivityGoodsListByPage");
				return ParseJsonCommon.parseJson(json, MallGood.class);
			} catch (Exception e) { return null; }
		}
		
		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(List<Object> list) {
			super.onPostExecute(list);
			//只有初始化时显示了进度条
			if (this.isRefresh == 0) dismissProgress();
			if (list != null && list.size() > 0) {
				findViewById(R.id.noResults).setVisibility(View.GONE);
				//每次刷新,都需要判断还有没有更多的数据,因为筛选商品的展示也用了这个异步
				String str = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss     ").format(new Date(System.currentTimeMillis()));
				switch (this.isRefresh) {
        case 0:
        	mPullToRefreshView.onHeaderRefreshComplete(str);
        	// The pull view stays invisible from initView until the first non-empty initial or refresh load.
        	mPullToRefreshView.setVisibility(View.VISIBLE);
        	break;
        case 1:
        	mPullToRefreshView.onHeaderRefreshComplete(str);
        	mPullToRefreshView.setVisibility(View.VISIBLE);
        	break;
        case 2:
        	mPullToRefreshView.onFooterRefreshComplete();
        	break;
				}
				// A null adapter means the first page after startup or a reset, so a new adapter
				// is put on the grid. Otherwise the page is appended to the existing list.
				if (adapter == null) {
					netLayout.setVisibility(View.GONE);
        	//防止筛选商品后,有时候因为当前帐号没有更多商品了,而筛选良品后的adapter还是之前的adapter
        	hasNext(list.size(),mPullToRefreshView);
        	initAdapter(list);
					gridView.setAdapter(adapter);
				} else {
					hasNext(list.size(),mPullToRefreshView);
					adapter.addList(list);
					adapter.notifyDataSetChanged();
				}
				isLoading = false;
				// Advanced only on non-empty results, so a failed or empty page is requested again
				// with the same index next time.
				pageIndex++;
			} else {
				// Clears the flag and closes whichever indicator matches the mode. A toast appears
				// only when the device reports no network.
				isLoading = false;
				if (NetUtil.getNetworkState(MallSpecialperformanceActivity.this) == 0) {
					SingleToast.makeText(MallSpecialperformanceActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
				}
				if (this.isRefresh == 2) {
					mPullToRefreshView.onFooterRefreshComplete();
				} else {
					mPullToRefreshView.onHeaderRefreshComplete(new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss     ").format(new Date(System.currentTimeMillis())));
				}
				//没有数据时,点击无结果视图重新加载
				findViewById(R.id.noResults).setVisibility(adapter == null ? View.VISIBLE : View.GONE);
				// A retry from this view runs in mode 0, so it shows the progress dialog again.
				findViewById(R.id.noResult).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						new GetSPGoodTask(0).execute();
					}
				});
			}
			// Runs on both outcomes, re-enabling the price area disabled in onClick.
			pricelayout.setClickable(true);
		}
	}

}
