package com.mivolix.dafumobilefile.utils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位: sets up the application's LocationClient and starts it. The fix goes to the listeners the
 * client already has (the application's, which writes the city into its result view).
 */
public class GPSLocation {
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
		mLocationClient.start();
	}
}
