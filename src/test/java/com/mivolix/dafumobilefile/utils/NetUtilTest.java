/*
 * Checks the code that NetUtil.getNetworkState returns for the active network the
 * ConnectivityManager shadow is set to: 0 when there is none or it is not yet connected, 1 for
 * Wi-Fi and 2 for mobile.
 */
package com.mivolix.dafumobilefile.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network state that every screen checks before it calls a service. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new instance for each test, so each test reads these fields afresh and sets
	 * the shadow's network itself.
	 */
	private final ConnectivityManager manager =
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	@Test
	public void noActiveNetworkIsZero() {
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals(0, NetUtil.getNetworkState(context));
	}

	@Test
	public void aNetworkStillConnectingIsZero() {
		// Marked available (the true argument) yet still connecting, this network must still give
		// 0.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTING));
		assertEquals(0, NetUtil.getNetworkState(context));
	}

	@Test
	public void wifiIsOneAndMobileIsTwo() {
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		assertEquals(1, NetUtil.getNetworkState(context));
		// The same shadow is set again within one test to switch from Wi-Fi to mobile.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED));
		assertEquals(2, NetUtil.getNetworkState(context));
	}
}
