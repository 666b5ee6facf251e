/*
 * Shows one shop's or brand's goods in a grid under a header with logo, name and favorite button.
 * On create it reads the "type" and "shopId" extras, loads the header with GetShopTask and, when a
 * network is available, loads page 1 of goods with StoreGoodsTask. Sort tabs, the search screen
 * and the filter screen all restart the query: search and filter results come back through
 * onActivityResult, and scrolling to the very bottom asks for the next page. The goods tasks share
 * list, adapter, pageIndex, isRefresh and isGetNewData. isRefresh decides whether a result
 * replaces the grid or is appended, and isGetNewData blocks further page requests until an append
 * finishes.
 */
package com.mivolix.dafumobilefile.ui.mall.brand;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.entity.mall.Shop;
import com.mivolix.dafumobilefile.mall.entity.SpecialGoods;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.mall.goods.GoodsDetailActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.avatart.RoundImageView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the title bar, the sort tabs and the favorite button, and as the
 * item listener for the goods grid.
 */
public class BrandDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// 需要设置点击的TextView集合，顶部的排序导航
	private List<View> navList = new ArrayList<View>();

	/**
	 * Per-tab states stored in tvClickState; changeNavState expects exactly one entry to hold
	 * CLICK_STATE.
	 */
	private final int COMMON_STATE = 0;
	private final int CLICK_STATE = 1;

	/**
	 * Indexed in step with navList; the first tab (all) starts selected, which matches the red
	 * text set in findControlObject.
	 */
	private int[] tvClickState = { CLICK_STATE, COMMON_STATE, COMMON_STATE,
			COMMON_STATE };

	private ImageView leftIv;

	private GridView gv;
	private BaseAdapter adapter;

	/**
	 * Backing data for the grid; it is replaced on refresh and appended to when paging, and the
	 * adapter casts every item to SpecialGoods.
	 */
	private List<Object> list = new ArrayList<Object>();

	private String brandId;

	private String sort = "0";// 0为默认，1为价格由低到高，2为由高到低，3为销量，4按上架时间排列
	/**
	 * One-based page number sent as PageIndex; most clicks and every search result reset it to 1,
	 * and the scroll listener increments it.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private ScrollView scrView;
	private int brandOrShop = 0;// 判断进来的是专场还是商店

	/**
	 * When true, the next goods result replaces the grid; the scroll listener clears it to get an
	 * append, and each goods task sets it back to true after handling a result.
	 */
	private boolean isRefresh = true;
	/**
	 * Paging guard: cleared when a page request is sent so repeated touches at the bottom send
	 * only one request; set again by a successful append or by any click, so a null page stops
	 * paging until the next click.
	 */
	private boolean isGetNewData = true;

	private ImageView up;
	private ImageView down;
	private final int UP = 1;
	private final int DOWN = 2;

	/**
	 * Direction of the next price tap: UP sorts low to high and flips to DOWN, so the starting
	 * value DOWN makes the first tap sort high to low.
	 */
	private int priceSortState = DOWN;

	private RoundImageView bIcon;
	private TextView bName;
	private TextView favStore, favStore1;

	/**
	 * Keyword sent as keyWord with every goods query; it starts empty and is cleared by the all
	 * tab and the filter button.
	 */
	private String key = "";

	private String shopId;
	private LinearLayout netLayout;

	/**
	 * Price bounds returned by the filter screen and passed to GetShopSelGoodsTask.
	 */
	private String downPrice;
	private String upPrice;

	int popState = 0;

	/**
	 * Order matters: the image options exist before any image loads, controls are found before
	 * operationTitleBar uses scrView, and tab listeners are attached only after findControlObject
	 * has filled navList.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mall_branddetail);

		options = new DisplayImageOptions.Builder()
				.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s).cacheInMemory(true)
				.cacheOnDisc(true).build();
		findControlObject();
		operationTitleBar();
		for (int i = 0; i < navList.size(); i++) {
			navList.get(i).setOnClickListener(this);
		}
	}

	/**
	 * 操作标题 地步 导航按钮
	 */
	private void operationTitleBar() {
		TextView rigthIv = (TextView) findViewById(R.id.iv_right);
		leftIv = (ImageView) findViewById(R.id.iv_left);
		EditText centerEt = (EditText) findViewById(R.id.et_key);
		// With no key listener the field cannot be typed into, so a tap reaches onClick and opens
		// the search screen.
		centerEt.setKeyListener(null);

		// A missing or non-numeric "type" extra throws here; 0 makes scroll paging and search use
		// the brand query, 1 the shop query.
		brandOrShop = Integer.parseInt(getIntent().getExtras().getString(
				"type"));

		shopId = getIntent().getExtras().getString("shopId");
		// The brand list (type 0) passes the brand's id as shopId.
		brandId = shopId;
		// The header request is sent whatever the network state is.
		new GetShopTask().execute(shopId);

		netLayout = (LinearLayout) findViewById(R.id.net_layout);
		// State 0 shows only the offline layout: the filter button and content stay hidden and no
		// goods are requested.
		if (NetUtil.getNetworkState(this) == 0) {
			netLayout.setVisibility(View.VISIBLE);
		} else {

			LinearLayout llt = (LinearLayout) findViewById(R.id.mall_brand_detail_lt);
			rigthIv.setOnClickListener(this);
			rigthIv.setVisibility(View.VISIBLE);
			llt.setVisibility(View.VISIBLE);

			// The first page always comes from the shop query, whatever the type.
			new StoreGoodsTask(true).execute(shopId, sort,
					String.valueOf(pageIndex), String.valueOf(pageSize), key);
		}
		scrView.smoothScrollTo(0, 0);
		scrView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Fires only when the scroll offset plus the viewport height equals the content
				// height exactly; for example, content 2000 px high in an 800 px viewport fires at
				// scrollY 1200.
				if (scrView.getScrollY() + scrView.getHeight() == scrView
						.getChildAt(0).getMeasuredHeight()) {
					if (isGetNewData) {

						if (brandOrShop == 0) {
							pageIndex++;
							new BrandGoodsTask(false).execute(brandId, sort,
									String.valueOf(pageIndex),
									String.valueOf(pageSize), key);
						} else {
							pageIndex++;
							new StoreGoodsTask(false).execute(shopId, sort,
									String.valueOf(pageIndex),
									String.valueOf(pageSize), key);
						}
						// Cleared after the task is queued; onPostExecute runs later on this
						// thread, so it sees isRefresh false and appends.
						isGetNewData = false;
						isRefresh = false;
					}
				}
				// Returning false leaves the touch to the ScrollView, so scrolling still works.
				return false;
			}
		});
		centerEt.setOnClickListener(this);
		leftIv.setOnClickListener(this);
	}

	/**
	 * 找到控件对象
	 */
	private void findControlObject() {
		// 找到第一个导航按钮的UI、用于设置其是否被点击了，一旦被点击了，需要修改UI
		TextView tv_all = (TextView) findViewById(R.id.mall_brand_detail_tv_all);
		tv_all.setTextColor(Color.RED);
		// Adding order fixes each tab's index in tvClickState: all 0, new 1, price 2, sale 3.
		navList.add(tv_all);
		TextView tv_new = (TextView) findViewById(R.id.mall_brand_detail_tv_new);
		navList.add(tv_new);
		TextView tv_price = (TextView) findViewById(R.id.mall_brand_detail_tv_price);
		navList.add(tv_price);
		TextView tv_sale = (TextView) findViewById(R.id.mall_brand_detail_tv_sale);
		navList.add(tv_sale);

		// 价格向 上、下箭头
		up = (ImageView) findViewById(R.id.iv_price_up_sort);
		// Both arrows start white; changeNavState turns one red to show the active price
		// direction.
		down = (ImageView) findViewById(R.id.iv_price_down_sort);
		up.setImageResource(R.drawable.white_price_up);
		down.setImageResource(R.drawable.white_price_down);

		gv = (GridView) findViewById(R.id.mall_brand_detail_gv);
		gv.setOnItemClickListener(this);
		scrView = (ScrollView) findViewById(R.id.sv_brand_detail);

		// head
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DaFuApp.screenWidth / 6, DaFuApp.screenWidth / 6);
		bIcon = (RoundImageView) findViewById(R.id.brand_detail_logo);
		params.setMargins(0, 20, 0, 0);
		bIcon.setLayoutParams(params);

		bName = (TextView) findViewById(R.id.brand_detail_brandname);
		favStore = (TextView) findViewById(R.id.brand_detail_favorite);
		favStore1 = (TextView) findViewById(R.id.brand_detail_favorite1);
		favStore.setOnClickListener(this);
		favStore1 = (TextView) findViewById(R.id.brand_detail_favorite1);
	}

	/**
	 * 改变导航的状态
	 * 
	 * @param v
	 */
	private void changeNavState(View v) {

		// Clears the old selection: stops at the single CLICK_STATE entry and whitens it. The
		// arrows are reset only when the loop reaches the price tab, that is, when price or sale
		// was selected.
		for (int i = 0; i < navList.size(); i++) {
			if (navList.get(i).getId() == R.id.mall_brand_detail_tv_price) {
				up.setImageResource(R.drawable.white_price_up);
				down.setImageResource(R.drawable.white_price_down);
			}
			if (tvClickState[i] == CLICK_STATE) {
				((TextView) navList.get(i)).setTextColor(Color.WHITE);
				tvClickState[i] = COMMON_STATE;
				break;
			}
		}

		// Marks the tapped view red and selected; for the price tab it also picks the direction
		// and sends the query, so onClick sends nothing for price.
		for (int j = 0; j < navList.size(); j++) {
			if (v == navList.get(j)) {
				((TextView) navList.get(j)).setTextColor(Color.RED);
				tvClickState[j] = CLICK_STATE;
				if (navList.get(j).getId() == R.id.mall_brand_detail_tv_price) {
					if (priceSortState == UP) {
						up.setImageResource(R.drawable.price_red_up);
						priceSortState = DOWN;
						sort = "1";// 价格由低到高
						new StoreGoodsTask(true).execute(shopId, sort,
								String.valueOf(pageIndex),
								String.valueOf(pageSize), key);
					} else {
						down.setImageResource(R.drawable.price_red_down);
						priceSortState = UP;
						sort = "2";// 价格由高到低
						new StoreGoodsTask(true).execute(shopId, sort,
								String.valueOf(pageIndex),
								String.valueOf(pageSize), key);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is the ViewHolder set in getView, so h.id is that row's goods id.
		ViewHolder h = (ViewHolder) view.getTag();
		if (h != null) {
			if (parent == gv) {
				startActivity(new Intent(this, GoodsDetailActivity.class)
						.putExtra("goodsId", h.id));
			}
		}
	}

	/**
	 * Caches a row's views and its goods id so onItemClick can read the id from the view tag.
	 */
	private class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView price;
		public String id;
	}

	/**
	 * Builds a new adapter; rows are read from the activity's list field when drawn, so callers
	 * assign list first and then set the adapter on gv.
	 */
	private void initBrandAdapter() {
		adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent, List<Object> vList) {
				ViewHolder holder;
				// Row views are inflated only when there is no recycled view; otherwise the holder
				// in the tag is reused.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(BrandDetailActivity.this,
							R.layout.layout_mall_brand_gridviewlist, null);
					holder.img = (ImageView) convertView
							.findViewById(R.id.mall_brand_gridviewlist_Iv);
					holder.name = (TextView) convertView
							.findViewById(R.id.mall_brand_gvlist_name);
					holder.price = (TextView) convertView
							.findViewById(R.id.mall_brand_gvlist_price);
					// Image height is 160 scaled by the density ratio; a ratio of 2 gives 320 px.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							(int) (DaFuApp.screenDensityDpiRadio * 160));
					holder.img.setLayoutParams(params);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				SpecialGoods g = (SpecialGoods) list.get(position);
				// The image URL is a fixed host prefix plus the item's relative image path.
				imageLoader.displayImage("http://www.mall.example" + g.getImgUrl(),
						holder.img, options);
				holder.name.setText(g.getName().trim());
				holder.name.setTextSize(16);
				holder.price.setText(new StringBuffer().append("￥").append(
						g.getPrice()));
				// Overwritten on each bind, so a recycled view always carries its current row's
				// id.
				holder.id = String.valueOf(g.getId());
				return convertView;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Every click except the favorite button and the search field starts again from page 1,
		// and every click turns scroll paging back on, before any branch runs.
		if (v.getId() != R.id.brand_detail_favorite && v.getId() != R.id.et_key) {
			pageIndex = 1;
		}
		isGetNewData = true;
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		// The filter screen answers under request code 2 with typeId and price bounds.
		case R.id.iv_right:
			key = "";
			startActivityForResult(new Intent(this,
					BrandSortFilterActivity.class).putExtra("shopId", shopId),
					2);

			break;
		case R.id.mall_brand_detail_tv_all:
			changeNavState(v);
			key = "";
			sort = "0";// 默认排列
			new StoreGoodsTask(true).execute(shopId, sort,
					String.valueOf(pageIndex), String.valueOf(pageSize), key);
			break;
		case R.id.mall_brand_detail_tv_new:
			changeNavState(v);
			sort = "4";// 新品排列
			new StoreGoodsTask(true).execute(shopId, sort,
					String.valueOf(pageIndex), String.valueOf(pageSize), key);
			break;
		case R.id.mall_brand_detail_tv_price:
			// 价格排序的请求在changeNavState中发起
			changeNavState(v);
			break;
		case R.id.mall_brand_detail_tv_sale:
			changeNavState(v);
			sort = "3";// 销量排列
			new StoreGoodsTask(true).execute(shopId, sort,
					String.valueOf(pageIndex), String.valueOf(pageSize), key);
			break;
		// The search screen answers under request code 1 with the keyword.
		case R.id.et_key:
			startActivityForResult(new Intent(this,
					BrandKeySearchActivity.class), 1);
			break;
		case R.id.brand_detail_favorite:
			// With no DaFuApp.userName the login screen opens instead of sending the request.
			if (DaFuApp.userName != null) {
				new CollectionShopTask().execute(shopId, DaFuApp.account,
						DaFuApp.identifier);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so data is read only on success.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				key = data.getStringExtra("key");
				// Type 0 queries by brand and type 1 by shop; any other type stores the keyword
				// but sends nothing.
				if (brandOrShop == 0) {
					pageIndex = 1;
					new BrandGoodsTask(true).execute(brandId, sort,
							String.valueOf(pageIndex), String.valueOf(pageSize),
							key);
				} else if (brandOrShop == 1) {
					pageIndex = 1;
					new StoreGoodsTask(true).execute(shopId, sort,
							String.valueOf(pageIndex), String.valueOf(pageSize),
							key);
				}
				System.out.println(key);
			}
			if (requestCode == 2) {
				System.out.println("回到了店铺");
				// The filter request also reads the current sort, page and keyword fields.
				String typeId = data.getStringExtra("typeId");
				downPrice = data.getStringExtra("downPrice");
				upPrice = data.getStringExtra("upPrice");

				// 执行一个异步线程
				new GetShopSelGoodsTask().execute(typeId, downPrice, upPrice,
						key);
			}
		}
	}

	/**
	 * Loads brand goods: SubjectId carries the brand id, and results are handled exactly as in
	 * StoreGoodsTask.
	 */
	private class BrandGoodsTask extends AsyncTask<String, Void, List<Object>> {

		/**
		 * True for user-started loads, which show a progress dialog; scroll paging passes false.
		 */
		private boolean isFirst;

		public BrandGoodsTask(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isFirst) {
				showProgress(R.string.empty_string, true);
			}
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("SubjectId", params[0]);
			map.put("sort", params[1]);
			map.put("PageIndex", params[2]);
			map.put("PageSize", params[3]);
			map.put("keyWord", params[4]);
			System.out.println(map);
			List<Object> list = null;

			// Any network or parse failure is swallowed and returns null.
			try {
				String jsonString = WebService.getWebServiceToString(
						"http://Taifook.Mall/", "http://apiv1.mall.example/MallWebService.asmx", map,
						"GetMallSubjectGoods");
				System.out.println("专场商品:" + jsonString);

				list = ParseJsonCommon.parseJson(jsonString,
						SpecialGoods.class);
			} catch (Exception e) {

			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isFirst) {
				dismissProgress();
			}
			// On refresh the old rows are cleared and the adapter dropped, so a null result leaves
			// an empty grid; when paging, the current rows stay.
			if (isRefresh) {
				if (adapter != null) {
					list.clear();
					adapter.notifyDataSetChanged();

					adapter = null;
				}
			}

			if (result != null) {
				// adapter == null also covers a page arriving when no grid exists yet; that page
				// is then shown as a new list.
				if (isRefresh || adapter == null) {
					list = result;
					initBrandAdapter();
					gv.setAdapter(adapter);
					scrView.smoothScrollTo(0, 0);
				} else {
					list.addAll(result);
					adapter.notifyDataSetChanged();
					isGetNewData = true;
				}
			}
			// Reset so that only the scroll listener's clear leads to an append.
			isRefresh = true;
		}
	}

	/**
	 * 店铺中的商品
	 *
	 */
	private class StoreGoodsTask extends AsyncTask<String, Void, List<Object>> {

		private boolean isFirst;

		public StoreGoodsTask(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isFirst) {
				showProgress(R.string.empty_string, true);
			}
		}

		/**
		 * Same request as BrandGoodsTask except that the id is sent as shopid to GetShopGoods.
		 */
		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("shopid", params[0]);
			map.put("sort", params[1]);
			map.put("PageIndex", params[2]);
			map.put("PageSize", params[3]);
			map.put("keyWord", params[4]);

			System.out.println(map);
			List<Object> list = null;

			try {
				String jsonString = WebService.getWebServiceToString(
						"http://Taifook.Mall/", "http://apiv1.mall.example/MallWebService.asmx", map,
						"GetShopGoods");
				System.out.println("店铺商品：" + jsonString);

				list = ParseJsonCommon.parseJson(jsonString,
						SpecialGoods.class);
			} catch (Exception e) {

			}
			return list;

		}

		/**
		 * Same replace-or-append handling as BrandGoodsTask, driven by the shared isRefresh and
		 * adapter.
		 */
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isFirst) {
				dismissProgress();
			}
			if (isRefresh) {
				if (adapter != null) {
					list.clear();
					adapter.notifyDataSetChanged();

					adapter = null;
				}
			}

			if (result != null) {
				if (isRefresh || adapter == null) {
					list = result;
					initBrandAdapter();
					gv.setAdapter(adapter);
					scrView.smoothScrollTo(0, 0);
				} else {
					list.addAll(result);
					adapter.notifyDataSetChanged();
					isGetNewData = true;
				}

				result.size();
			}
			isRefresh = true;
		}
	}

	/**
	 * 收藏店铺
	 * 
	 */
	private class CollectionShopTask extends AsyncTask<String, Void, String> {

		/**
		 * Sends the shop id with the account and identifier, and returns the text between the last
		 * colon and the last closing brace; a reply ending in :1} gives "1", and a reply without a
		 * closing brace throws and returns null.
		 */
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", params[0]);
			map.put("userName", params[1]);
			map.put("identifiers", params[2]);
			String result = null;
			try {
				String jsonString = WebService.getWebServiceToString(
						"http://Taifook.Mall/", "http://apiv1.mall.example/MallWebService.asmx", map,
						"CollectionShop");

				System.out.println("收藏店铺：" + jsonString);
				result = jsonString.substring(
						jsonString.lastIndexOf(":") + 1,
						jsonString.lastIndexOf("}"));

			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String s = null;
			System.out.println(result);
			// Codes 0 and 2 give a plain toast; code 1 also swaps the favorite button for the
			// followed view; any other value leaves s null.
			if ("0".equals(result)) {
				s = "收藏成功!";
			}
			if ("1".equals(result)) {
				favStore.setVisibility(View.GONE);
				favStore1.setVisibility(View.VISIBLE);
				s = "关注成功!";
				favStore.setVisibility(View.GONE);
				favStore1.setVisibility(View.VISIBLE);
			}
			if ("2".equals(result)) {
				s = "收藏失败!";
			}
			Toast.makeText(BrandDetailActivity.this, s, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 获取商店信息
	 * 
	 */
	private class GetShopTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("shopid", params[0]);
			System.out.println(map);
			Object info = null;
			try {
				String jsonString = WebService.getWebServiceToString(
						"http://Taifook.Mall/", "http://apiv1.mall.example/MallWebService.asmx", map,
						"GetShop");

				System.out.println("获取店铺logo:" + jsonString);

				List<Object> list = ParseJsonCommon.parseJson(jsonString,
						Shop.class);
				// Takes the first parsed shop; an empty list throws, is caught, and gives null.
				info = list.get(0);
			} catch (Exception e) {

			}

			return info;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Replaces the shared options with rounded corners of radius 20, so grid images loaded
			// afterwards are rounded too.
			options = new DisplayImageOptions.Builder()
					.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
					.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
					.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s).cacheInMemory(true)
					.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
					.build();
			// A shop result fills the name and logo and shows the favorite button.
			if (result != null) {
				Shop s = (Shop) result;
				bName.setText(s.getName());
				favStore.setVisibility(View.VISIBLE);
				try {
					imageLoader.displayImage("http://www.mall.example" + s.getImgUrl(),
							bIcon, options);
				} catch (Exception e) {

				}
			} else {
				// 自营店
				if ("0".equals(shopId)) {
					// A null result with shopId "0" shows a fixed name and icon and hides the
					// favorite button; other null results leave the header unchanged.
					bName.setText("示例自营店");
					bIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speeding_horizontal);
					favStore.setVisibility(View.GONE);
				}

			}
		}

	}

	/**
	 * 店铺内的商品筛选
	 * 
	 */
	private class GetShopSelGoodsTask extends
			AsyncTask<String, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(String... params) {
			// typeid, the price bounds and the keyword come from params; shopid, sort, page size
			// and page index are read from fields when the background call runs.
			Map<String, String> map = new HashMap<String, String>();
			map.put("typeid", params[0]);

			map.put("shopid", shopId);
			map.put("downPrice", params[1]);
			map.put("upPrice", params[2]);
			map.put("sort", sort);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			map.put("keyWord", params[3]);

			System.out.println(map);
			List<Object> list = null;
			try {
				String jsonString = WebService.getWebServiceToString(
						"http://Taifook.Mall/", "http://apiv1.mall.example/MallWebService.asmx", map,
						"GetShopSelGoods");
				System.out.println("店内筛选:" + jsonString);
				list = ParseJsonCommon.parseJson(jsonString,
						SpecialGoods.class);
			} catch (Exception e) {

			}

			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Always replaces the grid, never appends; a null result shows a no-data toast and
			// keeps the current grid.
			if (result != null) {
				list.clear();
				list = result;
				initBrandAdapter();
				gv.setAdapter(adapter);
				scrView.smoothScrollTo(0, 0);

			} else {
				Toast.makeText(BrandDetailActivity.this, "没有相关数据",
						Toast.LENGTH_SHORT).show();
			}
			// Reset like the other goods tasks so the next result is treated as a refresh unless
			// paging clears it.
			isRefresh = true;

		}
	}

}
