/*
 * Lets the user pick one goods type within a shop, plus a price range, and returns them to the
 * caller. onCreate reads the shopId extra and starts TypeTask, which fetches the shop's types from
 * GetGoodsTypeName and builds the adapter when a list arrives. The selected row is tracked both by
 * selectPostion and by the select flag on each row holder, and typeId follows the selection. The
 * filter button returns typeId and the two price fields with RESULT_OK.
 */
package com.mivolix.dafumobilefile.ui.mall.brand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.entity.mall.MallSmallType;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandSortFilterActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView lv;
	private String shopId;
	private BaseAdapter typeAdapter;
	/**
	 * Defaults to 0, so the first type row draws as selected and sets typeId when it is first
	 * bound.
	 */
	private int selectPostion;
	/**
	 * Set by getView for the selected position and by onItemClick, and null until either runs.
	 * StringBuilder.append turns a null into the text null when the filter button sends it.
	 */
	private String typeId;
	/**
	 * upPrice reads the end-price field and downPrice reads the start-price field.
	 */
	private TextView upPrice;
	private TextView downPrice;
	/**
	 * Replaced by TypeTask's result, after which initTypeAdapter must run so the adapter gets the
	 * new list object.
	 */
	private List<Object> list = new ArrayList<Object>();
	private LinearLayout netLayout;//定义无网络层

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mall_sortfilter);
		
		// Any exception during setup, for example when the intent carries no extras bundle, is
		// printed, and the remaining setup steps are skipped.
		try {
			shopId = getIntent().getExtras().getString("shopId");

			ModifyTopBar();

			lv = (ListView) findViewById(R.id.mall_type_sort_lv);
			Button filter = (Button) findViewById(R.id.btn_Filter);
			lv.setOnItemClickListener(this);
			filter.setOnClickListener(this);
			//获取类别
			new TypeTask().execute(shopId);

			upPrice = (TextView) findViewById(R.id.mall_brand_sort_endtprice_et);
			downPrice = (TextView) findViewById(R.id.mall_brand_sort_startprice_et);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Sets up the back button and title, and shows netLayout when network state is 0. The type
	 * request in onCreate is started whatever this check finds.
	 */
	private void ModifyTopBar() {
		ImageView leftIv = (ImageView) findViewById(R.id.left_img);
		leftIv.setOnClickListener(this);
		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("分类筛选");

		netLayout = (LinearLayout) findViewById(R.id.net_layout);
		//判断网络是否连接
		int netType = NetUtil.getNetworkState(BrandSortFilterActivity.this);
		if (netType == 0) {
			netLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Rows are padded TextViews built in code. The row at selectPostion gets red text and a
	 * right-side icon and records its id in typeId; every other row is reset to black with no
	 * icon, which keeps recycled views correct.
	 */
	private void initTypeAdapter() {
		typeAdapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent, List<Object> vList) {
				MyHolder holder;
				TextView tv;
				if (convertView == null) {
					holder = new MyHolder();

					AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
					tv = new TextView(parent.getContext());
					tv.setPadding(20, 40, 20, 40);
					tv.setLayoutParams(params1);
					holder.tv = tv;
					tv.setTextSize(19);
					convertView = tv;
					convertView.setTag(holder);
				} else {
					holder = (MyHolder) convertView.getTag();
				}
				MallSmallType tp = (MallSmallType) list.get(position);
				if (selectPostion == position) {
					Drawable img = getResources().getDrawable(R.drawable.mall_brand_sort_redicon);
					// setCompoundDrawables draws a drawable within its own bounds, so the bounds
					// are set to the minimum size first.
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					holder.tv.setCompoundDrawables(null, null, img, null);
					holder.tv.setTextColor(Color.RED);
					holder.select = 1;
					typeId = tp.getId();
				} else {
					holder.tv.setCompoundDrawables(null, null, null, null);
					holder.tv.setTextColor(Color.BLACK);
					holder.select = 0;
				}
				holder.tv.setText(tp.getName());
				holder.id = String.valueOf(tp.getId());

				return convertView;
			}
		});
	}

	/**
	 * select is 1 for the row currently drawn as chosen and 0 otherwise; onItemClick scans the
	 * visible rows for it.
	 */
	public class MyHolder {
		TextView tv;
		String id;
		int select;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.btn_Filter:

			// Price fields are sent as raw text, which may be empty; upPrice goes under upPrice
			// and downPrice under downPrice.
			Intent i = new Intent();
			i.putExtra("typeId", new StringBuilder().append(typeId).toString())
					.putExtra("upPrice", upPrice.getText().toString())
					.putExtra("downPrice", downPrice.getText().toString());
			setResult(RESULT_OK, i);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Clears the first visible row flagged as selected, then marks the tapped row and records its
	 * position and id. A selected row that has scrolled out of view is not found here, but getView
	 * redraws rows from selectPostion when they are bound.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//清空选中
		for (int i = 0; i < parent.getChildCount(); i++) {
			MyHolder h = (MyHolder) parent.getChildAt(i).getTag();
			if (h != null && h.select == 1) {
				h.tv.setCompoundDrawables(null, null, null, null);
				h.tv.setTextColor(Color.BLACK);
				h.select = 0;
				typeId = h.id;
				break;
			}

		}
		MyHolder hc = (MyHolder) view.getTag();
		if (hc != null) {
			Drawable img = getResources().getDrawable(R.drawable.mall_brand_sort_redicon);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			hc.tv.setCompoundDrawables(null, null, img, null);
			hc.tv.setTextColor(Color.RED);
			hc.select = 1;
			selectPostion = position;
			typeId = hc.id;
		}
	}





	/**
	 * failed records a caught exception, so onPostExecute can tell a failed request from one that
	 * simply returned no list.
	 */
	private class TypeTask extends AsyncTask<String, Void, List<Object>> {
		private boolean failed;

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The shop id goes out under the key shopid.
			map.put("shopid", params[0]);
			System.out.println(map);
			List<Object> list = null;
			try {
				String json = WebService.getWebServiceToString("http://mall.example/",
                        "http://api.mall.example/MallWebService.asmx", map, "GetGoodsTypeName");
				System.out.println("店内筛选:" + json);
				list = ParseJsonCommon.parseJson(json, MallSmallType.class);
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Any non-null list, even an empty one, replaces the current list and adapter; a null
			// result shows a toast only when an exception was caught.
			if (result != null) {
				list = result;
				initTypeAdapter();
				lv.setAdapter(typeAdapter);
			} else if (failed) {
				Toast.makeText(BrandSortFilterActivity.this, "获取类别失败", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
