/*
 * Reports the active network as one of three codes, with no connection when the manager or network
 * info is missing or not connected.
 */
package com.mivolix.dafumobilefile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state: 0 no connection, 1 Wi-Fi, 2 mobile data (or any other connected network).
 */
public class NetUtil {

	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	public static int getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Any connected type other than Wi-Fi, such as Ethernet, counts as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}
}
