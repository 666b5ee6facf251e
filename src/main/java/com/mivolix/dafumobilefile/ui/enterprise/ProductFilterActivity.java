/*
 * Shows product categories fetched from the enterprise web service, alongside a search box with
 * stored search history. On creation it wires the views and starts ProductTypeTask. When that task
 * returns, temp keeps the full category list while the adapter shows only the first three, and the
 * expand row swaps between the two. Typing filters two history adapters that share one preference
 * key, one in a footer grid and one in a dropdown list. Both the search button and a tapped
 * history entry open the search result screen with the text under the extra "key", and tapping a
 * category opens the product list for that category's name.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.adapter.SearchAutoAdapter;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.entity.enterprise.ProductType;
import com.mivolix.dafumobilefile.utils.PreferenceUtils;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.List;

public class ProductFilterActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private LinearLayout allOutLayout;
	private TextView outIn,sousuoTxt,clearHistory;
	private ImageView arrow;
	private Animation arrowDownanimatioan;
	private Animation arrowRightanimatioan;
	/**
	 * Category list from the service; filterList trims it in place to three entries, so after
	 * loading it holds only the collapsed view.
	 */
	private List<Object> dataList;
	/**
	 * Untrimmed copy of every loaded category, filled once in onPostExecute; the expanded view
	 * shows it.
	 */
	private List<Object> temp=new ArrayList<Object>();
	/**
	 * True while the full list is shown; flipped on every tap of the expand row.
	 */
	private boolean isOut=false;
	private ListView autoListview,typeList;
	private LinearLayout footView,lacationLayout;
	private EditText editTxt;
	/**
	 * Both adapters read and write the same history preference key, so saving or clearing through
	 * one must be followed by reloading the other.
	 */
	private SearchAutoAdapter mSearchAutoAdapter,autoSearchAutoAdapter;
	private GridView hotGrid,historyGrid;
	private DataAdapter hotAdapter;
	private DataAdapter listAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_product_filter);
		initView();
	}
	/**
	 * Takes a View so it can serve as a click handler; it just closes the screen.
	 */
	public void acFinish(View v){
		finish();
	}
	private void initView(){
		arrowDownanimatioan = AnimationUtils.loadAnimation(this,com.baidu.navisdk.R.anim.nsdk_anim_rg_down_out);
		arrowRightanimatioan = AnimationUtils.loadAnimation(this,com.baidu.navisdk.R.anim.nsdk_anim_rg_menu_enter);
		// Fill-after keeps the arrow at each animation's end pose instead of snapping back.
		arrowDownanimatioan.setFillAfter(true);
		arrowRightanimatioan.setFillAfter(true);
		
		lacationLayout=(LinearLayout)findViewById(R.id.lacation_layout);
		allOutLayout=(LinearLayout)findViewById(R.id.all_out);
		outIn=(TextView)findViewById(R.id.out_in);
		arrow=(ImageView)findViewById(R.id.arrow);
		sousuoTxt=(TextView)findViewById(R.id.sousuo_txt);
		typeList=(ListView)findViewById(R.id.type_list);
		autoListview=(ListView)findViewById(R.id.auto_listview);
		footView=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_enterprise_type_select_footer, null);
		hotGrid=(GridView)footView.findViewById(R.id.hot_grid);
		historyGrid=(GridView)footView.findViewById(R.id.history_grid);
		clearHistory=(TextView)footView.findViewById(R.id.clear_history);
		LinearLayout hot=(LinearLayout)footView.findViewById(R.id.hot_layout);
		// Only the history part of the footer is used here; the hot section stays hidden.
		hot.setVisibility(View.GONE);
		// The footer sits after the category rows, so its position equals the row count; the item
		// listener below relies on this.
		typeList.addFooterView(footView);
		mSearchAutoAdapter=new SearchAutoAdapter(this,10, this,R.layout.area_grid_item,
				getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_7), PreferenceUtils.PRODUCT_SEARCH_HISTORY);
		historyGrid.setAdapter(mSearchAutoAdapter);
		autoSearchAutoAdapter=new SearchAutoAdapter(this,-1, this,R.layout.layout_histoty_list_item,
				getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit), PreferenceUtils.PRODUCT_SEARCH_HISTORY);
		autoListview.setAdapter(autoSearchAutoAdapter);
		editTxt=(EditText)findViewById(R.id.edit_txt);
		// Each keystroke refilters both history adapters, and the dropdown list shows only while
		// the field holds text, so deleting the last character hides it.
		editTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mSearchAutoAdapter.performFiltering(s);
				autoSearchAutoAdapter.performFiltering(s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s)){
					autoListview.setVisibility(View.GONE);
				}else{
					autoListview.setVisibility(View.VISIBLE);
				}
			}
		});
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions at or past the data size belong to the footer, so clicks there are
				// ignored.
				if(arg2>=listAdapter.getList().size()){
					return;
				}
				ProductType type=(ProductType)listAdapter.getList().get(arg2);
				startActivity(new Intent(ProductFilterActivity.this, ProductListActivity.class).putExtra("name",type.getName()));
			}
		});
		allOutLayout.setOnClickListener(this);
		sousuoTxt.setOnClickListener(this);
		clearHistory.setOnClickListener(this);
		// Loading starts here; the category list and the expand toggle have no adapter until this
		// task's onPostExecute runs.
		new ProductTypeTask().execute();
		historyGrid.setOnItemClickListener(this);
		autoListview.setOnItemClickListener(this);
	}
	private void initListAdapter(List<Object> list){
		listAdapter=new DataAdapter(this, list, R.layout.layout_enterprise_filter_type_list_item, new DataAdapter.InitViewData() {
			
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				TextView typeName=(TextView)_convertView.findViewById(R.id.type_name);
				TextView typeNum=(TextView)_convertView.findViewById(R.id.type_num);
				ProductType city=(ProductType)_objList.get(_position);
				typeName.setText(city.getName());
				typeNum.setText("("+city.getNumber()+")");
			}
		});
	}
	// Trims the given list in place to its first three entries
	private List<Object> filterList(List<Object> _list){
		// Removing from the tail keeps the order; a list of three or fewer comes back unchanged,
		// and the same list object is returned rather than a new one.
		while(_list.size()>3){
			_list.remove(_list.size()-1);
		}
		return _list;
	}
	/**
	 * Builds a grid adapter that shows each ProductType name on a fixed background colour, kept in
	 * hotAdapter.
	 */
	private void initAdapter(List<Object> list){
		hotAdapter=new DataAdapter(this, list, R.layout.area_grid_item, new DataAdapter.InitViewData() {
			
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				TextView cityName=(TextView)_convertView.findViewById(R.id.histoty);
				cityName.setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_7));
				ProductType city=(ProductType)_objList.get(_position);
				cityName.setText(city.getName());
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		if(v==allOutLayout){
			// Expanding shows temp, the full list, and collapsing shows dataList trimmed to three;
			// both branches refill listAdapter and notify it so the ListView redraws. listAdapter
			// must already exist, so this relies on the category task having delivered data.
			isOut=!isOut;
			if(isOut){
				outIn.setText("收起");
				arrow.startAnimation(arrowDownanimatioan);
				listAdapter.clearList();
				listAdapter.addList(temp);
				listAdapter.notifyDataSetChanged();
			}else{
				arrow.startAnimation(arrowRightanimatioan);
				outIn.setText("全部展开");
				listAdapter.clearList();
				listAdapter.addList(filterList(dataList));
				listAdapter.notifyDataSetChanged();
			}
			
		}else if(v==sousuoTxt){
			String content=editTxt.getText().toString();
			// An empty query shows an inline error on the field and saves nothing.
			if(TextUtils.isEmpty(content)){
				editTxt.setError(Html.fromHtml("<font color=red>请输入搜索内容~</font>"));
			}else{
				// The query is stored first, then both adapters reload from the same key so the
				// new entry appears in the grid and in the dropdown.
				PreferenceUtils.saveSearchHistory(this, content,PreferenceUtils.PRODUCT_SEARCH_HISTORY);
				mSearchAutoAdapter.initSearchHistory(PreferenceUtils.PRODUCT_SEARCH_HISTORY);
				autoSearchAutoAdapter.initSearchHistory(PreferenceUtils.PRODUCT_SEARCH_HISTORY);
				startActivity(new Intent(this, ProductSearchResultListActivity.class).putExtra("key",content));
			}
		}else if(v==clearHistory){
			// One adapter clears the stored history, then the other reloads from the now empty key
			// so both views agree.
			mSearchAutoAdapter.clearSearchHistory(this,PreferenceUtils.PRODUCT_SEARCH_HISTORY);
			autoSearchAutoAdapter.initSearchHistory(PreferenceUtils.PRODUCT_SEARCH_HISTORY);
		}
		
	}
	/**
	 * Fetches the category list with per-category counts from the service, sending no parameters.
	 */
	private class ProductTypeTask extends AsyncTask<String, Void, List<Object>>{
		@Override
		protected List<Object> doInBackground(String... params) {
			String jsonData;
			List<Object> list=null;
			try {
				jsonData=WebService.getWebServiceToString("http://service.example/", "http://api.example/EnterpriseWebService.asmx", null, "GetProductNumByIndustry");
				System.out.println("类别"+jsonData);
				list=ParseJsonCommon.parseJson(jsonData, ProductType.class);
			} catch (Exception e) {}
			return list;
		}
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(result!=null){
				dataList=result;
				// The full list is copied into temp before filterList trims dataList: with eight
				// categories, temp keeps eight and the list shows the first three.
				temp.addAll(dataList);
				initListAdapter(filterList(dataList));
				typeList.setAdapter(listAdapter);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		startActivity(new Intent(this, ProductSearchResultListActivity.class).putExtra("key", ((TextView)v).getText()));
	}

}
