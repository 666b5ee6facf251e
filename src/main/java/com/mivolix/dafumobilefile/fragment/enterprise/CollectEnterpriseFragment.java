/*
 * Shows the enterprises the web service returns for the current account as a paged pull-to-refresh
 * list, and opens a detail screen when a row is tapped. init either shows the offline layout or
 * starts the first GetAttentionEnterprise task; pull-down (onRefresh) and pull-up (onLoadMore)
 * start more tasks. Each task requests the page in pageNum, then in onPostExecute either builds
 * the adapter (when adapter is null) or appends to it, and usually advances pageNum. The fragment
 * and its tasks share pageNum, adapter and the pull-load switch, so a refresh clears adapter and
 * resets pageNum to 1 before its task starts, and the new page replaces the list.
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
import com.mivolix.dafumobilefile.entity.enterprise.Enterprise;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.enterprise.detail.EnterpriseDetailActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own item-click and pull-to-refresh listener, so init registers this for both.
 */
public class CollectEnterpriseFragment extends BaseFragment implements
		AdapterView.OnItemClickListener , XListView.IXListViewListener{

	private XListView listView;
	/**
	 * pageNum is the 1-based page the next task asks for; pageSize is both the rows requested per
	 * page and the threshold hasNext compares against.
	 */
	private int pageNum = 1, pageSize = 20;
	private String sort = "0";
	private DataAdapter adapter;
	private LinearLayout netLayout;
	/**
	 * Only the latest pull-up task is kept, so onRefresh can cancel it; the first-load and refresh
	 * tasks are not stored here.
	 */
	private GetAttentionEnterprise loadMoreTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent given to inflate, the root has no layout params, so full-size ones are
		// set by hand.
		View view = inflater.inflate(R.layout.layout_collect_fragment, null,
				false);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(param);
		init(view);
		return view;
	}

	private void init(View view){

		listView = (XListView) view.findViewById(R.id.collect_list);
		listView.setOnItemClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		netLayout = (LinearLayout) view.findViewById(R.id.net_layout);
		// A network state of 0 counts as offline: the offline layout is shown and no request is
		// made here.
		if(NetUtil.getNetworkState(getActivity()) == 0){
			netLayout.setVisibility(View.VISIBLE);
		}else{
			// Passing true makes the task show and dismiss the progress dialog and make the list
			// visible.
			new GetAttentionEnterprise(true).execute();
		}
	
	}

	/**
	 * A page shorter than pageSize means no rows follow, so pull-up loading is switched off; 20
	 * rows keeps it on, 7 turns it off. A full last page leaves it on until the next pull returns
	 * an empty page.
	 */
	private void hasNext(int _size) {
		if (_size < pageSize) {
			listView.setPullLoadEnable(false);
		}
	}

	@SuppressWarnings("unchecked")
	private void initAdapter(List<Object> _list) {
		// Stores the adapter in the field instead of returning it; onPostExecute depends on that
		// before calling setAdapter.
		adapter = new DataAdapter(getActivity(), _list,
				R.layout.enterprise_list_item, new DataAdapter.InitViewData() {
					@Override
					public void initViewData(View _convertView,
											 List<Object> _objList, int _position) {
						Enterprise enter = (Enterprise) _objList.get(_position);
						ImageView enterpriseImg = (ImageView) _convertView.findViewById(R.id.enterprise_img);
						TextView enterpriseName = (TextView) _convertView.findViewById(R.id.enterprise_name);
						TextView enterpriseAdd = (TextView) _convertView.findViewById(R.id.enterprise_add);
						TextView enterprisePnone = (TextView) _convertView.findViewById(R.id.enterprise_pnone);

						// The cast applies after the multiply, so a ratio of 1.5 gives 150 px.
						// The margins below are raw pixels.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DaFuApp.screenDensityDpiRadio * 100), (int) (DaFuApp.screenDensityDpiRadio * 100));
						params.leftMargin = 5;
						params.rightMargin = 1;
						params.topMargin = 2;
						params.bottomMargin = 2;
						enterpriseImg.setLayoutParams(params);

						// Image errors are swallowed so the row's text is still filled in.
						try {
							imageLoader.displayImage("http://www.shop.example" + enter.getImgUrl(), enterpriseImg, options);
						} catch (Exception e) {
						}
						enterpriseName.setText(enter.getName());
						enterpriseAdd.setText("地址：" + enter.getAddress());
						enterprisePnone.setText("联系方式:"+enter.getPhone());
					}
				});
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// Until the first page arrives there is no adapter, so taps do nothing.
		if (adapter == null) {
			return;
		}
		// the list header occupies position 0
		Enterprise object = (Enterprise) adapter.getList().get(position-1);
		startActivity(new Intent(getActivity(), EnterpriseDetailActivity.class).putExtra("id", object.getId()));
	}

	@Override
	public void onRefresh() {
		// Cancelling the pending pull-up keeps its page from being appended after the reset.
		if (loadMoreTask != null) {
			loadMoreTask.cancel(true);
			loadMoreTask = null;
		}
		// With adapter null, the next non-empty result builds a new adapter rather than appending
		// to the old rows.
		adapter = null;
		pageNum = 1;
		// Re-enables pull-up, which hasNext or an empty page may have switched off.
		listView.setPullLoadEnable(true);
		new GetAttentionEnterprise(false).execute();
	}

	@Override
	public void onLoadMore() {
		loadMoreTask = new GetAttentionEnterprise(false);
		loadMoreTask.execute();
	}

	/**
	 * Fetches one page; pageNum is read when doInBackground runs, so the page requested is
	 * whatever is current then.
	 */
	public class GetAttentionEnterprise extends AsyncTask <Void , Void, List<Object>>{

		private boolean isfirst ;
		/**
		 * Starts true and is cleared only once the web service call returns.
		 */
		private boolean failed = true;

		public GetAttentionEnterprise(boolean isfirst) {
			super();
			this.isfirst = isfirst;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			if(isfirst){
				showProgress(R.string.empty_string, true);
			}
		}

		@Override
		protected List<Object> doInBackground(Void... arg0) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("PageIndex", String.valueOf(pageNum));
			map.put("PageSize", String.valueOf(pageSize));
			map.put("identifiers",DaFuApp.identifier);
			System.out.println(map);

			// Any request or parse failure leaves this null. Only a request that does not come
			// back keeps the task marked as failed, so onPostExecute does not treat it as an empty
			// page; an answer that does not parse as rows (the services' no-data code) still is.
			List<Object> resList = null;
			try {
				String jsonData = WebService.getWebServiceToString(
						"http://enterprise.example/",
						"http://api.shop.example/EnterpriseWebService.asmx", map,
						"GetAttentionEnterprise");
				failed = false;
				System.out.println(jsonData);
				resList = ParseJsonCommon.parseJson(jsonData, Enterprise.class);
			} catch (Exception e) {
			}

			return resList;
		}

		@Override
		protected void onPostExecute(List<Object> result) {

			super.onPostExecute(result);
			// Only the first load owns the progress dialog shown in onPreExecute.
			if(isfirst){
				dismissProgress();
				listView.setVisibility(View.VISIBLE);
			}
			// A null or empty result while offline, or after a failed request, only shows a toast and returns before
			// pageNum++, so the next pull asks for the same page again. With a network, an empty
			// page ends pull-up loading.
			if (result != null && result.size() > 0) {
				// A null adapter means this is the first page, or the first after a refresh, so
				// the offline layout is hidden too.
				if (adapter == null) {

					netLayout.setVisibility(View.GONE);

					hasNext(result.size());
					initAdapter(result);
					listView.setAdapter(adapter);
					listView.onLoad();
				} else {
					hasNext(result.size());
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					listView.onLoad();
				}
			} else {
				listView.onLoad();
				if (getActivity() == null) {
					return;
				}
				if(NetUtil.getNetworkState(getActivity()) == 0){
					Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				}
				if (failed) {
					Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// With a network and a request that came back, no rows means the end of the list.
				listView.setPullLoadEnable(false);
				Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT)
						.show();
			}

			// Reached after a page is shown or after an empty page ends loading; e.g. after page 1
			// is shown the next pull asks for page 2.
			pageNum++;
		}

	}

}
