/*
 * Shows a two-pane mall category browser, with big categories in a left list and their small
 * categories in a right grid. BigTypeTask loads the big categories once, marks the first one and
 * starts SmallTypeTask for position 0. Tapping a left item marks it, then either reuses that
 * position's cached grid adapter from adapterMap or fetches a new one. selectedPosition decides
 * which finished fetch may replace the grid. Tapping a grid item opens search results for that
 * small category's name.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.mall.adapter.MallAdapter;
import com.mivolix.dafumobilefile.mall.entity.MallBigType;
import com.mivolix.dafumobilefile.entity.mall.MallSmallType;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 商城分类
 */
public class MallTypeIndexActivity extends InitMallHeadActivity implements AdapterView.OnItemClickListener{
	/**左侧分类列表*/
	private ListView listLeft;
	/**右侧分类列表*/
	private GridView listRight;
	/**大分类适配器*/
	private DataAdapter bigTypeAdapter;
	/**小分类适配器*/
	private DataAdapter smallTypeAdapter;
	
	/**缓存小分类适配器*/
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer,DataAdapter> adapterMap = new HashMap<Integer, DataAdapter>();
	
	/**当前选中的大分类位置*/
	private int selectedPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_typeindex);
		initHeader("请输入你要搜索的内容");
		// The title view gets a search background, vertically centred text and opaque light-grey
		// text, so it looks like an input field that opens the keyword search screen.
		title.setBackgroundResource(R.drawable.serch);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setTextColor(0xffcfcfcf);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MallTypeIndexActivity.this, MallKeySearchActivity.class));
			}
		});
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("搜索");
		rightTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MallTypeIndexActivity.this, MallKeySearchActivity.class));
			}
		});
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		listLeft = (ListView) findViewById(R.id.list_left);
		listRight = (GridView)findViewById(R.id.list_right); 
		// The fetch runs asynchronously, so its results arrive after both item listeners below are
		// attached.
		new BigTypeTask().execute();
		listLeft.setOnItemClickListener(this);
		listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes into smallTypeAdapter's list, which must match the grid's
				// adapter; every place that sets the grid adapter also updates smallTypeAdapter.
				startActivity(new Intent(MallTypeIndexActivity.this, MallSearchResultActivity.class).putExtra("keyWord", ((MallSmallType) smallTypeAdapter.getList().get(position)).getName()));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		try {
			// The selection is recorded before any fetch starts, so a SmallTypeTask still running
			// for an earlier tap will cache its result without replacing the grid.
			selectedPosition = position;
			listLeft.setSelection(position);
			List<Object> bigTypelist = bigTypeAdapter.getList(); 
			// Only the tapped entry gets the marker; for example, tapping position 2 of 4 clears
			// entries 0, 1 and 3.
			for(int i=0;i<bigTypelist.size();i++){
				MallBigType mallBigType = (MallBigType) bigTypelist.get(i);
				if(i != position) {
					mallBigType.setIsSelect("");
				}else {
					mallBigType.setIsSelect("111");
				}
			}
			bigTypeAdapter.notifyDataSetChanged();
			MallBigType type=(MallBigType) bigTypelist.get(position);
			// A cache hit switches the grid at once with no request. Only non-empty results are
			// cached, so a category that returned nothing is fetched again on every tap.
			if(adapterMap.get(position) != null) {
				DataAdapter adapter = adapterMap.get(position);
				listRight.setAdapter(adapter);
				smallTypeAdapter=adapter;
			}else {
				// The big type's id is sent as the request parameter, and the position is kept so
				// the result can be cached under it and compared with the current selection.
				new SmallTypeTask(position).execute(type.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**查询商城二级分类*/
	  private class SmallTypeTask extends AsyncTask<String, Void, List<Object>>{

		  /**
		   * The left-list position this fetch belongs to.
		   */
		  private int bigTypePosition;
		  
			public SmallTypeTask(int bigTypePosition) {
				super();
				this.bigTypePosition = bigTypePosition;
		  }
		  
			@Override
			protected List<Object> doInBackground(String... params) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", params[0]);
				try {
					String json = WebService.getWebServiceToString("http://shop.example/", "https://api.shop.example:448/MallWebService.asmx", map, "GetGoodsSmallType");
					return ParseJsonCommon.parseJson(json, MallSmallType.class);
				} catch (Exception e) {
					// A failed request or parse gives null, which onPostExecute treats the same as
					// an empty list.
					return null;
				}
			}
			
			@Override
			protected void onPostExecute(List<Object> result) {
				super.onPostExecute(result);
				// A result is shown only if its big type is still selected; an empty or failed
				// result clears the grid and is not cached.
				if(result != null && result.size()>0) {
					DataAdapter adapter=new MallAdapter(MallTypeIndexActivity.this).initSmallType(result);
			  		//缓存适配器
					adapterMap.put(bigTypePosition, adapter);
					// For example, if the user taps 1 and then 2 before 1's fetch returns, 1's
					// adapter is cached but the grid is left for 2's fetch.
					if(bigTypePosition == selectedPosition) {
						smallTypeAdapter=adapter;
						listRight.setAdapter(smallTypeAdapter);
					}
				} else if(bigTypePosition == selectedPosition) {
					listRight.setAdapter(null);
				}
			}
		}
	/**
	 * 查询商城一级分类
	 */
	private class BigTypeTask extends AsyncTask<Void, Void, List<Object>> {
		@Override
		protected List<Object> doInBackground(Void... params) {
			try {
				String json = WebService.getWebServiceToString("http://shop.example/", "https://api.shop.example:448/MallWebService.asmx", null, "GetGoodsBigType");
				return ParseJsonCommon.parseJson(json, MallBigType.class);
			} catch (Exception e) {
				// On failure or an empty result, the left list gets no adapter and no small-type
				// fetch starts.
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(result != null && result.size()>0) {
				// 设置一级分类选中
				MallBigType bigType=(MallBigType) result.get(0);
				// The first entry is marked to agree with selectedPosition's initial value of 0.
				bigType.setIsSelect("11");
				bigTypeAdapter=new MallAdapter(MallTypeIndexActivity.this).initBigType(result);
				listLeft.setAdapter(bigTypeAdapter);
				listLeft.setSelection(0);
				new SmallTypeTask(0).execute(bigType.getId());
			} 
		}
	}
}
