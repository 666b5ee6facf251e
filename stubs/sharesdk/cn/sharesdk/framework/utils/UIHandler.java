/*
 * Stand-in for ShareSDK (cn.sharesdk), a share and sign-in service that is not rebuilt: no
 * platform client is on this device, so sharing and signing in end in onError.
 */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Message;

public class UIHandler {

	/** Hands the message to the callback on the main thread. */
	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return com.mob.tools.utils.UIHandler.sendMessage(msg, callback);
	}
}
