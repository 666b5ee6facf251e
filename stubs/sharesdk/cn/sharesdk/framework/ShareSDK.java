/*
 * Stand-in for ShareSDK (cn.sharesdk), a share and sign-in service that is not rebuilt: no
 * platform client is on this device, so sharing and signing in end in onError.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
