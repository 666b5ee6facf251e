/*
 * Runs shop and account web pages in a WebView, with a native header, pull-to-refresh, an offline
 * layout and a JavaScript bridge named DfkjJSBridgeInstance. Intent extras go into fields in
 * initViables, and initView then loads url. Page scripts call callTemplate(act, val) on a WebView
 * thread. Each call opens a native screen, starts a payment, download or IM step, or rewrites the
 * shared string fields and posts Handler message 0 (load loadUrl), 1 (dismiss progress) or 2
 * (redraw header) to the main thread. Static NOFRESH and needClearwebCatch steer what onResume
 * reloads. File inputs go from ReWebChomeClient to a camera-permission check, a chooser dialog and
 * onActivityResult.
 */
package com.mivolix.dafumobilefile.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.mivolix.dafumobilefile.book.activity.BookDownloadActivity;
import com.mivolix.dafumobilefile.book.provider.FileLab;
import com.mivolix.dafumobilefile.book.provider.MyFile;
import com.mivolix.dafumobilefile.book.service.DownloadService;
import com.mivolix.dafumobilefile.cloud.activity.ApprovalActivity;
import com.mivolix.dafumobilefile.cloud.activity.CloudCompanyIndexActivity;
import com.mivolix.dafumobilefile.cloud.activity.CloudCompanyInfoActivity;
import com.mivolix.dafumobilefile.cloud.activity.CloudCompanyStaffActivity;
import com.mivolix.dafumobilefile.cloud.activity.CloundSpaceSignInAdd;
import com.mivolix.dafumobilefile.cloud.activity.ComplaintActivity;
import com.mivolix.dafumobilefile.cloud.activity.CreateNewSpaceActivity;
import com.mivolix.dafumobilefile.cloud.activity.MyTWCodeActivity;
import com.mivolix.dafumobilefile.cloud.activity.PersonalDetailActivity;
import com.mivolix.dafumobilefile.cloud.activity.RepairActivity;
import com.mivolix.dafumobilefile.cloud.activity.StaffDetailActivity;
import com.mivolix.dafumobilelife.wxapi.WapWeiXinPay;
import com.mivolix.dafumobilefile.cloud.activity.WorkAndReportActivity;
import com.mivolix.dafumobilefile.cloud.entity.PhoneContact;
import com.mivolix.dafumobilefile.cloud.utils.PhoneContactUtil;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeChattingFragment;
import com.mivolix.dafumobilefile.im.SendHonbaoActivity;
import com.mivolix.dafumobilefile.im.SendUserHonbaoActivity;
import com.mivolix.dafumobilefile.mall.activity.GoodsAcitivityListActivity;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.mall.activity.NewMallOrderPayActivity;
import com.mivolix.dafumobilefile.mall.entity.Share;
import com.mivolix.dafumobilefile.mall.utils.GoodsDetailShareDialog;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.NameRecognizeActivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.PayNumberActivity;
import com.mivolix.dafumobilefile.person.securitycenter.entity.GetSecurityMessage;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.ui.newpage.utils.ImageUtil;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.SoundPlay;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.zxing.activity.CaptureActivity;
import com.mivolix.dafumobilefile.webview.ui.XRefreshView;
import com.mivolix.dafumobilefile.webview.ui.XRefreshViewType;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MallDetailWebViewActivityWebView extends WebViewBaseActivity implements Handler.Callback {
    /**
     * Pending file-input callback from the older openFileChooser hooks. mOpenFileChooserCallBack
     * stores it, and it is answered and set to null in onActivityResult or ReOnCancelListener.
     */
    private ValueCallback<Uri> mUploadMsg;

    /**
     * Set by the pull-to-refresh listener just before it reloads. The next onPageStarted clears it
     * and skips the progress dialog once, since the refresh header already shows progress.
     */
    private boolean isPulled;
    /**
     * Pull-to-refresh container around the WebView. It is assigned in initView after the first
     * load has been issued, which still comes before onPageFinished: page callbacks arrive later
     * on the main thread.
     */
    private XRefreshView outView;
    @Override
    public XRefreshView getOutView() {
        return outView;
    }
    @Override
    public void setOutView(XRefreshView outView) {
        this.outView = outView;
    }

    /**
     * Header state written by the SETHEAD action on the bridge thread and drawn by
     * handleMessage(2) on the main thread. It holds the title, back text, up to two script buttons
     * and up to two links with their open types.
     */
    private String headTitle;
	private String backText;
	private String bt1Text;
	private String bt1Function;
	private String bt2Text;
	private String bt2Function;
	private String lk1Text;
	private String lk1Function;
	private String lk1Type;

	private String lk2Text;
	private String lk2Function;
	private String lk2Type;

    private  RelativeLayout rl_head;
    private LinearLayout iv_goBack;
	private TextView tv_backText;
    private ImageView iv_share;
    private TextView tv_title;
    /**
     * Shown in place of the WebView when the network state is 0 or a load error arrives. Tapping
     * it calls reloadUrl, and onPageFinished hides it again.
     */
    private LinearLayout netLayout;
    private ProgressBar progressBar;
    private WebView webview;
    private TextView tv_bt1;
	private TextView tv_bt2;
	private TextView tv_link1;
	private TextView tv_link2;

    /**
     * Rebuilt by each loadUrl call. After five seconds its task posts message 1 and dismisses the
     * progress dialog, so a page that never finishes does not keep the dialog up.
     */
    private TimerTask tt;
    private Timer timer;
    /**
     * Handler on the main looper with this activity as its callback. The bridge thread, click
     * listeners and the timer post messages 0, 1 or 2 through it, because views and the WebView
     * must be touched on the main thread.
     */
    private Handler handler;

    /**
     * Computed from the SETHEAD payload and applied to the share icon and back text by
     * handleMessage(2).
     */
    private boolean isShowShare = false;
    private boolean isShowBackText = false;
	/**
	 * backType picks what the header back button and onKeyDown do. "1" finishes, "2" calls
	 * DaFuApp.clearWebview, "3" jumps to the screen chosen by backTo, "4" loads backTo as a URL
	 * here, and any other value uses normal history back. Both fields start as empty strings, and
	 * SETHEAD fills them with optString, which yields "" for missing keys, so the equals calls
	 * never meet null.
	 */
	private String backType = "";
	private String backTo = "";
	private final String WALLETCACHE="/walletcache";

    /**
     * Share and navigation values. They start from the intent extras in initViables and can be
     * overwritten by the SHARE, COMMONSHARE and SETHEAD actions. The share button, loadUrl and the
     * code that opens a new instance of this activity read them back.
     */
    private String imagUrl = "";
    private String title = "";
    private String text = "";
    private String loadUrl = "";
    /**
     * The address actually loaded. handleMessage(0) copies loadUrl into it before loading, and
     * reloadUrl retries it after a network failure.
     */
    private String url;
    private String share = "";
    private String shareUrl = "";
    private String login = "";
	private String NaviHead = "";
	private String openNew = "";

	/**
	 * Action names a page passes as act to callTemplate. Each selects one case of its switch, and
	 * an unknown name reaches default and returns an empty string.
	 */
	private static final String SHARE="SHARE";
	private static final String LOGIN="LOGIN";
	private static final String JSLOGIN="JSLOGIN";
	private static final String SETHEAD="SETHEAD";
	private static final String SETPWD="SETPWD";
	private static final String REFRESH="REFRESH";
	private static final String FINISH="FINISH";
	private static final String WEIXINPAY="WEIXINPAY";
	private static final String GOODSDETAIL="GOODSDETAIL";
	private static final String MINE="MINE";
	private static final String ENTERPRISEDETAIL="ENTERPRISEDETAIL";
	private static final String STAFFDETAIL="STAFFDETAIL";
	private static final String PERSONALDETAIL="PERSONALDETAIL";
	private static final String ENTERPRISE2DCODE="ENTERPRISE2DCODE";
	private static final String TOSIGNIN="TOSIGNIN";
	private static final String APPROVAL="APPROVAL";
	private static final String CREATECOMPANY="CREATECOMPANY";
	private static final String MYENTERPSISE="MYENTERPSISE";
	private static final String SCANCODE="SCANCODE";
	private static final String WORKREPORT="WORKREPORT";
	private static final String WORKNOTICE="WORKNOTICE";
	private static final String COMPLAINT="COMPLAINT";
	private static final String REPAIR="REPAIR";
	private static final String SENDGROUPHONGBAO="SENDGROUPHONGBAO";
	private static final String SENDUSERHONGBAO="SENDUSERHONGBAO";
	private static final String COMPANY="COMPANY";
	private static final String SPECIAL="SPECIAL";
	private static final String COMPANYMEMBER="COMPANYMEMBER";
	private static final String COMMONSHARE="COMMONSHARE";
	private static final String SCROLLTOP="SCROLLTOP";
	private static final String DOWNLOADFILE="DOWNLOADFILE";
	private static final String DOWNLOADBOOK="DOWNLOADBOOK";
	private static final String GETDOWNLOADSTATE="GETDOWNLOADSTATE";
	private static final String GETPHONEBOOKNAME="GETPHONEBOOKNAME";
	private static final String BOOKMANAGE="BOOKMANAGE";
	private static final String PASSWORD="PASSWORD";
	private static final String REALNAME="REALNAME";
	private static final String SELECTPAYWAY="SELECTPAYWAY";

    /**
     * Binder from DownloadService. It is null until onServiceConnected runs after the bindService
     * in onCreate, and null again after a disconnect. The download actions skip starting a
     * download while it is null.
     */
    private DownloadService.DownloadBindler downloadBindler;
    /**
     * Stored in a field so onDestroy can unbind the same connection that onCreate bound.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBindler = (DownloadService.DownloadBindler) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadBindler = null;
        }
    };
    private boolean isJsLogin = false;//现根据这个区分是否是通过js触发的登录
    private boolean isWallet = false;//判断之前的页面是否是钱包首页，来判断js登录完成后，是否继续触发钱包官网
	private boolean isLogin;//是否已经登录

	private boolean toPASSWORD=false;//判断是否是修改支付密码
	private boolean toREALNAME=false;//判断是否是实名认证
    private  String identifier;
    /**
     * Static, so every instance shares it. FINISH, SETHEAD and a finished file pick set it to
     * true. The next onResume that would reload the page resets it to false and skips that one
     * reload.
     */
    public static boolean NOFRESH = false;
	public static SeChattingFragment myChattingFragment;
	/**
	 * Static flag read in onResume: when true, that onResume clears the WebView cache, reloads the
	 * page and resets the flag.
	 */
	public static boolean needClearwebCatch = false;

	/**
	 * Copy of the first record returned by GetSecurityMessages, filled field by field in its
	 * onPostExecute.
	 */
	private  GetSecurityMessage message;
	/**
	 * Store of download records, used by DOWNLOADBOOK to add articles whose URL it does not yet
	 * hold.
	 */
	private FileLab lab;

    private static final String TAG = "MallDetailWebViewActivityWebView";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance with DaFuApp.addWebview; back types "2" and "3" later call
        // DaFuApp.clearWebview.
        DaFuApp.addWebview(this);

        // The light status-bar flag, which gives dark icons, needs API 23 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    	    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.layout_share_webview);
        // Created before initView because click handlers, the timer and the bridge all post
        // messages to it.
        handler = new Handler(getMainLooper(), this);
        // initViables must run before initView: initView shows title and loads url, and both come
        // from the intent extras read here.
        initViables();
        initView();
        // Resizes the layout for the soft keyboard so page inputs stay in view, and keeps the
        // keyboard hidden on entry.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Cleared so a new instance does not treat its first onResume as a return from a
        // script-started login.
        isJsLogin = false;
        isWallet = false;

        //获取downloadBindler
        bindService(new Intent(this, DownloadService.class), connection, BIND_AUTO_CREATE);
        SoundPlay.stop();
        // Created after initView; only the DOWNLOADBOOK action reads it, and that runs after a
        // page has loaded and called the bridge.
        lab=new FileLab(this);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void initView() {
        rl_head = (RelativeLayout) findViewById(R.id.head);
        iv_goBack=(LinearLayout) findViewById(R.id.lin_back);
        iv_goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// These branches match onKeyDown; keep the two in step when back behaviour
				// changes.
				if (backType.equals("1")) {
					finish();
				}else if (backType.equals("2")) {
					DaFuApp.clearWebview();
				}else if (backType.equals("3")) {
					DaFuApp.clearWebview();
					// backTo "1" opens the mall main page and "2" the personal centre. "3" opens
					// the FragmentTabs work tab when logged in, or the login screen otherwise.
					// Each of these also clears the DaFuApp WebView list first.
					if (backTo.equals("1")) {
						Intent toMall = new Intent(MallDetailWebViewActivityWebView.this, MallMainWebViewActivityWebView.class);
						toMall.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						finish();
						MallDetailWebViewActivityWebView.this.startActivity(toMall);
					}else if (backTo.equals("2")) {
						Intent toCenter = new Intent(MallDetailWebViewActivityWebView.this, PersonalCenterAcitivity.class);
						toCenter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						finish();
						MallDetailWebViewActivityWebView.this.startActivity(toCenter);
					}else if (backTo.equals("3")) {
						// isLogin is refreshed in every onResume from whether DaFuApp.account is
						// set.
						if (isLogin) {
							FragmentTabs.needToShowWorkPage = true;
							Intent toCompany = new Intent(MallDetailWebViewActivityWebView.this,FragmentTabs.class);
							toCompany.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							toCompany.putExtra("loginSuccess", "loginSuccess");
							MallDetailWebViewActivityWebView.this.startActivity(toCompany);
							finish();
						}else {
							GoToLogin();
						}
					}
				}else if (backType.equals("4")) {
					// Type "4" loads backTo inside this same page. handleMessage(0) copies loadUrl
					// into url before loading. An empty backTo does nothing.
					if (backTo != null && !backTo.equals("")) {
						loadUrl=backTo;
						handler.sendEmptyMessage(0);
					}
				}else {
					// With no back type set, the listed wallet pages close the activity. Otherwise
					// the WebView steps back through its history, and the activity closes when
					// there is no history left.
					if (webview.getUrl() != null && (webview.getUrl().contains("app/wallet/index")
							|| webview.getUrl().contains("/app/wallet/walletunionpay?")
							|| webview.getUrl().contains("/User_Wallet/HongbaoDetail")
							|| webview.getUrl().contains("/wallet/HongbaoDetail"))) {
						finish();
					}
					if (webview.canGoBack()) {
						// Turns the share flag off; loadUrl hides the share icon whenever this
						// flag is not "true".
						share="false";
						webview.goBack();
					}else {
						finish();
					}
				}
            }
        });
        tv_backText = (TextView) findViewById(R.id.tv_backText);
        iv_share = (ImageView) findViewById(R.id.share);
		iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Built from the current field values, so it shows the last SHARE, COMMONSHARE or
                 // SETHEAD data. The image bitmap is fetched only when an image URL is present.
                 GoodsDetailShareDialog dialog = new GoodsDetailShareDialog(MallDetailWebViewActivityWebView.this);
                dialog.currentType= "3";
				Share parameter = new Share();
				parameter.setImgUrl(imagUrl);
				parameter.setLoadUrl(loadUrl);
				parameter.setShareUrl(shareUrl);
				parameter.setText(text);
				parameter.setTitle(title);
				dialog.setShareParam(parameter,false);
				dialog.setCoppyId(true);
				if (!TextUtils.isEmpty(imagUrl)) {
					dialog.loadBitmap();
				}
				dialog.show();
            }
        });
        tv_title = (TextView) findViewById(R.id.title);
        // The title extra may be missing, so null and empty both leave the header text blank.
        if(title != null && !title.equals("")){
			tv_title.setText(title);
        }else{
			tv_title.setText("");
		}

		webview = (WebView) findViewById(R.id.mywebView);

        progressBar = (ProgressBar) findViewById(com.alibaba.sdk.android.R.id.progressBar1);
        netLayout = (LinearLayout) findViewById(R.id.net_layout);
        netLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               reloadUrl(v);
            }
        });
        // The page scripts and the bridge need JavaScript and DOM storage. Network images stay
        // blocked until onPageFinished lifts the block, so text renders first.
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkImage(true);
        settings.setSavePassword(false);
        //修复searchBoxJavaBridge漏洞
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fixWebView();
        }
        // From Lollipop on, mixed content is blocked by default; compatibility mode lets HTTPS
        // pages load some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webClient = new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with an invalid certificate are not loaded
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
				// Recorded first, so callTemplate checks the host of the page that is now loading.
				pageUrl = url;
				// A web login page is replaced by the native LoginActivity and this page closes.
				// The path test is case-insensitive because the URL is lowered first.
				if (url != null && url.toLowerCase().contains("/app/user/login")) {
					try {
						Intent intent = new Intent(MallDetailWebViewActivityWebView.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					}catch (Exception e){}
				}
                // A pull-to-refresh reload already shows its own header, so the progress dialog is
                // skipped once and the flag reset.
                if (isPulled) {
                	isPulled = false;
				}
				else {
					showProgress("", true);
				}
            }

			// Both error overloads do the same thing: switch to the offline layout. It stays until
			// onPageFinished or a successful reloadUrl swaps it back.
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				dismissProgress();
				netLayout.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				dismissProgress();
				netLayout.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
			}

			// Every navigation passes through here and the method returns true, so the WebView
			// never loads a URL on its own. Two payment paths are rewritten to pay pages first,
			// then the payment SDK may claim the URL, and otherwise it is loaded into this same
			// view.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.w("webView",url);


				// Swaps known hosts and the member-upgrade payment path, so the URL points at its
				// pay page before the SDK inspects it.
				if (url.contains("/app/memberupgrade/memberunionpay")) {
					if (url.contains("http://192.168.1.4")) {
						url=url.replace("http://192.168.1.4","http://192.168.1.3");
					}
					if (url.contains("http://203.0.113.10:99")) {
						url=url.replace("http://203.0.113.10:99","http://203.0.113.10:8080");
					}
					if (url.contains("http://a.mall.example")) {
						url=url.replace("http://a.mall.example","https://www.mall.example");
					}
					url=url.replace("/app/memberupgrade/memberunionpay","/mall/memberupgrade/phonealipay/pay.aspx");
				}
				// The same host swaps, plus a path change for the TiHuoMall payment URL.
				if (url.contains("/app/TiHuoMall/memberunionpay")) {
					if (url.contains("http://192.168.1.4")) {
						url=url.replace("http://192.168.1.4","http://192.168.1.3");
					}
					if (url.contains("http://203.0.113.10:99")) {
						url=url.replace("http://203.0.113.10:99","http://203.0.113.10:8080");
					}
					if (url.contains("http://a.mall.example")) {
						url=url.replace("http://a.mall.example","https://www.mall.example");
					}
					url=url.replace("/app/TiHuoMall/memberunionpay","/mall/TiHuoMall/phonealipay/pay.aspx");

					Log.w("webView","提货replace->"+url);
				}

				// payInterceptorWithUrl reports whether the SDK takes this URL; when it does, this
				// view does not load it.
				PayTask task = new PayTask(MallDetailWebViewActivityWebView.this);
				boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
					@Override
					public void onPayResult(H5PayResultModel result) {
						final String url = result.getReturnUrl();
						if (!TextUtils.isEmpty(url)) {
							MallDetailWebViewActivityWebView.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
								}
							});
						}

					}
				});

				if (!isIntercepted) {
					view.loadUrl(url);
				}

				// Navigating to the work index closes this activity; the URL has already been
				// handed to the view above.
				if (url.contains("app/work/index")) {
					finish();
					return true;
				}
				return true;
			}


			@Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("webView", url);
				// Lifts the image block set in initView once the document has loaded.
				settings.setBlockNetworkImage(false);
                getOutView().stopRefresh();
                try {
                    dismissProgress();
                } catch (Exception e) {
                }
				// A successful finish swaps the offline layout back for the WebView, undoing any
				// earlier error.
				netLayout.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
            }

        };
        webview.setWebViewClient(webClient);
		webview.setWebChromeClient(new ReWebChomeClient(mOpenFileChooserCallBack));
		webview.addJavascriptInterface(new DfkjJSBridgeInstance(), "DfkjJSBridgeInstance");
		// A network state of 0 shows the offline layout and a toast instead of loading. A tap on
		// that layout retries through reloadUrl.
		if(NetUtil.getNetworkState(this)==0){
			netLayout.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
			SingleToast.makeText(this, "网络未连接～", Toast.LENGTH_SHORT).show();
		}else{
			netLayout.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			loadUrl(url);
		}
        // Set after the first load is issued. onPageFinished calls stopRefresh on it, and that
        // callback only arrives later on the main thread.
        setOutView((XRefreshView) findViewById(R.id.custom_view));

        // Only pull-to-refresh is used; onRefresh reloads the current page and sets isPulled so
        // onPageStarted skips the dialog.
        getOutView().setPullLoadEnable(false);
		getOutView().setPullRefreshEnable(true);
        getOutView().setRefreshViewType(XRefreshViewType.WEBVIEW);
        getOutView().setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            @Override
            public void onRefresh() {
                webview.reload();
                isPulled = true;
            }

            @Override
            public void onLoadMore() {
                // Load-more is turned off above, so this only closes the footer two seconds after
                // it opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOutView().stopLoadMore();
                    }
                }, 2000);
            }
        });
		// Header buttons and links, filled, wired and shown by handleMessage(2) after a SETHEAD
		// call.
		tv_bt1 = (TextView) findViewById(R.id.tv_bt1);
		tv_bt2 = (TextView) findViewById(R.id.tv_bt2);
		tv_link1 = (TextView) findViewById(R.id.tv_link1);
		tv_link2 = (TextView) findViewById(R.id.tv_link2);
	}
	/**
	 * Click handler of the offline layout. It checks the network again and retries url, or keeps
	 * the offline layout and shows a toast when the state is still 0.
	 */
	public void reloadUrl(View v){
		if(NetUtil.getNetworkState(this)==0){
			netLayout.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
			SingleToast.makeText(this, "网络未连接～", Toast.LENGTH_SHORT).show();
		}else{
			loadUrl(url);
		}
	}
	/**
	 * removeJavascriptInterface needs API 11, hence the target annotation; the caller limits the
	 * call to API levels 11 through 16.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void fixWebView() {
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
    }
	/**
	 * Asks only for the storage permissions not yet granted, using request code 1 that
	 * onRequestPermissionsResult handles. When both are held, nothing is requested.
	 */
	private void requestPermissions() {
		List<String> permissionsList = new ArrayList();
		if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(READ_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(WRITE_EXTERNAL_STORAGE);
		}
		if (!permissionsList.isEmpty()) {
			//申请权限
			ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 1);
		}
	}

	/**
	 * Type 1 is the camera check before the chooser. A missing camera permission is requested with
	 * code 3, and its grant shows the chooser; with the permission held, the chooser opens at
	 * once. Other types do nothing.
	 */
	private void requestPermissions(int type) {
		switch (type) {
			case 1:
				List<String> permissionsList = new ArrayList();
				if (ContextCompat.checkSelfPermission(this, CAMERA) != PackageManager.PERMISSION_GRANTED) {
					permissionsList.add(CAMERA);
				}
				if (!permissionsList.isEmpty()) {
					//申请权限
					ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 3);
				} else {
					showOptions();
				}
			default:
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Request codes: 1 is storage for downloads, 2 is contacts for GETPHONEBOOKNAME, and 3 is
		// the camera for the file chooser.
		switch (requestCode) {
			case 1: {
				// A denial only shows a toast. A grant triggers nothing more here, so the page's
				// next download call passes the permission check.
				if (grantResults.length > 0) {
					for (int grantResult : grantResults) {
						if (grantResult != PackageManager.PERMISSION_GRANTED) {//拒绝权限
							SingleToast.makeText(this, "拒绝权限将不能下载！", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				break;
			}
            case 2:{
				if (grantResults.length > 0) {
					for (int grantResult : grantResults) {
						if (grantResult != PackageManager.PERMISSION_GRANTED) {//拒绝权限
							SingleToast.makeText(this, "拒绝权限将不能获取手机联系人！", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				break;
			}
			case 3: {
				if (grantResults.length > 0) {
					// Only the single camera permission is requested under code 3, so the first
					// result decides.
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						showOptions();
					} else {//拒绝权限
						// Answers the pending upload callback with null, so the page's file input
						// is released after a denial.
						new ReOnCancelListener().onCancel(null);
						SingleToast.makeText(this, "拒绝权限将不能拍照", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

    private WebViewClient webClient;
    /** The page now shown, as its load started: the bridge serves only the app's own pages (hosts under .example). */
    private volatile String pageUrl;

    /**
     * Exposed to page scripts under the name DfkjJSBridgeInstance. Its method runs on a WebView
     * background thread, which is why view and WebView work is sent through runOnUiThread,
     * webview.post or the handler.
     */
    private class DfkjJSBridgeInstance {
        @JavascriptInterface
        public String callTemplate(String act, String val) {
			// A null page URL or one without a host yields a null host, which is refused like any
			// foreign host.
			String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
			if (host == null || !host.endsWith(".example")) {
				return "";
			}
			Log.d("MallDetail", "现在是调用MallDetailWebViewActivityWebView页面的本地js");

            String value = val;
            String activity = act;
			Log.i("web json val",value);
			Log.i("web json act ",activity);
                switch (activity){
					// Stores every share value. When openNew is "true", a new instance of this
					// activity starts with them as extras, which its initViables reads back.
					// Otherwise handleMessage(0) loads loadUrl here under the new title.
					case SHARE:
						try {
							JSONObject isClickValue = new JSONObject(value);
							imagUrl = isClickValue.optString("imagUrl");
							title = isClickValue.optString("title");
							text = isClickValue.optString("text");
							loadUrl = isClickValue.optString("loadUrl");
							share = isClickValue.optString("share");
							shareUrl = isClickValue.optString("shareUrl");
							Log.i("shareUrl" , shareUrl);
							login = isClickValue.optString("login");
							NaviHead = isClickValue.optString("NaviHead");
							openNew = isClickValue.optString("openNew");
							if(openNew != null && openNew.equals("true")){
								Intent intent = new Intent(MallDetailWebViewActivityWebView.this, MallDetailWebViewActivityWebView.class);
								intent.putExtra("imagUrl", imagUrl).putExtra("title", title).putExtra("text", text)
										.putExtra("loadUrl", loadUrl).putExtra("share", share).putExtra("shareUrl", shareUrl)
										.putExtra("login",login).putExtra("NaviHead", NaviHead);
								startActivity(intent);
							}else{
							handler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Log.i("shareUrl" , shareUrl);
						}
						break;
				// Marks the login as script-started, so onResume on return from LoginActivity
				// skips its usual reload. The URL check runs on the UI thread because WebView
				// methods need it. It decides whether onResume reopens the wallet index.
				case LOGIN:
						isJsLogin = true;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									if (webview.getUrl().toLowerCase().contains("wallet")) {
										isWallet = true;
									}else {
										isWallet = false;
									}
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});
							Intent intenttoLogin = new Intent(MallDetailWebViewActivityWebView.this, LoginActivity.class);
						  intenttoLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				          startActivity(intenttoLogin);
						break;
					// Like SHARE, but it reads the imageurl and url keys and opens the share
					// dialog at once instead of loading a page.
					case COMMONSHARE:
						try {
							JSONObject commonShareValue = new JSONObject(value);
							imagUrl = commonShareValue.optString("imageurl");
							title = commonShareValue.optString("title");
							text = commonShareValue.optString("text");
							loadUrl = commonShareValue.optString("url");
							share = commonShareValue.optString("share");
							shareUrl = commonShareValue.optString("shareUrl");
							login = commonShareValue.optString("login");
							// The dialog is created and shown inside this runnable, because the
							// bridge call runs off the main thread.
							runOnUiThread(new Runnable() { public void run() { // a dialog needs the UI thread
							 GoodsDetailShareDialog dialog = new GoodsDetailShareDialog(MallDetailWebViewActivityWebView.this);
					            dialog.currentType= "3";
								Share parameter = new Share();
								parameter.setImgUrl(imagUrl);
								parameter.setLoadUrl(loadUrl);
								parameter.setShareUrl(shareUrl);
								parameter.setText(text);
								parameter.setTitle(title);
								dialog.setShareParam(parameter,false);
								dialog.setCoppyId(true);
								if (!TextUtils.isEmpty(imagUrl)) {
									dialog.loadBitmap();
								}
								dialog.show();
							}});
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// nofresh sets the static flag the next onResume reads, and JumpAct "1" also
					// opens the mall main page. The activity finishes even when val does not
					// parse.
					case FINISH:
						try {
							JSONObject isFinishValues = new JSONObject(value);
							String nofresh = isFinishValues.optString("nofresh");
							String jumpAct = isFinishValues.optString("JumpAct");

							if (nofresh!=null&&nofresh.equals("true")) {
								NOFRESH=true;
							}else {
								NOFRESH=false;
							}
							if(jumpAct != null && jumpAct.equals("1")){
								Intent toMall = new Intent(MallDetailWebViewActivityWebView.this, MallMainWebViewActivityWebView.class);
								toMall.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								finish();
								MallDetailWebViewActivityWebView.this.startActivity(toMall);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						MallDetailWebViewActivityWebView.this.finish();
							break;
					// Takes the account and identifier from the page and stores them app-wide and
					// as cookies, then logs into IM. If the IM kit is logged in as another user,
					// it is logged out and DaFuApp.ps cleared. GetUserIMps then fetches a fresh
					// value before loginIM runs.
					case JSLOGIN:
						try {
							JSONObject isClickValues = new JSONObject(value);
							String isAccount = isClickValues.optString("account");
							String isIdentifier = isClickValues.optString("identifier");
							DaFuApp.account=isAccount;
							DaFuApp.identifier=isIdentifier;
							CookieSyncManager.createInstance(MallDetailWebViewActivityWebView.this).sync();
							CookieManager cookieManager = CookieManager.getInstance();
							cookieManager.setCookie("https://a.mall.example:446/", "account=" + DaFuApp.account);
							cookieManager.setCookie("https://a.mall.example:446/", "identifier=" + DaFuApp.identifier);
							if (LoginHelperIM.isInit()) {
								if (!LoginHelperIM.getYWIMKit().getIMCore().getLoginUserId().equals(isAccount)) {
									LoginHelperIM.getYWIMKit().getLoginService().logout(null);
									DaFuApp.ps = null;
								}
							}

							if (DaFuApp.ps != null) {
								LoginHelperIM.initYWIMKit(isAccount);
								loginIM();
							} else {
								new GetUserIMps().execute(DaFuApp.account, DaFuApp.identifier);
							}
						} catch (JSONException e) {
						}
						break;
					// Both actions need a login. The flag set here tells
					// GetSecurityMessages.onPostExecute which screen to open once the security
					// record arrives.
					case PASSWORD:
						if (isLogin) {
							toPASSWORD=true;
							new GetSecurityMessages().execute();
						}else {
							GoToLogin();
						}
						break;
					case REALNAME:
						if (isLogin) {
							toREALNAME=true;
							new GetSecurityMessages().execute();
						}else {
							GoToLogin();
						}
						break;
					// val is passed unparsed as the phone extra, with payNumber set to "0".
					case SETPWD:
							Intent intent = new Intent(MallDetailWebViewActivityWebView.this, PayNumberActivity.class);
							intent.putExtra("payNumber","0");
							intent.putExtra("phone",value);
					        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					        startActivity(intent);
						break;
					case TOSIGNIN:
						try {
							JSONObject json = new JSONObject(value);
							String id = json.optString("id");
							String name = json.optString("name");
							Intent intentSign = new Intent(MallDetailWebViewActivityWebView.this, CloundSpaceSignInAdd.class);
							intentSign.putExtra("id", id).putExtra("name", name);
							startActivity(intentSign);
						} catch (JSONException e) {
						}
						break;
					case APPROVAL:
						try {
							JSONObject json = new JSONObject(value);
							String id = json.optString("id");
							Intent intentApprove = new Intent(MallDetailWebViewActivityWebView.this, ApprovalActivity.class);
							intentApprove.putExtra("id",id);
							startActivity(intentApprove);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case SCANCODE:
						Intent scanCodeIntent = new Intent(MallDetailWebViewActivityWebView.this, CaptureActivity.class);
						MallDetailWebViewActivityWebView.this.startActivity(scanCodeIntent);
						break;
					// The work report opens with ope 1 and the notice below with ope 2. A val that
					// does not parse still opens the screen, just without an id.
					case WORKREPORT:
						try {
							JSONObject json = new JSONObject(value);
							String isAdmin=json.optString("isAdmin");
							String id = json.optString("id");
							Intent intent1=new Intent(MallDetailWebViewActivityWebView.this, WorkAndReportActivity.class);
							intent1.putExtra("ope", 1).putExtra("id", id).putExtra("isAdmin", isAdmin);
							MallDetailWebViewActivityWebView.this.startActivity(intent1);
						} catch (JSONException e) {
							MallDetailWebViewActivityWebView.this.startActivity(new Intent(MallDetailWebViewActivityWebView.this, WorkAndReportActivity.class).putExtra("ope", 1));
						}
						break;
					case WORKNOTICE:
						try {
							JSONObject json = new JSONObject(value);
							String id = json.optString("id");
							MallDetailWebViewActivityWebView.this.startActivity(new Intent(MallDetailWebViewActivityWebView.this, WorkAndReportActivity.class).putExtra("ope", 2).putExtra("id", id));
						} catch (JSONException e) {
							MallDetailWebViewActivityWebView.this.startActivity(new Intent(MallDetailWebViewActivityWebView.this, WorkAndReportActivity.class).putExtra("ope", 2));
						}
						break;
					case COMPLAINT:
						try {
							JSONObject json = new JSONObject(value);
							String id = json.optString("id");
							Intent complaintIntent = new Intent(MallDetailWebViewActivityWebView.this, ComplaintActivity.class);
							complaintIntent.putExtra("id",id);
							startActivity(complaintIntent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case REPAIR:
						try {
							JSONObject json = new JSONObject(value);
							String id = json.optString("id");
							Intent repairIntent = new Intent(MallDetailWebViewActivityWebView.this, RepairActivity.class);
							repairIntent.putExtra("id",id);
							startActivity(repairIntent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					// The IM message is built only when a non-empty target id is given;
					// sendCustomerGroupHongbao treats the id "0" specially.
					case SENDGROUPHONGBAO:
						try {
							JSONObject json = new JSONObject(value);
							String pId = json.optString("pId");
							String msg = json.optString("msg");
							String groupId = json.optString("groupId");
							if(groupId!=null&&!groupId.equals("")){
								sendCustomerGroupHongbao(YWConversationType.Tribe, pId, msg, groupId);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case SENDUSERHONGBAO:
						try {
							JSONObject json = new JSONObject(value);
							String pId = json.optString("pId");
							String msg = json.optString("msg");
							String username = json.optString("username");
							if(username!=null&&!username.equals("")){
								sendCustomerUserHongbao(YWConversationType.P2P, pId, msg, username);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case CREATECOMPANY:
						MallDetailWebViewActivityWebView.this.startActivity(new Intent(MallDetailWebViewActivityWebView.this, CreateNewSpaceActivity.class));
						break;
					// Clears the cache before reloading, so the page and its resources are fetched
					// again.
					case REFRESH:
						runOnUiThread(new Runnable() { public void run() { // WebView calls need the UI thread
						webview.clearCache(true);
						webview.reload();
						}});
						break;
					case GOODSDETAIL:
						try {
							JSONObject json = new JSONObject(value);
							String goodsId = json.optString("id");
							Intent goodsIntent = new Intent(MallDetailWebViewActivityWebView.this, MallGoodsDetailActivity.class);
							goodsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							goodsIntent.putExtra("goodsId",goodsId);
							MallDetailWebViewActivityWebView.this.startActivity(goodsIntent);
						} catch (Exception e) {
						}
						break;
					case MINE:
						Intent mineIntent = new Intent(MallDetailWebViewActivityWebView.this, PersonalCenterAcitivity.class);
						mineIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						MallDetailWebViewActivityWebView.this.startActivity(mineIntent);
						break;
					case ENTERPRISEDETAIL:
						try {
							JSONObject json = new JSONObject(value);
							String companyId = json.optString("companyId");
							Intent enterpriseIntent = new Intent(MallDetailWebViewActivityWebView.this, CloudCompanyInfoActivity.class);
							enterpriseIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							enterpriseIntent.putExtra("companyId",companyId);
							MallDetailWebViewActivityWebView.this.startActivity(enterpriseIntent);
						} catch (Exception e) {
						}
						break;
					case STAFFDETAIL:
						try {
							JSONObject json = new JSONObject(value);
							String companyId = json.optString("companyId");
							String memberId = json.optString("memberId");
							String userId = json.optString("userId");
							Intent staffIntent = new Intent(MallDetailWebViewActivityWebView.this, StaffDetailActivity.class);
							staffIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							staffIntent.putExtra("companyId",companyId);
							staffIntent.putExtra("memberId",memberId);
							staffIntent.putExtra("userId",userId);
							MallDetailWebViewActivityWebView.this.startActivity(staffIntent);
						} catch (Exception e) {
						}
						break;
					case PERSONALDETAIL:
						try {
							JSONObject json = new JSONObject(value);
							String companyId = json.optString("companyId");
							String memberId = json.optString("memberId");
							String userId = json.optString("userId");
							Intent personalIntent = new Intent(MallDetailWebViewActivityWebView.this, PersonalDetailActivity.class);
							personalIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							personalIntent.putExtra("companyId",companyId);
							personalIntent.putExtra("memberId",memberId);
							personalIntent.putExtra("userId",userId);
							MallDetailWebViewActivityWebView.this.startActivity(personalIntent);
						} catch (Exception e) {
						}
						break;
					case ENTERPRISE2DCODE:
						try {
							JSONObject json = new JSONObject(value);
							String spaceId = json.optString("spaceId");
							String spaceName = json.optString("spaceName");
							String spaceHeadUrl = json.optString("spaceHeadUrl");
							String url =json.optString("url");
							Intent intentCode = new Intent(MallDetailWebViewActivityWebView.this, MyTWCodeActivity.class);
							intentCode.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intentCode.putExtra("type", 3);
							intentCode.putExtra("spaceId", spaceId);
							intentCode.putExtra("spaceName", spaceName);
							intentCode.putExtra("spaceHeadUrl", spaceHeadUrl);
							intentCode.putExtra("url", url);
							MallDetailWebViewActivityWebView.this.startActivity(intentCode);
						} catch (Exception e) {
						}
						break;
					// cash is turned from a decimal amount into whole hundredths, rounded rather
					// than truncated. For example, "19.9" times 100 is 1989.9999999999998 in
					// double arithmetic, which Math.round makes 1990, while an int cast would give
					// 1989.
					case WEIXINPAY:
						try {
							JSONObject json = new JSONObject(value);
							String orderId = json.optString("orderId");
							String cash = json.optString("cash");
							int temp =(int)Math.round(Double.parseDouble(cash) * 100);
							cash = ""+temp;
							String notifyUrl = json.optString("notify_url");
							String body = json.optString("body");
							String attach = json.optString("attach");
							String successTo = json.optString("SuccessTo");
							String successMsg = json.optString("SuccessMsg");
							String isUseCreditCard = json.optString("isUseCreditCard");  //是否直接使用信用卡支付
							Intent weixinpayIntent = new Intent(MallDetailWebViewActivityWebView.this, WapWeiXinPay.class);
							weixinpayIntent.putExtra("orderId",orderId)
									.putExtra("cash",cash)
									.putExtra("notify_url", notifyUrl)
									.putExtra("body",body)
									.putExtra("attach",attach)
									.putExtra("SuccessTo",successTo)
									.putExtra("SuccessMsg",successMsg)
									.putExtra("isUseCreditCard", isUseCreditCard);
							startActivity(weixinpayIntent);
							// Without a SuccessMsg this page closes once the payment screen has
							// started; with one it stays on the stack.
							if(successMsg == null || successMsg.equals("")){
								MallDetailWebViewActivityWebView.this.finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case COMPANY:
						try {
							// An empty val falls back to a fixed company id so the screen still
							// opens.
							if (value==null||value.equals("")) {
								value="{\"id\":\"162\"}";
							}
							JSONObject json = new JSONObject(value);
							String id = json.optString("id");
							Intent enterintent=new Intent(MallDetailWebViewActivityWebView.this, CloudCompanyIndexActivity.class);
							enterintent.putExtra("id",id);
							MallDetailWebViewActivityWebView.this.startActivity(enterintent);
						} catch (JSONException e) {
						}
						break;
					case SPECIAL:
						try {
							JSONObject json = new JSONObject(value);
							String specialId = json.optString("id");
							String specialName = json.optString("name");
							Intent specialIntent = new Intent(MallDetailWebViewActivityWebView.this, GoodsAcitivityListActivity.class);
							specialIntent.putExtra("id",specialId).putExtra("name",specialName);
							startActivity(specialIntent);
						} catch (JSONException e) {
						}
						break;
					case COMPANYMEMBER:
						try {
							JSONObject json = new JSONObject(value);
							String companyId=json.optString("companyId");
							String companyName=json.optString("companyName");
							Intent intent1=new Intent(MallDetailWebViewActivityWebView.this,CloudCompanyStaffActivity.class);
							intent1.putExtra("companyId", companyId).putExtra("companyName", companyName);
							intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							MallDetailWebViewActivityWebView.this.startActivity(intent1);
						} catch (JSONException e) {
						}
						break;
					case SCROLLTOP:
						// Posted to the view's thread, since the bridge runs off the UI thread.
						webview.post(new Runnable() {
							@Override
							public void run() {
								webview.scrollTo(0, 0);
							}
						});
						break;
					// Needs both storage permissions; without them a request is made and this call
					// is dropped, so the page has to call again. Before the download service
					// connects, the file is not started.
					case DOWNLOADFILE:
						if (ContextCompat.checkSelfPermission(MallDetailWebViewActivityWebView.this,READ_EXTERNAL_STORAGE)
								== PackageManager.PERMISSION_GRANTED
								&& ContextCompat.checkSelfPermission(MallDetailWebViewActivityWebView.this,WRITE_EXTERNAL_STORAGE)
								== PackageManager.PERMISSION_GRANTED) {
							try {
								JSONObject downJson=new JSONObject(value);
								String url=downJson.optString("FileURL");
								String title=downJson.optString("FileTitle");
								MyFile file=new MyFile();
								file.setTitle(title);
								file.setUrl(url);
								if(downloadBindler!=null){
									downloadBindler.startDownload(url,file);
								}
							} catch (JSONException e) {
							}
						}else {
							requestPermissions();
						}
						break;
					// BookDetails is itself a JSON string holding the article array. Each article
					// is saved to the store unless one with the same URL already exists. It is
					// downloaded only when its Download flag is "true" and the service is bound.
					case DOWNLOADBOOK:
						if (ContextCompat.checkSelfPermission(MallDetailWebViewActivityWebView.this,READ_EXTERNAL_STORAGE)
								== PackageManager.PERMISSION_GRANTED
								&& ContextCompat.checkSelfPermission(MallDetailWebViewActivityWebView.this,WRITE_EXTERNAL_STORAGE)
								== PackageManager.PERMISSION_GRANTED) {
							try {
								JSONObject downJson=new JSONObject(value);
								String parentId=downJson.optString("BookID");
								String parentTitle=downJson.optString("BookTitle");
								String parentImg=downJson.optString("BookImg");
								String author=downJson.optString("BookAuthor");
								String details=downJson.optString("BookDetails");
								JSONArray arrayDetails=new JSONArray(details);
								for (int i = 0; i <arrayDetails.length() ; i++) {
									JSONObject jsonobject=arrayDetails.getJSONObject(i);
									String name=jsonobject.optString("ArticleID");
									String title=jsonobject.optString("ArticleTitle");
									String url=jsonobject.optString("ArticleFileURL");
									String time=jsonobject.optString("ArticleFileLong");
									String startDownload=jsonobject.optString("Download");
									MyFile file=new MyFile();
									file.setPid(parentId);
									file.setBtitle(parentTitle);
									file.setBpic(parentImg);
									file.setAuthor(author);
									file.setName(name);
									file.setTitle(title);
									file.setUrl(url);
									file.setTime(time);
									file.setProgress("0");
									file.setLocal("");
									file.setSize("0");
									file.setPercent(0);
									if (lab.getFileByUrl(url)==null) {
										lab.addFile(file);
									}
									if(startDownload!=null&&startDownload.equals("true")){
										if(downloadBindler!=null){
											downloadBindler.startDownload(url,file);
										}
									}
								}

							} catch (JSONException e) {
							}

						}else {
							requestPermissions();
						}
						break;
					// Reports progress for each stored article of the book; an unknown book gives
					// a single placeholder entry with progress 0. The local name is the URL from
					// its last slash on, so ".../media/ep1.mp4" gives "/ep1.mp4", resolved in the
					// public Downloads folder. A file missing there reports 0, otherwise the
					// stored percent.
					case GETDOWNLOADSTATE:
						try {
							JSONObject jsonObject=new JSONObject(value);
							String id=jsonObject.optString("BookID");
							List<MyFile> files=new FileLab(MallDetailWebViewActivityWebView.this).getFileByParentId(id);
							JSONArray array=new JSONArray();
							if(files==null||files.isEmpty()){
								JSONObject object=new JSONObject();
								object.put("ArticleID", "没有下载的视频");
								object.put("ProgressBar", 0);
								array.put(0, object);
							}else {
								for (int i = 0; i < files.size(); i++) {
									JSONObject object=new JSONObject();
									try {
										object.put("ArticleID", files.get(i).getName());
										String fileName=files.get(i).getUrl().substring(files.get(i).getUrl().lastIndexOf("/"));
										String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
										File temFile = new File(filePath, fileName);
										if (!temFile.exists()) {
											object.put("ProgressBar", 0);
										}else {
											object.put("ProgressBar", files.get(i).getPercent());
										}
										array.put(i, object);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							// The array string goes straight back to the script as the bridge
							// call's return value.
							return array.toString();
						} catch (JSONException e) {
						}
						break;
					// Without the contacts permission, code 2 is requested and the script gets an
					// empty string. Otherwise each name is JSON-quoted into an array string, so
					// two contacts A and B give ["A","B"].
					case GETPHONEBOOKNAME:
						if (ContextCompat.checkSelfPermission(MallDetailWebViewActivityWebView.this, Manifest.permission.READ_CONTACTS)
								!= PackageManager.PERMISSION_GRANTED) {
							String[] perms = {Manifest.permission.READ_CONTACTS};
							ActivityCompat.requestPermissions(MallDetailWebViewActivityWebView.this, perms, 2);
						}else {
							List<PhoneContact> contacts=PhoneContactUtil.getPhoneContacts(MallDetailWebViewActivityWebView.this);
							StringBuffer buffer=new StringBuffer();
							buffer.append("[");
							for (int i = 0; i < contacts.size(); i++) {
								buffer.append(JSONObject.quote(contacts.get(i).getContactName()));
								if (i!=contacts.size()-1) {
									buffer.append(",");
								}
							}
							buffer.append("]");
							return buffer.toString();
						}
						break;
                case BOOKMANAGE:
                    Intent intentBm=new Intent(MallDetailWebViewActivityWebView.this, BookDownloadActivity.class);
                    intentBm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intentBm);
                    break;
				// Only the first two btn and link entries are read, and a missing or empty array
				// clears both texts. Every value is written here on the bridge thread and drawn
				// later by handleMessage(2).
				case SETHEAD:
					try {
						JSONObject jsonHead = new JSONObject(value);
						String titleHead = jsonHead.optString("title");
						String backTextHead = jsonHead.optString("backText");
						String shareHead = jsonHead.optString("share");
						String shareUrlHead = jsonHead.optString("shareUrl");
						Log.i("share",shareUrlHead);
						String imgShare = jsonHead.optString("shareImg");
						String titleShare = jsonHead.optString("shareTitle");
						String textShare = jsonHead.optString("shareContent");
						JSONArray arrayBt= jsonHead.optJSONArray("btn");
						JSONArray arrayLk= jsonHead.optJSONArray("link");
						if (arrayBt!=null&&arrayBt.length()>1) {
							JSONObject jsonBt1=arrayBt.getJSONObject(0);
							bt1Text=jsonBt1.optString("btnTxt");
							bt1Function=jsonBt1.optString("btnJs");
							JSONObject jsonBt2=arrayBt.getJSONObject(1);
							bt2Text=jsonBt2.optString("btnTxt");
							bt2Function=jsonBt2.optString("btnJs");
						}else if (arrayBt!=null&&arrayBt.length()==1) {
							JSONObject jsonBt1=arrayBt.getJSONObject(0);
							bt1Text=jsonBt1.optString("btnTxt");
							bt1Function=jsonBt1.optString("btnJs");
							bt2Text="";
						}else {
							bt1Text="";
							bt2Text="";
						}
						if (arrayLk!=null&&arrayLk.length()>1) {
							JSONObject jsonLk1=arrayLk.getJSONObject(0);
							lk1Text=jsonLk1.optString("linkTxt");
							lk1Function=jsonLk1.optString("linkURL");
							lk1Type=jsonLk1.optString("linkOpenType");
							JSONObject jsonLk2=arrayLk.getJSONObject(1);
							lk2Text=jsonLk2.optString("linkTxt");
							lk2Function=jsonLk2.optString("linkURL");
							lk2Type=jsonLk2.optString("linkOpenType");
						}else if(arrayLk!=null&&arrayLk.length()==1){
							JSONObject jsonLk1=arrayLk.getJSONObject(0);
							lk1Text=jsonLk1.optString("linkTxt");
							lk1Function=jsonLk1.optString("linkURL");
							lk1Type=jsonLk1.optString("linkOpenType");
							lk2Text="";
						}else {
							lk1Text="";
							lk2Text="";
						}
						backType = jsonHead.optString("backType");
						Log.i("webview", "backType->"+backType);
						backTo = jsonHead.optString("backTo");
						headTitle = titleHead;
						if (backTextHead != null && !backTextHead.equals("")) {
							isShowBackText = true;
							backText = backTextHead;
						}else {
							isShowBackText = false;
						}
						// This action can only set the static flag to true; it never clears it.
						String nofresh2 = jsonHead.optString("nofresh");
						if (nofresh2!=null&&nofresh2.equals("true")) {
							NOFRESH=true;
						}
						// The share title is also the title that a later handleMessage(0) puts in
						// the header.
						title = titleShare;
						// Share values are copied only when share is "true". Otherwise the earlier
						// share URL, image and text remain, and the icon is hidden.
						if (shareHead != null && shareHead.equals("true")) {
							isShowShare = true;
							shareUrl = shareUrlHead;
							imagUrl = imgShare;
							text= textShare;
							share = "true";
						}else {
							isShowShare = false;
							share = "false";
						}
						handler.sendEmptyMessage(2);
					} catch (Exception e) {
					}
					break;
                // Each key missing from val is passed on as an empty string. orderId travels as
                // the paymentCode extra, and isFromWeb marks where the payment came from.
                case SELECTPAYWAY:
                    try{
                        String orderId = "";
                        String isShowZFB = "";
                        String isShowWeiXin = "";
                        String isShowFuBao = "";
                        String isShowFuBi = "";
                        String isShowQianBao = "";
                        String amountPayable = "";
                        String fuBaoBalance = "";
                        String fuBiBalance = "";
                        String qianBaoBalance = "";
                        String action = "";
                        String zfb_pay_url = "";
                        String wx_notify_url = "";
                        String attach = "";
                        JSONObject jsonPay = new JSONObject(value);
                        if(jsonPay.has("orderId")){
                            orderId = jsonPay.getString("orderId");
                        }
                        if(jsonPay.has("isShowZFB")){
                            isShowZFB = jsonPay.getString("isShowZFB");
                        }
                        if(jsonPay.has("isShowWeiXin")){
                            isShowWeiXin = jsonPay.getString("isShowWeiXin");
                        }
                        if(jsonPay.has("isShowFuBao")){
                            isShowFuBao = jsonPay.getString("isShowFuBao");
                        }
                        if(jsonPay.has("isShowFuBi")){
                            isShowFuBi = jsonPay.getString("isShowFuBi");
                        }
                        if(jsonPay.has("isShowQianBao")){
                            isShowQianBao = jsonPay.getString("isShowQianBao");
                        }
                        if(jsonPay.has("amountPayable")){
                            amountPayable = jsonPay.getString("amountPayable");
                        }
                        if(jsonPay.has("fuBaoBalance")){
                            fuBaoBalance = jsonPay.getString("fuBaoBalance");
                        }
                        if(jsonPay.has("fuBiBalance")){
                            fuBiBalance = jsonPay.getString("fuBiBalance");
                        }
                        if(jsonPay.has("qianBaoBalance")){
                            qianBaoBalance = jsonPay.getString("qianBaoBalance");
                        }
                        if(jsonPay.has("action")){
                            action = jsonPay.getString("action");
                        }
                        if(jsonPay.has("zfb_pay_url")){
                            zfb_pay_url = jsonPay.getString("zfb_pay_url");
                        }
                        if(jsonPay.has("wx_notify_url")){
                            wx_notify_url = jsonPay.getString("wx_notify_url");
                        }
                        if(jsonPay.has("attach")){
                            attach = jsonPay.getString("attach");
                        }
                        Intent intent1 = new Intent(MallDetailWebViewActivityWebView.this,NewMallOrderPayActivity.class);

                        intent1.putExtra("isFromWeb",true);
                        intent1.putExtra("paymentCode",orderId);
                        intent1.putExtra("isShowZFB",isShowZFB);
                        intent1.putExtra("isShowWeiXin",isShowWeiXin);
                        intent1.putExtra("isShowFuBao",isShowFuBao);
                        intent1.putExtra("isShowFuBi",isShowFuBi);
                        intent1.putExtra("isShowQianBao",isShowQianBao);
                        intent1.putExtra("amountPayable",amountPayable);
                        intent1.putExtra("fuBaoBalance",fuBaoBalance);
                        intent1.putExtra("fuBiBalance",fuBiBalance);
                        intent1.putExtra("qianBaoBalance",qianBaoBalance);
                        intent1.putExtra("action",action);
                        intent1.putExtra("zfb_pay_url",zfb_pay_url);
                        intent1.putExtra("wx_notify_url",wx_notify_url);
                        intent1.putExtra("attach",attach);
                        startActivity(intent1);
	                }catch (JSONException e){
		                e.printStackTrace();
	                }
	                break;
				default:
					break;
				}
            return "";
        }

    }
    @Override
    public void loadDate() {
    }
    /**
     * Shows the header and share icon when share is "true" in any letter case, and otherwise hides
     * just the icon. Then it loads the page and arms the five-second progress timeout. It touches
     * views, so the bridge reaches it through handleMessage(0).
     */
    private void loadUrl(String url){
		if(share != null && share.toLowerCase().equals("true")){
				rl_head.setVisibility(View.VISIBLE);
    			iv_share.setVisibility(View.VISIBLE);
				iv_goBack.setVisibility(View.VISIBLE);
				tv_title.setVisibility(View.VISIBLE);
    	}else{
    		iv_share.setVisibility(View.GONE);
		}
    	webview.loadUrl(url);
    	startTimer();
    }
    /**
     * The task runs on the timer thread 5000 ms after the load starts. It posts message 1 so the
     * main thread dismisses the progress dialog, and also calls dismissProgress directly.
     */
    private void startTimer(){
		timer = new Timer();
		tt = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
				dismissProgress();
			}
		};
		timer.schedule(tt, 1000 * 5);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	Log.i("H5 IMG", "onResume");
    	Log.i("H5 IMG", "onResume  NOFRESH"+NOFRESH);
    	// Cookies are rewritten on every resume, so the page sees the current login, version and
    	// unread count.
    	initCookie();
		// Login state is simply whether DaFuApp.account is set. A conversationId extra marks that
		// IM conversation read once the IM kit is initialised.
		if(DaFuApp.account != null){
			isLogin = true;
			String conversationId = getIntent().getStringExtra("conversationId");
			if(conversationId != null && !conversationId.equals("")){
				if (LoginHelperIM.isInit()) {
					YWIMKit ywimKit = LoginHelperIM.getYWIMKit();
					YWConversation conversation = ywimKit.getConversationService().getConversationByConversationId(conversationId);
					ywimKit.getConversationService().markReaded(conversation);
				}
			}
		}else{
			isLogin = false;
		}
		// Back from a login started by the LOGIN action. The wallet index is reopened if that was
		// the page, and the usual reload and cache check are skipped.
		if (isJsLogin) {
			isJsLogin = false;
			if (isWallet) {
				isWallet = false;
				webview.loadUrl("https://a.mall.example:446//app/wallet/index");
			}
			return;
		}else {
			// Otherwise the page reloads unless it is one of the listed wallet or payment pages,
			// or NOFRESH asks to skip this one reload, in which case the flag is reset.
			try {
				if(webview.getUrl() != null && !webview.getUrl().endsWith("app/wallet/index")
						&& !webview.getUrl().contains("/app/tenpayv3/index?orderId=")
						&& !webview.getUrl().contains("/app/wallet/walletunionpay?")){
	       			if (!NOFRESH) {
	       				webview.reload();
					}else{
						NOFRESH = false;
					}
				}
			} catch (Exception e) {
			}
		}
		if (needClearwebCatch) {
            needClearwebCatch = false;
            webview.clearCache(true);
            webview.reload();
        }
    }
    @Override
	public void onStop(){
    	super.onStop();
		// Closes any progress dialog still open when the page leaves the screen.
		dismissProgress();
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // Unbinds the download service bound in onCreate.
        if (connection != null) {
			unbindService(connection);
		}
    }
    @Override
    public void initViables() {
    	// Reads the extras that initView, loadUrl and the share button use. url is set only for a
    	// non-empty loadUrl and otherwise keeps its previous value.
    	imagUrl = getIntent().getStringExtra("imagUrl");
    	title = getIntent().getStringExtra("title");
    	text = getIntent().getStringExtra("text");
    	loadUrl = getIntent().getStringExtra("loadUrl");
    	if (loadUrl!=null&&!loadUrl.equals("")) {
			url=loadUrl;
		}
    	share = getIntent().getStringExtra("share");
    	shareUrl = getIntent().getStringExtra("shareUrl");
    	login = getIntent().getStringExtra("login");
		NaviHead = getIntent().getStringExtra("NaviHead");
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key uses the same rules as the header back button and returns true where it
        // keeps the key. Branches that only call finish still reach super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backType.equals("1")) {
				finish();
			}else if (backType.equals("2")) {
				DaFuApp.clearWebview();
				return true;
			}else if (backType.equals("3")) {
				DaFuApp.clearWebview();
				if (backTo.equals("1")) {
					Intent toMall = new Intent(MallDetailWebViewActivityWebView.this, MallMainWebViewActivityWebView.class);
					toMall.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					finish();
					MallDetailWebViewActivityWebView.this.startActivity(toMall);
				}else if (backTo.equals("2")) {
					Intent toCenter = new Intent(MallDetailWebViewActivityWebView.this, PersonalCenterAcitivity.class);
					toCenter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					finish();
					MallDetailWebViewActivityWebView.this.startActivity(toCenter);
				}else if (backTo.equals("3")) {
					// A missing login opens LoginActivity and consumes the key, leaving this page
					// in place.
					if (!isLogin) {
						GoToLogin();
						return true;
					}
					FragmentTabs.needToShowWorkPage = true;
					Intent toCompany = new Intent(MallDetailWebViewActivityWebView.this,FragmentTabs.class);
					toCompany.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					toCompany.putExtra("loginSuccess", "loginSuccess");
					MallDetailWebViewActivityWebView.this.startActivity(toCompany);
					finish();
				}
			}else if (backType.equals("4")) {
				if (backTo != null && !backTo.equals("")) {
					loadUrl=backTo;
					handler.sendEmptyMessage(0);
					return true;
				}
			}else {
				if (webview.getUrl() != null && (webview.getUrl().contains("app/wallet/index")
						|| webview.getUrl().contains("/app/wallet/walletunionpay?")
						|| webview.getUrl().contains("/User_Wallet/HongbaoDetail")
						|| webview.getUrl().contains("/wallet/HongbaoDetail"))) {
					finish();
				}
				if (webview.canGoBack()) {
					share="false"; 
					webview.goBack();
					return true;
				}else {
					finish();
				}	
			}     
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean handleMessage(Message msg) {
    	// Runs on the main looper. 0 shows title and loads loadUrl into this view, 1 dismisses the
    	// progress dialog, and 2 redraws the header from the SETHEAD fields. Every message counts
    	// as handled.
    	if (msg.what == 0) {
			tv_title.setText(title);
			url = loadUrl;
    		loadUrl(url);
    	}else if (msg.what == 1) {
			dismissProgress();
    	}else if (msg.what == 2) {
    		tv_title.setText(headTitle);
    		
    		if (isShowBackText) {    			
    			tv_backText.setText(backText);
        		tv_backText.setVisibility(View.VISIBLE);
			}else {
				tv_backText.setVisibility(View.GONE);
			}
    		
    		if (isShowShare) {
        		iv_share.setVisibility(View.VISIBLE);
			}else {
        		iv_share.setVisibility(View.GONE);
			}
			// A button with text runs its btnJs in the current page as a javascript: URL when
			// tapped; empty text hides it.
			if (bt1Text != null && !bt1Text.equals("")) {
				tv_bt1.setText(bt1Text);
				tv_bt1.setVisibility(View.VISIBLE);
				tv_bt1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						webview.loadUrl("javascript:"+bt1Function);
					}
				});
			}else {
				tv_bt1.setVisibility(View.GONE);
			}
			if (bt2Text != null && !bt2Text.equals("")) {
				tv_bt2.setText(bt2Text);
				tv_bt2.setVisibility(View.VISIBLE);
				tv_bt2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						webview.loadUrl("javascript:"+bt2Function);
					}
				});
			}else {
				tv_bt2.setVisibility(View.GONE);
			}
			// A link with open type "2" opens in a new instance of this activity, carrying the
			// current share extras. Other types load the link here through message 0.
			if (lk1Text != null && !lk1Text.equals("")) {
				tv_link1.setText(lk1Text);
				tv_link1.setVisibility(View.VISIBLE);
				tv_link1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadUrl=lk1Function;
						if(lk1Type != null && lk1Type.equals("2")){
							Intent intent = new Intent(MallDetailWebViewActivityWebView.this, MallDetailWebViewActivityWebView.class);
							intent.putExtra("imagUrl", imagUrl).putExtra("title", title).putExtra("text", text)
									.putExtra("loadUrl", loadUrl).putExtra("share", share).putExtra("shareUrl", shareUrl)
									.putExtra("login",login).putExtra("NaviHead", NaviHead);
							startActivity(intent);
						}else{
							handler.sendEmptyMessage(0);
						}
					}
				});
			}else {
				tv_link1.setVisibility(View.GONE);
			}
			if (lk2Text != null && !lk2Text.equals("")) {
				tv_link2.setText(lk2Text);
				tv_link2.setVisibility(View.VISIBLE);
				tv_link2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadUrl=lk2Function;
						if(lk2Type != null && lk2Type.equals("2")){
							Intent intent = new Intent(MallDetailWebViewActivityWebView.this, MallDetailWebViewActivityWebView.class);
							intent.putExtra("imagUrl", imagUrl).putExtra("title", title).putExtra("text", text)
									.putExtra("loadUrl", loadUrl).putExtra("share", share).putExtra("shareUrl", shareUrl)
									.putExtra("login",login).putExtra("NaviHead", NaviHead);
							startActivity(intent);
						}else{
							handler.sendEmptyMessage(0);
						}
					}
				});
			}else {
				tv_link2.setVisibility(View.GONE);
			}
    	}    	
		return true;
    }

	/**
	 * Initialises the IM kit for DaFuApp.account and starts an asynchronous login with DaFuApp.ps
	 * as the second login parameter. The callbacks ignore the outcome.
	 */
	private void loginIM() {
		String userId = DaFuApp.account;
		String password = DaFuApp.ps;
		LoginHelperIM.initYWIMKit(userId);
		YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, password);
		IWxCallback wxCallback = new IWxCallback() {
			@Override
			public void onSuccess(Object... objects) {
			}

			@Override
			public void onError(int i, String s) {
			}

			@Override
			public void onProgress(int i) {

			}
		};

		LoginHelperIM.mIMKit.getLoginService().login(loginParam, wxCallback);// 异步调用登录
	}

    /**
     * Opens LoginActivity with the isComeFromCenter extra, reusing an instance already on the
     * stack instead of stacking a new one.
     */
    private void GoToLogin(){
		Intent intent = new Intent(this, LoginActivity.class).putExtra("isComeFromCenter", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MallDetailWebViewActivityWebView.this.startActivity(intent);
    }
    
	/** 初始化Js 同步cookie*/
	public void initCookie() {
		// Writes the account, identifier, an Android marker, the app version and the main page's
		// unread count as cookies for the fixed site origin; onResume calls it each time.
		CookieSyncManager.createInstance(this).sync();  
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie("https://a.mall.example:446/", "account="+DaFuApp.account);
		cookieManager.setCookie("https://a.mall.example:446/", "identifier="+DaFuApp.identifier);
		cookieManager.setCookie("https://a.mall.example:446/", "IsAndroid=1");
		cookieManager.setCookie("https://a.mall.example:446/", "versionnum="+DaFuApp.VERSION);
		cookieManager.setCookie("https://a.mall.example:446/", "msgnum="+MallMainWebViewActivityWebView.msgUnReadCount);
	}
	private void reload() {
		webview.reload();
	}

	//发送用户群红包到会话界面
	public void sendCustomerGroupHongbao(YWConversationType conversationType, String key, String msg,String sendHonbaoImId) {
		// Wraps the key, message and sender in a JSON custom-message body. Only the Tribe
		// conversation type goes on to build and hand over a message.
		YWCustomMessageBody body = new YWCustomMessageBody();//自定义消息体
		//整体用json封装
		JSONObject json_about_message = new JSONObject();
		try {
			//自定义消息类型 必须传 0x05   0x01文件  0x04 voice 音频 0x02 img  0x03 video 0x04 用户红包，0x05 群红包
			json_about_message.put("msgType", "05");
			//消息内容，文字或者URL地址
			json_about_message.put("msg", msg);
			//红包key
			json_about_message.put("key", key);
			//文件的URL地址链接  前期必传
			json_about_message.put("url", "");
			json_about_message.put("sender", DaFuApp.account);

		} catch (JSONException e) {

		}
		body.setContent(json_about_message.toString());
		//红包
		body.setSummary("平台红包");
		if (conversationType == YWConversationType.Tribe) {
			final YWMessage messages = YWMessageChannel.createTribeCustomMessage(body);
			// Target id "0" stores the message in SeChattingFragment's static fields with its send
			// flag set, and closes this page. Any other id puts it in SendHonbaoActivity's static
			// fields and starts that screen.
			if (sendHonbaoImId.equals("0")) {
                SeChattingFragment.groupMsg=messages;
                SeChattingFragment.needSendGroupMsg=true;
                finish();
            }else{
                SendHonbaoActivity.needSendGroupHonbao=true;
                SendHonbaoActivity.message=messages;
                SendHonbaoActivity.sendHonbaoImId=sendHonbaoImId;
                startActivity(new Intent(this,SendHonbaoActivity.class));
            }
		}

	}

	//发送用户对用户红包
	public void sendCustomerUserHongbao(YWConversationType conversationType, String key, String msg,String sendHonbaoImId) {
		// Same body with msgType "04" for a P2P conversation. The message is placed in
		// SendUserHonbaoActivity's static fields before that screen starts.
		YWCustomMessageBody body = new YWCustomMessageBody();
		//整体用json封装
		JSONObject json_about_message = new JSONObject();
		try {
			//自定义消息类型 必须传 0x05   0x01文件  0x04 voice 音频 0x02 img  0x03 video 0x04 用户红包，0x05 群红包
			json_about_message.put("msgType", "04");
			//消息内容，文字或者URL地址
			json_about_message.put("msg", msg);
			//红包key
			json_about_message.put("key", key);
			//文件的URL地址链接  前期必传
			json_about_message.put("url", "");
			json_about_message.put("sender", DaFuApp.account);
		} catch (JSONException e) {

		}
		body.setContent(json_about_message.toString());
		//红包
		body.setSummary("平台红包");
		if (conversationType == YWConversationType.P2P) {
			final YWMessage messages = YWMessageChannel.createCustomMessage(body);
            SendUserHonbaoActivity.needSendGroupHonbao=true;
            SendUserHonbaoActivity.message=messages;
            SendUserHonbaoActivity.sendHonbaoImId=sendHonbaoImId;
            startActivity(new Intent(this,SendUserHonbaoActivity.class));
		}
	}

	/**
	 * Links the chrome client's chooser hooks to this activity; both methods store their callback
	 * and start the camera-permission and chooser flow.
	 */
	interface OpenFileChooserCallBack{
		/**
		 * 打开文件夹
		 */
		void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

		/**
		 * 打开文件夹(5.0)
		 * @param uploadMsg
		 */
		void showFileChooserCallBack(ValueCallback<Uri[]> uploadMsg);
	}

	/**
	 * Both variants store the callback and call requestPermissions(1). onActivityResult answers
	 * the older single-URI callback first when both are set.
	 */
	OpenFileChooserCallBack mOpenFileChooserCallBack=new OpenFileChooserCallBack() {
		@Override
		public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
			mUploadMsg = uploadMsg;
			requestPermissions(1);
		}

		@Override
		public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
			mUploadMsg5Plus = filePathCallback;
			requestPermissions(1);
		}
	};

    /**
     * Drives the top progress bar and routes file-input requests. The openFileChooser overloads
     * are the hidden hooks that older WebViews call, and onShowFileChooser is the public one from
     * Lollipop on.
     */
    public class ReWebChomeClient extends WebChromeClient {
        private OpenFileChooserCallBack mOpenFileChooserCallBack;
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hidden at 100 percent; otherwise shown with the current value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
        public ReWebChomeClient(OpenFileChooserCallBack fileChooserCallBack){
            mOpenFileChooserCallBack = fileChooserCallBack;
        }
        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType) {
            mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
        }
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
		/**
		 * Returning true takes ownership of filePathCallback, so it must later get onReceiveValue
		 * with a URI array or null before another chooser can open.
		 */
		@Override
		public boolean onShowFileChooser(
				WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			mOpenFileChooserCallBack.showFileChooserCallBack(filePathCallback);
			return true;

			}
    }

    /**
     * Chooser dialog: item 0 starts the gallery with request 160, item 1 the camera with 161, and
     * item 2 only dismisses. Cancelling by back or an outside tap goes through ReOnCancelListener.
     */
    private void showOptions() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setOnCancelListener(new ReOnCancelListener());
		localBuilder.setTitle("请选择");

		localBuilder.setItems(R.array.option, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 本地图库
					Intent intent = ImageUtil.getCropHelperInstance().buildGalleryIntent();
					MallDetailWebViewActivityWebView.this.startActivityForResult(intent, 160);
					dialog.dismiss();
					break;
				case 1:// 拍照
					Intent intent2 = ImageUtil.getCropHelperInstance().buildCameraIntent(MallDetailWebViewActivityWebView.this);
					MallDetailWebViewActivityWebView.this.startActivityForResult(intent2, 161);
					dialog.dismiss();
					break;
				case 2:
					dialog.dismiss();// 取消按钮
					break;
				}

			}
		});
		localBuilder.show();
	}
	/**
	 * Pending callback from onShowFileChooser, answered with a one-element URI array or with null.
	 */
	private ValueCallback<Uri[]> mUploadMsg5Plus;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled gallery or camera result releases the pending callback with null. Other
		// request codes are ignored.
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == 160 || requestCode == 161) {
				new ReOnCancelListener().onCancel(null);
			}
			return;
		}
		switch (requestCode) {
			case 160:// 本地图库
			case 161:// 拍照
				try {
					// With no pending callback, the result is dropped.
					if (mUploadMsg == null && mUploadMsg5Plus == null) {
						return;
					}
					Uri uri = data.getData();
					if (uri == null) {
						Log.w("H5\u00a0IMG", "sourcePath empty or not exists.");
						return;
					}
					// The older single-URI callback is answered first if set, otherwise the array
					// one. Each is set to null once used, so it is never answered twice.
					if (mUploadMsg != null) {
						mUploadMsg.onReceiveValue(uri);
						mUploadMsg = null;
					} else {
						mUploadMsg5Plus.onReceiveValue(new Uri[]{uri});
						mUploadMsg5Plus = null;
					}
					// Set so the onResume that follows this result does not reload the page and
					// lose the chosen file.
					NOFRESH = true;
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;
		}

	}

	private class ReOnCancelListener implements DialogInterface.OnCancelListener{
		/**
		 * Answers any pending chooser callback with null and clears it. The WebView then sees an
		 * empty choice and the file input works again.
		 */
		public void onCancel(DialogInterface dialog) {
			if (mUploadMsg != null) {
				mUploadMsg.onReceiveValue(null);
				mUploadMsg = null;
			}
			if (mUploadMsg5Plus != null){
				mUploadMsg5Plus.onReceiveValue(null);
				mUploadMsg5Plus = null;
			}

		}
	}

	private class GetUserIMps extends AsyncTask<String,Void,String> {

		@Override
		protected String doInBackground(String... strings) {
			// Off the main thread, calls the enterprise web service's GetUserIMps method with the
			// given account and identifier.
			Map<String,String> params=new HashMap<String, String>();
			String account=strings[0];
			String identifier=strings[1];
 			params.put("userName", account);
 			params.put("identifiers", identifier);
 			try {
				String json=WebService.getWebServiceToString("http://Example.Enterprise/","https://api.mall.example:448/EnterpriseWebService.asmx",params,"GetUserIMps");

				JSONObject jsonObject=new JSONObject(json);
				// Returns the data field; any failure yields null.
				return jsonObject.optString("data");

			} catch (Exception e) {
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			// A null result leaves DaFuApp.ps unset and skips the IM login; otherwise the value is
			// stored and loginIM runs.
			if (s != null) {
				DaFuApp.ps=s;
				loginIM();

			}

		}
		
	}
	/**
	 * 异步任务获取实名认证/安全等级
	 */
	@SuppressLint("ResourceAsColor")
	private class GetSecurityMessages extends AsyncTask<Void, Void, List<GetSecurityMessage>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected List<GetSecurityMessage> doInBackground(Void... params) {
			// Calls GetSecurityMessage2018 with the stored account and identifier and parses the
			// reply into a list. Any exception gives null.
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("userName", DaFuApp.account);
			maps.put("identidiers", DaFuApp.identifier);

			try {
				String json = WebService.getWebServiceToString("http://Example.FuBao/", "https://api.mall.example:448/FuBaoWebService.asmx", maps,"GetSecurityMessage2018");
				JsonParseControl control = new JsonParseControl(json);
				control.makeArrayString();
				return control.oldParseArray(GetSecurityMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		@Override
		protected void onPostExecute(List<GetSecurityMessage> result) {
			super.onPostExecute(result);
			// Only the first record is used. The PASSWORD flag is checked before REALNAME, and
			// whichever is set is reset before its screen opens. An empty or failed result opens
			// nothing and leaves the flags as they were.
			if (result != null && result.size() > 0) {
				message = new GetSecurityMessage();
				message.setSecurityLevel(result.get(0).getSecurityLevel());
				message.setCardNumber(result.get(0).getCardNumber());
				message.setFailReason(result.get(0).getFailReason());
				message.setHasPayNumber(result.get(0).getHasPayNumber());
				message.setName(result.get(0).getName());
				message.setPhoneNumber(result.get(0).getPhoneNumber());
				message.setSecurityLevel(result.get(0).getSecurityLevel());
				message.setState(result.get(0).getState());
				if (toPASSWORD) {
					toPASSWORD=false;
					Intent intent2 = new Intent(MallDetailWebViewActivityWebView.this, PayNumberActivity.class);
					intent2.putExtra("payNumber",result.get(0).getHasPayNumber());
					intent2.putExtra("phone",result.get(0).getPhoneNumber());
					intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent2);
				}else if (toREALNAME) {
					toREALNAME=false;
					Intent intent3 = new Intent(MallDetailWebViewActivityWebView.this, NameRecognizeActivity.class);
					intent3.putExtra("state", result.get(0).getState())
					.putExtra("name", result.get(0).getName())
					.putExtra("cardNumber", result.get(0).getCardNumber())
					.putExtra("failReason", result.get(0).getFailReason());
					startActivity(intent3);
				}
			}
		}
	}
}
