/*
 * Lists the goods types of one promotion so the user can pick a filter for the goods grid.
 * SpTypeTask fetches the types for the "subid" extra and puts a 全部 entry with id "-1" first. The
 * row whose id equals the "id" extra is drawn in red with its image shown. Tapping a row returns
 * its id as the "type" extra with RESULT_OK and finishes the screen.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.mall.entity.SecialperPformanceType;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.DataAdapter.InitViewData;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 说明：商城-优惠活动-商品列表的列表-筛选
 */
public class MallSpeciaperTypeActivity extends InitMallHeadActivity implements OnItemClickListener {
	private ListView list;
	private DataAdapter adapter;
	
	/**
	 * id is the caller's currently selected type, used for highlighting; subid is the promotion id
	 * sent to the service as SubjectID.
	 */
	String id = "",subid="";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_type_activity_list);
		initHeader("筛选");
		initView();
	}
	
	private void initView() {
		list = (ListView) findViewById(R.id.list);
		id = getIntent().getStringExtra("id");
		subid = getIntent().getStringExtra("subid");
		Log.i("MallSpeciaperTypeActivity", id+"<-->"+subid);
		new SpTypeTask().execute();
		list.setOnItemClickListener(this);
	}
	
	private void initAdapter(List<Object> list) {
		adapter = new DataAdapter(this, list, R.layout.layout_type_activity_list_item, new InitViewData() {
			@Override
			public void initViewData(View v, List<Object> list, int pos) {
				TextView name = (TextView) v.findViewById(R.id.name);
				ImageView img = (ImageView) v.findViewById(R.id.img);
				SecialperPformanceType type = (SecialperPformanceType) list.get(pos);
				name.setText(type.getName());
				// TextUtils.equals tolerates null on either side, so a missing "id" extra simply
				// highlights no row.
				if (TextUtils.equals(id, type.getId())) {
					img.setVisibility(View.VISIBLE);
					name.setTextColor(Color.RED);
				} else {
					img.setVisibility(View.GONE);
					name.setTextColor(Color.BLACK);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		try {
			// The row position indexes the adapter list, which includes the prepended 全部 entry at
			// position 0.
			SecialperPformanceType type = (SecialperPformanceType) adapter.getList().get(pos);
			Intent intent = new Intent();
			intent.putExtra("type", type.getId());
			this.setResult(RESULT_OK,intent);
			this.finish();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	private class SpTypeTask extends AsyncTask<Void, Void, List<Object>> {
		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("SubjectID", subid);
			try {
				String json = WebService.getWebServiceToString("http://mall.example/", "https://api.shop.example:448/MallWebService.asmx", map, "GetActivityGoodsTypeList");
				return ParseJsonCommon.parseJson(json, SecialperPformanceType.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// A failed fetch returns null and leaves the list without an adapter. An empty but
			// valid result still shows the 全部 row.
			if(result!=null){
				SecialperPformanceType sp=new SecialperPformanceType();
				sp.setId("-1");
				sp.setName("全部");
				// Inserted at index 0 so 全部 is always the first row.
				result.add(0,sp);
				initAdapter(result);
				list.setAdapter(adapter);
			}
		}

	}
	

}
