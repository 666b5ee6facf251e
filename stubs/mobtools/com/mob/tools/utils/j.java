/*
 * Stand-in for MobTools (com.mob.tools, part of ShareSDK), under the shortened names that the
 * code imports: j is its UIHandler.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class j {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** sendMessage: hands the message to the callback on the main thread. */
	public static boolean a(final Message msg, final Handler.Callback callback) {
		return MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.handleMessage(msg);
			}
		});
	}
}
