/*
 * Hosts the mall home page in a WebView and surrounds it with native navigation: a top bar, a
 * bottom tab view, pull-to-refresh and a JavaScript bridge that lets the page open native screens.
 * Each resume rewrites the login cookies, makes sure the IM kit is logged in, refreshes the cart
 * count and unread-message badge, and on the first resume schedules a version check. Timers and
 * background tasks never touch views directly: they post numbered messages to mHandler, and
 * handleMessage switches on them on the main thread. Shared static fields (IM kit, group maps,
 * friend list, unread count, cart number) are filled here by AsyncTasks and read by other screens.
 */
package com.mivolix.dafumobilefile.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.wxlib.util.SysUtil;
import com.mivolix.dafumobilefile.cloud.entity.Friend;
import com.mivolix.dafumobilefile.cloud.entity.GroupChat;
import com.mivolix.dafumobilefile.cloud.entity.GroupMember;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.mall.activity.GoodsAcitivityListActivity;
import com.mivolix.dafumobilefile.mall.activity.GoodsSearchActivity;
import com.mivolix.dafumobilefile.mall.activity.GoodsSearchResultActivity;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsShoppingCartActivity;
import com.mivolix.dafumobilefile.mall.entity.Share;
import com.mivolix.dafumobilefile.mall.utils.GoodsDetailShareDialog;
import com.mivolix.dafumobilefile.mall.view.MallMainBottomView;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.person.view.CommonDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.UpdateLogoService;
import com.mivolix.dafumobilefile.ui.mall.MallIndexTypeActivity;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.ui.sidebar.ClearEditText;
import com.mivolix.dafumobilefile.update.AppDownloadService;
import com.mivolix.dafumobilefile.update.DownloadAppActivity;
import com.mivolix.dafumobilefile.update.entity.UpgradeInfo;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.zxing.activity.CaptureActivity;
import com.mivolix.dafumobilefile.webview.ui.XRefreshView;
import com.mivolix.dafumobilefile.webview.ui.XRefreshViewType;
import com.mivolix.dafumobilelife.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Handler.Callback for its own mHandler and as the networkCallback of its
 * MyWebViewClient, whose onError swaps the page for the retry layout.
 */
public class MallMainWebViewActivityWebView extends WebViewBaseActivity implements Handler.Callback,MyWebViewClient.networkCallback{
	
	private LinearLayout ll_classify;
	private LinearLayout ll_msg;
	private static final String TAG="MallMainWebViewActivityWebView";
	
	/**
	 * Milliseconds before startTimer posts message 0, which hides the progress dialog and ends any
	 * pull-to-refresh, whether or not the page has finished.
	 */
	public static final int TIMEOUT = 5000;
	
	public static final String INDEX_URL = "https://a.mall.example:446/app/mall/index";
	
	/**
	 * Host that initCookie writes every cookie to; isMallHost also compares link hosts against the
	 * host parsed from this URL.
	 */
	public static final String COOKIE_URL = "https://a.mall.example:446/"; 
	/**
	 * Appended to getFilesDir() to form the WebView app-cache path.
	 */
	public static final String WEB_CACHE_DIRNAME = "/webcache";
	/**
	 * Bound to the main looper with this activity as callback, so TimerTask threads can post to it
	 * and handleMessage still runs on the UI thread.
	 */
	private Handler mHandler;
	private ProgressBar progressBar;
	private WebView webview;
	private MyWebViewClient webClient;
	private String url;
	/**
	 * Replaced by a new one-shot Timer on every startTimer call.
	 */
	private Timer timer;
	private TimerTask tt;
	private LinearLayout netLayout;
	private LinearLayout ll_vebview;
	
	private RelativeLayout ly_top;
	
	/**
	 * Latest cart count string from GetShoppingCartCountTask, kept static so other screens can
	 * read it.
	 */
	public static String CARNUMBER;
	/**
	 * Retry flag for loginIM: the first failure sets it and retries, the second failure clears it
	 * and falls back to the account tasks.
	 */
	public static boolean loginAgain;
	
	//im
	public static IYWConnectionListener mConnectionListener;
	public static YWIMKit mIMKit;
	/**
	 * Becomes true after the first successful IM login in the process; guards the unread-count
	 * read and UpdateLogoService start so they happen once.
	 */
	private static boolean isInit;
	private IYWConversationService mConversationService;
	/**
	 * Group id to a map of member userId to that member's nickname in the group; each inner map
	 * comes from one GetGroupMemberListTask.
	 */
	public static Map<String,Map<String,String>>  myGroupNickMap;
	/**
	 * Group id to group type, holding only groups whose systemGroup value is "true".
	 */
	public static Map<String,String>  systemGroupMap;
	public static Map<String,String>  myGroupHeadPicMap;
	public static Map<String,String>  myGroupNameMap;
	
	/**
	 * Filled from GetMyContactsTask; while it is null every successful IM login starts that task
	 * again.
	 */
	public static List<Friend> friendList;
	/**
	 * Contact userId to nickname, rebuilt together with friendList.
	 */
	public static Map<String, String> friendMap;
	/**
	 * Unread IM count as text, "99+" above 99, e.g. 150 unread gives "99+" and 7 gives "7"; it
	 * stays null until a login sees a nonzero count, so the cookie then reads "msgnum=null".
	 */
	public static String msgUnReadCount; 
	
	private MallMainBottomView bottomView;
	
	/**
	 * The action strings below are the act values callTemplate switches on; the page passes one of
	 * them with a JSON argument.
	 */
	private static final String MALLGOODS="MALLGOODS";  //跳转到商品列表不带id
	private static final String SPECIAL="SPECIAL";  //跳转到商品列表带id
	private static final String MINE="MINE";  //跳转到个人中心
	private static final String GOODSDETAIL="GOODSDETAIL";  //跳转到商品详情 ,paramter id
	private static final String CLOUD="CLOUD";  //跳转到云首页
	private static final String ENTERPRISE="ENTERPRISE";  //跳转到企业首页
	private static final String SHARE="SHARE";  //跳转到分享
	private static final String LOGIN="LOGIN"; //跳转到登录页面
	private static final String REFRESH="REFRESH"; //刷新webview
	private static final String LUCK="LUCK";
	private static final String COMMONSHARE="COMMONSHARE"; //点击H5中的分享
	
	/**
	 * Set in onResume from DaFuApp.account; cart and cloud actions send the user to login while it
	 * is false.
	 */
	private boolean isLogin;
	
	private ClearEditText et_search;
	
	/**
	 * Share fields are written on the JavaScript bridge thread and read later by a Runnable on the
	 * UI thread, so they hold the most recent SHARE or COMMONSHARE call.
	 */
	private String imagUrl = "";
	private String title = "";
	private String text = "";
	private String loadUrl = "";
	private String share = "";
	private String shareUrl = "";
	private String login = "";
	/**
	 * Time of the last first back press; onKeyDown compares the next press against it.
	 */
	private long intervalTime=0;
	private UpgradeInfo updateInfo;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HHmm");

	/**
	 * Set true by UpdateUMengPwd before it calls the server, so the next double login failure goes
	 * to CreateUMengUser instead of another password update.
	 */
	private boolean modifyPassword = false;
	private boolean createUserTried = false;// CreateUMengUser runs once from onError

	/**
	 * Makes the delayed version check in onResume run only on the first resume of this instance.
	 */
	boolean toUpdate=true;

	Intent serviceIntent;
	/**
	 * Holds the download service binder only while bound; update prompts open DownloadAppActivity
	 * only when it is non-null.
	 */
	private AppDownloadService.DownloadBindler downloadBindler;
	/**
	 * Repeating timer that posts message 1 so the badge picks up msgUnReadCount changes made
	 * elsewhere.
	 */
	private Timer timerMsg;
	private TimerTask ttUnreadMsg;


	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		// mHandler has to exist before initView, because initView loads the page, which starts the
		// timeout timer and the badge timer that post to it.
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		setContentView(R.layout.layout_index_webview);
		mHandler = new Handler(getMainLooper(),this);

		initView();

		serviceIntent = new Intent(this, AppDownloadService.class);
		bindService(serviceIntent, connection, BIND_AUTO_CREATE);
		requestPermissions();
	}

	/**
	 * Collects whichever of the five runtime permissions are still missing and asks for all of
	 * them under request code 1; when none are missing it reads the device id at once instead of
	 * waiting for the callback.
	 */
	private void requestPermissions(){
		List<String> permissionList = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_CONTACTS);
		}

		if (!permissionList.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
		} else {
			requestReadPhoneState();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Any single denial shows the toast and returns, so the device id is read and a pending
		// update is opened only when every requested permission was granted.
		if(requestCode == 1 && grantResults.length > 0){
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					SingleToast.makeText(MallMainWebViewActivityWebView.this, "拒绝权限某些功能将不能正常使用！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			requestReadPhoneState();
			// needToUpdateApp is set when an update was chosen before storage permission existed;
			// granting it now resumes that flow.
			if(needToUpdateApp && downloadBindler != null){
				Intent intent = new Intent(this, DownloadAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	/**
	 * Stores the device id in DaFuApp.phoneVerifyCode, or null when the platform throws
	 * SecurityException.
	 */
	private void requestReadPhoneState(){
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// As in DaFuApp: from Android 10 on an ordinary app may not read the device id.
		try {
			DaFuApp.phoneVerifyCode = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			DaFuApp.phoneVerifyCode = null;
		}
	}

	/**
	 * Logs the IM kit in with DaFuApp.account and DaFuApp.ps; requires mIMKit to be set by
	 * onResume first, and any exception during setup is swallowed. On failure it retries once,
	 * then tries UpdateUMengPwd, and after that CreateUMengUser once. Example: error, retry, error
	 * again with modifyPassword false gives UpdateUMengPwd; if its result is not "ok" it starts
	 * CreateUMengUser itself.
	 */
	private void loginIM() {

		try {
			SysUtil.setCnTaobaoInit(true);
			mIMKit.getLoginService().login(
					YWLoginParam.createLoginParam(DaFuApp.account, DaFuApp.ps),
					new IWxCallback() {
						public void onSuccess(Object... arg0) {
							if(friendList==null){
								new GetMyContactsTask().execute();
							}
							// Only the first success in the process reads the unread count and
							// starts UpdateLogoService, and only when the count is nonzero.
							if (LoginHelperIM.isInit() && !isInit) {
								isInit = true;
								mConversationService = LoginHelperIM
										.getYWIMKit().getConversationService();

								int unreadCount = mConversationService
										.getAllUnreadCount();

								if(unreadCount!=0){
									if (unreadCount > 99) {
										msgUnReadCount = "99+";
									} else {
										msgUnReadCount = ""+ unreadCount ;
									}

									startService(new Intent(getApplicationContext(),UpdateLogoService.class));
								}
							}

						}

						public void onError(int arg0, String arg1) {
							// loginAgain alternates, so every pair of failures gives one retry
							// followed by one fallback step.
							if(!loginAgain){
								loginAgain=true;
								loginIM();
							}else{
								loginAgain=false;
								if(!modifyPassword){
									new UpdateUMengPwd().execute();
								}else if(!createUserTried){
									createUserTried=true;
									new CreateUMengUser().execute();
								}
							}

						}

						public void onProgress(int arg0) {
						}
					});

		} catch (Exception e) {
		}
	}

	/**
	 * Runs the login-dependent refresh each time the screen returns: cookies first so the page
	 * sees the current account, then the IM kit, group maps and IM login, then cart count and
	 * bottom bar state.
	 */
	protected void onResume() {
		super.onResume();
		initCookie();
		if (DaFuApp.account!=null) {
			isLogin=true;
			if (!LoginHelperIM.isInit()) {
				LoginHelperIM.initYWIMKit(DaFuApp.account);
			}
			mIMKit = LoginHelperIM.getYWIMKit();
			addConnectionListener();
			// Group data is fetched only while one of the four maps is missing, so it loads once
			// per process unless something clears them.
			if (myGroupHeadPicMap==null||systemGroupMap==null||myGroupNickMap==null||myGroupNameMap==null) {
				new GetGroupListTask().execute();
			}
			// If the kit is logged in as a different user, log it out and drop the stored password
			// so GetUserIMps below fetches one for the current account.
			if(LoginHelperIM.isInit()&&!LoginHelperIM.getYWIMKit().getIMCore().getLoginUserId().equals(DaFuApp.account)){
				LoginHelperIM.getYWIMKit().getLoginService().logout(null);
				DaFuApp.ps=null;
			}
			// A conversationId extra marks that conversation read before logging in.
			String conversationId = getIntent().getStringExtra("conversationId");
			if(conversationId != null && !conversationId.equals("")) {

				YWConversation conversation = mIMKit.getConversationService().getConversationByConversationId(conversationId);
				mIMKit.getConversationService().markReaded(conversation);
			}
			// With a stored password the login starts directly; otherwise GetUserIMps fetches it
			// and calls loginIM when it returns non-null.
			if(DaFuApp.ps!=null){
				loginIM();
			}else{
				new GetUserIMps().execute(DaFuApp.account, DaFuApp.identifier);
			}
		}else{
			isLogin=false;
		}

		new GetShoppingCartCountTask().execute();
		DaFuApp.freshNoticeState();

		bottomView.clearSelectAll();
		// Index 1 is passed here as the selected tab of the bottom view after all selections are
		// cleared.
		bottomView.isBeClick(1);

		bottomView.setUnreadMsgNumber(msgUnReadCount);
		if(toUpdate){
			toUpdate=false;
			// A one-second delay before message 2 starts GetServerVersionInfoTask.
			mHandler.sendEmptyMessageDelayed(2, 1000);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the progress dialog so it does not remain when the activity comes back.
		MallMainWebViewActivityWebView.this.dismissProgress();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (connection != null) {
			// Pairs with the bindService call in onCreate.
			unbindService(connection);
		}
	}

	/**
	 * Builds a listener and registers it on mIMKit, so mIMKit must be set first.
	 */
	private void addConnectionListener() {
		mConnectionListener = new IYWConnectionListener() {

			@Override
			public void onReConnecting() {

			}

			@Override
			public void onReConnected() {

			}

			@Override
			public void onDisconnect(int code, String info) {

				// Code -3 is handled as being logged out from elsewhere: stop auto login, open
				// LoginActivity and clear the account so the next resume treats the user as logged
				// out.
				if (code == -3) {
					SingleToast.makeText(MallMainWebViewActivityWebView.this, "被踢下线", Toast.LENGTH_LONG).show();
					LoginHelperIM.getInstance().setAutoLoginState(YWLoginState.idle);

					Intent intent = new Intent(MallMainWebViewActivityWebView.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					DaFuApp.account = null;

				}

			}
		};
		mIMKit.getIMCore().addConnectionListener(mConnectionListener);
	}

	/**
	 * Writes account, identifier, platform, version and unread count as separate cookies for
	 * COOKIE_URL; null values end up as the text "null" through string concatenation.
	 */
	public void initCookie(){
		// CookieSyncManager.createInstance must be called before CookieManager on old API levels;
		// sync pushes pending cookies.
		CookieSyncManager.createInstance(MallMainWebViewActivityWebView.this).sync();
		CookieManager cookieManager = CookieManager.getInstance();
		
		String host = COOKIE_URL;
		//设置cookie  
		cookieManager.setCookie(host, "account="+DaFuApp.account);
		cookieManager.setCookie(host, "identifier="+DaFuApp.identifier);
		cookieManager.setCookie(host, "IsAndroid=1");
		cookieManager.setCookie(host, "versionnum="+DaFuApp.VERSION);
		cookieManager.setCookie(host, "msgnum="+msgUnReadCount);
	}
	
	/**
	 * Every load also starts the timeout timer; the retry layout is hidden only when webClient
	 * reports success at this point.
	 */
	private void loadUrl(String url){
		webview.loadUrl(url);
		startTimer();
		if(webClient.isSuccess()){
			netLayout.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * First badge update after 2 s, then every 10 s; the task only posts message 1.
	 */
	private void startTimerMsg() {
		timerMsg = new Timer();
		ttUnreadMsg = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};
		timerMsg.schedule(ttUnreadMsg, 2000,10000);//开启定时器
	}

	/**
	 * One-shot: after TIMEOUT ms message 0 closes the progress dialog and stops pull-to-refresh.
	 */
	private void startTimer() {
		timer = new Timer();
		tt = new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);

			}
		};
		timer.schedule(tt, TIMEOUT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; at the start of history two presses within 2000 ms
		// kill the process. Example: presses at t and t+1500 kill it; a press at t+2500 just shows
		// the toast again and resets intervalTime.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
				return true;
			} else {
				if (System.currentTimeMillis() - intervalTime > 2000) {
					intervalTime = System.currentTimeMillis();
					SingleToast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					return true;
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Configures the WebView, bridge and refresh view, loads INDEX_URL and wires every native
	 * button and the bottom bar; called from onCreate after setContentView.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void initView() {
		
		ll_vebview=(LinearLayout) findViewById(R.id.ll_vebview);
		webview = (WebView)findViewById(R.id.mywebView);
		progressBar = (ProgressBar)findViewById(com.alibaba.sdk.android.R.id.progressBar1);
		
		final WebSettings mWebSettings = webview.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		
		//cache
		mWebSettings.setAppCacheEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK serves cached pages even when stale; the cache is cleared before
		// loading whenever a network is present, so fresh content is fetched online.
		mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
		mWebSettings.setAppCachePath(getFilesDir().getAbsolutePath() + WEB_CACHE_DIRNAME);
		
		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images are blocked at start; nothing in this class turns them back on.
		mWebSettings.setBlockNetworkImage(true);
		
		//set savePassword false
		mWebSettings.setSavePassword(false);
		
		// remove the injected JS bridges on API 11-16
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			fixWebView();
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // lollipop
			// mixed content: http pictures still load, http scripts are blocked
			mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
        // Passing this registers the activity as the client's networkCallback, so load failures
        // call onError here.
        webClient = new MyWebViewClient(this,1);
        webview.setWebViewClient(webClient);
        
        webview.setWebChromeClient(new WebChromeClient(){

		            @Override 
		            public void onProgressChanged(WebView view, int newProgress) {
		            	// The progress bar is hidden at 100 and shown with the current value for
		            	// every lower value.
		            	if(newProgress == 100){
		            		progressBar.setVisibility(View.GONE);
		            	}else{
		            		progressBar.setVisibility(View.VISIBLE);
		            		progressBar.setProgress(newProgress);
		            	}
		        }
        });
        // Exposes callTemplate to page script under the name DfkjJSBridgeInstance.
        webview.addJavascriptInterface(new DfkjJSBridgeInstance(),"DfkjJSBridgeInstance");
		
		ly_top=(RelativeLayout)findViewById(R.id.mall_top);
		bottomView = (MallMainBottomView)findViewById(R.id.v_mall_bottom);
		
		netLayout=(LinearLayout)findViewById(R.id.net_layout);
		netLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the no-network layout retries the load through reload.
				reload(v);
				
			}
		});
		
		url =INDEX_URL;
		// A network state of 0 is treated as offline, matching the "not connected" toasts in
		// reload and onRefresh.
		if (NetUtil.getNetworkState(this) != 0) {
			
			webview.clearCache(true);
		}
		loadUrl(url);
		
		setOutView((XRefreshView) findViewById(R.id.custom_view));
		// Only pull-down refresh is enabled; the refresh is ended by the timeout message 0 or at
		// once when offline.
		getOutView().setPullLoadEnable(false);
		getOutView().setPullRefreshEnable(true);
		getOutView().setRefreshViewType(XRefreshViewType.WEBVIEW);
		
		getOutView().setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

			@Override
			public void onRefresh() {
				if (NetUtil.getNetworkState(MallMainWebViewActivityWebView.this) != 0) {
					
					netLayout.setVisibility(View.GONE);
					ll_vebview.setVisibility(View.VISIBLE);
					webview.clearCache(true);
					webview.reload();
					startTimer();
					// sendEmptyMessageAtTime takes an absolute uptime, so 3000 ms has long passed
					// and message 1 is delivered immediately.
					mHandler.sendEmptyMessageAtTime(1, 3000);
				}else{
					netLayout.setVisibility(View.VISIBLE);
					ll_vebview.setVisibility(View.GONE);
					SingleToast.makeText(MallMainWebViewActivityWebView.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
					getOutView().stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				// Load-more is disabled above; if it still fires, the footer is closed after 2 s.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						getOutView().stopLoadMore();
					}
				}, 2000);
			}
		});
		
		ll_classify = (LinearLayout)findViewById(R.id.ll_type);
		ll_classify.setOnClickListener(v -> {
		
			// The scan button needs a logged-in account; otherwise LoginActivity opens on top,
			// clearing any activities above it.
			if (DaFuApp.account==null) {
				Intent intent = new Intent(MallMainWebViewActivityWebView.this,
						LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}else{
				
				Intent intent = new Intent(MallMainWebViewActivityWebView.this,
						CaptureActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			
		});
		ll_msg = (LinearLayout)findViewById(R.id.ll_msg);
		ll_msg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (DaFuApp.account==null) {
					Intent intent = new Intent(MallMainWebViewActivityWebView.this,
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}else{
					
					// Messages are shown as a web page inside MallDetailWebViewActivityWebView,
					// with pull refresh on and its own header hidden.
					Intent intent = new Intent(MallMainWebViewActivityWebView.this,
							MallDetailWebViewActivityWebView.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("loadUrl", "https://a.mall.example:446/App/Message/index")
					.putExtra("share", "flase")
					.putExtra("pullRefreshOn", "true")
					.putExtra("hideHead", "true");
					startActivity(intent);
					
				}
				
			}
		});

		bottomView.OnMallBottonClickListener(new MallMainBottomView.MallBottonOnclickListener() {
			@Override
			public void mallClick() {

			}

			@Override
			public void carClick() {
				// The cart needs a login; isLogin is the value from the last onResume.
				if (isLogin) {
					Intent intent = new Intent(MallMainWebViewActivityWebView.this,
							MallGoodsShoppingCartActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else {
					GotoLogin();
				}
			}

			@Override
			public void cloud() {
				Intent intent = new Intent(MallMainWebViewActivityWebView.this,
						MallIndexTypeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}

			@Override
			public void myClick() {
				Intent intent = new Intent(MallMainWebViewActivityWebView.this,
						PersonalCenterAcitivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}

			@Override
			public void cloudMsgClick() {

			}

			@Override
			public void cloudContactClick() {

			}

			@Override
			public void cloudWorkClick() {

			}

			@Override
			public void cloudMyClick() {

			}

		});

		//init search key
		et_search=(ClearEditText)findViewById(R.id.search_key);
		et_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(MallMainWebViewActivityWebView.this,GoodsSearchActivity.class));
			}
		});
		
		
		// Started once per initView, so the badge timer runs for the activity's lifetime.
		startTimerMsg();

		// Hands the top bar and page container to the bottom view.
		bottomView.putView(ly_top);
		bottomView.putView(ll_vebview);
	}

	
	/**
	 * Shows the retry layout and a toast when offline; otherwise clears the cache and loads url
	 * again, which restarts the timeout.
	 */
	public void reload(View v) { 
		if (NetUtil.getNetworkState(this) == 0) {
			
			netLayout.setVisibility(View.VISIBLE);
			ll_vebview.setVisibility(View.GONE);
			SingleToast.makeText(this, "网络未连接～", Toast.LENGTH_SHORT).show();
		}else{
			
			netLayout.setVisibility(View.GONE);
			ll_vebview.setVisibility(View.VISIBLE);
			webview.clearCache(true);
			loadUrl(url);
			
		}
	}

	/**
	 * removeJavascriptInterface exists only from API 11, hence the target annotation and the
	 * version guard at the call site.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void fixWebView(){
		webview.removeJavascriptInterface("searchBoxJavaBridge_"); // 3.0 ++
		webview.removeJavascriptInterface("accessibility"); // 3.0+
		webview.removeJavascriptInterface("accessibilityTraversal"); // 3.0+
	}
	
	
	private static boolean isMallHost(String target) {
		if (target == null) {
			return false;
		}
		Uri uri = Uri.parse(target.trim());
		String host = uri.getHost();
		String mallHost = Uri.parse(COOKIE_URL).getHost();
		return "https".equalsIgnoreCase(uri.getScheme())
				&& host != null && mallHost != null
				&& host.equalsIgnoreCase(mallHost);
	}

	private void GotoLogin() {
		Intent intent = new Intent(MallMainWebViewActivityWebView.this,
				LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	@Override
	public void initViables() {

	}

	@Override
	public void loadDate() {

	}
	
	/**
	 * Called by MyWebViewClient when a load fails: the page container is hidden behind the retry
	 * layout and the progress dialog closed.
	 */
	@Override
	public void onError(){
		netLayout.setVisibility(View.VISIBLE);
		ll_vebview.setVisibility(View.GONE);
		dismissProgress();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// 0 is the load timeout, 1 the badge refresh, 2 the delayed version check; every message
		// is reported as handled.
		switch (msg.what){
			case 0:
				dismissProgress();
				getOutView().stopRefresh();
				break;
			case 1:
				bottomView.setUnreadMsgNumber(msgUnReadCount);
				break;
		case 2:{
				new GetServerVersionInfoTask().execute();
			break;
		}
		default:
			break;
		}
		return true;
	}

	/**
	 * Fetches the server's UpgradeInfo in the background, returning null on any failure, then
	 * decides between a forced update, an optional update dialog or nothing.
	 */
	private class GetServerVersionInfoTask extends AsyncTask<String,Void,Object> {

		@Override
		protected Object doInBackground(String... strings) {
			String url = "https://api.mall.example:448/SafeCenterWebService.asmx";
			try {
				String webServiceToString = WebService.getWebServiceToString("http://safecenter.example/", url
						, new HashMap<String, String>(), "GetAppVersion2018");
				JsonParseControl parseControl = new JsonParseControl(webServiceToString);
				return parseControl.parseObject(UpgradeInfo.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			if(object != null){
				// The parsed info is stored in DownloadAppActivity.server, where
				// DownloadAppActivity reads it.
				DownloadAppActivity.server = (UpgradeInfo) object;
				int currVersion = getAppVersionCode();
				// A missing appNum gives 0, so no update is offered; e.g. appNum "25" against
				// versionCode 24 offers one, "24" does not. A non-numeric appNum throws
				// NumberFormatException here.
				int upVersion = (DownloadAppActivity.server!=null&&DownloadAppActivity.server.getAppNum()!=null)
						?Integer.parseInt(DownloadAppActivity.server.getAppNum()):0;
				if(upVersion > currVersion){
					// AppUpdate "1" marks a forced update: with storage permission this activity
					// finishes and DownloadAppActivity opens in a cleared task; without it the
					// update is remembered and permissions are requested, and
					// onRequestPermissionsResult opens the download once granted.
					if(TextUtils.equals(DownloadAppActivity.server.getAppUpdate(),"1")) {
						if (ContextCompat.checkSelfPermission(MallMainWebViewActivityWebView.this, Manifest.permission.READ_EXTERNAL_STORAGE)
								== PackageManager.PERMISSION_GRANTED
								&& ContextCompat.checkSelfPermission(MallMainWebViewActivityWebView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								== PackageManager.PERMISSION_GRANTED) {
							SingleToast.makeText(MallMainWebViewActivityWebView.this, "您的APP版本过低，有些功能不能使用，下载最新版本...", Toast.LENGTH_LONG).show();
							if (downloadBindler != null) {
								Intent intent = new Intent(MallMainWebViewActivityWebView.this, DownloadAppActivity.class);
								DownloadAppActivity.forceUpdate = true;
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
							}
						} else {
							needToUpdateApp = true;
							updateInfo = DownloadAppActivity.server;
							requestPermissions();
						}
					}
					else if(DownloadAppActivity.server.getAppUrl() != null && DownloadAppActivity.server.getAppUrl().length() > 0)
						showUpdateMsg((UpgradeInfo)object);
				}
			}
		}
	}

	/**
	 * Keeps downloadBindler in step with the bound AppDownloadService.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {// 绑定服务时回调，保存Service传递过来的IBinder对象
			downloadBindler = (AppDownloadService.DownloadBindler) service;
		}
		public void onServiceDisconnected(ComponentName name) {
			downloadBindler = null;

		}
	};
	private boolean needToUpdateApp = false;
	/**
	 * Cancel does nothing; Update opens DownloadAppActivity when storage permission exists and the
	 * service is bound, otherwise it records the pending update and requests permissions.
	 */
	private void showUpdateMsg(final UpgradeInfo up) {
		CommonDialog dialog = new CommonDialog(MallMainWebViewActivityWebView.this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessageGravity(Gravity.LEFT);
		dialog.setTitle("系统更新");

		dialog.setMessage(up.getAppMessage());
		dialog.setLeftText("取消");
		dialog.setRightText("立即更新");
		dialog.getCurrentFocus();
		dialog.setOnLeftClickListener(new CommonDialog.OnLeftClickListener() {
			@Override
			public void OnLeftClick(View v) {
			}
		});
		dialog.setOnRightClickListener(new CommonDialog.OnRightClickListener() {
			@Override
			public void OnRightClick(View v) {
				if (ContextCompat.checkSelfPermission(MallMainWebViewActivityWebView.this, Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(MallMainWebViewActivityWebView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
						if (downloadBindler != null) {
							Intent intent = new Intent(MallMainWebViewActivityWebView.this, DownloadAppActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
				}else{
					needToUpdateApp = true;
					updateInfo = up;
					requestPermissions();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Returns 0 if the package lookup fails, which makes any positive server version look newer.
	 */
	private int getAppVersionCode() {
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
	
	/**
	 * Loads the user's contacts; results is kept as a field so onPostExecute can tell a "-100"
	 * session error from other failures.
	 */
	private class GetMyContactsTask extends
			AsyncTask<Void, Void, List<Friend>> {

		private List<String> results;

		@Override
		protected List<Friend> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			try {
				JsonParseControl parseControl = new JsonParseControl(
						WebService.getWebServiceToString(
								"http://member.example/",
								"https://api.mall.example:448/MemberWebService.asmx", map,
								"GetMyContacts2018"));
				// As read here, index 0 is a success flag, 1 an error code and 2 an error message.
				results = parseControl.getErrorCodeList();
				// "-100" returns null so onPostExecute can log the user out.
				if (results != null && results.size() > 1 && results.get(1).equals("-100")) {
					return null;
				}
				// A null or too-short results list throws here; the catch below turns that into a
				// null result.
				if (results.get(0).equals("true")) {
					// Empty code and message means real data; otherwise a single Friend carrying
					// the error text is returned.
					if (results.get(1).equals("") && results.get(2).equals("")) {
						return parseControl.oldParseArray(Friend.class);
					} else {
						Friend f = new Friend();
						f.setErrorInfo(results.get(2));
						List<Friend> list_ = new ArrayList<Friend>();
						list_.add(f);
						return list_;
					}

				} else {
					Friend f = new Friend();
					f.setErrorInfo("访问服务器失败");
					List<Friend> list_ = new ArrayList<Friend>();
					list_.add(f);
					return list_;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<Friend> result) {
			super.onPostExecute(result);

			try {
				if (result == null) {
					// On "-100" the session is dropped: account cleared, IM logged out if
					// initialised, and LoginActivity opened.
					if (results != null && results.size() > 1 && results.get(1).equals("-100")) {
						DaFuApp.account = null;
						if (LoginHelperIM.isInit()) {
							LoginHelperIM.getYWIMKit().getLoginService().logout(null);
						}
						Intent intent = new Intent(MallMainWebViewActivityWebView.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						return;
					}
				}
			} catch (Exception e) {
				return;
			}

			if (result==null) {
				return;
			}
			// Both contact collections are replaced together, and only for a non-empty result; an
			// empty list keeps the previous ones.
			if (result.size()>0) {
				friendList = new ArrayList<Friend>();
				friendMap = new HashMap<String, String>();
				for(int i=0;i<result.size();i++){
					friendList.add(result.get(i));
					friendMap.put(result.get(i).getUserId(), result.get(i).getUserNickName());
				}
			}
		}
	}
	
	/**
	 * Asks the server to update the IM password; "ok" logs in again, any other result or a failure
	 * tries CreateUMengUser.
	 */
	private class UpdateUMengPwd extends AsyncTask<String, Void, String> {
	
		@Override
		protected String doInBackground(String... params) {
			// Set before the request so the outcome does not matter: later double failures in
			// loginIM go to the create-user path.
			modifyPassword = true;
				Map<String, String> map = new HashMap<String, String>();
				map.put("userName", DaFuApp.account);
				map.put("idfilters", DaFuApp.identifier);
				try {
				JsonParseControl parseControl = new JsonParseControl(
						WebService.getWebServiceToString("http://member.example/",
								"https://api.mall.example:448/MemberWebService.asmx", 
								map, "UpdateUMengPwd2018"));
				
				return parseControl.getData();
				} catch (Exception e) {
				return null;
				}
			}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null&&result.equals("ok")) {
				loginIM();
			} else {
				
				new CreateUMengUser().execute();
			}
	
		}
	}
	
	
	/**
	 * Asks the server to create the IM user and logs in again only when the answer is "ok".
	 */
	private class CreateUMengUser extends	AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			try {
				JsonParseControl parseControl = new JsonParseControl(
						WebService.getWebServiceToString("http://member.example/",
								"https://api.mall.example:448/MemberWebService.asmx", 
								map, "CreateUMengUser2018"));
				
				return parseControl.getData();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null&&result.equals("ok")) {
				loginIM();
			}

		}
	}
	
	/**
	 * Loads one group's members, keyed by the group id passed as params[0], into myGroupNickMap.
	 */
	private class GetGroupMemberListTask extends
			AsyncTask<String, Void, List<GroupMember>> {

		private String param;

		@Override
		protected List<GroupMember> doInBackground(String... params) {
			param = params[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			map.put("imGroupId", param);
			try {
				JsonParseControl parseControl = new JsonParseControl(
						WebService.getWebServiceToString(
								"http://member.example/",
								"https://api.mall.example:448/MemberWebService.asmx", map,
								"GetGroupMemberListByUmengIMgId2018"));
				return parseControl.oldParseArray(GroupMember.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<GroupMember> result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
				HashMap<String, String> map = new HashMap<String, String>();
				for (int i=0;i<result.size();i++) {
					String userId = result.get(i).getUserId();
					String myNickName = result.get(i).getMyNickName();
					map.put(userId, myNickName);
				}
				// Added only if the outer map exists and the group has no entry yet, so the first
				// completed task for a group wins.
				if (myGroupNickMap!=null&&!myGroupNickMap.containsKey(param)) {
					myGroupNickMap.put(param, map);
				}
				} catch (Exception e) {
					
				}
			}
		}
	}
	
	/**
	 * Loads the user's groups, rebuilds the static group maps from them, then starts one member
	 * task per group.
	 */
	private class GetGroupListTask extends
			AsyncTask<String, Void, List<Object>> {

		private List<String> results;

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			try {
				JsonParseControl parseControl = new JsonParseControl(
						WebService.getWebServiceToString(
								"http://member.example/",
								"https://api.mall.example:448/MemberWebService.asmx", map,
								"GetGroupList2018"));
				results = parseControl.getErrorCodeList();
				// A "-100" code clears the account and logs the IM kit out right on the background
				// thread, and returns null so no maps are built.
				if (results != null && results.size() > 1 && results.get(1).equals("-100")) {
					DaFuApp.account = null;
					if (LoginHelperIM.isInit()) {
						LoginHelperIM.getYWIMKit().getLoginService().logout(null);
					}
					return null;
				}
				return parseControl.parseArray(GroupChat.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);

			if (result != null) {
				// All four maps are recreated together, so a resume finds them either all present
				// or rebuilt here.
				myGroupHeadPicMap = new HashMap<String, String>();
				systemGroupMap = new HashMap<String, String>();
				myGroupNickMap = new HashMap<String, Map<String,String>>();
				myGroupNameMap = new HashMap<String,String>();
				for (int i=0;i<result.size();i++) {
					GroupChat gb = (GroupChat) result.get(i);
					
					// For a repeated group id only the first row's logo, type and name are kept.
					if (myGroupHeadPicMap!=null&&!myGroupHeadPicMap.containsKey(gb.getUmengGroupID())) {
						myGroupHeadPicMap.put(gb.getUmengGroupID(), gb.getLogo());
					}
					if (systemGroupMap!=null&&!systemGroupMap.containsKey(gb.getUmengGroupID())) {
						if (gb.getSystemGroup()!=null&&gb.getSystemGroup().equals("true")) {
							systemGroupMap.put(gb.getUmengGroupID(), gb.getGroupType());
						}
					}
					if (myGroupNameMap!=null&&!myGroupNameMap.containsKey(gb.getUmengGroupID())) {
						myGroupNameMap.put(gb.getUmengGroupID(), gb.getGroupName());
					}
				}
				// Member tasks run only after the maps exist, because GetGroupMemberListTask
				// writes only into an existing myGroupNickMap.
				for (int i=0;i<result.size();i++) {
					GroupChat gb = (GroupChat) result.get(i);
					
					new GetGroupMemberListTask().execute(gb.getUmengGroupID());
				}
				
			}
		}
	}
	
	/**
	 * Fetches the IM password for the account and identifier passed as params[0] and params[1],
	 * stores it in DaFuApp.ps and starts loginIM.
	 */
	private class GetUserIMps extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String userName = params[0];
			String identifiers = params[1];

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", userName);
			map.put("identifiers", identifiers);
			try {
				String url = WebService.getWebServiceToString(
						"http://enterprise.example/",
						"https://api.mall.example:448/EnterpriseWebService.asmx", map,
						"GetUserIMps");
				JSONObject jsonObject = new JSONObject(url);
				// optString returns an empty string for a missing "data" key, so that case still
				// counts as non-null and a login is attempted.
				String result = jsonObject.optString("data");
				return result;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				DaFuApp.ps = result;
				loginIM();
			}
		}
	}
	
	/**
	 * Loads the cart count and pushes it into CARNUMBER and the bottom bar; failures leave the old
	 * value.
	 */
	private class GetShoppingCartCountTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			try {
				JsonParseControl parseControl = new JsonParseControl(
						WebService.getWebServiceToString(
								"http://mall.example/",
								"https://api.mall.example:448/MallWebService.asmx", map,
								"GetShoppingCartCount2018"));
				return parseControl.getData();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				CARNUMBER=result;
				bottomView.setCarNumber(CARNUMBER);
			}
		}
	}
	
	/**
	 * Object exposed to page script; its method runs on a WebView background thread, so view work
	 * goes through runOnUiThread.
	 */
	private class DfkjJSBridgeInstance {
		@JavascriptInterface
		public void callTemplate(String act, String json) {
			// the bridge serves only the app's own pages (hosts under .example)
			String page = webClient.getPageUrl();
			// Example: a page on "a.mall.example" passes, while a bare "example" host, a missing
			// page URL or any other host returns without acting.
			String host = page == null ? null : Uri.parse(page).getHost();
			if (host == null || !host.endsWith(".example")) {
				return;
			}
			Intent intent = null;
			Log.d("MallMainWeb", "现在是调用MallMainWebViewActivityWebView页面的本地js");
			Log.i("web json val",json);
			Log.i("web json act ",act);
			// Unknown actions fall through to default and do nothing.
			switch (act) {
				case MALLGOODS:
					intent = new Intent(MallMainWebViewActivityWebView.this,GoodsSearchResultActivity.class).putExtra("searchWord", "");
					startActivity(intent);

					break;
				case GOODSDETAIL:
					try {
						JSONObject jsonObject = new JSONObject(json);
						// optString gives an empty id when the key is missing; malformed JSON
						// skips the navigation.
						String goodsId = jsonObject.optString("id");
						intent = new Intent(MallMainWebViewActivityWebView.this,
								MallGoodsDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("goodsId", goodsId);
						startActivity(intent);

					} catch (Exception e) {
					}
					break;
				case REFRESH:
					runOnUiThread(new Runnable() { public void run() { // WebView calls need the UI thread
					webview.clearCache(true);
					loadUrl(INDEX_URL);
					}});
					break;
				case COMMONSHARE: {
					try {
						JSONObject jsonObject = new JSONObject(json);
						// COMMONSHARE reads the keys imageurl and url, unlike SHARE, which reads
						// imagUrl and loadUrl.
						imagUrl = jsonObject.optString("imageurl");
						title = jsonObject.optString("title");
						text = jsonObject.optString("text");
						loadUrl = jsonObject.optString("url");
						share = jsonObject.optString("share");
						shareUrl = jsonObject.optString("shareUrl");
						login = jsonObject.optString("login");
						runOnUiThread(new Runnable() { public void run() { // a dialog needs the UI thread
						GoodsDetailShareDialog dialog = new GoodsDetailShareDialog(MallMainWebViewActivityWebView.this);
						// Type "3" is set on the share dialog here; the image is loaded only when
						// an image URL was sent.
						dialog.currentType = "3";
						Share data = new Share();
						data.setImgUrl(imagUrl);
						data.setLoadUrl(loadUrl);
						data.setShareUrl(shareUrl);
						data.setText(text);
						data.setTitle(title);
						dialog.setShareParam(data, false);
						dialog.setCoppyId(true);
						if (!TextUtils.isEmpty(imagUrl)) {
							dialog.loadBitmap();
						}
						dialog.show();
						}});
					} catch (Exception e) {
					}
					break;
				}
				case SPECIAL:
					// Malformed JSON leaves id and name empty and the list screen still opens.
					String id = "";
					String name="";
					try {
						JSONObject jsonObject = null;
						jsonObject = new JSONObject(json);
						id = jsonObject.optString("id");
						name = jsonObject.optString("name");
					} catch (JSONException e) {

					}
					startActivity(new Intent(MallMainWebViewActivityWebView.this,GoodsAcitivityListActivity.class)
							.putExtra("id", id)
							.putExtra("name", name));
					break;
				case MINE:
					intent = new Intent(MallMainWebViewActivityWebView.this,
							PersonalCenterAcitivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				case CLOUD:
					// Cloud needs a login; otherwise LoginActivity opens with clear-top.
					if (isLogin) {
						intent =new Intent(MallMainWebViewActivityWebView.this,
								FragmentTabs.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("loginSuccess","loginSuccess");
						startActivity(intent);

					}else {
						Intent intent2 = new Intent(MallMainWebViewActivityWebView.this,
								LoginActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent2);
					}
					break;
				case ENTERPRISE:
					intent =new Intent(MallMainWebViewActivityWebView.this,
							MallDetailWebViewActivityWebView.class)
							.putExtra("loadUrl", "https://a.mall.example:446/app/enterprise/index")
							.putExtra("share", "flase").putExtra("pullRefreshOn", "true")
							.putExtra("hideHead", "true");
					startActivity(intent);

					break;
				case LOGIN:
					Intent intent2 = new Intent(MallMainWebViewActivityWebView.this,
							LoginActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent2);
					break;
				case SHARE:
					//默认分享
					try {
						JSONObject jsonObject = new JSONObject(json);
						imagUrl = jsonObject.optString("imagUrl");
						title = jsonObject.optString("title");
						text = jsonObject.optString("text");
						loadUrl = jsonObject.optString("loadUrl");
						share = jsonObject.optString("share");
						shareUrl = jsonObject.optString("shareUrl");
						login = jsonObject.optString("login");

						// hideHead is the inverse of share: share "true" shows the header, any
						// other value, including missing, hides it.
						String ftitle = "false";
						if (share!=null&&share.equals("true")) {
							ftitle="false";
						}else{
							ftitle="true";
						}

						// One fixed URL opens the travel screen instead of a web detail page; a
						// missing loadUrl is an empty string here, so equals does not throw.
						if (loadUrl.equals("http://m.ctrip.com/html5/")) {
							startActivity(new Intent(MallMainWebViewActivityWebView.this,TravelWebViewActivityWebView.class));
						}else if(login!=null&&!login.equals("0")){
							if (login.equals("11") && isMallHost(loadUrl)) {//跳转地址尚未含有?,以?拼接登录参数
								String acco = DaFuApp.account;
								String pas = DaFuApp.identifier;
								loadUrl+="?username="+acco+"&identifier="+pas;
							}else if(login.equals("12") && isMallHost(loadUrl)){//跳转地址已经含有?,以&拼接登录参数
								String acco = DaFuApp.account;
								String pas = DaFuApp.identifier;
								loadUrl+="&username="+acco+"&identifier="+pas;
							}
							// Book pages, matched case-insensitively on the path, open in
							// BookWebViewActivityWebView; every other URL opens in
							// MallDetailWebViewActivityWebView with the same extras.
							if (loadUrl.toLowerCase().contains("/app/book/index")) {
								startActivity(new Intent(MallMainWebViewActivityWebView.this,
										BookWebViewActivityWebView.class).putExtra("imagUrl", imagUrl)
										.putExtra("title", title)
										.putExtra("text", text)
										.putExtra("loadUrl", loadUrl)
										.putExtra("share", share).putExtra("shareUrl", shareUrl)
										.putExtra("login", login).putExtra("pullRefreshOn", "true")
										.putExtra("hideHead", ftitle));
							}else{
								startActivity(new Intent(MallMainWebViewActivityWebView.this,
										MallDetailWebViewActivityWebView.class)
										.putExtra("imagUrl", imagUrl)
										.putExtra("title", title)
										.putExtra("text", text)
										.putExtra("loadUrl", loadUrl)
										.putExtra("share", share)
										.putExtra("shareUrl", shareUrl)
										.putExtra("login", login)
										.putExtra("pullRefreshOn", "true")
										.putExtra("hideHead", ftitle));
							}
						}else{
							// Same routing as above, but the URL is passed on without login
							// parameters.
							if (loadUrl.toLowerCase().contains("/app/book/index")) {
								startActivity(new Intent(MallMainWebViewActivityWebView.this,
										BookWebViewActivityWebView.class).putExtra("imagUrl", imagUrl)
										.putExtra("title", title)
										.putExtra("text", text)
										.putExtra("loadUrl", loadUrl)
										.putExtra("share", share).putExtra("shareUrl", shareUrl)
										.putExtra("login", login).putExtra("pullRefreshOn", "true")
										.putExtra("hideHead", ftitle));
							}else{
								startActivity(new Intent(MallMainWebViewActivityWebView.this,
										MallDetailWebViewActivityWebView.class)
										.putExtra("imagUrl", imagUrl)
										.putExtra("title", title)
										.putExtra("text", text)
										.putExtra("loadUrl", loadUrl)
										.putExtra("share", share)
										.putExtra("shareUrl", shareUrl)
										.putExtra("login", login)
										.putExtra("pullRefreshOn", "true")
										.putExtra("hideHead", ftitle));
							}
						}

					} catch (JSONException e) {
					}
					break;
				default:
					break;
			}
		}
	}
}
