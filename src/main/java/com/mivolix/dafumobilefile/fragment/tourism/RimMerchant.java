/*
 * Lists merchants near the device in a pull-to-refresh XListView, one page at a time. It first
 * takes a single fix from the Baidu LocationClient, then runs GetNearbySellerListTask with the
 * coordinates, PageSize and PageIndex. PageIndex, mList and adapter are shared by the refresh and
 * load-more callbacks and by the task; a null adapter means no merchant page is showing yet.
 * onPostExecute either builds the adapter from the first page or appends later pages. On a failed
 * later page it rolls PageIndex back. When nothing is shown yet it installs a prompt adapter whose
 * retry starts over from location().
 */
package com.mivolix.dafumobilefile.fragment.tourism;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.tourism.Merchant;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.ui.tourism.MerchantInfoActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourMainActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 周边商家
 * 
 */
public class RimMerchant extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public int PageSize = 20;// 展示多少条数据

	/**
	 * One-based: a refresh resets it to 1, and each load-more request raises it first.
	 */
	public int PageIndex = 1;// 展示第几页
	private XListView xlist;
	private MyBaseAdapter adapter;
	private List<Object> mList;

	private LocationClient mLocationClient;

	/**
	 * Both coordinates stay 0 until the first location callback arrives, and refresh and load-more
	 * reuse the last fix.
	 */
	private double lon;// 经度

	private double lat;// 纬度

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("进入周边");
		View view = inflater.inflate(R.layout.rim_merchant_layout, null);
		initView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stopping here keeps a pending location callback from starting a task after the list view
		// is gone.
		if (mLocationClient != null)
			mLocationClient.stop();
		super.onDestroyView();
	}

	/**
	 * 初始化View
	 * 
	 * @param view
	 */
	private void initView(View view) {
		xlist = (XListView) view.findViewById(R.id.xlist);
		xlist.setDividerHeight(1);
		xlist.setOnItemClickListener(this);
		xlist.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				PageIndex = 1;
				if (adapter != null) {
					// Clearing mList and nulling adapter makes the next result take the first-page
					// branch in onPostExecute, which builds a new adapter.
					mList.clear();
					adapter.notifyDataSetChanged();
					adapter = null;
				}
				// Load-more stays off until hasNext re-enables it from the new first page.
				xlist.setPullLoadEnable(false);
				// With isFirst false, no progress dialog is shown; onPostExecute calls
				// xlist.onLoad() to end the pull gesture.
				new GetNearbySellerListTask(false).execute();
			}

			@Override
			public void onLoadMore() {
				// The page number is raised before the request; a network failure on an appended
				// page lowers it again in onPostExecute.
				PageIndex++;
				new GetNearbySellerListTask(false).execute();
			}
		});
		view.findViewById(R.id.left_layout).setOnClickListener(this);
		// 定位
		location();
	}

	/**
	 * 定位
	 * 
	 */
	private void location() {

		showProgress(R.string.location, false);
		mLocationClient = new LocationClient(getActivity());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setProdName("DaFuKongJian");
		// A 5000 ms scan span asks for repeated fixes, but the listener stops the client after the
		// first one, so only one fix is used per call.
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {

				lon = location.getLongitude();
				lat = location.getLatitude();
				System.out.println("经度：" + lon + "\n" + "纬度:" + lat + "city"
						+ location.getCity());

				dismissProgress();
				// The client is stopped before the request so that later fixes do not start more
				// first-page tasks.
				mLocationClient.stop();

				new GetNearbySellerListTask(true).execute();
			}
		});
		mLocationClient.start();
	}

	private void initMerchantAdapter() {
		adapter = new MyBaseAdapter(mList, new MyBaseAdapter.CreateItemView() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent,
					List<Object> vList) {
				ViewHolder h = null;
				// Rows are recycled: the holder is built once per inflated row and taken back from
				// the tag afterward.
				if (convertView == null) {
					h = new ViewHolder();
					convertView = View.inflate(getActivity(),
							R.layout.travel_merchant_lv_item, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int) (DaFuApp.screenDensityDpiRadio * 100),
							(int) (DaFuApp.screenDensityDpiRadio * 100));
					// 商家图片
					h.mIcon = (ImageView) convertView.findViewById(R.id.merchantImage);
					h.mIcon.setLayoutParams(params);
					// 商家名称
					h.name = (TextView) convertView.findViewById(R.id.merchantName);
					// 商家介绍
					h.introduce = (TextView) convertView
							.findViewById(R.id.merchantIntroduce);
					// 人购买数量
					h.buyNum = (TextView) convertView.findViewById(R.id.merchantBuyNum);
					// 星级
					h.goodStar = (RatingBar) convertView.findViewById(R.id.good_star);

					convertView.setTag(h);
				} else {
					h = (ViewHolder) convertView.getTag();
				}
				// Rows read from the mList field, so mList must be set before this adapter is
				// attached.
				Merchant m = (Merchant) mList.get(position);
				h.name.setText(m.getName());
				h.introduce.setText(m.getIntroduction());
				h.introduce.setTextColor(Color.LTGRAY);
				// A count of 35 shows "35" followed by the Chinese purchase suffix.
				h.buyNum.setText(new StringBuilder(String.valueOf(m.getNumber())).append(
						"人购买").toString());
				h.goodStar.setRating(m.getStar());
				h.id = m.getId();
				imageLoader.displayImage("http://www.tour.example" + m.getImgUrl(), h.mIcon, options);

				return convertView;
			}
		});
	}

	private class ViewHolder {
		/** 商家图片 */
		public ImageView mIcon;

		/** 商家名称 */
		public TextView name;

		/** 商家介绍 */
		public TextView introduce;

		/** 购买人数 */
		public TextView buyNum;
		/** 用户评星 */
		private RatingBar goodStar;
		/** 商家id */
		public String id;
	}

	/**
	 * 通过xlist是否加载完毕来设置是否可以继续拉动加载
	 * 
	 * @param lv
	 */
	public static void hasNext(XListView lv, List<Object> list, int PageSize) {
		// A short page ends paging: with PageSize 20, a page of 13 disables pull-up and a full
		// page of 20 enables it. After a full final page, the next request comes back empty and
		// takes the no-more branch.
		if (list == null)
			lv.setPullLoadEnable(false);
		else {

			/**
			 * 判断有无下一页
			 */
			if (list.size() < PageSize)
				lv.setPullLoadEnable(false);
			else
				lv.setPullLoadEnable(true);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			TourMainActivity tma = (TourMainActivity) getActivity();
			tma.showItemByFragment(TourMainActivity.TourItemFragment.HEAD);
			break;

		default:
			break;
		}
	}

	/**
	 * 根据经纬度取到周边商家列表
	 * 
	 */
	private class GetNearbySellerListTask extends
			AsyncTask<Void, Void, List<Object>> {
		private boolean isfirst;
		/**
		 * The flag starts true and becomes false only once the service call returns without
		 * throwing, so a parse failure after that counts as an empty result, not a network error.
		 */
		private boolean neterror = true;

		private GetNearbySellerListTask(boolean isFirst) {
			this.isfirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isfirst)
				showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... pa) {
			List<Object> list = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("PageSize", String.valueOf(PageSize));
			map.put("PageIndex", String.valueOf(PageIndex));
			map.put("lon", String.valueOf(lon));
			map.put("lat", String.valueOf(lat));
			System.out.println(map);
			try {
				String jsonData = WebService.getWebServiceToString("http://Tour.example/",
						"http://api.tour.example/TourWebService.asmx", map, "GetNearbySellerList");
				neterror = false;
				System.out.println(jsonData);
				list = ParseJsonCommon.parseJson(jsonData, Merchant.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isfirst)
				dismissProgress();
			else
				xlist.onLoad();
			// Non-empty results go down one of two paths: the first page becomes mList itself,
			// while later pages are appended to it.
			if (result != null && result.size() > 0) {

				if (adapter == null) {
					mList = result;
					initMerchantAdapter();
					xlist.setAdapter(adapter);
					hasNext(xlist, result, PageSize);
				} else {
					hasNext(xlist, result, PageSize);
					mList.addAll(result);
					adapter.notifyDataSetChanged();
				}
			} else if (adapter != null && neterror) {
				PageIndex--;
				Toast.makeText(getActivity(), "亲,你的网络不给力哦!", Toast.LENGTH_SHORT).show();
			} else {
				// This branch covers an empty result with no network error, and any failure while
				// nothing is listed; both turn load-more off.
				xlist.setPullLoadEnable(false);
				if (adapter != null)
					Toast.makeText(getActivity(), "没有更多", Toast.LENGTH_SHORT).show();
				else {
					String prom = "";
					String reload = "";
					if (neterror) {
						prom = "亲,你的网络不给力哦!";
						reload = "重新加载";
					} else {
						prom = "没有注册的商家";
					}
					xlist.setAdapter(new NoResultPromptyAdapter(getActivity(), prom,
							reload, new NoResultPromptyAdapter.OnClickRefreshListener() {

								@Override
								public void onClick(View v) {
									// Retrying repeats the whole flow: a new LocationClient, a
									// fresh fix, then a first-page task.
									location();
								}
							}));
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include the list header at 0, so mList index n sits at position n+1. The last
		// position is skipped as well, and a null adapter means only the prompt row is shown.
		if (adapter == null || position == 0 || position == parent.getCount() - 1)
			return;
		startActivity(
				new Intent(getActivity(), MerchantInfoActivity.class).putExtra("id",
						((Merchant) mList.get(position - 1)).getId()));
	}
}
