/*
 * Stand-in for ShareSDK (cn.sharesdk), a share and sign-in service that is not rebuilt: no
 * platform client is on this device, so sharing and signing in end in onError.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
