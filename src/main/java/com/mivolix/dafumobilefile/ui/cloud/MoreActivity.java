/*
 * Lists circles the user can browse, fetched a page at a time from the GetMoreCircle web service
 * and shown in a pull-to-refresh XListView. The filter fields, pageIndex, isAdd and adapter are
 * shared state. The refresh and load-more callbacks and the filter screen's result set them, then
 * start a GetMoreCircleTask. Its doInBackground reads them into the request, and its onPostExecute
 * either rebuilds the adapter or appends to it, depending on isAdd. A tap on a row opens
 * IntroduceActivity4 for that circle, the filter button opens ScreenActivity for a result, and the
 * found button opens JoinActivity.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.cloud.entity.CircleSet;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多空间
 */
public class MoreActivity extends InitCloudHeadActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public Button found;
	private XListView listview;
	private DataAdapter adapter;

	/**
	 * Location and type filters sent with every request; they start empty, and an empty string
	 * means no filter on that field.
	 */
	private String province = "";
	private String city = "";
	private String area = "";
	private String areaCode = "";
	private String bigTypeId = "";
	/**
	 * True while a load-more request is outstanding, so onPostExecute appends instead of replacing
	 * and stops the footer instead of the header; onPostExecute resets it to false.
	 */
	private boolean isAdd = false;
	/**
	 * 1-based page number sent as pageindex; reset to 1 whenever the list is rebuilt and
	 * incremented before each load-more request.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private String smallTypeId = "";
	/**
	 * Keyword filter taken from the filter screen result as received, with no empty-string
	 * substitution; pull-to-refresh does not clear it.
	 */
	public String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initHeader("更多空间");
		// Rounded, cached image options used by the row binder in initAdapter; the same loading
		// drawable is shown while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.laoding).showImageForEmptyUri(R.drawable.laoding)
				.showImageOnFail(R.drawable.laoding).cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
		initView();
	}

	private void initView() {
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("筛选");
		rightTxt.setOnClickListener(this);
		listview = (XListView) findViewById(R.id.listview);
		found = (Button) findViewById(R.id.found);
		found.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		// The first load shows the progress dialog; loads started by the list's own gestures pass
		// false and rely on the pull indicators instead.
		new GetMoreCircleTask(true).execute();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listview.setRefreshTime(sdf.format(new Date()));
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh starts over at page 1 and drops the old adapter; it also clears
				// the location and big type filters, while smallTypeId and keyword keep their
				// values.
				MoreActivity.this.isAdd = false;
				MoreActivity.this.pageIndex = 1;
				if (MoreActivity.this.adapter != null) {
					MoreActivity.this.adapter.clearList();
					MoreActivity.this.adapter.notifyDataSetChanged();
					MoreActivity.this.adapter = null;
				}
				MoreActivity.this.listview.setPullLoadEnable(true);
				MoreActivity.this.province = "";
				MoreActivity.this.city = "";
				MoreActivity.this.area = "";
				MoreActivity.this.areaCode = "";
				MoreActivity.this.bigTypeId = "";
				new GetMoreCircleTask(false).execute();
			}

			@Override
			public void onLoadMore() {
				MoreActivity.this.isAdd = true;
				// pageIndex moves on before the request is built, so after the first page the next
				// pull sends pageindex 2.
				MoreActivity.this.pageIndex++;
				new GetMoreCircleTask(false).execute();
			}
		});
	}

	public void initAdapter(List<Object> _list) {
		adapter = new DataAdapter(MoreActivity.this, _list, R.layout.more_list, new DataAdapter.InitViewData() {

			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				ImageView picture = (ImageView) _convertView.findViewById(R.id.picture);
				TextView name = (TextView) _convertView.findViewById(R.id.name);
				TextView type = (TextView) _convertView.findViewById(R.id.type);
				TextView apply_for = (TextView) _convertView.findViewById(R.id.apply_for);
				// The thumbnail is a square of 80 scaled by the app's density ratio, e.g. a ratio
				// of 1.5 gives 120 by 120 pixels.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (DaFuApp.screenDensityDpiRadio * 80),
						(int) (DaFuApp.screenDensityDpiRadio * 80));
				picture.setLayoutParams(params);
				CircleSet cs = (CircleSet) _objList.get(_position);
				try {
					// getImgUrl is appended to a fixed host prefix; any exception from the loader
					// is ignored so the row still shows its text.
					imageLoader.displayImage("http://www.circles.example" + cs.getImgUrl(), picture, options);
				} catch (Exception e) {
				}
				name.setText(cs.getName());
				type.setText(cs.getType());
				apply_for.setText("申请加入");
				// The tag holds the circle id and row position joined by an ampersand, e.g. id 57
				// at position 3 gives "57&3".
				apply_for.setTag(new StringBuilder().append(cs.getCircleId()).append("&").append(_position).toString());
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == rightTxt) {
			Intent intent = new Intent(this, ScreenActivity.class);
			// Request code 1 is the one onActivityResult checks before applying the chosen
			// filters.
			startActivityForResult(intent, 1);
		} else if (v == found) {
			Intent intent = new Intent(this, JoinActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			String provinceStr = data.getStringExtra("province");
			String cityStr = data.getStringExtra("city");
			String areaStr = data.getStringExtra("area");
			String type = data.getStringExtra("type");
			keyword = data.getStringExtra("keyword");
			if (TextUtils.isEmpty(provinceStr)) {
				provinceStr = "";
			}
			this.province = provinceStr;
			if (TextUtils.isEmpty(cityStr)) {
				cityStr = "";
			}
			this.city = cityStr;
			if (TextUtils.isEmpty(areaStr)) {
				areaStr = "";
			}
			this.area = areaStr;
			// type arrives as "big/small", e.g. "3/12" sets bigTypeId 3 and smallTypeId 12.
			// Without a slash smallTypeId is cleared.
			if (!TextUtils.isEmpty(type)) {
				String[] typeId = type.split("/");
				this.bigTypeId = typeId[0];
				if (typeId.length > 1) {
					this.smallTypeId = typeId[1];
				} else {
					this.smallTypeId = "";
				}
			}
			// A filter change rebuilds the list from page 1 with the progress dialog, as the first
			// load does; if type was empty, the previous type ids are kept.
			if (this.adapter != null) {
				this.adapter.clearList();
				this.adapter.notifyDataSetChanged();
				this.adapter = null;
			}

			this.pageIndex = 1;
			this.isAdd = false;
			this.listview.setPullLoadEnable(true);
			new GetMoreCircleTask(true).execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// skip the list's header and footer rows
		if (position == 0 || position == ((Adapter) parent.getAdapter()).getCount() - 1) {
			return;
		}
		// The row item comes from the adapter attached to the list and is cast to CircleSet; its
		// circleId is passed on as the circleId extra.
		startActivity(new Intent(MoreActivity.this, IntroduceActivity4.class).putExtra("circleId", ((CircleSet) (((Adapter) parent.getAdapter())
				.getItem(position))).getCircleId()));
	}

	/**
	 * Fetches one page off the UI thread, then updates the list and pull indicators on the UI
	 * thread.
	 */
	private class GetMoreCircleTask extends AsyncTask<String, Void, List<Object>> {
		private boolean isFirst;
		/**
		 * Set when the call or parse throws, so onPostExecute can tell a failure apart from a null
		 * parse result.
		 */
		private boolean failed = false;

		public GetMoreCircleTask(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (this.isFirst) {
				showProgress("", false);
			}
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			// The request carries the account, identifier, all current filters and the paging
			// values, read from the activity's fields when the task runs; pagesize is always 20.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("province", MoreActivity.this.province);
			map.put("city", MoreActivity.this.city);
			map.put("area", MoreActivity.this.area);
			map.put("areaCode", MoreActivity.this.areaCode);
			map.put("bigTypeId", MoreActivity.this.bigTypeId);
			map.put("smallTypeId", MoreActivity.this.smallTypeId);
			map.put("keyword", MoreActivity.this.keyword);
			map.put("pagesize", String.valueOf(MoreActivity.this.pageSize));
			map.put("pageindex", String.valueOf(MoreActivity.this.pageIndex));
			System.out.println(map);
			List<Object> list = null;
			try {
				String json = WebService.getWebServiceToString("http://member.example/",
						"https://apiv1.circles.example:448/MemberWebService.asmx", map, "GetMoreCircle");
				System.out.println(json);
				// ParseJsonCommon maps the response to CircleSet objects; if the call or parse
				// throws, list stays null.
				list = ParseJsonCommon.parseJson(json, CircleSet.class);
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (this.isFirst) {
				dismissProgress();
			}
			// isAdd chooses whether the footer's load-more indicator or the header's refresh
			// indicator is stopped.
			if (MoreActivity.this.isAdd) {
				MoreActivity.this.listview.stopLoadMore();
			} else {
				MoreActivity.this.listview.stopRefresh();
			}
			if (result != null) {
				// A result that is not from load-more replaces the whole list with a new adapter;
				// a load-more result is appended to the existing one.
				if (!MoreActivity.this.isAdd) {
					if (MoreActivity.this.adapter != null) {
						MoreActivity.this.adapter.clearList();
						MoreActivity.this.adapter.notifyDataSetChanged();
						MoreActivity.this.adapter = null;
					}
					MoreActivity.this.initAdapter(result);
					MoreActivity.this.listview.setAdapter(MoreActivity.this.adapter);
				} else {
					MoreActivity.this.adapter.addList(result);
					MoreActivity.this.adapter.notifyDataSetChanged();
				}
				// A page with fewer than 10 items turns off load-more, e.g. a page of 7 circles
				// ends paging; it stays off until a refresh or filter change turns it back on.
				if (result.size() < 10) {
					MoreActivity.this.listview.setPullLoadEnable(false);
				}
			} else {
				// A null result also ends paging; the failure toast appears only when an exception
				// was caught.
				MoreActivity.this.listview.setPullLoadEnable(false);
				if (this.failed) {
					Toast.makeText(MoreActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
			// Reset so the next task takes the replace path unless onLoadMore sets it again.
			MoreActivity.this.isAdd = false;
		}
	}
}
