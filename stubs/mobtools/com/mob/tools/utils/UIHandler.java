/*
 * Stand-in for MobTools (com.mob.tools, part of ShareSDK): its UIHandler.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** Hands the message to the callback on the main thread. */
	public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
		return MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.handleMessage(msg);
			}
		});
	}
}
