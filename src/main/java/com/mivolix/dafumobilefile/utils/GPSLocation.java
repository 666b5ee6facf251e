package com.mivolix.dafumobilefile.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivolix.dafumobilefile.ui.DaFuApp;

/**
 * 定位: sets up the application's LocationClient and starts it. Each fix is kept in DaFuApp's
 * position fields and its city written into the application's result view (the screen's city
 * label, which reloads its list when the text changes).
 */
public class GPSLocation {
	private static final BDLocationListener RESULT = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location.getCity() != null) {
				DaFuApp.lat = location.getLatitude();
				DaFuApp.lon = location.getLongitude();
				DaFuApp.city = location.getCity();
				DaFuApp.street = location.getAddrStr();
			}
			DaFuApp app = DaFuApp.getIntance();
			if (app != null && app.mLocationResult != null) {
				app.mLocationResult.setText(location.getCity());
			}
		}
	};
	private final LocationClient mLocationClient;

	public GPSLocation(LocationClient locationClient) {
		this.mLocationClient = locationClient;
	}

	public void InitLocation() {
		if (mLocationClient == null) {
			return;
		}
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(RESULT);
		mLocationClient.start();
	}
}
