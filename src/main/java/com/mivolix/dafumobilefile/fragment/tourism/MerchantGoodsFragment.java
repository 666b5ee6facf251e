/*
 * Shows one merchant's goods that are on sale as a paged pull-to-refresh list, and opens a goods
 * detail screen when a row is tapped. onCreateView reads the merchant id from the fragment
 * arguments and starts the first page load. onRefresh and onLoadMore set pageIndex and isAdd, then
 * start the same background task, which reads merId, pageSize and pageIndex when it runs.
 * onPostExecute uses isAdd to either replace the list under a new adapter or append to salings.
 * salings is the one backing list shared by the adapter, the row views and the click handler.
 */
package com.mivolix.dafumobilefile.fragment.tourism;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.tourism.TourGood;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.ui.tourism.GoodsDetailActivity;
import com.mivolix.dafumobilefile.ui.tourism.MerchantInfoActivity;
import com.mivolix.dafumobilefile.utils.PriceUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantGoodsFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView          saling;
	private BaseAdapter        adapter;
	/**
	 * Holds TourGood objects typed as Object. The adapter, getView and onItemClick all index into
	 * it, so it is cleared and refilled in place.
	 */
	private List<Object>       salings = new ArrayList<Object>();
	private int pageSize = 20;
	/**
	 * The page number sent to the service counts from 1. onRefresh resets it to 1, onLoadMore
	 * raises it before the request, and a failed load-more lowers it again.
	 */
	private int pageIndex = 1;
	/**
	 * onPostExecute reads this field, not a value captured by the task, when it chooses between
	 * appending and replacing.
	 */
	private boolean isAdd = false;
	private String merId;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		View view = inflater.inflate(com.mivolix.dafumobilelife.R.layout.tourise_merchant_saling, null);
		initView(view);
		// The "id" argument must be read before the task starts, because doInBackground sends
		// merId as the merchant id.
		merId = getArguments().getString("id");
		// Passing true makes this first load show a progress dialog, which refresh and load-more
		// do not.
		new GetSellerSellingGoodsByIdTask(true).execute();
		return view;
	}
	
	private void setTopBar(View view){
		view.findViewById(com.mivolix.dafumobilelife.R.id.left_layout).setOnClickListener(this);
		((TextView)view.findViewById(com.mivolix.dafumobilelife.R.id.title)).setText("在售商品");
	}
	
	private void initView(View view){
		setTopBar(view);
		saling = (XListView) view.findViewById(com.mivolix.dafumobilelife.R.id.saling);
		saling.setPullLoadEnable(true);
		saling.setXListViewListener(this);
		saling.setOnItemClickListener(this);
	}
	
	private void initTaoAdapter() {
		adapter = new MyBaseAdapter(salings, new MyBaseAdapter.CreateItemView() {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent, List<Object> vList) {
				SaleHolder h;
				if (convertView == null) {
					h = new SaleHolder();
					convertView = View.inflate(getActivity(), com.mivolix.dafumobilelife.R.layout.goods_type_lv_item, null);
					h.image = (ImageView) convertView
							.findViewById(com.mivolix.dafumobilelife.R.id.image);
					// The thumbnail is a square one fifth of the screen width; for example, a
					// 1080-pixel-wide screen gives 216 by 216.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							DaFuApp.screenWidth / 5,
							DaFuApp.screenWidth / 5);
					h.image.setLayoutParams(params);
					h.name = (TextView) convertView
							.findViewById(com.mivolix.dafumobilelife.R.id.name);
					h.typeIntroduce = (TextView) convertView
							.findViewById(com.mivolix.dafumobilelife.R.id.typeIntroduce);
					h.typePrice = (TextView) convertView
							.findViewById(com.mivolix.dafumobilelife.R.id.typePrice);
					h.saleVolume = (TextView) convertView
							.findViewById(com.mivolix.dafumobilelife.R.id.saleVolume);
					convertView.setTag(h);
				} else {
					h = (SaleHolder) convertView.getTag();
				}
				TourGood tg = (TourGood) salings.get(position);
				try {
					// The relative image path is appended to a fixed host. Any exception is
					// ignored, so the text fields below are still filled.
					imageLoader.displayImage("http://www.shop.example"
							+ tg.getImgUrl(), h.image,
							options);
				} catch (Exception e) {
				}
				h.name.setText(tg.getName());
				h.typeIntroduce.setText(tg.getIntroduce());
				h.typePrice.setText("￥"+PriceUtil.twoDecimal(tg.getPrice()));
				h.saleVolume.setText("销量"+tg.getSaleVolume());
				return convertView;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.mivolix.dafumobilelife.R.id.left_layout:
			// The back arrow does not finish the activity; it asks the host MerchantInfoActivity
			// to show its ONE item, so the cast needs that host.
			MerchantInfoActivity mia = (MerchantInfoActivity) getActivity();
			mia.showFragmentItem(MerchantInfoActivity.TourMerchantItem.ONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isAdd = false;
		new GetSellerSellingGoodsByIdTask(false).execute();
	}

	@Override
	public void onLoadMore() {
		// If the request fails, onPostExecute lowers pageIndex back, so the next pull asks for the
		// same page. For example, after page 1, load-more asks for page 2; on failure pageIndex
		// returns to 1, and the next load-more asks for 2 again.
		pageIndex++;
		isAdd = true;
		new GetSellerSellingGoodsByIdTask(false).execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// skip the list's header and footer rows
		if(position==0||position==adapter.getCount()+1)
			return;
		// Row positions count the header as 0, so position 1 maps to salings index 0.
		TourGood tg = (TourGood) salings.get(position-1);
		startActivity(new Intent(getActivity(),GoodsDetailActivity.class).putExtra("id", tg.getId()).putExtra("type", tg.getBigtype()));
	}

	private class SaleHolder {
		ImageView image;
		TextView name;
		TextView typeIntroduce;
		TextView typePrice;
		TextView saleVolume;
	}
	
	private class GetSellerSellingGoodsByIdTask extends AsyncTask<String, Void, List<Object>>{
		private boolean isFirst = false;
		
		public GetSellerSellingGoodsByIdTask(boolean isFirst) {
			super();
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isFirst){
				showProgress("",false);
			}
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", merId);
			map.put("pageSize", String.valueOf(pageSize));
			map.put("pageIndex", String.valueOf(pageIndex));
			System.out.println(map);
			List<Object> list = null;
			try {
				String json = WebService.getWebServiceToString("http://tour.example/",
						 "http://api.shop.example/TourWebService.asmx", map, "GetSellerSellingGoodsById");
				System.out.println("在售商品"+json);
				// Any exception from the call or the parse leaves list null, which onPostExecute
				// treats as a failed load.
				list = ParseJsonCommon.parseJson(json, TourGood.class);
			} catch (Exception e) { 
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(isFirst){
				dismissProgress();
			}
			saling.onLoad();
			// A successful refresh (isAdd false) empties the list and drops the old adapter, and a
			// fresh one is built below. If the refresh fails, the shown list is kept.
			if (result != null && !isAdd && adapter != null) {
				salings.clear();
				adapter.notifyDataSetChanged();
				adapter = null;
			}
			if (result != null) {
				if (!isAdd) {
					salings.addAll(result);
					initTaoAdapter();
					saling.setAdapter(adapter);
				} else {
					salings.addAll(result);
					adapter.notifyDataSetChanged();
				}
				// A page shorter than pageSize is taken as the last one: 20 items keeps load-more
				// on, while 7 items turns it off.
				if (result.size() < pageSize) {
					saling.setPullLoadEnable(false);
				} else {
					saling.setPullLoadEnable(true);
					saling.setPullRefreshEnable(true);
				}
			} else {
				// pageIndex is rolled back only for load-more, since a refresh has already reset
				// it to 1. Load-more stays enabled only if it was the action that failed.
				if (isAdd) {
					pageIndex--;
				}
				Toast.makeText(saling.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
				saling.setPullLoadEnable(isAdd);
				saling.setPullRefreshEnable(true);
			}
		}
		
	}

}
