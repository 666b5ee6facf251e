package com.mivolix.dafumobilefile.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.baidu.location.LocationClient;
import com.mivolix.dafumobilefile.im.MyChattingUICustom;
import com.mivolix.dafumobilefile.im.YWSDKGlobalConfigSample;
import com.mivolix.dafumobilefile.utils.MakeApkConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.YSFOptions;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The older tree's Application. Holds the login state and the screen figures that the screens
 * read as statics, restores the stored login at start and starts the SDKs.
 */
public class DaFuApp extends Application {

	/** App key of the IM service (also handed to the team screens). */
	public static String APPKEY = "YOUR_IM_APPKEY";
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/** Name of the preferences file for the update and guide state. */
	public static String share_xml = "share_xml";

	/** Login state, stored in the "loginInformation" preferences. */
	public static String account;
	public static String identifier;
	public static String userName;
	public static String ps;
	public static boolean isLaod;
	public static String avatar;
	public static String nickName;
	public static boolean hasPayPwd;

	/** Message notices, stored in the "noticeSetting" preferences (both on by default). */
	public static boolean openNotice = true;
	public static boolean openNoticeSound = true;

	public static int screenWidth;
	public static int screenHeight;
	/** The screen density (1.0 at 160 dpi). */
	public static float screenDensityDpiRadio;

	public static String VERSION;
	public static String IMEI;
	public static String phoneVerifyCode;
	public static double lat;
	public static double lon;
	public static String city;
	public static String street;

	public static IWXAPI wxApi;

	/** The location service that the map and nearby screens start. */
	public LocationClient mLocationClient;
	/** The view that shows the located city. */
	public TextView mLocationResult;

	private static DaFuApp instance;
	private static final List<Activity> webviews = new ArrayList<Activity>();

	public static DaFuApp getIntance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		screenDensityDpiRadio = metrics.density;

		SharedPreferences login = getSharedPreferences("loginInformation", MODE_PRIVATE);
		identifier = login.getString("identifier", null);
		account = login.getString("account", null);
		ps = login.getString("ps", null);
		userName = login.getString("userName", null);
		isLaod = login.getBoolean("isLaod", false);
		freshNoticeState();

		try {
			IMEI = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			IMEI = null;
		}

		mLocationClient = new LocationClient(getApplicationContext());
		// The IM kit's customisations of this app: the chat screen and the kit's settings.
		AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, MyChattingUICustom.class);
		AdviceBinder.bindAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, YWSDKGlobalConfigSample.class);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader.getInstance(getApplicationContext());
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
		if (MakeApkConstant.isInitBugly) {
			MakeApkConstant.initBugly(this);
		}
	}

	/**
	 * The customer-service chat's settings, with the user's picture as their avatar.
	 */
	public static YSFOptions options(String avatarUrl) {
		YSFOptions options = new YSFOptions();
		options.uiCustomization = new UICustomization();
		options.uiCustomization.rightAvatar = avatarUrl;
		return options;
	}

	/**
	 * Reads the notice switches that the settings screen stores.
	 */
	public static void freshNoticeState() {
		if (instance == null) {
			return;
		}
		SharedPreferences sp = instance.getSharedPreferences("noticeSetting", MODE_PRIVATE);
		openNotice = sp.getBoolean("hasClickReceive", true);
		openNoticeSound = sp.getBoolean("hasClickVoice", true);
	}

	/**
	 * Remembers a web screen, so that {@link #clearWebview()} can close it.
	 */
	public static void addWebview(Activity activity) {
		webviews.add(activity);
	}

	/**
	 * Closes every web screen opened since the last call.
	 */
	public static void clearWebview() {
		for (Activity activity : webviews) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		webviews.clear();
	}
}
