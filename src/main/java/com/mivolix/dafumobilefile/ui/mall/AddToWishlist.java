/*
 * Lists the user's collected goods in a grid loaded page by page from a web service, and lets the
 * user delete them. GetCollectGoodsTask fetches one page using pageIndex and pageSize, then either
 * builds the adapter or appends to it. A header pull clears the list and reloads page 1, and a
 * footer pull loads the next page. The header's right text toggles edit mode. While editing, a tap
 * selects a good instead of opening its details; leaving edit mode puts the selected goods in
 * olist and sends one delete request per good, and a success reply removes olist's goods from the
 * list.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.mall.entity.CollectionGood;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.goods.GoodsDetailActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.PullToRefreshView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AddToWishlist extends InitMallHeadActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	
	public GridView gridview;
	private LinearLayout noResultLayout;
	private TextView noResult;
	private TextView reload;
	private PullToRefreshView mPullToRefreshView;
	public DataAdapter adapter;
	/**
	 * The page size sent to the service, and also the threshold for whether another page may
	 * exist; pageIndex is the 1-based page to request next.
	 */
	private int pageSize = 20;
	private int pageIndex = 1;
	/**
	 * Edit mode flag, copied into every listed good so the row binder knows whether to show the
	 * selection icon.
	 */
	public boolean isEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_to_wishlist);
    	initHeader("");
        initView();
    }
	private void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		gridview = (GridView) findViewById(R.id.gridview);
		rightTxt.setText("编辑");
		rightTxt.setVisibility(View.VISIBLE);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// 隐藏刷新界面
		mPullToRefreshView.setVisibility(View.GONE);
		noResultLayout = (LinearLayout) this.findViewById(R.id.noResultLayout);
		noResultLayout.setVisibility(View.GONE);
		noResult = (TextView) this.findViewById(R.id.noResult);
		// Pushes the empty-list message down by a quarter of the screen height.
		noResult.setPadding(0, DaFuApp.screenHeight / 4, 0, 0);
		reload = (TextView) this.findViewById(R.id.reload);
		gridview.setOnItemClickListener(this);
		
		rightTxt.setOnClickListener(this);
		
		// The first load uses refresh type 0, which shows a progress dialog and, when done, makes
		// the hidden refresh view visible.
		new GetCollectGoodsTask(0).execute();
	}

	public void initAdapter(final List<Object> _list) {
		adapter = new DataAdapter(AddToWishlist.this, _list, R.layout.addtowishlist_list, new DataAdapter.InitViewData() {

			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				
				ImageView select = (ImageView) _convertView.findViewById(R.id.select);
				ImageView photograph = (ImageView) _convertView.findViewById(R.id.photograph);
				TextView account = (TextView) _convertView.findViewById(R.id.account);
				TextView cost = (TextView) _convertView.findViewById(R.id.cost);
				CollectionGood good = (CollectionGood) _objList.get(_position);
				// The icon image follows selection, but edit mode alone then decides visibility,
				// so outside edit mode the icon is hidden whatever the selection.
				if (good.isSelect()) {
					select.setImageResource(R.drawable.type_select_img);
					select.setVisibility(View.VISIBLE);
				} else {
					select.setImageResource(R.drawable.type_not_select_img);
					select.setVisibility(View.VISIBLE);
				}
				
				if (good.isEdt()) {
					select.setVisibility(View.VISIBLE);
				} else {
					select.setVisibility(View.GONE);
				}
				try {
					imageLoader.displayImage("http://www.shop.example" + good.getImgUrl(), photograph, options);
				} catch (Exception _e) {
				}
				account.setText(good.getName());
				cost.setText("￥" + good.getPrice());
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == rightTxt) {
			if (adapter != null) {
				// Each tap flips edit mode; the label names the action the next tap performs.
				isEdt = !isEdt;
				List<Object> list = adapter.getList();
				for (int i = 0; i<list.size(); i++) {
					CollectionGood good = (CollectionGood) list.get(i);
					good.setEdt(isEdt);
				}
				adapter.notifyDataSetChanged();
				if (isEdt) {
					rightTxt.setText("删除");
				} else {
					rightTxt.setText("编辑");
					StringBuilder sb = new StringBuilder();
					// Leaving edit mode is the delete action. Selected goods go into olist, and sb
					// joins their collection ids only to check whether anything was selected; e.g.
					// selected ids 7 then 9 give "9,7" and two delete tasks.
					for (int i = list.size() - 1; i >= 0; i--) {
						CollectionGood good = (CollectionGood) list.get(i);
						if (good.isSelect()) {
							olist.add(good);
							if (!TextUtils.isEmpty(sb)) {
								sb.append(",");
							}
							sb.append(good.getCollectionid());
							if (!TextUtils.isEmpty(good.getCollectionid())) {
								new DelCollectGoodsTask().execute(good.getCollectionid());
							}
						}
					}
					if (TextUtils.isEmpty(sb))
						Toast.makeText(this, "你没有选择商品", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	private class DelCollectGoodsTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			HashMap<String, String> map = new HashMap<>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("goodIds", params[0]);
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://Taifook.Mall/", "http://api.shop.example/MallWebService.asmx", map,
						"DelCollectGoods");
				System.out.println("数据-->:" + _jsonData);

				// An exception leaves result null, which onPostExecute reports as a deletion
				// failure.
				result = ParseJsonCommon.parseJsonToString(_jsonData);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(AddToWishlist.this, "删除失败", Toast.LENGTH_LONG).show();
			}
			if (!TextUtils.isEmpty(result)) {
				// "0" counts as success and removes every good in olist from the list, "1" is
				// reported as a failure, and any other non-empty reply is ignored.
				if (TextUtils.equals(result, "0")) {
					adapter.getList().removeAll(olist);
					adapter.notifyDataSetChanged();
				} else if (TextUtils.equals(result, "1")) {
					Toast.makeText(AddToWishlist.this, "删除失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	/**
	 * With pageSize 20, a page of 13 disables footer loading; a full page of 20 keeps it enabled,
	 * so the next footer pull may return nothing.
	 */
	private void hasNext(int size, PullToRefreshView refreshView) {
		if (size < pageSize) {
			refreshView.footViewCanRefrsh(false);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// In edit mode a tap only flips the good's selection and redraws; otherwise it opens
			// the detail screen with the good's id as goodsId.
			if (isEdt) {
				List<Object> list = adapter.getList();
				CollectionGood collectGoods = (CollectionGood) list.get(position);
				if (collectGoods.isSelect()) {
					collectGoods.setSelect(false);
				} else {
					collectGoods.setSelect(true);
				}
				adapter.notifyDataSetChanged();
			} else {
				CollectionGood collectionGood = (CollectionGood) adapter.getItem(position);
				startActivity(new Intent(AddToWishlist.this, GoodsDetailActivity.class).putExtra("goodsId", collectionGood.getId()));
			}
	}
	
	private class GetCollectGoodsTask extends AsyncTask<Void, Void, List<Object>> {
		/**
		 * 0 is the initial or retry load with a progress dialog, 1 a header refresh and 2 a footer
		 * load; the value picks which completion call runs at the end.
		 */
		private int isRefresh = 0;
		/**
		 * Starts true and is cleared only once the service call returns, so a parse failure after
		 * that shows as an empty collection rather than as a network problem.
		 */
		private boolean netError = true;
		private GetCollectGoodsTask(int isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isRefresh == 0)
				AddToWishlist.this.showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			List<Object> listViewData = null;
			HashMap<String, String> map = new HashMap<>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://Taifook.Mall/", "http://api.shop.example/MallWebService.asmx", map,
						"GetCollectGoods");
				netError = false;
				System.out.println("数据-->:" + _jsonData);

				listViewData = ParseJsonCommon.parseJson(_jsonData, CollectionGood.class);
			} catch (Exception e) {
			}
			return listViewData;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isRefresh == 0) AddToWishlist.this.dismissProgress();
			noResultLayout.setVisibility(View.GONE);
			if (result != null && result.size() > 0) {
				// The page counter advances only on a non-empty page, so an empty or failed load
				// asks for the same page next time.
				pageIndex++;
				// A null adapter means a first load or a header refresh, so a new adapter is set
				// on the grid; otherwise the page is appended.
				if (adapter == null) {
					hasNext(result.size(), mPullToRefreshView);
					initAdapter(result);
					gridview.setAdapter(adapter);
					mPullToRefreshView.setVisibility(View.VISIBLE);
				} else {
					// 是否有下一页
					hasNext(result.size(), mPullToRefreshView);
					adapter.addList(result);
					adapter.notifyDataSetChanged();
				}
			} else {
				// A network state of 0 only shows a toast. Otherwise footer loading is disabled
				// and the empty view reports either a network error with a retry link or an empty
				// collection.
				if (NetUtil.getNetworkState(AddToWishlist.this) == 0) {
					Toast.makeText(AddToWishlist.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
				} else {
					mPullToRefreshView.footViewCanRefrsh(false);
					if (netError) {
						noResult.setText("亲,你的网络不给力哦!");
						reload.setVisibility(View.VISIBLE);
						reload.setText("重新加载");
						reload.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new GetCollectGoodsTask(0).execute();
							}
						});
					}else {
						noResult.setText("没有收藏的商品");
						reload.setVisibility(View.GONE);
					}
					noResultLayout.setVisibility(View.VISIBLE);
				}
			}
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd    HH:mm:ss     ");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			// Type 0 also reveals the refresh view hidden in initView.
			switch (isRefresh) {
			case 0:
				AddToWishlist.this.dismissProgress();
				mPullToRefreshView.onHeaderRefreshComplete(str);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				break;
			case 1:
				mPullToRefreshView.onHeaderRefreshComplete(str);
				break;
			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			}
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		new GetCollectGoodsTask(2).execute();
		
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Dropping the adapter makes the next result build a new one; pageIndex resets so page 1
		// is fetched, and footer loading is re-enabled.
		if (adapter != null) {
			adapter.clearList();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		mPullToRefreshView.footViewCanRefrsh(true);
		pageIndex = 1;
		new GetCollectGoodsTask(1).execute();
	}
	/**
	 * Goods picked for deletion; a successful delete reply removes all of them from the adapter's
	 * list.
	 */
	List<Object> olist = new ArrayList<>();
}
