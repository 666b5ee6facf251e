/*
 * Shows courier points near the user on a Baidu map. Opening the screen starts location; the first
 * usable fix is stored in DaFuApp.lat and lon and triggers a nearby keyword search. The results
 * are drawn as a POI overlay, and the map becomes visible only at that point. Tapping a marker
 * runs a detail search through the same PoiSearch, and its answer opens an InfoWindow with the
 * place name. The MapView follows the activity lifecycle, and onDestroy also stops location and
 * destroys the search.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilelife.R;

/**
 * @ClassName: LogisticsInfoActivity
 * @Description: 物流快递
 */
public class LogisticsInfoActivity extends BaseActivity {

	/**
	 * Kept invisible from initView until the first successful nearby-search result arrives.
	 */
	private MapView mapView = null;

	private BaiduMap mBaiduMap;
	private View popu;
	private InfoWindow mInfoWindow;
	/**
	 * Created in searchNear, reused by the overlay's marker clicks for detail lookups, and
	 * destroyed in onDestroy.
	 */
	private PoiSearch search;
	private LocationClient locationClient;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_logistics_info_layout);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's lifecycle calls passed on to it: onResume and onPause here,
		// and onDestroy when the screen closes.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	private void initView() {
		findViewById(R.id.left_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		((TextView) findViewById(R.id.title)).setText("物流快递");

		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		// Zoom level 16 is set here, but overlay.zoomToSpan later refits the view to the results.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16);
		mBaiduMap.animateMapStatus(u);
		mapView.setVisibility(View.INVISIBLE);
		startLocation();
	}

	private void searchNear() {

		search = PoiSearch.newInstance();
		search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

			@Override
			public void onGetPoiResult(PoiResult poiResult) {
				// On failure the map stays invisible and only a toast is shown.
				if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(LogisticsInfoActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				mapView.setVisibility(View.VISIBLE);
				MyPoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
				// The overlay both draws the markers and acts as the marker click listener, so
				// taps reach onPoiClick.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(poiResult);
				overlay.addToMap();
				overlay.zoomToSpan();
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult detailResult) {

				// Answers the detail search started in onPoiClick; the popup's nav view is hidden,
				// so only the name is shown.
				if (detailResult.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(LogisticsInfoActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				} else {
					popu = LayoutInflater.from(LogisticsInfoActivity.this)
							.inflate(R.layout.map_popu, null);
					TextView name = (TextView) popu.findViewById(R.id.name);
					name.setText(detailResult.getName());
					TextView button = (TextView) popu.findViewById(R.id.nav);
					button.setVisibility(View.INVISIBLE);

					// -80 is the vertical offset from the POI location, and tapping the window
					// hides it again.
					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(popu),
							detailResult.getLocation(), -80,
							new InfoWindow.OnInfoWindowClickListener() {
								@Override
								public void onInfoWindowClick() {
									if (mInfoWindow != null)
										mBaiduMap.hideInfoWindow();
								}
							});
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
			}

		});

		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.keyword("快递");

		// Reads the coordinates stored by onReceiveLocation, so this runs only after a usable fix.
		option.location(new LatLng(DaFuApp.lat, DaFuApp.lon));
		// Limits results to the keyword within 5000 metres of that point.
		option.radius(5000);
		search.searchNearby(option);

	}

	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			System.out.println("进入mark点击事件");
			// index points into the list of POIs from the result given to setData.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			if (mInfoWindow != null)
				mBaiduMap.hideInfoWindow();
			// The answer arrives in onGetPoiDetailResult of the listener set in searchNear;
			// returning true marks the click as handled.
			search.searchPoiDetail((new PoiDetailSearchOption())
					.poiUid(poi.uid));
			return true;
		}
	}

	private void startLocation() {
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// The fix is stored in DaFuApp.lat and lon, which searchNear reads. Each callback
				// with a valid fix starts a new search, and the client is stopped after it. Because
				// of this, the 5000 ms scan span does not produce repeated searches once stop takes
				// effect.
				if (location == null)
					return;
				int type = location.getLocType();
				if (type != BDLocation.TypeGpsLocation
						&& type != BDLocation.TypeNetWorkLocation
						&& type != BDLocation.TypeOffLineLocation)
					return;
				DaFuApp.lat = location.getLatitude();
				DaFuApp.lon = location.getLongitude();
				searchNear();
				locationClient.stop();
			}
		}); // 注册定位监听

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位精度模式
		option.setCoorType("bd09ll"); // 设置坐标系
		option.setScanSpan(5000); // 设置扫描间隔
		option.setIsNeedAddress(true); // 需要地址信息
		option.setOpenGps(true); // 使用GPS定位
		locationClient.setLocOption(option); // 初始化option

		locationClient.start(); // 开始定位
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling when the screen is left before the first fix arrives.
		if (locationClient != null) {
			locationClient.stop();
		}
		if (search != null) {
			search.destroy();
		}
		// The map is released after the location client and POI search have been shut down.
		mapView.onDestroy();
	}

}
