/*
 * Shows an enterprise search screen with a keyword box, saved search history, live suggestions, a
 * hot-keyword grid and a list of industry categories with counts for one city. HotTask fills the
 * hot grid once. EnterpiseTypeTask loads the categories for the city, and it runs again whenever
 * the city label text changes, including after a city is picked in the area screen. The category
 * list shows three entries until the expand toggle swaps in the full copy kept in temp. A search,
 * a hot word, a history entry or a suggestion opens the result screen with the text as "key". A
 * category opens the industry list with its id and the current city.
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
import com.mivolix.dafumobilefile.entity.enterprise.EnterpriseBigType;
import com.mivolix.dafumobilefile.entity.enterprise.Hot;
import com.mivolix.dafumobilefile.ui.tourism.TourSelectAreaActivity;
import com.mivolix.dafumobilefile.utils.PreferenceUtils;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 企业---筛选
 */
public class EnterpriseFilterActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText editTxt;
	private GridView historyGrid;
	private TextView clearHistory;
	private SearchAutoAdapter mSearchAutoAdapter,autoSearchAutoAdapter;
	private TextView sousuoTxt;
	private GridView hotGrid;
	private DataAdapter hotAdapter;
	private LinearLayout footView;
	private DataAdapter listAdapter;
	private ListView typeList;
	private ListView autoListview;
	/**
	 * 全部or 收起
	 */
	private TextView outIn;
	private LinearLayout allOutLayout;
	/**
	 * Latest category result; filterList trims it in place to three entries, so after loading it
	 * holds the collapsed view.
	 */
	private List<Object> dataList;
	/**
	 * Full copy of the latest category result, taken before trimming, used when the list is
	 * expanded.
	 */
	private List<Object> temp = new ArrayList<Object>();
	/**
	 * True while the category list is expanded; forced back to false whenever new categories
	 * arrive.
	 */
	private boolean isOut = false;
	private ImageView arrow;
	private TextView cityName;
	private LinearLayout lacationLayout;
	private Animation arrowDownanimatioan;
	private Animation arrowRightanimatioan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_enterprise_filter);
		initView();
	}
	private void initView() {
		// Fill-after keeps the arrow in each animation's end pose, so it stays pointing down or
		// right between toggles.
		arrowDownanimatioan = AnimationUtils.loadAnimation(this, com.baidu.navisdk.R.anim.nsdk_anim_rg_down_out);
		arrowRightanimatioan = AnimationUtils.loadAnimation(this, com.baidu.navisdk.R.anim.nsdk_anim_rg_menu_enter);
		arrowDownanimatioan.setFillAfter(true);
		arrowRightanimatioan.setFillAfter(true);
		lacationLayout = (LinearLayout) findViewById(R.id.lacation_layout);
		allOutLayout = (LinearLayout) findViewById(R.id.all_out);
		outIn = (TextView) findViewById(R.id.out_in);
		arrow = (ImageView) findViewById(R.id.arrow);
		sousuoTxt = (TextView) findViewById(R.id.sousuo_txt);
		cityName = (TextView) findViewById(R.id.city_name);
		typeList = (ListView) findViewById(R.id.type_list);
		autoListview = (ListView) findViewById(R.id.auto_listview);
		// The footer holds the hot grid, the history grid and the clear button, so they scroll
		// below the category rows.
		footView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_enterprise_type_select_footer, null);
		hotGrid = (GridView) footView.findViewById(R.id.hot_grid);
		clearHistory = (TextView) footView.findViewById(R.id.clear_history);
		historyGrid = (GridView) footView.findViewById(R.id.history_grid);
		typeList.addFooterView(footView);

		// Both loads start at creation; categories use the city passed in the "city" extra.
		new HotTask().execute();
		new EnterpiseTypeTask().execute(getIntent().getStringExtra("city"));

		// Both history adapters read the same preference key, so the grid and the suggestion list
		// show the same stored entries.
		mSearchAutoAdapter = new SearchAutoAdapter(this, 10, this,
				R.layout.area_grid_item, getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_7),
				PreferenceUtils.ENTERPRISE_SEARCH_HISTORY);
		historyGrid.setAdapter(mSearchAutoAdapter);
		
		autoSearchAutoAdapter = new SearchAutoAdapter(this, -1, this,
				R.layout.layout_histoty_list_item, getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit),
				PreferenceUtils.ENTERPRISE_SEARCH_HISTORY);
		autoListview.setAdapter(autoSearchAutoAdapter);
		
		editTxt = (EditText) findViewById(R.id.edit_txt);
		editTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke filters both adapters; afterTextChanged then shows the suggestion
				// list only while the box holds text.
				mSearchAutoAdapter.performFiltering(s);
				autoSearchAutoAdapter.performFiltering(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s)){
					autoListview.setVisibility(View.GONE);
				}else{
					autoListview.setVisibility(View.VISIBLE);
				}
			}
		});

		// The initial city is set before the watcher is attached, so it does not start a second
		// load beside the one above.
		cityName.setText(getIntent().getStringExtra("city"));
		cityName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The old adapter is emptied and dropped first, so category taps and the expand
				// toggle do nothing until the new result arrives.
				if (listAdapter != null) {
					listAdapter.clearList();
					listAdapter.notifyDataSetChanged();
					listAdapter = null;
				}
				new EnterpiseTypeTask().execute(s.toString());
			}
		});

		allOutLayout.setOnClickListener(this);
		sousuoTxt.setOnClickListener(this);
		clearHistory.setOnClickListener(this);
		lacationLayout.setOnClickListener(this);

		hotGrid.setOnItemClickListener(this);
		historyGrid.setOnItemClickListener(this);
		autoListview.setOnItemClickListener(this);

		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions past the data rows belong to the footer; e.g. with three categories
				// shown, the footer is position 3 and is ignored.
				if (listAdapter == null || position >= listAdapter.getList().size()) {
					return;
				}
				EnterpriseBigType type = (EnterpriseBigType) listAdapter
						.getList().get(position);
				startActivity(new Intent(EnterpriseFilterActivity.this,
						EnterpriseBigIndustryListActivity.class).putExtra(
						"id", type.getId()).putExtra("city",
						cityName.getText().toString()));
			}
		});
	}
	
	private void initListAdapter(List<Object> list) {
		listAdapter = new DataAdapter(this,list,R.layout.layout_enterprise_filter_type_list_item ,new DataAdapter.InitViewData() {
			
			@Override
			public void initViewData(View _convertView, List<Object> _objList,
					int _position) {
				TextView typeName  = (TextView) _convertView.findViewById(R.id.type_name);
				TextView typeNum  = (TextView) _convertView.findViewById(R.id.type_num);
				EnterpriseBigType type = (EnterpriseBigType) _objList.get(_position);
				typeName.setText(type.getName());
				typeNum.setText("("+type.getNumber()+")");
			}
		});

	}
	/**
	 * 只保留前三项
	 */
	private List<Object> filterList(List<Object> _list){
		while (_list.size()>3) {
			_list.remove(_list.size()-1);
		}
		return _list;
	}

	private void initAdapter(List<Object> list) {
		hotAdapter = new DataAdapter(this, list, R.layout.area_grid_item,
				new DataAdapter.InitViewData() {
					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						TextView word = (TextView) _convertView
								.findViewById(R.id.histoty);
						word.setBackgroundColor(getResources().getColor(
								com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_7));
						Hot hot = (Hot) _objList.get(_position);
						word.setText(hot.getName());
					}
				});

	}
	/**
	 * 全部or收起
	 */
	@Override
	public void onClick(View v) {
		if (v == allOutLayout) {
			if (listAdapter == null) {
				return;
			}
			isOut = !isOut ? true : false;
			// Expanded shows the untrimmed copy in temp; collapsed shows dataList trimmed to
			// three.
			if (isOut) {
				outIn.setText("收起");
				arrow.startAnimation(arrowDownanimatioan);
				listAdapter.clearList();
				listAdapter.addList(temp);
				listAdapter.notifyDataSetChanged();
			} else {
				arrow.startAnimation(arrowRightanimatioan);
				outIn.setText("全部展开");
				listAdapter.clearList();
				listAdapter.addList(filterList(dataList));
				listAdapter.notifyDataSetChanged();
			}
		} else if (v == sousuoTxt) {
			String content = editTxt.getText().toString();
			// Empty input only shows an error; nothing is saved and no screen opens.
			if (TextUtils.isEmpty(content)) {
				editTxt.setError(Html
						.fromHtml("<font color=red>请输入搜索内容~</font>"));
			} else {
				// The term is saved and both adapters reload before leaving, so the new entry
				// appears on return.
				PreferenceUtils.saveSearchHistory(this, content,
						PreferenceUtils.ENTERPRISE_SEARCH_HISTORY);
				mSearchAutoAdapter
						.initSearchHistory(PreferenceUtils.ENTERPRISE_SEARCH_HISTORY);
				autoSearchAutoAdapter
						.initSearchHistory(PreferenceUtils.ENTERPRISE_SEARCH_HISTORY);
				startActivity(new Intent(this,
						EnterpriseSearchResultActivity.class)
						.putExtra("key", content));
			}

		} else if (v == clearHistory) {
			// Clearing goes through the grid adapter; the suggestion adapter then reloads from the
			// same emptied key.
			mSearchAutoAdapter.clearSearchHistory(this,
					PreferenceUtils.ENTERPRISE_SEARCH_HISTORY);
			autoSearchAutoAdapter
					.initSearchHistory(PreferenceUtils.ENTERPRISE_SEARCH_HISTORY);
		}
		else if(v == lacationLayout){
			// Request code 0; onActivityResult does not check it.
			startActivityForResult(new Intent(this,TourSelectAreaActivity.class), 0);
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result changes the city; setting the label fires its watcher, which reloads
		// the categories.
		if(resultCode == RESULT_OK){
			String city = data.getStringExtra("city");
			cityName.setText(city);
		}
	}
	
	// 企业---类别
	private class EnterpiseTypeTask extends
			AsyncTask<String, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(String... params) {
			// Sends the city as CityName; any network or parse exception is swallowed and null is
			// returned, which onPostExecute ignores.
			List<Object> dataList = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("CityName", params[0]);
			System.out.println(map);
			try {
				String data = WebService
						.getWebServiceToString("http://service.example/",
								"http://api.service.example/EnterpriseWebService.asmx",
								map,
								"GetEnterpriseNumByBigIndustryAndCityName");
				System.out.println("类别" + data);
				dataList = ParseJsonCommon.parseJson(data,
						EnterpriseBigType.class);
			} catch (Exception e) {
			}

			return dataList;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Assigns the activity field; the local of the same name in doInBackground is
				// separate.
				dataList = result;
				// The full copy is taken before filterList trims dataList, since the trim changes
				// that same list.
				temp.clear();
				temp.addAll(dataList);
				// 先要过滤数据
				if (isOut) {
					isOut = false;
					outIn.setText("全部展开");
					arrow.startAnimation(arrowRightanimatioan);
				}
				initListAdapter(filterList(dataList));
				typeList.setAdapter(listAdapter);
			}

		}
	}
	

	// 热搜
	private class HotTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(Void... params) {
			// Takes no parameters; on failure it returns null and the hot grid keeps no adapter.
			List<Object> dataList = null;
			try {
				String data = WebService.getWebServiceToString(
						"http://service.example/",
						"http://api.service.example/EnterpriseWebService.asmx", null,
						"GetEnterKeywords");
				 System.out.println("热搜"+data);
				dataList = ParseJsonCommon.parseJson(data, Hot.class);
			} catch (Exception e) {
			}

			return dataList;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				initAdapter(result);
				hotGrid.setAdapter(hotAdapter);
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
		// Uses the tapped view's own text as the search key, so every item root in the hot grid,
		// history grid and suggestion list must be a TextView.
		startActivity(new Intent(this, EnterpriseSearchResultActivity.class)
				.putExtra("key", ((TextView) v).getText()));
	}
}
