/*
 * Stand-in for ShareSDK (cn.sharesdk), a share and sign-in service that is not rebuilt: no
 * platform client is on this device, so sharing and signing in end in onError.
 */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Message;

import com.mob.tools.utils.j;

public class UIHandler {

	/** Hands the message to the callback on the main thread. */
	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return j.a(msg, callback);
	}
}
