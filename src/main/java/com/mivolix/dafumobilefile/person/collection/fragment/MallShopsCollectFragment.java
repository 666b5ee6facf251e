/*
 * Shows the signed-in user's collected mall shops in a pull-to-refresh list, fetched page by page
 * from a web service. onResume, pull-to-refresh, load-more and the retry taps each start a
 * GetCollectShopsTask. The task reads the shared pageIndex and pageSize fields on a worker thread,
 * parses the reply into CartShop objects, and on the UI thread merges them into cShops, the list
 * handed to the adapter. The same step chooses between the list, a network tip, an error tip and
 * the empty panel. It also sets the gravity of MallCollectMainActivity's static fragmentContainer.
 */
package com.mivolix.dafumobilefile.person.collection.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.mall.entity.CartShop;
import com.mivolix.dafumobilefile.person.collection.activity.MallCollectMainActivity;
import com.mivolix.dafumobilefile.person.collection.adapter.MallCollectShopsAdpater;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.pulltorefish.XListView;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商城店铺收藏
 */
public class MallShopsCollectFragment extends BaseFragment {
	private XListView collect_shops_listView;
	private MallCollectShopsAdpater adapter;
	private View bodyView;
	/** 网络错误 */
	private View net_error_tip;
	/** 没有收藏 */
	private LinearLayout no_item_panel;
	/** 去逛逛 */
	private TextView to_mall;
	
	/**收藏店铺*/
	private List<CartShop> cShops = new ArrayList<CartShop>();
	
	/**
	 * Pages start at 1. onResume, a pull to refresh and both retry taps reset to 1, and a load-more
	 * advances it by one; onPostExecute clears cShops only on page 1, so those reloads replace the
	 * list, and a later page is appended to it.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as PageSize, and a page with fewer rows than this is taken as the last one. For
	 * example, 20 rows keep load-more on, while 7 turn it off.
	 */
	private int pageSize = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once per fragment instance around cShops; each onCreateView attaches this same
		// adapter to the newly inflated list.
		adapter = new MallCollectShopsAdpater(getActivity(),cShops);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		bodyView = inflater.inflate(
				R.layout.new_person_mall_shop_collect_layout, null);
		
		// Must run before setAdapter, because it is what assigns collect_shops_listView.
		initView();

		collect_shops_listView.setAdapter(adapter);
		return bodyView;
	}

	private void initView() {
		collect_shops_listView = (XListView) bodyView.findViewById(R.id.collect_shops_listView);
		
		collect_shops_listView.setPullRefreshEnable(true);
		collect_shops_listView.setPullLoadEnable(true);
		// Both gestures pass true, so no progress dialog is shown; the list's own indicator stays
		// until stopRefresh or stopLoadMore in onPostExecute.
		collect_shops_listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				pageIndex = 1;
				new GetCollectShopsTask(true).execute();
			}
			
			@Override
			public void onLoadMore() {
				// The task reads pageIndex when it runs, so the page number advances here, before
				// execute().
				pageIndex++;
				new GetCollectShopsTask(true).execute();
			}
		});
		net_error_tip = bodyView.findViewById(R.id.net_error_tip);
		((android.widget.LinearLayout.LayoutParams)net_error_tip.getLayoutParams()).setMargins(0, 10, 0, 0);
		no_item_panel = (LinearLayout) bodyView.findViewById(R.id.no_item_panel);
		
		to_mall = (TextView) bodyView.findViewById(R.id.to_mall);
		to_mall.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi") @Override
			public void onClick(View v) {
				// The overload with an options Bundle needs API 16, which is what the NewApi
				// suppression covers.
				getActivity().startActivity(new Intent(getActivity(),MallMainWebViewActivityWebView.class),null);
			}
		});
	}
	

	@Override
	public void onResume() {
		super.onResume();
		pageIndex = 1;
		// Passes false, so each return to the tab shows the modal progress while page 1 loads.
		new GetCollectShopsTask(false).execute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	//获取我的收藏店铺
	private class GetCollectShopsTask extends AsyncTask<Void, Void, List<Object>>{
		/**
		 * isPullOrLoad decides whether the progress dialog is shown and dismissed. netError is
		 * written in doInBackground and read in onPostExecute.
		 */
		private boolean isPullOrLoad,netError;
		
		public GetCollectShopsTask(boolean isPullOrLoad) {
			this.isPullOrLoad = isPullOrLoad;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isPullOrLoad) {
				showProgress("", true);
			}
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("userName", DaFuApp.account);
			properties.put("identifiers", DaFuApp.identifier);
			properties.put("PageSize", String.valueOf(pageSize));
			properties.put("PageIndex", String.valueOf(pageIndex));
			try {
				// Any exception from the call or the parse sets netError and returns null. A parse
				// that returns null without throwing leaves netError false, and that leads to the
				// empty panel.
				String result = WebService
						.getWebServiceToString("http://Taifook.Mall/","https://api.mall.example:448/MallWebService.asmx",properties, "GetCollectShops");
				netError = false;
				return ParseJsonCommon.parseJson(result, CartShop.class);
			} catch (Exception e) {
				netError = true;
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			MallCollectMainActivity.fragmentContainer.setGravity(Gravity.TOP);
			collect_shops_listView.setVisibility(View.VISIBLE);
			net_error_tip.setVisibility(View.GONE);
			// Both indicators are stopped whatever started the task, and load-more is re-enabled
			// before the short-page checks below turn it off again.
			collect_shops_listView.stopRefresh();
			collect_shops_listView.stopLoadMore();
			collect_shops_listView.setPullLoadEnable(true);
			if (!isPullOrLoad) {
				dismissProgress();
			}
			// A tab left before its answer came has no activity any more; onResume loads page 1
			// again when it is shown.
			if (getActivity() == null) {
				return;
			}
			if(result != null) {
				no_item_panel.setVisibility(View.GONE);
				collect_shops_listView.setPullLoadEnable(true);
				if (pageIndex == 1) {
					cShops.clear();
				}
				for (int i = 0; i < result.size(); i++) {
					// Only CartShop instances are kept; any other object in the parsed list is
					// skipped.
					if (result.get(i) instanceof CartShop) {
						CartShop cCartShop = (CartShop) result.get(i);
						cShops.add(cCartShop);
					}
				}
				// A non-null but empty page 1 clears cShops and leaves the empty list visible,
				// with the no-collection panel hidden.
				if (result.size() < pageSize) {
					collect_shops_listView.setPullLoadEnable(false);
				}
				
				adapter.setDataSource(cShops);
				adapter.notifyDataSetChanged();
			} else {
				//为空设置居中
				MallCollectMainActivity.fragmentContainer.setGravity(Gravity.CENTER);
				
				// A network state of 0 is handled as no connection. The retry listener is set
				// again on each such failure and reloads page 1 with the progress dialog.
				if(NetUtil.getNetworkState(getActivity()) == 0) {
					SingleToast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT).show();
					collect_shops_listView.setVisibility(View.GONE);
					net_error_tip.setVisibility(View.VISIBLE);
					bodyView.findViewById(R.id.net_error_tip_img).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							pageIndex = 1;
							new GetCollectShopsTask(false).execute();
						}
					});
				} else {
					//网络错误提示
					if(netError) {
						collect_shops_listView.setVisibility(View.GONE);
						net_error_tip.setVisibility(View.VISIBLE);
						//设置宽度
						((android.widget.TextView)bodyView.findViewById(R.id.net_error_tip_txt)).getLayoutParams().width = PhoneScreenUtil.getScreenWidth(getActivity()) / 2;
						bodyView.findViewById(R.id.net_error_tip_img).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								pageIndex = 1;
								new GetCollectShopsTask(false).execute();
							}
						});
					} else {
						collect_shops_listView.setVisibility(View.GONE);
						no_item_panel.setVisibility(View.VISIBLE);
					}
				}
			}
			// A null result also disables load-more. After a failed load-more, pageIndex stays
			// advanced until a retry tap sets it back to 1.
			if (result == null || (result != null && result.size() < pageSize)) {
				collect_shops_listView.setPullLoadEnable(false);
			}
		}
	}
}
