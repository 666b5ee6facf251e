/*
 * Stand-in for the Bugly crash-reporting SDK (com.tencent.bugly:crashreport), a remote service
 * that is not rebuilt: initCrashReport only notes that reporting was asked for.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean debug) {
		Log.i("CrashReport", "crash reporting not available (stand-in), app id " + appId);
	}
}
