/*
 * Shows the user's collected goods in a pull-to-refresh grid. A tap opens goods detail, and a long
 * press deletes the item after a confirmation dialog. GetCollectGoodsTask fetches one page from
 * the mall web service using the fragment's pageIndex and pageSize. It then clears or appends to
 * cGoods and switches between the grid, the network-error tip and the empty panel. Loading starts
 * from page 1 on every onResume, while pull-to-refresh and loadData start it without the progress
 * dialog. DeleteCollectGoodsTask removes one collection entry remotely; on a "0" reply it drops
 * the entry locally, reloads if the list is empty and calls the host activity's getCollectsNum.
 */
package com.mivolix.dafumobilefile.person.collection.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.mall.entity.CollectionGood;
import com.mivolix.dafumobilefile.person.collection.activity.MallCollectMainActivity;
import com.mivolix.dafumobilefile.person.collection.adapter.MallCollectGoodsAdapter;
import com.mivolix.dafumobilefile.person.view.CommonDialog;
import com.mivolix.dafumobilefile.person.view.PullRefreshGridView;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏的商品页面
 * 
 */
public class MallGoodsCollectFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PullRefreshGridView.PullToRefreshListener {

	/**
	 * Static page size, read by the task as MallGoodsCollectFragment.pageSize. A reply shorter
	 * than this hides the load-more footer.
	 */
	public static int pageSize = 20;

	private PullRefreshGridView goodsGView;

	private LinearLayout no_item_panel;

	private View bodyView;

	private MallCollectGoodsAdapter adapter;

	/**
	 * Backing list given to the adapter by reference. This code only changes it in place (clear,
	 * add, remove) and never reassigns it, so the adapter keeps seeing the same list.
	 */
	List<CollectionGood> cGoods = new ArrayList<CollectionGood>();

	/**
	 * 1-based page used in the fetch request. loadData, onResume, retry taps and the delete path
	 * set it before starting GetCollectGoodsTask.
	 */
	private int pageIndex = 1;

	private View gview_container;

	private View net_error_tip;

	private TextView to_mall;

	private LinearLayout pull_header;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		bodyView = inflater.inflate(R.layout.new_person_mall_goods_collect_layout,
				null);

		initView();
		
		adapter = new MallCollectGoodsAdapter(getActivity(),
				MallGoodsCollectFragment.this, cGoods, goodsGView);

		goodsGView.setAdapter(adapter);
		// No request is made here; the first load starts in onResume.
		return bodyView;
	}

	@SuppressLint("NewApi")
	private void initView() {
		goodsGView = (PullRefreshGridView) bodyView
				.findViewById(R.id.collect_goods_gView);
		goodsGView.setOnPullToRefreshingListener(this);
		
		pull_header = (LinearLayout)bodyView.findViewById(R.id.pull_header);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// The grid's pull header view is added to the separate pull_header container, full width
		// and centred.
		pull_header.addView(goodsGView.getHeaderView(), params);
		gview_container = bodyView.findViewById(R.id.gview_container);

		net_error_tip = bodyView.findViewById(R.id.net_error_tip);
		LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) net_error_tip.getLayoutParams();
		// The error tip's layout params are changed in place to give it a 10 px top margin.
		lparams.setMargins(0, 10, 0, 0);
		
		goodsGView.setOnItemClickListener(this);
		goodsGView.setOnItemLongClickListener(this);
		no_item_panel = (LinearLayout)bodyView.findViewById(R.id.no_item_panel);
		to_mall = (TextView)bodyView.findViewById(R.id.to_mall);
		to_mall.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				
				getActivity().startActivity(new Intent(getActivity(),MallMainWebViewActivityWebView.class),null);
			}
		});
	}

	/**
	 * 恢复的时候重新请求数据
	 */
	@Override
	public void onResume() {

		super.onResume();
		// Every resume reloads from page 1, so the grid reflects the current collection each time
		// the fragment comes back.
		pageIndex = 1;
		new GetCollectGoodsTask(false).execute();
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		
		adapter.flushDiskCache();
	}
	
	@Override
	public void onPullToRefreshing() {

		// A new pull is ignored while a refresh or load-more is still marked as running. Both
		// flags are cleared here and set back to true in onPostExecute.
		if (!goodsGView.isPullRefreshCompleted()
				|| !goodsGView.isLoadingMoreCompleted())
			return;
		goodsGView.setPullRefreshCompleted(false);
		goodsGView.setLoadingMoreCompleted(false);
		loadData(1);
	}

	/**
	 * 分页加载数据
	 * 
	 * @param page
	 */
	public void loadData(int page) {

		// Pages below 1 are ignored. Page 1 resets to the first page, and any other value only
		// advances pageIndex by one, so loadData(5) after page 2 requests page 3.
		if (page < 1)
			return;

		if (page == 1) {
			pageIndex = 1;
		} else {
			pageIndex++;
		}
		
		new GetCollectGoodsTask(true).execute();
	}

	/**
	 * 请求收藏的商品数据
	 */
	private class GetCollectGoodsTask extends
			AsyncTask<Integer, Void, List<Object>> {

		/**
		 * Stays true unless the request and the JsonParseControl construction succeed. It is
		 * cleared before parseArray, so a parse failure there returns null with netError false.
		 */
		private boolean netError = true;
		
		private boolean isPullOrLoad;
		
		public GetCollectGoodsTask(boolean isPullOrLoad){
			
			this.isPullOrLoad = isPullOrLoad;
		}
		
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			
			if(!isPullOrLoad){
				
				showProgress("", true);
			}
		}

		@Override
		protected List<Object> doInBackground(Integer... objects) {

			Map<String, String> map = new HashMap<String, String>();

			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			String result;

			JsonParseControl jpc = null;
			try {

				result = WebService.getWebServiceToString("http://shop.example/",
						"https://apiv2.mall.example:448/MallWebService.asmx",
						map, "GetCollectGoods2018");

				jpc = new JsonParseControl(result);

				netError = false;

				// parseArray yields a List<Object>; onPostExecute copies only its CollectionGood
				// entries into cGoods.
				return jpc.parseArray(CollectionGood.class);

			} catch (Exception e) {

				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {

			super.onPostExecute(result);
			
			MallCollectMainActivity.fragmentContainer.setGravity(Gravity.TOP);
			
			gview_container.setVisibility(View.VISIBLE);
			goodsGView.setVisibility(View.VISIBLE);
			net_error_tip.setVisibility(View.GONE);
			
			// The footer is shown first and hidden at the end when the reply is null or shorter
			// than a page.
			adapter.setLoadingMoreShow();
			
			if(!isPullOrLoad){
				
				dismissProgress();
			}else if(isPullOrLoad){
				
				// Re-arms onPullToRefreshing, which ignores pulls until both flags are true again.
				goodsGView.setPullRefreshCompleted(true);
				goodsGView.setLoadingMoreCompleted(true);
				
				adapter.setStopLoading();
			}
			
			if (result != null) {

				no_item_panel.setVisibility(View.GONE);
				
				// Page 1 replaces everything. For later pages, a trailing null entry is removed
				// before the new rows are appended.
				if (pageIndex == 1) {
					cGoods.clear();
				} else if (cGoods.size() > 0
						&& cGoods.get(cGoods.size() - 1) == null) {
					cGoods.remove(cGoods.size() - 1);
				}
				
				for(int i = 0; i < result.size(); i++){
					
					if(result.get(i) instanceof CollectionGood){
						
						CollectionGood cgoods = (CollectionGood)result.get(i);
						cGoods.add(cgoods);
					}
				}

				adapter.notifyDataSetChanged();

			} else {
				
				// On failure the grid is hidden and the shared container centred. Which panel then
				// appears depends on the checks below.
				goodsGView.setVisibility(View.GONE);
				
				MallCollectMainActivity.fragmentContainer.setGravity(Gravity.CENTER);

				// The checks run in order. NetUtil state 0 shows the toast and the retry tip.
				// Otherwise netError shows the retry tip, with its text half the screen width.
				// Otherwise, as after a parse failure, the empty panel appears only if no goods
				// are held.
				if (NetUtil.getNetworkState(getActivity()) == 0) {
					SingleToast.makeText(getActivity(), "网络未连接~~",
							Toast.LENGTH_SHORT).show();

					gview_container.setVisibility(View.GONE);
					net_error_tip.setVisibility(View.VISIBLE);
					
					// Each retry tap restarts from page 1 with the progress dialog.
					bodyView.findViewById(R.id.net_error_tip_img).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							pageIndex = 1;
							new GetCollectGoodsTask(false).execute();
						}
					});
					
				} else if (netError) {
					
					gview_container.setVisibility(View.GONE);
					net_error_tip.setVisibility(View.VISIBLE);
					((TextView)bodyView.findViewById(R.id.net_error_tip_txt)).getLayoutParams().width = PhoneScreenUtil.getScreenWidth(getActivity()) / 2;
					bodyView.findViewById(R.id.net_error_tip_img).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							pageIndex = 1;
							new GetCollectGoodsTask(false).execute();
						}
					});
					
					
				} else if (cGoods.size() <= 0){
					
					gview_container.setVisibility(View.GONE);
					no_item_panel.setVisibility(View.VISIBLE);
				}

			}

			// With pageSize 20, a reply of 20 items keeps the load-more footer, while 7 items or
			// null hides it.
			if (result == null
					|| (result != null && result.size() < MallGoodsCollectFragment.pageSize)) {

				adapter.setLoadingMoreHide();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// There is no header offset here: the grid position is used directly as the cGoods index.
		startActivity(new Intent(getActivity(), MallGoodsDetailActivity.class).putExtra("goodsId", cGoods.get(position).getId()));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {

		// Only the dialog's right button starts a delete. The long press is consumed either way by
		// returning true.
		CommonDialog dialog = new CommonDialog(getActivity());

		dialog.show();

		dialog.setOnRightClickListener(new CommonDialog.OnRightClickListener() {

			@Override
			public void OnRightClick(View view) {

				// The index is captured at long-press time. The delete task later removes the
				// item found at that index from cGoods.
				new DeleteCollectGoodsTask(position).execute(cGoods.get(position).getCollectionid());
			}
		});

		return true;
	}

	/**
	 * 删除收藏商品数据
	 * 
	 */
	private class DeleteCollectGoodsTask extends AsyncTask<String, Void, String> {

		private int delpos;

		/**
		 * Captured in the constructor, so onPostExecute removes this object from cGoods with
		 * List.remove(Object) even if the list has changed in the meantime.
		 */
		private CollectionGood delGood;

		public DeleteCollectGoodsTask(int pos) {
			
			delpos = pos;
			delGood = cGoods.get(pos);
		}

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> keyValues = new HashMap<String, String>();

			keyValues.put("userName", DaFuApp.account);
			keyValues.put("identifiers", DaFuApp.identifier);
			// The value passed to execute, the item's collection id, is sent under the key
			// goodIds.
			keyValues.put("goodIds", params[0]);

			String result;

			JsonParseControl jpc = null;
			try {

				result = WebService.getWebServiceToString("http://shop.example/",
						"https://apiv2.mall.example:448/MallWebService.asmx",
						keyValues, "DelCollectGoods2018");

				jpc = new JsonParseControl(result);

				return jpc.getData();

			} catch (Exception e) {

				e.printStackTrace();

				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// Only a reply of exactly "0" is handled as a completed delete. A null reply from a
			// failed request, or any other text, falls to the toasts.
			if (result != null && result.equals("0")) {

				cGoods.remove(delGood);

				adapter.notifyDataSetChanged();
				
				//删除完毕，重新请求数据
				if(cGoods.size() == 0){
					
					// Once the grid is emptied, page 1 is reloaded with the progress dialog, so
					// any remaining collections or the empty panel appear.
					pageIndex = 1;
					new GetCollectGoodsTask(false).execute();
				}
				
				MallCollectMainActivity activity = (MallCollectMainActivity) getActivity();
				
				// The fragment may be detached by the time the reply arrives, so the host is
				// null-checked before its counts are refreshed.
				if(activity != null){

					activity.getCollectsNum();
				}

			} else if (getActivity() != null) {

				if (NetUtil.getNetworkState(getActivity()) == 0) {

					SingleToast.makeText(getActivity(), "网络未连接~~",Toast.LENGTH_SHORT).show();

				} else {

					SingleToast.makeText(getActivity(), "删除失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
