/*
 * Shows the products the GetAttentionProduct service call returns for the current account as a
 * paged pull-to-refresh list, and opens a product detail screen on tap. init shows the offline
 * layout or starts the first ProductTask; pull-down and pull-up start later tasks. Each task
 * requests pageNum, then onPostExecute builds a new adapter from the result or appends to the
 * existing one and usually advances pageNum. pageNum, adapter and the pull-load switch are shared
 * between the fragment and its tasks, so onRefresh must reset pageNum to 1 and clear adapter
 * before its task starts.
 */
package com.mivolix.dafumobilefile.fragment.enterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.enterprise.Product;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.enterprise.ProductDetailActivity;
import com.mivolix.dafumobilefile.utils.HtmlToText;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

public class CollectProductFragment extends BaseFragment implements
		AdapterView.OnItemClickListener , XListView.IXListViewListener{

	private XListView productList;
	/**
	 * pageNum is the 1-based page the next task requests; pageSize is the rows per page and the
	 * cutoff for hasNext.
	 */
	private int pageNum = 1, pageSize = 20;
	private String sort = "0";
	private DataAdapter adapter;
	private LinearLayout netLayout;
	/**
	 * Holds only the current pull-up task so a refresh can cancel it.
	 */
	private ProductTask loadMoreTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_collect_fragment, null,
				false);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(param);
		init(view);
		return view;
	}

	private void init(View view) {
		productList = (XListView) view.findViewById(R.id.collect_list);
		productList.setOnItemClickListener(this);
		productList.setPullLoadEnable(true);
		productList.setXListViewListener(this);
		productList.setOnItemClickListener(this);
		netLayout = (LinearLayout) view.findViewById(R.id.net_layout);
		// State 0 is treated as offline: the offline layout is shown and no first request is sent.
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			netLayout.setVisibility(View.VISIBLE);
		} else {
			new ProductTask(true).execute();
		}
	}

	/**
	 * Fewer rows than pageSize means the last page was reached, so pull-up stops; e.g. 12 rows
	 * turns it off, 20 leaves it on.
	 */
	private void hasNext(int _size) {
		if (_size < pageSize) {
			productList.setPullLoadEnable(false);
		}
	}

	@SuppressWarnings("unchecked")
	private DataAdapter initAdapter(List<Object> _list) {
		 // Returns the adapter rather than setting the field; onPostExecute assigns it before
		 // setAdapter.
		 DataAdapter dataAdapter = new DataAdapter(getActivity(),_list,R.layout.product_list_item,
				new DataAdapter.InitViewData() {
					@Override
					public void initViewData(View _convertView,
											 List<Object> _objList, int _position) {
						Product enter = (Product) _objList.get(_position);

						ImageView productImg = (ImageView) _convertView
								.findViewById(R.id.product_img);
						TextView productName = (TextView) _convertView
								.findViewById(R.id.product_name);
						TextView productintro = (TextView) _convertView
								.findViewById(R.id.product_introduction);
						TextView productPhone = (TextView) _convertView
								.findViewById(R.id.product_phone);

						// The int cast applies after multiplying, so a 1.5 ratio
						// yields 150 px. Margins are plain pixels, not scaled.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) (DaFuApp.screenDensityDpiRadio * 100),
								(int) (DaFuApp.screenDensityDpiRadio * 100));
						params.leftMargin = 5;
						params.rightMargin = 1;
						params.topMargin = 2;
						params.bottomMargin = 2;
						productImg.setLayoutParams(params);

						// A failing image load is ignored so name, intro and phone are still
						// shown.
						try {
							imageLoader.displayImage("http://www.shop.example"
									+ enter.getImgUrl(), productImg, options);
						} catch (Exception e) {
						}
						productName.setText(enter.getName());
						// The product info goes through HtmlToText before display, since it is
						// passed as HTML.
						productintro.setText(HtmlToText.Html2Text(enter.getInfo()));
						productPhone.setText(enter.getPhone());

					}

					
				});
		return dataAdapter;
	}

	@Override
	public void onRefresh() {
		// Cancels a pending pull-up so its page is not appended to the reset list.
		if (loadMoreTask != null) {
			loadMoreTask.cancel(true);
			loadMoreTask = null;
		}
		// Clearing the adapter makes the next non-empty page start a fresh list.
		adapter = null;
		pageNum = 1;
		// Turns pull-up back on after hasNext or an empty page turned it off.
		productList.setPullLoadEnable(true);
		new ProductTask(false).execute();

	}

	@Override
	public void onLoadMore() {

		loadMoreTask = new ProductTask(false);
		loadMoreTask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// the list header occupies position 0
		if (adapter == null) {
			return;
		}
		// For a tap at position 3 this reads list index 2.
		Product product = (Product) adapter.getList().get(arg2-1);

		startActivity(new Intent(getActivity(), ProductDetailActivity.class)
				.putExtra("id", product.getId()));
	}

	/**
	 * Loads the current pageNum; isfirst decides whether this task owns the progress dialog and
	 * reveals the list.
	 */
	private class ProductTask extends AsyncTask<Void, Void, List<Object>> {

		private boolean isfirst;
		/**
		 * Stays true unless the web service call returns, which lets onPostExecute tell a failed
		 * request from an empty page.
		 */
		private boolean failed = true;

		private ProductTask(boolean _isFirst) {

			this.isfirst = _isFirst;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			if (isfirst) {
				showProgress(R.string.empty_string, true);
			}

		}

		@Override
		protected List<Object> doInBackground(Void... arg0) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers",DaFuApp.identifier);
			map.put("PageIndex", String.valueOf(pageNum));
			map.put("PageSize", String.valueOf(pageSize));
			System.out.println(map);
			// Stays null on any network or parse exception. Only a request that does not come back
			// keeps the task marked as failed, so the caller does not handle that like an empty page.
			List<Object> resList = null;
			try {
				String _jsonData = WebService.getWebServiceToString("http://enterprise.example/", "http://api.shop.example/EnterpriseWebService.asmx", map , "GetAttentionProduct");
				failed = false;
				System.out.println(_jsonData);
				resList = ParseJsonCommon.parseJson(_jsonData, Product.class);

			} catch (Exception e) {
			}
			return resList;

		}

		@Override
		protected void onPostExecute(List<Object> result) {

			super.onPostExecute(result);
			if (isfirst) {
				dismissProgress();
				productList.setVisibility(View.VISIBLE);
			}
			// Null and empty results both take the else branch.
			if (result != null && result.size() > 0) {
				if (adapter == null) {

					netLayout.setVisibility(View.GONE);

					hasNext(result.size());
					adapter = initAdapter(result);
					productList.setAdapter(adapter);
					productList.onLoad();
				} else {
					hasNext(result.size());
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					productList.onLoad();
				}
			} else {
				productList.onLoad();
				if (getActivity() == null) {
					return;
				}
				// Offline, failed and empty cases return before pageNum++, except the empty-page
				// case, so a later pull retries the same page.
				if(NetUtil.getNetworkState(getActivity()) == 0){
					Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				}
				if (failed) {
					Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// A returned request with no rows ends pull-up loading.
				productList.setPullLoadEnable(false);
				Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
			}
			
			// Advances to the next page only after rows were shown or the list was found to be at
			// its end.
			pageNum++;
		}
	}
}
