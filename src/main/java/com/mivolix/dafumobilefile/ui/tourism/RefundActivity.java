/*
 * Lists the user's refunds ten at a time with pull-up loading and opens a refund's detail screen
 * on tap. Each load runs a background task that asks the web service for the current page. The
 * first load creates the adapter, and later loads append to it. The page index and pull-up flag
 * are shared between the task and the list: a short or empty page turns pull-up off, and the index
 * moves on only after a successful or empty load, so a failed load can be retried for the same
 * page.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.entity.tourism.Refund;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefundActivity extends InitTourHeadActivity implements AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {

	/**
	 * The page size is sent with every request and also used as the threshold for deciding that no
	 * further page exists.
	 */
	private int PageSize = 10;
	/**
	 * One-based page number, increased at the end of each onPostExecute that does not return
	 * early.
	 */
	private int PageIndex = 1;
	public XListView listview;
	public DataAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund);
		initHeader("退款管理");
		initView();
	}

	private void initView() {
		this.listview = (XListView) this.findViewById(R.id.listview);
		this.listview.setPullLoadEnable(true);//设置lv的上拉加载属性
    	this.listview.setPullRefreshEnable(false);//设置lv的下拉刷新属性
    	this.listview.setOnItemClickListener(this);
    	// The first load passes true, so only this call shows the blocking progress dialog and
    	// reveals the list.
    	new RefundTask(true).execute();
	}
	
	//不足一页时关闭上拉加载
	private void hasNext(int size, XListView _listView) {
		// For example, a page of 4 items is fewer than 10, so pull-up is turned off and no further
		// page is asked for.
		if (size < PageSize) {
			_listView.setPullLoadEnable(false);
		}
	}
	
	/**
	 * Each row is bound by the callback below, which reads the Refund at that position and fills
	 * the row views.
	 */
	public void initAdapter(List<Object> _list) {
		adapter = new DataAdapter(RefundActivity.this, _list,
				R.layout.refund_listview, new DataAdapter.InitViewData() {
					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						ImageView picture = (ImageView) _convertView.findViewById(R.id.picture);
						TextView name = (TextView) _convertView.findViewById(R.id.name);
						TextView cost = (TextView) _convertView.findViewById(R.id.cost);
						TextView number = (TextView) _convertView.findViewById(R.id.number);
						TextView state = (TextView) _convertView.findViewById(R.id.state);
						ImageView next = (ImageView) _convertView.findViewById(R.id.next);
						// The thumbnail is a square of 160 times the density ratio; a ratio of 1.5
						// gives 240 by 240 pixels.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (DaFuApp.screenDensityDpiRadio * 160), (int) (DaFuApp.screenDensityDpiRadio * 160));
						picture.setLayoutParams(params);
						Refund refund = (Refund) _objList.get(_position);
						int stateStr = refund.getState();
						name.setText(refund.getName());
						cost.setText(refund.getRefundAmount());
						number.setText(refund.getCount());
						
						try {
							imageLoader.displayImage(new StringBuffer(
									"http://www.tour-service.example").append(refund.getImgUrl()).toString(),
									picture, options);
						} catch (Exception e) {
						}
						// Refund states 1 to 5 map to pending review, refunding, refunded,
						// rejected and cancelled; any other value leaves the state text as it was
						// in the layout or in a reused row.
						switch (stateStr) {
						case 1:
							state.setText("待审核");
							break;
						case 2:
							state.setText("退款中");
							break;
						case 3:
							state.setText("已退款");
							break;
						case 4:
							state.setText("已拒绝");
							break;
						case 5:
							state.setText("已取消");
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and the others are shifted down by one, so the row at position 1
		// maps to adapter item 0.
		if (position == 0)
			return;
		if (null != adapter) {
			Refund refund = (Refund) adapter.getItem(position - 1);
			Intent intent = new Intent(this, RefundInDetailActivity.class);
			intent.putExtra("id", refund.getId());
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Loads the next page without the progress dialog; PageIndex already points past the last
		// page loaded.
		new RefundTask(false).execute();
	}

	private class RefundTask extends AsyncTask<Void, Void, List<Object>> {

		/**
		 * True only for the initial load, which controls the progress dialog and first showing the
		 * list.
		 */
		private boolean isfirst;
		/**
		 * Set only when the request or parse throws, which tells a failure apart from an empty
		 * reply.
		 */
		private boolean failed = false;

		private RefundTask(boolean _isFirst) {
			this.isfirst = _isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isfirst)
				showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("PageSize", String.valueOf(PageSize));
			map.put("PageIndex", String.valueOf(PageIndex));
			List<Object> list = null;
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://Taifook.Tour/",
						"http://api.tour-service.example/TourWebService.asmx", map,
						"GetRefundsList");
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, Refund.class);
			} catch (Exception e) {
				failed = true;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isfirst) {
				dismissProgress();
				listview.setVisibility(View.VISIBLE);
			}
			// An empty list is treated like a null one, so it goes to the no-data branch below.
			if (result != null && result.size() > 0) {
				// The first non-empty page builds and attaches the adapter, and later pages are
				// appended to it and redrawn.
				if (adapter == null) {
					hasNext(result.size(), listview);
					initAdapter(result);
					listview.setAdapter(adapter);
					listview.onLoad();
				} else {
					hasNext(result.size(), listview);
					adapter.addList(result);
					adapter.notifyDataSetChanged();//提示更新数据
					listview.onLoad();
				}
			} else {
				listview.onLoad();
				// A network state of 0 is reported as no connection, and the method returns before
				// PageIndex is increased, so the same page is requested again next time.
				if (NetUtil.getNetworkState(RefundActivity.this) == 0) {
					Toast.makeText(RefundActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				} else if (failed) {
					Toast.makeText(RefundActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// With no error and no items left, pull-up is turned off; execution then falls
					// through to the index increase.
					listview.setPullLoadEnable(false);//如果没有数据了将底部隐藏了；
					Toast.makeText(RefundActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
				}
			}
			// For example, after page 1 returns 10 items the next request asks for page 2.
			PageIndex++;
		}
	}
}
