/*
 * Holds the process-wide IM kit in a static field, created by initYWIMKit from a user id and the
 * app key, and keeps an auto-login state (idle at start) on one shared instance.
 */
package com.mivolix.dafumobilefile.im;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.login.YWLoginState;
import com.mivolix.dafumobilefile.ui.DaFuApp;

public class LoginHelperIM{

	private static LoginHelperIM sInstance = new LoginHelperIM();
	public static YWIMKit mIMKit;

	public static YWIMKit getYWIMKit() {
		return mIMKit;
	}

	  public static void setYWIMKit(YWIMKit yWIMKit) {
	    mIMKit = yWIMKit;
	  }
	  /**
	   * True once a kit has been set by initYWIMKit or setYWIMKit; setting null makes it false
	   * again.
	   */
	  public static boolean isInit() {
	    if (mIMKit != null) {return true;}
	      return false;
	    }

	public static LoginHelperIM getInstance() {
		return sInstance;
	}

	public static void initYWIMKit(String userid) {
		mIMKit = YWAPI.getIMKitInstance(userid, DaFuApp.APPKEY);
	}

	private YWLoginState mAutoLoginState = YWLoginState.idle;

	public YWLoginState getAutoLoginState() {
		return mAutoLoginState;
	}

	public void setAutoLoginState(YWLoginState mAutoLoginState) {
		this.mAutoLoginState = mAutoLoginState;
	}
}
