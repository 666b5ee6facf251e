/*
 * Shows a paged, searchable list of tourism merchants and opens a merchant's detail screen when a
 * row is tapped. The keyword box, the search button and three drop-down filters (sort, category,
 * area) each write into shared query fields and then call refreshData. refreshData clears the
 * list, resets the page to 1 and starts a MerchantTask. The task sends those fields to a web
 * service off the main thread; its onPostExecute then builds the merchant adapter, appends a page
 * to it, or swaps in a prompt adapter when nothing came back. Pulling up for more starts a task
 * without resetting anything, and each completed load advances the page index.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.entity.mall.GoodSort;
import com.mivolix.dafumobilefile.entity.tourism.Area;
import com.mivolix.dafumobilefile.entity.tourism.Merchant;
import com.mivolix.dafumobilefile.fragment.tourism.MainFragment;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.popuwindows.SortPopupWindow;
import com.mivolix.dafumobilefile.view.popuwindows.TravelTypePop;
import com.mivolix.dafumobilefile.view.popuwindows.WholeCityPopupWindow;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: TourMerchantSearchActivity
 * @Description: 商家搜索
 */
public class TourMerchantSearchActivity extends InitTourHeadActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private LinearLayout cityLayout;
	// 搜索文本框
	private EditText edtTxt;
	// 搜索
	private TextView search;
	private LinearLayout navContain;
	private XListView merchantListView;
	private BaseAdapter adapter;
	private WholeCityPopupWindow cityPop;
	private String city;
	private TextView cityTxt;
	private TravelTypePop moudlePop;
	private TextView type;
	private SortPopupWindow sortPop;
	/**
	 * Each of the three popup state fields below holds one of these two values, recording whether
	 * that popup is open.
	 */
	private final int SHOW = 1;
	private final int HIDE = 0;
	//商家排序flag
	private int merchantSortState = 0;
	/**
	 * Sort code sent to the service: "0" until the user picks a sort, then the picked position
	 * plus one.
	 */
	private String sort = "0";
	//商家全城flag
	private int merchantWholeCityState = 0;
	//商家类别flag
	private int merchantmoudleState = 0;
	//商家集合
	private List<Object> mList = new ArrayList<>();
	//地区编码
	private String areaCode = "-1";
	//搜索关键字
	private String keyword;
	//模块编码
	private String moduleCode = "-1";
	/**
	 * Also the threshold in hasNext: a page shorter than this means there are no more pages.
	 */
	private int PageSize = 20;
	/**
	 * Next page to request, starting at 1. It is incremented in onPostExecute, not when the
	 * request is sent.
	 */
	private int PageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travol_merchant);
		// Null when the starting intent has no "keyword" extra, and sent to the service as is.
		keyword = getIntent().getStringExtra("keyword");
		/**
		 * 三按钮，排序、分类、全城
		 */
		type = (TextView) findViewById(R.id.type);
		navContain = (LinearLayout) findViewById(R.id.navContain);
		findViewById(R.id.goodsSort).setOnClickListener(this);
		sortPop = new SortPopupWindow(this, null);
		sortPop.setOnSortItemClickListener(new SortPopupWindow.OnSortItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are zero-based, so the first sort item sends "1".
				sort = "" + (position+1);
				System.out.println(sort);
				sortPop.dismiss();
				merchantSortState = HIDE;
				refreshData();
			}
		});
		findViewById(R.id.merchantWholeCity).setOnClickListener(this);
		cityPop = new WholeCityPopupWindow(this, MainFragment.city);
		cityPop.setOnCityItemClick(new WholeCityPopupWindow.OnCityItemClick() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id, Area city) {
				cityPop.dismiss();
				merchantWholeCityState = HIDE;
				areaCode = city.getCode();
				refreshData();
			}
		});
		cityPop.setOnAreaCodeGetListener(new WholeCityPopupWindow.OnAreaCodeGetLinsener() {
			
			@Override
			public void getAreaCode(String code) {
				// Unlike the city item click above, this starts a load without clearing the list
				// or resetting the page index.
				areaCode = code;
				new MerchantTask(true).execute();
			}
		});
		findViewById(R.id.goodsBigType).setOnClickListener(this);
		moudlePop = new TravelTypePop(this);
		moudlePop
				.setOnTypePopItemClickListener(new TravelTypePop.OnSmallTypeClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id, GoodSort selectBigType) {
						type.setText(selectBigType.getName());
						moduleCode = selectBigType.getSortType();
						moudlePop.dismiss();
						merchantmoudleState = HIDE;
						// Picking a category drops the keyword, though the text box still shows
						// it; the text watcher re-syncs keyword on the next edit.
						keyword = "";
						refreshData();
					}
				});
		/**
		 * 商家listview初始化
		 */
		merchantListView = (XListView) findViewById(R.id.goodsListView);
		merchantListView.setPullLoadEnable(true);
		merchantListView.setPullRefreshEnable(false);
		merchantListView.setXListViewListener(this);
		merchantListView.setOnItemClickListener(this);
		modifyHeadBar();
	}

	/**
	 * 修改headBar
	 */
	private void modifyHeadBar() {
		cityLayout = (LinearLayout) this.findViewById(R.id.left_layout);
		edtTxt = (EditText) this.findViewById(R.id.edtMerchant);
		edtTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps keyword in step with every edit, so the search button and later page loads
				// use the current text.
				keyword = edtTxt.getText().toString();
			}
		});
		search = (TextView) this.findViewById(R.id.sousuo);
		cityLayout.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	// 设置是否有下一页
	private void hasNext(int size) {
		// For example, a page of 13 items turns load-more off. A full page of 20 leaves it on, so
		// the following request may come back empty, which turns it off in onPostExecute.
		if (size < PageSize) {
			merchantListView.setPullLoadEnable(false);
		}
	}

	// 初始化商家adapter
	private void initMerchantAdapter() {
		adapter = new MyBaseAdapter(mList, new MyBaseAdapter.CreateItemView() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent, List<Object> vList) {
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(TourMerchantSearchActivity.this,
							R.layout.travel_merchant_lv_item, null);
					// The icon is a square of 100 scaled by the screen ratio; a ratio of 2.0 gives
					// 200 by 200 pixels.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int) (DaFuApp.screenDensityDpiRadio * 100),
							(int) (DaFuApp.screenDensityDpiRadio * 100));
					holder.mIcon = (ImageView) convertView
							.findViewById(R.id.merchantImage);
					holder.mIcon.setLayoutParams(params);
					holder.name = (TextView) convertView
							.findViewById(R.id.merchantName);
					holder.introduce = (TextView) convertView
							.findViewById(R.id.merchantIntroduce);
					holder.buyNum = (TextView) convertView
							.findViewById(R.id.merchantBuyNum);
					holder.goodStar = (RatingBar) convertView
							.findViewById(R.id.good_star);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Reads the activity's mList field rather than vList, so this must stay the same
				// list the adapter was built with.
				Merchant merchant = (Merchant) mList.get(position);
				holder.name.setText(merchant.getName());
				holder.introduce.setText(merchant.getIntroduction());
				holder.introduce.setTextColor(0xFFCCCCCC);
				holder.buyNum.setText(merchant.getNumber() + "人购买");
				holder.goodStar.setRating(merchant.getStar());
				holder.id = merchant.getId();
				// The image path is appended to a fixed host. Any exception is swallowed, so the
				// row keeps its text without an image.
				try {
					imageLoader.displayImage("http://www.tour-shop.example"
							+ merchant.getImgUrl(),
							holder.mIcon, options);
				} catch (Exception e) {
				}
				return convertView;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.sousuo:
			keyword = edtTxt.getText().toString();
			refreshData();
			break;
		//商家全城
		case R.id.merchantWholeCity:
			if (cityPop != null) {
				// If another popup is open, tapping this button only closes that one; a second tap
				// is needed to open this one. The other two buttons follow the same rule.
				if (merchantSortState==SHOW) {
					sortPop.dismiss();
					merchantSortState = HIDE;
				}
				else if (merchantmoudleState==SHOW) {
					moudlePop.dismiss();
					merchantmoudleState = HIDE;
				}
				else {
					// With no other popup open, the button toggles its own popup and state flag.
					if (merchantWholeCityState == HIDE) {
						cityPop.showAsDropDown(navContain, 0, 1);
						merchantWholeCityState = SHOW;
					} else {
						cityPop.dismiss();
						merchantWholeCityState = HIDE;
					}
				}
			}
			break;
		//商家类别
		case R.id.goodsBigType:
			if (merchantSortState==SHOW) {
				sortPop.dismiss();
				merchantSortState = HIDE;
			}
			else if (merchantWholeCityState==SHOW) {
				cityPop.dismiss();
				merchantWholeCityState = HIDE;
			}
			else{
				if (merchantmoudleState == HIDE) {
					moudlePop.showAsDropDown(navContain, 0, 1);
					merchantmoudleState = SHOW;
				} else {
					moudlePop.dismiss();
					merchantmoudleState = HIDE;
				}
			}
			break;
			case R.id.goodsSort:
							if(merchantWholeCityState==SHOW){
								cityPop.dismiss();
								merchantWholeCityState=HIDE;
							}else if(merchantmoudleState==SHOW){
								moudlePop.dismiss();
								merchantmoudleState=HIDE;
							}else {
								if (merchantSortState==HIDE) {
									sortPop.showAsDropDown(navContain, 0, 1);
									merchantSortState = SHOW;
								}else {
									sortPop.dismiss();
									merchantSortState=HIDE;
								}
								
							}
			break;
		}
	}

	/**
	 * 
	 * @Title: refreshData
	 * @Description: 刷新页面数据
	 * @return: void
	 */
	private void refreshData() {
		// Nulling adapter makes the next MerchantTask treat its result as a first page and build a
		// new adapter instead of appending.
		if (adapter != null) {
			mList.clear();
			adapter.notifyDataSetChanged();
			adapter=null;
		}
		PageIndex = 1;
		// Re-enables load-more, which hasNext or an empty page may have turned off.
		merchantListView.setPullLoadEnable(true);
		new MerchantTask(true).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows whose tag is not set are ignored; otherwise the merchant id stored by getView is
		// passed to the detail screen.
		ViewHolder holder=(ViewHolder) view.getTag();
		if (holder!=null) {
			String merId=holder.id;
			System.out.println("商家ID:"+merId);
			startActivity(new Intent(TourMerchantSearchActivity.this, MerchantInfoActivity.class).putExtra("id",merId));
		}
		
	}

	@Override
	public void onRefresh() {
		PageIndex = 1;
		refreshData();
	}

	@Override
	public void onLoadMore() {
		new MerchantTask(false).execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only for a successful result with request code 1 whose city differs
		// from the current one. The new city is also written to the app-wide DaFuApp.city.
		if (resultCode == RESULT_OK && requestCode == 1) {
			String city = data.getStringExtra("city");
			if (!TextUtils.equals(city, this.city)) {
				this.city = city;
				if (cityTxt != null) {
					cityTxt.setText(city);
				}
				DaFuApp.city = city;
				PageIndex = 1;
				refreshData();
			}
		}
	}

	/**
	 * 
	 * @Title: MerchantTask
	 * @Description: 加载商家数据
	 */
	private class MerchantTask extends AsyncTask<Void, Void, List<Object>> {
		/**
		 * Starts true and becomes false only once the web call returns without throwing. A parse
		 * failure after that leaves it false, so the "no merchants" prompt is shown rather than
		 * the network one.
		 */
		private boolean netError = true;
		/**
		 * When true, the task shows a progress dialog before the load and dismisses it and shows
		 * the list afterwards.
		 */
		private boolean isfirst;

		private MerchantTask(boolean isFirst) {
			this.isfirst = isFirst;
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
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("moduleCode", moduleCode);
			// The city is always sent empty. Area filtering goes through areaCode, which is "-1"
			// until an area is chosen, as is moduleCode until a category is chosen.
			map.put("city", "");
			map.put("areaCode", areaCode);
			map.put("PageSize", String.valueOf(PageSize));
			map.put("PageIndex", String.valueOf(PageIndex));
			map.put("sort", sort);
			map.put("keyWord", keyword);
			System.out.println(map);
			List<Object> list;
			try {
				String result = WebService
						.getWebServiceToString(
								"http://Taifook.Tour/",
								"http://apiv1.tour-shop.example/TourWebService.asmx", map,
								"GetSellerList");
				netError = false;
				System.out.println(result);
				list = ParseJsonCommon.parseJson(result,
						Merchant.class);
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isfirst) {
				dismissProgress();
				merchantListView.setVisibility(View.VISIBLE);
			}
			// A non-empty result builds the adapter if there is none (first page after a refresh)
			// and otherwise appends.
			if (result != null && result.size() > 0) {
				if (adapter == null) {
					// The new adapter is built on this same list, so later pages added to mList
					// show up after notifyDataSetChanged.
					mList = result;
					hasNext(result.size());
					initMerchantAdapter();
					merchantListView.setAdapter(adapter);
					merchantListView.onLoad();
				} else {
					hasNext(result.size());
					mList.addAll(result);
					adapter.notifyDataSetChanged();
					merchantListView.onLoad();
				}
			} else {
				// 0: 无网络连接
				if (NetUtil.getNetworkState(TourMerchantSearchActivity.this) == 0) {
					Toast.makeText(TourMerchantSearchActivity.this, "网络未连接~~",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// For a load-more when rows are already listed, the list stays. Load-more stays on
				// after a failure and turns off after an empty page.
				if (!isfirst && adapter != null) {
					// Keep the merchants already listed; allow another try only after a failure.
					merchantListView.setPullLoadEnable(netError);
					merchantListView.onLoad();
					return;
				}
				// A first page that is empty or failed is replaced by a prompt adapter. The
				// adapter field stays null, so the next successful load builds a fresh merchant
				// adapter.
				merchantListView.setPullLoadEnable(false);
				merchantListView.setDivider(null);
				merchantListView.setDividerHeight(1);
				String stringPrompty;
				String reloadPromp;
				// netError picks the prompt: a network message with a reload label, or a "no
				// registered merchants" message with no label.
				if (netError) {
					stringPrompty = "亲,网络不给力哦!";
					reloadPromp = "重新加载";
				} else {
					stringPrompty = "没有注册的商家";
					reloadPromp = "";
				}
				merchantListView.setAdapter(new NoResultPromptyAdapter(TourMerchantSearchActivity.this, stringPrompty,
						reloadPromp, new NoResultPromptyAdapter.OnClickRefreshListener() {
							@Override
							public void onClick(View v) {

							}
						}));
			}
			// Reached after successful, empty and failed loads alike, but not after the no-network
			// return.
			PageIndex++;
		}
	}

	/**
	 * Holds a row's views plus the merchant id that onItemClick reads back from the row's tag.
	 */
	public class ViewHolder {
		public ImageView mIcon;
		public TextView name;
		public TextView introduce;
		public TextView buyNum;
		private RatingBar goodStar;
		public String id;
		
	}

}
