/*
 * Lists tourism goods for one of five categories and lets the user narrow the list through four
 * dropdown popups (category, city area, sort, filter) anchored under navContain. Each popup
 * callback writes into shared query fields (smallTypeId, filterSelect, sort, selTown, keyWord),
 * resets pageIndex and sets lvState, then calls getGoodsData. getGoodsData picks a web-service
 * method from bigTypes[0] and runs GetGoodListTask. The task reads those fields in the background,
 * parses TourGood items, and either replaces the list (ISREF) or appends a page (ISADD). lvState
 * must be set before getGoodsData is called, because each task copies it when it is constructed.
 */
package com.mivolix.dafumobilefile.ui.tourism.food;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.entity.mall.MallSmallType;
import com.mivolix.dafumobilefile.entity.tourism.Area;
import com.mivolix.dafumobilefile.entity.tourism.TourGood;
import com.mivolix.dafumobilefile.fragment.tourism.MainFragment;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.ui.tourism.GoodsDetailActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourSearchResultActivity;
import com.mivolix.dafumobilefile.utils.PriceUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.popuwindows.FilterPopupWindow;
import com.mivolix.dafumobilefile.view.popuwindows.ModulePopopWindow;
import com.mivolix.dafumobilefile.view.popuwindows.SortPopupWindow;
import com.mivolix.dafumobilefile.view.popuwindows.WholeCityPopupWindow;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelFoodActivity extends InitTourHeadActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private LinearLayout navContain;    
	private TextView bigTypeName;
	/**
	 * Values held by the four popup state fields; backSet dismisses only popups whose state equals
	 * SHOW.
	 */
	private final int SHOW = 1;
	private final int HIDE = 0;
	private FilterPopupWindow filterPop;
	/**
	 * Collects the four nav bars, each tagged "0" when it is registered.
	 */
	private List<LinearLayout> showLay = new ArrayList<LinearLayout>();
	/**
	 * Indexed by bigTypes[0], with the same numbering as the cases in getGoodsData and
	 * GetGoodListTask; also used to recognise the category from bigTypeName's text.
	 */
	private String[] typeName = {"景点","线路","美食","酒店","娱乐"};
	private Area selTown;
	private int goodsBigTypeState = 0;
	private ModulePopopWindow typePop;
	private BaseAdapter adapter;
	private XListView goodsListView;
	private WholeCityPopupWindow cityPop;
	private SortPopupWindow sortPop;
	private int goodsSortState = 0;
	private int  goodsWholeCityState = 0;
	private int goodsFilterState = 0;
	/**
	 * Backing data for the adapter; on refresh it is replaced by the task result, so the adapter
	 * is rebuilt afterwards rather than notified.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * A one-element array so the same object handed to ModulePopopWindow holds the current
	 * category index.
	 */
	private int[] bigTypes = new int[1];
	private String smallTypeId = "";
	private String filterSelect = "";
	private String sort = "0";
	private String keyWord = "";
	/**
	 * Sent as PageSize; a returned page shorter than this, e.g. 12 items against 20, turns
	 * load-more off.
	 */
	private Integer pageSize = 20;
	/**
	 * Reset to 1 by every new query and incremented by onLoadMore.
	 */
	private Integer pageIndex = 1;
	/**
	 * Gate that blocks onLoadMore while a load-more request is in flight.
	 */
	private boolean canRef = true;
	private final Integer ISREF = 0;
	private final Integer ISADD = 1;
	/**
	 * Read by GetGoodListTask's constructor to decide whether its result replaces or extends the
	 * list.
	 */
	private Integer lvState = 0;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travol_goods);	
		// Must run before modifyTopBar and initView, which index typeName with bigTypes[0].
		initDate();	
		modifyTopBar();	
		navContain = (LinearLayout) findViewById(R.id.navContain);	
		initView();
	}

	/**
	 * Clears every query selection; selTown gets a fresh Area with an empty code so areaCode is
	 * always sent and the area-code callback has an object to write into.
	 */
	private void initSelect(){
		smallTypeId = "";
		filterSelect = "";
		sort = "0";
		selTown = new Area();
		selTown.setCode("");
		keyWord = "";
	}
	
	/**
	 * Does nothing before any adapter exists; otherwise empties the current list, refreshes the
	 * view, and drops the adapter so initGoodsAdapter builds a new one.
	 */
	private void clearAdapter(){
		if(adapter != null){
			list.clear();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
	}
	
	/**
	 * Builds the popups and wires the list; no fetch is started directly here.
	 */
	private void initView(){
		selectTypePop();
		wholeCity();
		goodsSort();
		goodsFilter();
		goodsList();
	}
	
	
	private void initDate() {
		System.out.println("typeCode:");
		try{
			// A missing or non-numeric "type" extra falls back to category 0; for example "2"
			// selects index 2.
			bigTypes[0] = Integer.parseInt(getIntent().getStringExtra("type"));
		}catch(Exception e){
			bigTypes[0] = 0;
		}
		initSelect();

	}
	
	private  void modifyTopBar(){
		initHeader(typeName[bigTypes[0]]);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("搜索");
		rightTxt.setOnClickListener(this);			
	}	

	/**
	 * The filter popup delivers its label in the clicked view's tag; the listener turns that label
	 * into the code sent to the service.
	 */
	private void goodsFilter(){
		LinearLayout filter = (LinearLayout) findViewById(R.id.goodsFilter);
		filter.setOnClickListener(this);
		filter.setTag("0");
		showLay.add(filter);
		filterPop = new FilterPopupWindow(this,String.valueOf(bigTypes[0]));
		filterPop.setOnFilterPopupWindowItemClickListener(new FilterPopupWindow.OnFilterPopupWindowItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pageIndex = 1;
				lvState = ISREF;	
				filterSelect = (String) view.getTag();
				System.out.println(filterSelect);
				// The "all" label becomes an empty string, which sends no filter value.
				filterSelect = "全部".equals(filterSelect) ? "" : filterSelect;
				// For categories 0 and 1, grade letters become their count, e.g. "AAA" becomes
				// "3"; any other label passes through unchanged.
				if(bigTypes[0] == 1 || bigTypes[0] == 0){
					if("A".equalsIgnoreCase(filterSelect)){
						filterSelect = "1";
					}else if("AA".equalsIgnoreCase(filterSelect)){
						filterSelect = "2";
					}else if("AAA".equalsIgnoreCase(filterSelect)){
						filterSelect = "3";
					}else if("AAAA".equalsIgnoreCase(filterSelect)){
						filterSelect = "4";
					}else if("AAAAA".equalsIgnoreCase(filterSelect)){
						filterSelect = "5";
					}
				}
				//酒店
				if(bigTypes[0] == 3){

						// For category 3 the five price brackets map to codes "1" through "5" in
						// ascending order.
						if("￥100以下".equalsIgnoreCase(filterSelect)){
							filterSelect = "1";
						}else if("￥100-150".equalsIgnoreCase(filterSelect)){
							filterSelect = "2";
						}else if("￥150-200".equalsIgnoreCase(filterSelect)){
							filterSelect = "3";
						}else if("￥200-500".equalsIgnoreCase(filterSelect)){
							filterSelect = "4";
						}else if("￥500以上".equalsIgnoreCase(filterSelect)){
							filterSelect = "5";
						}
					
				}
				filterPop.dismiss();
				goodsFilterState = 0;
				// true shows the progress dialog during the request.
				getGoodsData(true);
			}
		});
	}
	
	
	private void selectTypePop(){
		bigTypeName = (TextView)findViewById(R.id.bigTypeName);
		bigTypeName.setText(typeName[bigTypes[0]]);
		bigTypeName.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
				// Fires when the category popup changes bigTypeName's text, and retitles the
				// header with that text.
				String selType = bigTypeName.getText().toString();
				initHeader(selType);
				pageIndex = 1;
				lvState = ISREF;	
				// Every label contained in the text sets the index, so the last matching entry in
				// typeName wins.
				for(int i=0; i< typeName.length; i++){
					if(selType.indexOf(typeName[i]) != -1){
						bigTypes[0] = i;
					}
				}
				System.out.println(bigTypes[0]);
				// Keeps the filter popup's options in step with the new category.
				filterPop.setBigTypeCode(String.valueOf(bigTypes[0]));
				smallTypeId = "";
				// Switching category discards all earlier selections, including keyword and area.
				initSelect();
			}
		});
		LinearLayout typeBig = (LinearLayout) findViewById(R.id.goodsBigType);
		typeBig.setOnClickListener(this);
		typeBig.setTag("0");
		showLay.add(typeBig);
		typePop  = new ModulePopopWindow(this, bigTypeName,false,bigTypes);
		typePop.setOnModuleItemClick(new ModulePopopWindow.OnModuleItemClick() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pageIndex = 1;
				lvState = ISREF;	
				// For categories other than 0 the clicked view's tag is a MallSmallType whose id
				// becomes smallTypeId; for category 0 the item name is a grade, mapped like the
				// filter popup, and any other name clears the filter.
				if(bigTypes[0] != 0){
					MallSmallType bt =(MallSmallType) view.getTag();
					smallTypeId = bt.getId();
				}else{
					smallTypeId = "";
					String getStr  =((MallSmallType)parent.getAdapter().getItem(position)).getName();
					if("A".equalsIgnoreCase(getStr)){
						filterSelect = "1";
					}else if("AA".equalsIgnoreCase(getStr)){
						filterSelect = "2";
					}else if("AAA".equalsIgnoreCase(getStr)){
						filterSelect = "3";
					}else if("AAAA".equalsIgnoreCase(getStr)){
						filterSelect = "4";
					}else if("AAAAA".equalsIgnoreCase(getStr)){
						filterSelect = "5";
					}else{
						filterSelect = "";
					}
				}
				typePop.dismiss();		
				goodsListView.setPullLoadEnable(true);
				goodsBigTypeState = 0;
				getGoodsData(true);
			}
		});
				
	}
	
	@SuppressLint("SimpleDateFormat")
	private void goodsList(){ 
		goodsListView = (XListView)findViewById(R.id.goodsListView);
		goodsListView.setOnItemClickListener(this);
		goodsListView.setPullLoadEnable(true);
		// Shows the current time as the list's last-refresh stamp.
		goodsListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));		
		goodsListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			
				// Pull-to-refresh restarts at page 1 and disables load-more until a successful
				// result re-enables it; false skips the progress dialog.
				lvState = ISREF;	
				pageIndex = 1;
				goodsListView.setPullLoadEnable(false);
				getGoodsData(false);
			}
			public void onLoadMore() {
				// Without the gate a second pull before the first finished would advance pageIndex
				// twice and skip a page.
				if(canRef){
					canRef = false; 
					lvState = ISADD;	
					pageIndex++;
					getGoodsData(false);
				}
			}
		});		
	}
	
	
	/**
	 * Maps the category index to a service method name; indexes outside 0 to 4 start no request.
	 */
	private void getGoodsData(boolean isFirst){
		switch (bigTypes[0]) {
		case 0:
			new GetGoodListTask("GetScenicSpotsList",bigTypes[0],isFirst).execute();
			break;
			
		case 1:
			new GetGoodListTask("GetTouristRoutesList",bigTypes[0],isFirst).execute();
			break;
		case 2:
			new GetGoodListTask("GetFoodList",bigTypes[0],isFirst).execute();
			break;
		case 3:
			new GetGoodListTask("GetHotelList",bigTypes[0],isFirst).execute();
			break;
		case 4:
			new GetGoodListTask("GetYuLeList",bigTypes[0],isFirst).execute();
			break;

		default:
			break;
		}
	}
	
	
	private void wholeCity(){
		LinearLayout cityAll = (LinearLayout) findViewById(R.id.goodsWholeCity);
		cityAll.setOnClickListener(this);
		cityAll.setTag("0");
		showLay.add(cityAll);
		// Built from the city held in MainFragment.city.
		cityPop= new WholeCityPopupWindow(this,MainFragment.city);
		cityPop.setOnCityItemClick(new WholeCityPopupWindow.OnCityItemClick() {
			
			public void onItemClick(AdapterView<?> parent, View view, 
					int position, long id,Area city) {
				pageIndex = 1;
				lvState = ISREF;	
				// The chosen Area replaces selTown, so its code becomes the areaCode parameter.
				selTown = city;			
				cityPop.dismiss();
				goodsWholeCityState = 0;
				getGoodsData(true);
			}
		});
		cityPop.setOnAreaCodeGetListener(new WholeCityPopupWindow.OnAreaCodeGetLinsener() {
			
			public void getAreaCode(String areaCode) {
				pageIndex = 1;
				lvState = ISREF;
				// Writes into the existing selTown, which initSelect guarantees is not null.
				selTown.setCode(areaCode);	
				getGoodsData(true);
			}
		});
	  }
	
	
	private void goodsSort(){
		 LinearLayout sortG = (LinearLayout)findViewById(R.id.goodsSort);
		 sortG.setOnClickListener(this);
		 sortG.setTag("0");
		 showLay.add(sortG);
		 sortPop = new SortPopupWindow(this,null);
	     sortPop.setOnSortItemClickListener(new SortPopupWindow.OnSortItemClickListener() {				
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					pageIndex = 1;
					lvState = ISREF;	
					// The sort code is the clicked item's position, e.g. the third item sends "2".
					sort = String.valueOf(position);
					sortPop.dismiss();							
					getGoodsData(true);
				}
			});
	  }
	
	private void initGoodsAdapter(){
		// Uses the holder pattern: views are inflated and looked up once, then reused through the
		// view tag.
		adapter = new MyBaseAdapter(list,new MyBaseAdapter.CreateItemView() {
			public View getView(int position, View _convertView,ViewGroup parent, List<Object> vList) {
				TravelGoodsHolder h;
				if(_convertView==null){
					h = new TravelGoodsHolder();
					_convertView = View.inflate(TravelFoodActivity.this, R.layout.layout_youhui_list_item, null);
					h.img = (ImageView) _convertView.findViewById(R.id.img);
					h.name = (TextView) _convertView.findViewById(R.id.name);
					h.info = (TextView) _convertView.findViewById(R.id.info);
					h.price = (TextView) _convertView.findViewById(R.id.price);
					h.oldPrice = (TextView) _convertView.findViewById(R.id.old_price);
					h.number = (TextView) _convertView.findViewById(R.id.number);
					// Makes the image a square of 100 times the app's density ratio, in pixels.
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(DaFuApp.screenDensityDpiRadio * 100), (int)(DaFuApp.screenDensityDpiRadio * 100));
					h.img.setLayoutParams(params);
					_convertView.setTag(h);
				}else{
					h = (TravelGoodsHolder) _convertView.getTag();
				}
				// Reads the activity's list field, which is the list the adapter was built with.
				TourGood g = (TourGood) list.get(position);			
				h.name.setText(g.getName().trim());
				h.info.setText(g.getIntroduce().trim());
				h.price.setText("￥"+ PriceUtil.twoDecimal(g.getPrice()));
				h.oldPrice.setText("市场价￥" +PriceUtil.twoDecimal(g.getOldprice()));
				h.number.setText("已售" + g.getSalesVolume());
				// The image URL is a fixed host plus the trimmed relative path; if the path is
				// null, trim throws and the image is cleared instead.
				try{
					imageLoader.displayImage("http://www.shop.example" + g.getImgUrl().trim(), h.img, options);
				}catch(Exception e){
					h.img.setImageDrawable(null);
				}
				return _convertView;
			}
		});
		
	}	
	
	
	/**
	 * Dismisses each popup whose state field is SHOW and resets that field to HIDE.
	 */
	private void backSet(){
		if(goodsSortState == SHOW){
			sortPop.dismiss();
			goodsSortState = HIDE;
		}
		if(goodsWholeCityState == SHOW){
			cityPop.dismiss();
			goodsWholeCityState = HIDE;
		}
		if(goodsBigTypeState == SHOW){
			typePop.dismiss();
			goodsBigTypeState = HIDE;
		}
		if(goodsFilterState == SHOW){
			filterPop.dismiss();
			goodsFilterState = HIDE;
		}
	}
	
	/**
	 * Each nav bar toggles its popup below navContain; the header's right text opens the search
	 * screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			startActivity(new Intent(this, TourSearchResultActivity.class));
			break;
		case R.id.goodsBigType:
			if(!typePop.isShowing()){
				typePop.showAsDropDown(navContain, 0, 0);
			}else{
				typePop.dismiss();
			}

			break;
		case R.id.goodsWholeCity:
		
			if(!cityPop.isShowing()){
				cityPop.showAsDropDown(navContain, 0, 0);
			}else{
				cityPop.dismiss();
			}
			break;
		case R.id.goodsSort:
		
			if(!sortPop.isShowing()){
				sortPop.showAsDropDown(navContain, 0, 0);
			}else{
				sortPop.dismiss();
			}
			break;
		case R.id.goodsFilter:
			if(!filterPop.isShowing()){
				filterPop.showAsDropDown(navContain, 0, 0);
			}else{
				filterPop.dismiss();
			}
			break;
					
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		if(position != 0 && position <= list.size()){
			TourGood tg = (TourGood) list.get(position - 1);		
			startActivity(new Intent(this,GoodsDetailActivity.class).putExtra("type", String.valueOf(bigTypes[0])).putExtra("id", tg.getId()));
		}
	}
	
	/**
	 * Runs one list request off the UI thread and applies its result to the list view.
	 */
	private class GetGoodListTask extends AsyncTask<String,Void,List<Object> >{
		private String methodName;
		private int type;
		private boolean isFirst;
		/**
		 * Stays true unless the service call returns; a parse failure after a successful call
		 * leaves it false and shows the no-goods prompt.
		 */
		private boolean netError = true;
		private int state;
		public GetGoodListTask(String methodName,int type, boolean isFirst){
			this.methodName = methodName;
			this.type = type;
			this.isFirst = isFirst;
			// Snapshot of lvState, so later changes to lvState do not alter how this result is
			// applied.
			this.state = lvState;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isFirst){
				showProgress(R.string.empty_string, false);
			}
		}
		@Override
		protected List<Object> doInBackground(String... params) {
			System.out.println(methodName);
			// Query fields are read when the background step runs, not when the task was created.
			Map<String,String> map = new HashMap<String,String>();
			map.put("sort", sort);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			map.put("keyword", keyWord);
			map.put("samllTypeId", smallTypeId);
			map.put("areaCode", selTown == null ? "" : selTown.getCode() );
			// The filter code goes under a key that depends on category: grade for 0, themeId for
			// 1, number for 2 to 4.
			switch (type) {
			case 0:
				map.put("grade", filterSelect);
				break;
			case 1:
				map.put("themeId", filterSelect);
				break;
			case 2:
				map.put("number", filterSelect);
				break;
			case 3:
				map.put("number", filterSelect);
				break;
			case 4:
				map.put("number", filterSelect);
				break;
			}
			System.out.println(map);
			String json;
			List<Object> list = null;
			try{
				json = WebService.getWebServiceToString("http://travel.example/", "http://api.shop.example/TourWebService.asmx", map, methodName);
				netError = false;
				System.out.println(json);
				// Any exception from the call or the parse leaves list null, which onPostExecute
				// treats as no result.
				list = ParseJsonCommon.parseJson(json, TourGood.class);
			}catch(Exception e){}
			return list ;
		}
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);	
			if(isFirst){
				dismissProgress();
			}
			if(result != null){

				// Refresh drops the old list and adapter, installs the new page, and re-enables
				// load-more.
				if(state == ISREF){
					clearAdapter();
					list = result;	
					initGoodsAdapter();
					goodsListView.setAdapter(adapter);				
					goodsListView.setPullLoadEnable(true);
					
				}else if(state == ISADD){
					// Appending to the shared list is enough because the adapter reads that same
					// list.
					list.addAll(result);	
					adapter.notifyDataSetChanged();
					// Reopens onLoadMore, which stays blocked from the moment a page is requested
					// until that load-more request finishes.
					canRef = true;					
				}
				// A full page keeps load-more on; for example 20 of 20 allows another request,
				// which may come back empty and then switch it off.
				if(result.size()< pageSize){
					goodsListView.setPullLoadEnable(false);
				}
			}else{
				// A null result replaces the list with a prompt adapter; netError chooses the
				// message, the reload label appears only for the network message, and clicking
				// reload reruns the query from page 1.
				clearAdapter();
				goodsListView.setPullLoadEnable(false);
				Toast.makeText(TravelFoodActivity.this, "没有相关内容！", Toast.LENGTH_SHORT).show();
				String stringPrompty,reloadPromp;
				if(netError){
					stringPrompty = "亲,你的网络不给力哦"; 
					reloadPromp = "重新加载";
				}else{
					stringPrompty = "没有商品";	
					reloadPromp = "";					
				}						
				goodsListView.setAdapter(new NoResultPromptyAdapter(
						TravelFoodActivity.this, stringPrompty, reloadPromp, new NoResultPromptyAdapter.OnClickRefreshListener() {
							public void onClick(View v) {
								pageIndex = 1;
								lvState = ISREF;
								getGoodsData(true);
							}
						}));
			}
			// Stops the list animation that matches how the request began; any non-refresh state
			// also reopens the load-more gate.
			if(state == ISREF){				
				goodsListView.stopRefresh();
			}else{
				goodsListView.stopLoadMore();
				canRef = true;
			}
		}				
	}

	
	
	
	
 /**
  * Caches one list row's views; it is stored in the row's tag by initGoodsAdapter.
  */
 public class TravelGoodsHolder{
	 public TextView name;
	 public TextView price;
	 public TextView  oldPrice;
	 public TextView info;
	 public TextView  number;
	 public ImageView img;
 }
}
