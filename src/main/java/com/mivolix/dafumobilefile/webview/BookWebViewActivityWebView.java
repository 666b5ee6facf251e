/*
 * Hosts a WebView that shows the app's pages and exposes a JavaScript bridge object. Pages call
 * callTemplate with a function name and a JSON string, and it responds by opening native screens,
 * changing the header, sharing, logging in, or managing course downloads through a bound
 * DownloadService and a FileLab store. Because bridge calls arrive off the UI thread, they change
 * fields and then either post a Handler message or call runOnUiThread. Message 0 loads loadUrl,
 * message 1 dismisses the progress dialog, and message 2 applies the header state that SETHEAD
 * stored. The header's left button and the hardware back key both route by backType and backTo,
 * and onResume resyncs cookies and decides whether to reload.
 */
package com.mivolix.dafumobilefile.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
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
import com.mivolix.dafumobilefile.mall.entity.Share;
import com.mivolix.dafumobilefile.mall.utils.GoodsDetailShareDialog;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.NameRecognizeActivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.PayNumberActivity;
import com.mivolix.dafumobilefile.person.securitycenter.entity.GetSecurityMessage;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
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

/**
 * Implements Handler.Callback so that the Handler made in onCreate delivers its messages to
 * handleMessage on the main looper. That is how work started by bridge calls or by the Timer
 * thread reaches the views.
 */
public class BookWebViewActivityWebView extends WebViewBaseActivity implements Handler.Callback {
    private WebView webview;
    private String url;
    /**
     * Public and static, so every instance of this activity, and any other class, sees the same
     * flag. FINISH sets it to match its nofresh value, and SETHEAD can only set it to true.
     * onResume skips exactly one reload while it is true and then clears it.
     */
    public static boolean NOFRESH;
    private static final String TAG = "BookWebViewActivityWebView";
    /**
     * Each of these strings is a function name a page passes to callTemplate. The switch matches
     * them exactly and case-sensitively, and an unmatched name falls through and returns an empty
     * string.
     */
    private static final String COMMONSHARE = "COMMONSHARE";
    private static final String JSLOGIN = "JSLOGIN";
    private static final String FINISH = "FINISH";
    private static final String SHARE = "SHARE";
    private static final String LOGIN = "LOGIN";
    private static final String SENDGROUPHONGBAO = "SENDGROUPHONGBAO";
    private static final String SENDUSERHONGBAO = "SENDUSERHONGBAO";
    private static final String SETHEAD = "SETHEAD";
    private static final String GETPHONEBOOKNAME = "GETPHONEBOOKNAME";// 获取手机通讯录的姓名列表
    private static final String BOOKMANAGE = "BOOKMANAGE";
    private static final String ENTERPRISE2DCODE = "ENTERPRISE2DCODE";
    private static final String ENTERPRISEDETAIL = "ENTERPRISEDETAIL";
    private static final String STAFFDETAIL = "STAFFDETAIL";
    private static final String PERSONALDETAIL = "PERSONALDETAIL";
    private static final String MINE = "MINE";
    private static final String GOODSDETAIL = "GOODSDETAIL";
    private static final String REFRESH = "REFRESH";
    private static final String CREATECOMPANY = "CREATECOMPANY";
    private static final String TOSIGNIN = "TOSIGNIN";
    private static final String REPAIR = "REPAIR";
    private static final String COMPLAINT = "COMPLAINT";
    private static final String WORKNOTICE = "WORKNOTICE";
    private static final String WORKREPORT = "WORKREPORT";
    private static final String SCANCODE = "SCANCODE";
    private static final String MYENTERPSISE = "MYENTERPSISE";
    private static final String APPROVAL = "APPROVAL";
    private static final String PASSWORD = "PASSWORD";
    private static final String REALNAME = "REALNAME";
    private static final String WEIXINPAY = "WEIXINPAY";
    private static final String COMPANY = "COMPANY";
    private static final String SETPWD = "SETPWD";
    private static final String SPECIAL = "SPECIAL";
    //获取下载的状态
    private static final String GETDOWNLOADSTATE = "GETDOWNLOADSTATE";
    private static final String COMPANYMEMBER = "COMPANYMEMBER";
    private static final String SCROLLTOP = "SCROLLTOP";
    //下载课程所有视频
    private static final String DOWNLOADBOOK = "DOWNLOADBOOK";
    //下载单个文件
    private static final String DOWNLOADFILE = "DOWNLOADFILE";
    private ImageView iv_share;
    /**
     * Set only by SETHEAD. It has the final say over whether the share icon is visible, in both
     * loadUrl and message 2, whatever the share string says.
     */
    private boolean isShowShare = false;
    /**
     * Both start as empty strings, and SETHEAD fills them through optString, which yields an empty
     * string for a missing key. They are therefore never null when the back handlers call equals
     * on them, and an empty backType selects the default history-back branch.
     */
    private String backType = "";
    private String backTo = "";
    private TextView tv_title;
    /**
     * These share and page parameters start from the intent extras in initViables, so they may be
     * null when an extra is absent. SHARE, COMMONSHARE and SETHEAD overwrite them later, and the
     * share dialog and new-instance intents read them back.
     */
    private String imagUrl = "";
    private String title = "";
    private String text = "";
    /**
     * The URL that handler message 0 copies into url and then loads. Bridge calls and header links
     * set it first and then send message 0.
     */
    private String loadUrl = "";
    private String share = "";
    private String shareUrl = "";
    private String login = "";
    private String NaviHead = "";
    private String openNew = "";
    private RelativeLayout rl_head;
    private LinearLayout iv_goBack;
    private ProgressBar progressBar;
    private LinearLayout netLayout;
    private TextView tv_backText;
    private String backText;
    private boolean isShowBackText = false;
    private String headTitle;
    /**
     * These views and strings hold the header's right-hand buttons and links. SETHEAD fills the
     * strings on the bridge thread, and message 2 shows or hides the views from them on the UI
     * thread.
     */
    private TextView tv_bt1;
    private TextView tv_bt2;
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
    private TextView tv_link1;
    private TextView tv_link2;
    /**
     * Refreshed on every onResume from whether DaFuApp.account is set. PASSWORD, REALNAME and back
     * target "3" use it to decide between the real screen and the login screen.
     */
    private boolean isLogin;
    private Handler handler;
    private XRefreshView outView;
    /**
     * Pull-to-refresh sets this just before the reload, and onPageStarted consumes it once so that
     * a pull does not also show the progress dialog.
     */
    private WebViewClient webClient;
    /** The page now shown, as its load started: the bridge serves only the app's own pages (hosts under .example). */
    private volatile String pageUrl;
    private TimerTask tt;
    private Timer timer;
    private boolean isPulled;
    /**
     * LOGIN sets both flags before opening the login screen. On the next onResume, isJsLogin makes
     * it skip the normal reload, and isWallet makes it load the wallet page instead.
     */
    private boolean isJsLogin = false;
    private boolean isWallet = false;
    /**
     * GetSecurityMessages reads these to choose between the pay-password screen and the real-name
     * screen. Each flag is cleared only when a non-empty result arrives.
     */
    private boolean toPASSWORD = false;
    private boolean toREALNAME = false;
    private GetSecurityMessage message;
    public static SeChattingFragment myChattingFragment;
    /**
     * onResume resets this to false, then clears the cache including disk files and reloads, once
     * per time it is found true.
     */
    public static boolean needClearwebCatch;//用来判断是否需要清除webview缓存
    /**
     * Created at the end of onCreate. DOWNLOADBOOK uses it to look up course files by URL and to
     * add new records.
     */
    private FileLab lab;
    /**
     * Null until the bound service connects, and set back to null on disconnect. The download
     * cases skip startDownload while it is null, so a download requested before the connection is
     * not queued.
     */
    private DownloadService.DownloadBindler downloadBindler;
    @Override
    public XRefreshView getOutView() {
        return outView;
    }
    @Override
    public void setOutView(XRefreshView outView) {
        this.outView = outView;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with DaFuApp. Back types "2" and "3" later call
        // DaFuApp.clearWebview.
        DaFuApp.addWebview(BookWebViewActivityWebView.this);
        setContentView(R.layout.layout_book_webview);
        handler = new Handler(getMainLooper(), this);
        initViables();
        initView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        isJsLogin = false;
        isWallet = false;
        Intent intent =new Intent(this, DownloadService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running. The binder arrives
        // asynchronously in connection, so downloadBindler is still null when onCreate returns.
        bindService(intent,connection,BIND_AUTO_CREATE);
        SoundPlay.stop();//慕课网播放
        lab=new FileLab(this);
    }
    /**
     * Stores the service's binder. The cast throws ClassCastException if the service's onBind
     * returns any other binder type.
     */
    private ServiceConnection connection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downloadBindler=(DownloadService.DownloadBindler) iBinder;
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            downloadBindler=null;
        }
    };
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public void initView() {
        rl_head = (RelativeLayout) findViewById(R.id.head);
        iv_goBack = (LinearLayout) findViewById(R.id.head_left_lv);
        // This mirrors onKeyDown's back routing with two differences: backType "2" here does not
        // finish, and the default branch goes back without reloading first.
        iv_goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" reloads the current page and then finishes this activity.
                if (backType.equals("1")) {
                    // 重载首页
                    webview.reload();
                    finish();
                } else if (backType.equals("2")) {// 返回但不加载新页面
                    DaFuApp.clearWebview();
                } else if (backType.equals("3")) {// 返回顶部导航对应的tab
                    DaFuApp.clearWebview();
                    // Target "1" opens the mall main screen and "2" opens the personal center.
                    // Each first reloads only when the current URL ends with /app/book/index, then
                    // finishes before starting the new screen.
                    if (backTo.equals("1")) {
                        Intent intent = new Intent(BookWebViewActivityWebView.this, MallMainWebViewActivityWebView.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if (webview.getUrl() != null && webview.getUrl().endsWith("/app/book/index"))
                            webview.reload();
                        finish();
                        startActivity(intent);
                    } else if (backTo.equals("2")) {
                        Intent intent = new Intent(BookWebViewActivityWebView.this, PersonalCenterAcitivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if (webview.getUrl() != null && webview.getUrl().endsWith("/app/book/index"))
                            webview.reload();
                        finish();
                        startActivity(intent);
                    } else if (backTo.equals("3")) {
                        // Target "3" needs a logged-in user. Without one it opens the login screen
                        // and stays on this page.
                        if (isLogin) {
                            FragmentTabs.needToShowWorkPage = true;
                            Intent intent = new Intent(BookWebViewActivityWebView.this, FragmentTabs.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("loginSuccess", "loginSuccess");
                            startActivity(intent);
                            if (webview.getUrl() != null && webview.getUrl().endsWith("/app/book/index"))
                                webview.reload();
                            finish();
                        } else {
                            GoToLogin();
                        }
                    }
                } else if (backType.equals("4")) {// 直接返回特定页面
                    // Type "4" loads backTo in this same WebView through message 0, which also
                    // resets the header title. An empty backTo does nothing.
                    if (backTo != null && !backTo.equals("")) {
                        loadUrl = backTo;
                        handler.sendEmptyMessage(0);
                    }
                } else {// 默认的后退返回
                    if (webview.canGoBack()) {
                        // Setting share to "false" keeps the previous page's share flag out of the
                        // next loadUrl call or new-page intent. goBack itself does not read it.
                        share = "false";
                        webview.goBack();
                    } else {
                        if (webview.getUrl() != null && webview.getUrl().endsWith("/app/book/index"))
                            webview.reload();
                        finish();
                    }
                }
            }
        });
        tv_backText = (TextView) findViewById(R.id.tv_backText);
        iv_share = (ImageView) findViewById(R.id.share);
        iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Builds the share from the current field values at click time. loadBitmap runs
                // only when imagUrl is non-empty, because TextUtils.isEmpty also treats null as
                // empty.
                GoodsDetailShareDialog sharedialog = new GoodsDetailShareDialog(BookWebViewActivityWebView.this);
                // 设置分享框的消息类型
                sharedialog.currentType = "3";
                Share share = new Share();
                share.setImgUrl(imagUrl);
                share.setLoadUrl(loadUrl);
                share.setShareUrl(shareUrl);
                share.setText(text);
                share.setTitle(title);
                sharedialog.setShareParam(share, false);
                sharedialog.setCoppyId(true);
                if (!TextUtils.isEmpty(imagUrl)) {
                    sharedialog.loadBitmap();
                }
                sharedialog.show();
            }
        });
        tv_title = (TextView) findViewById(R.id.title);
        // title comes from an intent extra and may be null or empty, in which case the header
        // shows an empty string.
        if (title != null && !title.equals("")) {
            tv_title.setText(title);
        } else {
            tv_title.setText("");
        }
        webview = (WebView) findViewById(R.id.mywebView);
        progressBar = (ProgressBar) findViewById(com.alibaba.sdk.android.R.id.progressBar1);
        netLayout = (LinearLayout) findViewById(R.id.net_layout);
        // Tapping the offline layout retries through reloadUrl, which checks the network again
        // before loading.
        netLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                reloadUrl(arg0);
            }
        });
        WebSettings settings = webview.getSettings();
        // 解决webview js 与activity调用
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkImage(true);//先设置图片没有网络，等网页加载完后再加载图片
        settings.setSavePassword(false);// 不保存密码
        // 解决webview js 与activity调用 end
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fixWebView();
        }
        // From API 21 on, WebView blocks mixed content by default. Compatibility mode lets some
        // HTTP subresources load inside HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webClient = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded at the start of each navigation, so callTemplate checks the page that
                // is now loading. The field is volatile because callTemplate reads it on the
                // bridge thread.
                pageUrl = url;
                // Any URL containing /app/user/login, in any letter case, is replaced by the
                // native login screen, and this activity finishes. Exceptions from starting it are
                // ignored.
                if (url != null && url.toLowerCase().contains("/app/user/login")) {
                    try {
                        Intent intent = new Intent(BookWebViewActivityWebView.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {

                    }
                }
                // A pull-to-refresh reload skips the dialog once and clears the flag, so the next
                // navigation shows the dialog again.
                if (isPulled)
                    isPulled = false;
                else {
                    try {
                        showProgress("", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                dismissProgress();
                netLayout.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissProgress();
                netLayout.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //网页加载完成后再加载图片
                settings.setBlockNetworkImage(false);

                getOutView().stopRefresh();
                try {
                    dismissProgress();
                } catch (Exception e) {

                }
                netLayout.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        };
        webview.setWebViewClient(webClient);
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at exactly 100 percent, and any lower value shows it with
                // that progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // 与js交互
        webview.addJavascriptInterface(new DfkjJSBridgeInstance(), "DfkjJSBridgeInstance");
        // When NetUtil reports state 0, the offline layout and a toast appear instead of loading,
        // and url waits until the offline layout is tapped.
        if (NetUtil.getNetworkState(BookWebViewActivityWebView.this) == 0) {
            netLayout.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            SingleToast.makeText(BookWebViewActivityWebView.this, "网络未连接～", Toast.LENGTH_SHORT).show();
        } else {
            netLayout.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            loadUrl(url);
        }
        setOutView((XRefreshView) findViewById(R.id.custom_view));
        // 上拉加载不使用
        getOutView().setPullLoadEnable(false);
        // 刷新使用
        getOutView().setPullRefreshEnable(true);
        getOutView().setRefreshViewType(XRefreshViewType.WEBVIEW);
        // Setting isPulled after reload still takes effect, because onPageStarted is delivered
        // later on this same UI thread.
        getOutView().setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // 刷新页面
                webview.reload();
                // 点击刷新不在load页面上显示刷新
                isPulled = true;
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 稍停几秒停止刷新
                        getOutView().stopLoadMore();
                    }
                }, 2000);
            }
        });
        tv_bt1 = (TextView) findViewById(R.id.tv_bt1);
        tv_bt2 = (TextView) findViewById(R.id.tv_bt2);
        tv_link1 = (TextView) findViewById(R.id.tv_link1);
        tv_link2 = (TextView) findViewById(R.id.tv_link2);

    }

    /**
     * Uses the same network check as initView. It loads the current url field, which message 0 may
     * have changed since creation.
     */
    public void reloadUrl(View view) {
        if (NetUtil.getNetworkState(BookWebViewActivityWebView.this) == 0) {
            netLayout.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            SingleToast.makeText(BookWebViewActivityWebView.this, "网络未连接～", Toast.LENGTH_SHORT).show();
        } else {
            netLayout.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            loadUrl(url);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
    }
    /**
     * Asks only for the storage permissions not yet granted, under request code 1. It asks for
     * nothing when both are already granted.
     */
    private void requestPermissions(){
        List<String> permissionList=new ArrayList<>();
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(!permissionList.isEmpty()){
            ActivityCompat.requestPermissions(this,permissionList.toArray(new String[permissionList.size()]),1);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 1:
                if(grantResults.length>0){
                    for(int result:grantResults){
                        if (result!=PackageManager.PERMISSION_GRANTED){
                            SingleToast.makeText(BookWebViewActivityWebView.this, "拒绝权限将不能下载！", Toast.LENGTH_SHORT).show();
                            return ;
                        }
                    }
                }
            break;
            case 2:
                if(grantResults.length>0){
                    for(int result:grantResults){
                        if (result!=PackageManager.PERMISSION_GRANTED){
                            SingleToast.makeText(BookWebViewActivityWebView.this, "拒绝权限将不能获取手机联系人！", Toast.LENGTH_SHORT).show();
                            return ;
                        }
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 跳转到登录界面
    private void GoToLogin() {
        Intent intent = new Intent(BookWebViewActivityWebView.this, LoginActivity.class).putExtra("isComeFromCenter", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Packs pid, message and sender into the custom body's JSON. A JSONException is ignored, which
     * can leave the content partial. Only the Tribe type acts. A conversationId of "0" parks the
     * message in SeChattingFragment's static fields and finishes this activity; any other id goes
     * through SendHonbaoActivity's statics. conversationId must be non-null, which the
     * SENDGROUPHONGBAO caller ensures.
     */
    public void sendCustomerGroupHongbao(YWConversationType type, String pid, String message, String conversationId) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject object = new JSONObject();
        try {
            object.put("msgType", "05");
            object.put("msg", message);
            object.put("key", pid);
            object.put("url", "");
            object.put("sender", DaFuApp.account);
        } catch (JSONException e) {
        }
        body.setContent(object.toString());
        body.setSummary("平台红包");
        if (type == YWConversationType.Tribe) {
            YWMessage imMessage = YWMessageChannel.createTribeCustomMessage(body);
            if (conversationId.equals("0")) {
                SeChattingFragment.groupMsg = imMessage;
                SeChattingFragment.needSendGroupMsg = true;
                finish();
            } else {
                SendHonbaoActivity.needSendGroupHonbao = true;
                SendHonbaoActivity.message = imMessage;
                SendHonbaoActivity.sendHonbaoImId = conversationId;
                startActivity(new Intent(BookWebViewActivityWebView.this, SendHonbaoActivity.class));
            }

        }
    }

    /**
     * Builds the same JSON body as the group version. For the P2P type it hands the message and
     * target id to SendUserHonbaoActivity through its static fields and starts it, and other types
     * do nothing.
     */
    public void sendCustomerUserHongbao(YWConversationType type, String pid, String message, String conversationId) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject object = new JSONObject();
        try {
            object.put("msgType", "05");
            object.put("msg", message);
            object.put("key", pid);
            object.put("url", "");
            object.put("sender", DaFuApp.account);
        } catch (JSONException e) {
        }
        body.setContent(object.toString());
        body.setSummary("平台红包");
        if (type == YWConversationType.P2P) {
            YWMessage imMessage = YWMessageChannel.createCustomMessage(body);
            SendUserHonbaoActivity.needSendGroupHonbao = true;
            SendUserHonbaoActivity.message = imMessage;
            SendUserHonbaoActivity.sendHonbaoImId = conversationId;
            startActivity(new Intent(BookWebViewActivityWebView.this, SendUserHonbaoActivity.class));

        }
    }

    @Override
    public void initViables() {
        imagUrl = getIntent().getStringExtra("imagUrl");
        title = getIntent().getStringExtra("title");
        text = getIntent().getStringExtra("text");
        String temp = getIntent().getStringExtra("loadUrl");
        loadUrl = temp;
        if (temp != null && !temp.equals("")) {
            url = loadUrl;
        }
        share = getIntent().getStringExtra("share");
        shareUrl = getIntent().getStringExtra("shareUrl");
        login = getIntent().getStringExtra("login");
        NaviHead = getIntent().getStringExtra("NaviHead");
    }

    @Override
    public void loadDate() {

    }

    @SuppressLint("JavascriptInterface")
    private class DfkjJSBridgeInstance {
        @JavascriptInterface
        public String callTemplate(String functionName, String json) {
            String result = "";
            String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
            if (host == null || !host.endsWith(".example")) {
                return result;
            }
            switch (functionName) {

                case BOOKMANAGE:
                    Intent intent1 = new Intent(BookWebViewActivityWebView.this, BookDownloadActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent1);
                    break;
                case FINISH:
                    // NOFRESH becomes true only for the exact string "true". JumpAct "1" opens the
                    // mall main screen first. The final finish runs whatever the JSON held, even
                    // when it failed to parse.
                    try {
                        JSONObject object1 = new JSONObject(json);
                        String noFresh = object1.optString("nofresh");
                        String JumpAct = object1.optString("JumpAct");
                        if (noFresh != null && noFresh.equals("true"))
                            NOFRESH = true;
                        else
                            NOFRESH = false;
                        if (JumpAct != null && JumpAct.equals("1")) {
                            Intent intent = new Intent(BookWebViewActivityWebView.this, MallMainWebViewActivityWebView.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            finish();
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                    finish();
                    break;
                case LOGIN:
                    // isJsLogin is set here on the bridge thread. isWallet is decided on the UI
                    // thread from whether the current URL contains "wallet", and onResume acts on
                    // both after the login screen returns.
                    isJsLogin = true;
                    runOnUiThread(new Runnable() { public void run() { // WebView calls need the UI thread
                    try {
                        if (webview.getUrl().toLowerCase().contains("wallet"))
                            isWallet = true;
                        else
                            isWallet = false;
                    } catch (Exception e) {
                    }
                    }});
                    Intent loginIntent = new Intent(BookWebViewActivityWebView.this, LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(loginIntent);
                    break;
                case JSLOGIN:
                    // Stores the account and identifier globally and sets them as cookies. If the
                    // IM kit is already logged in as another user, it logs out and clears the
                    // cached password. With no cached password, GetUserIMps fetches one and then
                    // logs in; otherwise it logs in directly.
                    try {
                        JSONObject jsLoginObject = new JSONObject(json);
                        String account = jsLoginObject.optString("account");
                        String identifier = jsLoginObject.optString("identifier");
                        DaFuApp.account = account;
                        DaFuApp.identifier = identifier;
                        CookieSyncManager.createInstance(BookWebViewActivityWebView.this).sync();
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setCookie("https://app.example:446/", "account=" + DaFuApp.account);
                        cookieManager.setCookie("https://app.example:446/", "identifier=" + DaFuApp.identifier);

                        if (LoginHelperIM.isInit()) {
                            if (!LoginHelperIM.getYWIMKit().getIMCore().getLoginUserId().equals(DaFuApp.account)) {
                                LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                                DaFuApp.ps = null;
                            }
                        }
                        if (DaFuApp.ps == null)
                            new GetUserIMps().execute(DaFuApp.account, DaFuApp.identifier);
                        else {
                            LoginHelperIM.initYWIMKit(DaFuApp.account);
                            loginIM();
                        }
                    } catch (JSONException e) {
                    }

                    break;
                case COMMONSHARE:
                    // Reads "imageurl" and "url", unlike SHARE, which reads "imagUrl" and
                    // "loadUrl". The dialog runnable reads the fields when it runs, so a later
                    // bridge call that lands first changes what it shows.
                    try {
                        JSONObject shareObject = new JSONObject(json);
                        String shareImage = shareObject.optString("imageurl");
                        String shareTitle = shareObject.optString("title");
                        String shareText = shareObject.optString("text");
                        loadUrl = shareObject.optString("url");
                        share = shareObject.optString("share");
                        shareUrl = shareObject.optString("shareUrl");
                        login = shareObject.optString("login");
                        title = shareTitle;
                        text = shareText;
                        imagUrl = shareImage;
                        runOnUiThread(new Runnable() { public void run() { // a dialog needs the UI thread
                        GoodsDetailShareDialog sharedialog = new GoodsDetailShareDialog(BookWebViewActivityWebView.this);
                        // 设置分享框的消息类型--3
                        sharedialog.currentType = "3";
                        Share sharebook = new Share();
                        sharebook.setImgUrl(imagUrl);
                        sharebook.setLoadUrl(loadUrl);
                        sharebook.setShareUrl(shareUrl);
                        sharebook.setText(text);
                        sharebook.setTitle(title);
                        sharedialog.setShareParam(sharebook, false);
                        sharedialog.setCoppyId(true);
                        if (!TextUtils.isEmpty(imagUrl)) {
                            sharedialog.loadBitmap();
                        }
                        sharedialog.show();
                        }});
                    } catch (Exception e) {
                    }
                    break;
                case SHARE:
                    // With openNew "true", a new instance of this activity opens with every share
                    // field as an extra. Otherwise message 0 loads loadUrl here and sets the
                    // header to title. A JSON error changes nothing after the failing line.
                    try {
                        JSONObject shareObject = new JSONObject(json);
                        String shareImage = shareObject.optString("imagUrl");
                        String shareTitle = shareObject.optString("title");
                        String shareText = shareObject.optString("text");
                        loadUrl = shareObject.optString("loadUrl");
                        share = shareObject.optString("share");
                        shareUrl = shareObject.optString("shareUrl");
                        login = shareObject.optString("login");
                        NaviHead = shareObject.optString("NaviHead");
                        title = shareTitle;
                        text = shareText;
                        imagUrl = shareImage;
                        openNew = shareObject.optString("openNew");
                        if (openNew != null && openNew.equals("true")) {
                            Intent intent = new Intent(BookWebViewActivityWebView.this, BookWebViewActivityWebView.class);
                            intent.putExtra("imagUrl", imagUrl).putExtra("title", title).putExtra("text", text)
                                    .putExtra("loadUrl", loadUrl).putExtra("share", share).putExtra("shareUrl", shareUrl)
                                    .putExtra("login", login).putExtra("NaviHead", NaviHead);
                            startActivity(intent);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {

                    }

                    break;
                case PASSWORD:
                    // isLogin reflects the last onResume. The flag picks the destination screen
                    // once GetSecurityMessages returns.
                    if (isLogin) {
                        toPASSWORD = true;
                        new GetSecurityMessages().execute();
                    } else {
                        GoToLogin();
                    }
                    break;
                case REALNAME:
                    if (isLogin) {
                        toREALNAME = true;
                        new GetSecurityMessages().execute();
                    } else {
                        GoToLogin();
                    }
                    break;
                case CREATECOMPANY:
                    startActivity(new Intent(BookWebViewActivityWebView.this, CreateNewSpaceActivity.class));
                    break;
                case SCANCODE:
                    startActivity(new Intent(BookWebViewActivityWebView.this, CaptureActivity.class));
                    break;
                case MINE:
                    Intent mineIntent = new Intent(BookWebViewActivityWebView.this, PersonalCenterAcitivity.class);
                    mineIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mineIntent);
                    break;
                case STAFFDETAIL:
                    // optString yields an empty string for a missing key, so each extra is a
                    // string and never null. The same holds for the other JSON-driven cases below.
                    try {
                        JSONObject staffObject = new JSONObject(json);
                        String staffcompanyId = staffObject.optString("companyId");
                        String staffmemberId = staffObject.optString("memberId");
                        String staffuserId = staffObject.optString("userId");
                        Intent staffIntent = new Intent(BookWebViewActivityWebView.this, StaffDetailActivity.class);
                        staffIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        staffIntent.putExtra("companyId", staffcompanyId);
                        staffIntent.putExtra("memberId", staffmemberId);
                        staffIntent.putExtra("userId", staffuserId);
                        startActivity(staffIntent);
                    } catch (Exception e) {

                    }

                    break;
                case COMPANYMEMBER:
                    try {
                        JSONObject obj = new JSONObject(json);
                        String id = obj.optString("companyId");
                        String name = obj.optString("companyName");
                        Intent in = new Intent(BookWebViewActivityWebView.this, CloudCompanyStaffActivity.class);
                        in.putExtra("companyId", id).putExtra("companyName", name);
                        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(in);
                    } catch (JSONException e) {

                    }

                    break;
                case PERSONALDETAIL:
                    try {
                        JSONObject personalObject = new JSONObject(json);
                        String companyId = personalObject.optString("companyId");
                        String memberId = personalObject.optString("memberId");
                        String userId = personalObject.optString("userId");
                        Intent companyIntent = new Intent(BookWebViewActivityWebView.this, PersonalDetailActivity.class);
                        companyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        companyIntent.putExtra("companyId", companyId);
                        companyIntent.putExtra("memberId", memberId);
                        companyIntent.putExtra("userId", userId);
                        startActivity(companyIntent);
                    } catch (Exception e) {

                    }

                    break;
                case ENTERPRISEDETAIL:
                    try {
                        JSONObject companyObject = new JSONObject(json);
                        String companyId = companyObject.optString("companyId");
                        Intent companyIntent = new Intent(BookWebViewActivityWebView.this, CloudCompanyInfoActivity.class);
                        companyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        companyIntent.putExtra("companyId", companyId);
                        startActivity(companyIntent);
                    } catch (Exception e) {

                    }

                    break;
                case ENTERPRISE2DCODE:
                    // This local url shadows the field of the same name, so the field is left
                    // unchanged.
                    try {
                        JSONObject companyObject = new JSONObject(json);
                        String spaceId = companyObject.optString("spaceId");
                        String spaceName = companyObject.optString("spaceName");
                        String spaceHeadUrl = companyObject.optString("spaceHeadUrl");
                        String url = companyObject.optString("url");
                        Intent mytwcodeIntent = new Intent(BookWebViewActivityWebView.this, MyTWCodeActivity.class);
                        mytwcodeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mytwcodeIntent.putExtra("type", 3);
                        mytwcodeIntent.putExtra("spaceId", spaceId);
                        mytwcodeIntent.putExtra("spaceName", spaceName);
                        mytwcodeIntent.putExtra("spaceHeadUrl", spaceHeadUrl);
                        mytwcodeIntent.putExtra("url", url);
                        startActivity(mytwcodeIntent);
                    } catch (Exception e) {

                    }

                    break;
                case GOODSDETAIL:
                    try {
                        JSONObject goodsdetailobject = new JSONObject(json);
                        String goodsId = goodsdetailobject.optString("id");
                        Intent in = new Intent(BookWebViewActivityWebView.this, MallGoodsDetailActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        in.putExtra("goodsId", goodsId);
                        startActivity(in);
                    } catch (Exception e) {

                    }

                    break;
                case REFRESH:
                    // clearCache(true) also drops the disk cache before the reload.
                    runOnUiThread(new Runnable() { public void run() { // WebView calls need the UI thread
                    webview.clearCache(true);
                    webview.reload();
                    }});
                    break;
                case WEIXINPAY:
                    try {
                        JSONObject weixinObject = new JSONObject(json);
                        String orderId = weixinObject.optString("orderId");
                        // cash must be a decimal string, because parseDouble throws
                        // NumberFormatException otherwise and only JSONException is caught here.
                        // The amount becomes whole hundredths: "0.29" times 100 is
                        // 28.999999999999996, which a plain cast would cut to 28 but Math.round
                        // turns into 29, sent as "29".
                        String cash1 = (int) Math.round(Double.parseDouble(weixinObject.optString("cash")) * 100) + "";
                        String notify_url = weixinObject.optString("notify_url");
                        String body = weixinObject.optString("body");
                        String attach = weixinObject.optString("attach");
                        String SuccessTo = weixinObject.optString("SuccessTo");
                        String SuccessMsg = weixinObject.optString("SuccessMsg");
                        Intent weixinIntent = new Intent(BookWebViewActivityWebView.this, WapWeiXinPay.class);
                        weixinIntent.putExtra("orderId", orderId).putExtra("cash", cash1)
                                .putExtra("notify_url", notify_url).putExtra("body", body).putExtra("attach", attach)
                                .putExtra("SuccessTo", SuccessTo).putExtra("SuccessMsg", SuccessMsg);
                        startActivity(weixinIntent);
                        // This activity finishes right after starting the payment screen.
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MYENTERPSISE:
                    // Matched but does nothing, so the page gets an empty string.
                    break;
                case SETPWD:
                    // The raw json argument is passed as the phone extra without parsing, and
                    // payNumber is fixed at "0".
                    Intent intentpassw = new Intent(BookWebViewActivityWebView.this, PayNumberActivity.class);
                    intentpassw.putExtra("payNumber", "0");
                    intentpassw.putExtra("phone", json);
                    intentpassw.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intentpassw);

                    break;
                case COMPANY:
                    try {
                        // This default JSON is used when json is null or empty, so the id extra is
                        // always set. For example, an empty json gives id "162".
                        String setJson = "{\"id\":\"162\"}";
                        if (json != null && !json.equals("")) {
                            setJson = json;
                        }
                        JSONObject obj = new JSONObject(setJson);
                        String id = obj.optString("id");
                        Intent intent = new Intent(BookWebViewActivityWebView.this, CloudCompanyIndexActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    } catch (JSONException e) {

                    }

                    break;
                case SPECIAL:
                    try {
                        JSONObject obj = new JSONObject(json);
                        String id = obj.optString("id");
                        String name = obj.optString("name");
                        Intent in = new Intent(BookWebViewActivityWebView.this, GoodsAcitivityListActivity.class);
                        in.putExtra("id", id).putExtra("name", name);
                        startActivity(in);
                    } catch (JSONException e) {
                    }
                    break;
                case WORKREPORT:
                    // ope 1 opens the report view and ope 2, below, the notice view. If parsing
                    // fails, the screen still opens with only ope set.
                    try {
                        JSONObject obj = new JSONObject(json);
                        String id = obj.optString("id");
                        String isAdmin = obj.optString("isAdmin");
                        Intent in = new Intent(BookWebViewActivityWebView.this, WorkAndReportActivity.class);
                        in.putExtra("ope", 1).putExtra("id", id).putExtra("isAdmin", isAdmin);
                        startActivity(in);
                    } catch (JSONException e) {
                        Intent in = new Intent(BookWebViewActivityWebView.this, WorkAndReportActivity.class);
                        in.putExtra("ope", 1);
                        startActivity(in);
                    }

                    break;
                case WORKNOTICE:
                    try {
                        JSONObject obj = new JSONObject(json);
                        String id = obj.optString("id");
                        Intent in = new Intent(BookWebViewActivityWebView.this, WorkAndReportActivity.class);
                        in.putExtra("ope", 2).putExtra("id", id);
                        startActivity(in);
                    } catch (JSONException e) {
                        Intent in = new Intent(BookWebViewActivityWebView.this, WorkAndReportActivity.class);
                        in.putExtra("ope", 2);
                        startActivity(in);
                    }

                    break;
                // 跳转投诉
                case COMPLAINT:
                    try {
                        // A parse failure only prints the stack trace and opens nothing. REPAIR
                        // and APPROVAL behave the same way.
                        JSONObject obj = new JSONObject(json);
                        String id = obj.optString("id");
                        Intent in = new Intent(BookWebViewActivityWebView.this, ComplaintActivity.class);
                        in.putExtra("id", id);
                        startActivity(in);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // 跳转报修
                case REPAIR:
                    try {
                        JSONObject obj = new JSONObject(json);
                        String id = obj.optString("id");
                        Intent in = new Intent(BookWebViewActivityWebView.this, RepairActivity.class);
                        in.putExtra("id", id);
                        startActivity(in);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // 审批
                case APPROVAL:
                    try {
                        JSONObject obj = new JSONObject(json);
                        String id = obj.optString("id");
                        Intent in = new Intent(BookWebViewActivityWebView.this, ApprovalActivity.class);
                        in.putExtra("id", id);
                        startActivity(in);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // 跳转签到
                case TOSIGNIN:
                    try {
                        JSONObject obj = new JSONObject(json);
                        String id = obj.optString("id");
                        String name = obj.optString("name");
                        Intent in = new Intent(BookWebViewActivityWebView.this, CloundSpaceSignInAdd.class);
                        in.putExtra("id", id).putExtra("name", name);
                        startActivity(in);
                    } catch (JSONException e) {
                    }
                    break;
                case SENDGROUPHONGBAO:
                    try {
                        JSONObject obj = new JSONObject(json);
                        String pId = obj.optString("pId");
                        String msg = obj.optString("msg");
                        String gId = obj.optString("groupId");
                        // Nothing is sent without a groupId. optString never returns null, so the
                        // empty-string test is the check that counts.
                        if (gId != null && !gId.equals(""))
                            sendCustomerGroupHongbao(YWConversationType.Tribe, pId, msg, gId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case SENDUSERHONGBAO:
                    try {
                        JSONObject obj = new JSONObject(json);
                        String pId = obj.optString("pId");
                        String msg = obj.optString("msg");
                        // The username serves as the P2P conversation id, and an empty one sends
                        // nothing.
                        String username = obj.optString("username");
                        if (username != null && !username.equals(""))
                            sendCustomerUserHongbao(YWConversationType.P2P, pId, msg, username);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case SETHEAD:
                    // Reads the whole header description and stores it in fields. Message 2 then
                    // applies it on the UI thread. If an exception stops it midway, the fields set
                    // before that point stay changed but no message is sent.
                    try {
                        JSONObject headobj = new JSONObject(json);
                        // 抬头
                        String headTitle = headobj.optString("title");
                        String backText = headobj.optString("backText");
                        String isShowShare = headobj.optString("share");
                        String shareUrl = headobj.optString("shareUrl");
                        String shareImg = headobj.optString("shareImg");
                        String shareTitle = headobj.optString("shareTitle");
                        String shareContent = headobj.optString("shareContent");
                        // 右侧按钮
                        JSONArray btnObj = headobj.optJSONArray("btn");
                        JSONArray linkObj = headobj.optJSONArray("link");
                        // Only the first two array entries are used; with three buttons, the third
                        // is ignored. With one entry, bt2Text is cleared but bt2Function keeps its
                        // old value, which does no harm because message 2 hides the second button
                        // whenever its text is empty.
                        if (btnObj != null && btnObj.length() > 1) {
                            JSONObject object = btnObj.getJSONObject(0);
                            bt1Text = object.optString("btnTxt");
                            bt1Function = object.optString("btnJs");
                            JSONObject object1 = btnObj.getJSONObject(1);
                            bt2Text = object1.optString("btnTxt");
                            bt2Function = object1.optString("btnJs");
                        } else if (btnObj != null && btnObj.length() == 1) {
                            JSONObject object = btnObj.getJSONObject(0);
                            bt1Text = object.optString("btnTxt");
                            bt1Function = object.optString("btnJs");
                            bt2Text = "";
                        } else {
                            bt1Text = bt2Text = "";
                        }
                        // 头部链接
                        if (linkObj != null && linkObj.length() > 1) {
                            JSONObject linkObject1 = linkObj.getJSONObject(0);
                            lk1Text = linkObject1.optString("linkTxt");
                            lk1Function = linkObject1.optString("linkURL");
                            lk1Type = linkObject1.optString("linkOpenType");
                            JSONObject linkObject2 = linkObj.getJSONObject(1);
                            lk2Text = linkObject2.optString("linkTxt");
                            lk2Function = linkObject2.optString("linkURL");
                            lk2Type = linkObject2.optString("linkOpenType");
                        } else if (linkObj != null && linkObj.length() == 1) {
                            JSONObject linkObject1 = linkObj.getJSONObject(0);
                            lk1Text = linkObject1.optString("linkTxt");
                            lk1Function = linkObject1.optString("linkURL");
                            lk1Type = linkObject1.optString("linkOpenType");
                            lk2Text = "";
                        } else {
                            lk1Text = lk2Text = "";
                        }
                        // 返回地址
                        backType = headobj.optString("backType");
                        backTo = headobj.optString("backTo");
                        // Locals here shadow the fields headTitle, backText, isShowShare and
                        // shareUrl, so the fields are assigned through the qualified this.
                        BookWebViewActivityWebView.this.headTitle = headTitle;
                        if (backText != null && !backText.equals("")) {
                            isShowBackText = true;
                            BookWebViewActivityWebView.this.backText = backText;
                        } else {
                            isShowBackText = false;
                        }
                        // 是否需要刷新页面
                        String noFreshR = headobj.optString("nofresh");
                        // nofresh can only turn NOFRESH on here, and a missing or other value
                        // leaves it as it was.
                        if (noFreshR != null && noFreshR.equals("true"))
                            NOFRESH = true;
                        // 是否显示分享
                        title = shareTitle;
                        if (isShowShare != null && isShowShare.equals("true")) {
                            BookWebViewActivityWebView.this.isShowShare = true;
                            BookWebViewActivityWebView.this.shareUrl = shareUrl;
                            imagUrl = shareImg;
                            text = shareContent;
                            share = "true";

                        } else {
                            BookWebViewActivityWebView.this.isShowShare = false;
                            share = "false";
                        }
                        handler.sendEmptyMessage(2);

                    } catch (Exception e) {
                    }

                    break;
                case GETPHONEBOOKNAME:
                    // Without contacts permission, it requests it under code 2 and returns an
                    // empty string for this call. With permission, it returns a JSON-style array
                    // of names; for example, contacts "A" and "B" give ["A","B"], and no contacts
                    // give [].
                    if (ContextCompat.checkSelfPermission(BookWebViewActivityWebView.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions =new String[]{Manifest.permission.READ_CONTACTS};
                        ActivityCompat.requestPermissions(BookWebViewActivityWebView.this ,permissions,2);
                    } else {
                        List<PhoneContact> phoneContacts = PhoneContactUtil.getPhoneContacts(BookWebViewActivityWebView.this);
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("[");
                        for (int i = 0; i < phoneContacts.size(); i++) {
                            buffer.append("\"");
                            buffer.append(phoneContacts.get(i).getContactName());
                            buffer.append("\"");
                            if (i != (phoneContacts.size() - 1))
                                buffer.append(",");
                        }
                        buffer.append("]");
                        result = buffer.toString();
                    }
                    break;
                case SCROLLTOP:
                    // Only scrollTo is posted to the UI thread, and this method returns at once.
                    runOnUiThread(new Runnable() { public void run() { webview.scrollTo(0,0); }});//滚动到顶部
                    break;
                case DOWNLOADBOOK:
                    // Both storage permissions must already be granted, or it requests them and
                    // returns without reading the JSON. BookDetails holds a JSON array as a
                    // string, so it is parsed a second time.
                    if (ContextCompat.checkSelfPermission(BookWebViewActivityWebView.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions();
                    } else {
                        if (ContextCompat.checkSelfPermission(BookWebViewActivityWebView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions();
                        }else {
                            try {
                                JSONObject obj = new JSONObject(json);
                                String bookID= obj.optString("BookID");
                                String bookTitle=obj.optString("BookTitle");
                                String bookImg=obj.optString("BookImg");
                                String bookAuthor=obj.optString("BookAuthor");
                                String bookDetail=obj.optString("BookDetails");
                                JSONArray array=new JSONArray(bookDetail);
                                for (int i=0;i<array.length();i++){
                                    JSONObject bookobj=array.getJSONObject(i);
                                    String ArticleID=bookobj.optString("ArticleID");
                                    String ArticleTitle=bookobj.optString("ArticleTitle");
                                    String ArticleFileURL=bookobj.optString("ArticleFileURL");
                                    String ArticleFileLong=bookobj.optString("ArticleFileLong");
                                    String Download=bookobj.optString("Download");
                                    MyFile myFile=new MyFile();
                                    myFile.setPid(bookID);//课程Id
                                    myFile.setBtitle(bookTitle);//课程名称
                                    myFile.setBpic(bookImg);//课程图片
                                    myFile.setAuthor(bookAuthor);//课程作者
                                    myFile.setName(ArticleID);//课时Id
                                    myFile.setTitle(ArticleTitle);//课时标题
                                    myFile.setUrl(ArticleFileURL);//Url
                                    myFile.setTime(ArticleFileLong);//时长
                                    myFile.setProgress("0");//倍速
                                    myFile.setLocal("");//本地路径
                                    myFile.setSize("0");//文件大小
                                    myFile.setPercent(0);
                                    // A record is added only when none exists with that URL, so
                                    // calling again for the same course does not duplicate rows.
                                    // startDownload still receives the newly built MyFile whether
                                    // or not an earlier record was found.
                                    MyFile myFileIs=lab.getFileByUrl(ArticleFileURL);
                                    if(myFileIs==null){
                                        lab.addFile(myFile);
                                    }
                                    // A download starts only when Download is exactly "true" and
                                    // the service is bound. Otherwise the article is just
                                    // recorded.
                                    if(Download!=null&&Download.equals("true")) {
                                            if(downloadBindler!=null)
                                            downloadBindler.startDownload(ArticleFileURL,myFile);
                                    }
                                }

                            } catch (JSONException e) {
                            }
                        }
                    }
                    break;
                case DOWNLOADFILE:
                    // Applies the same permission gate as DOWNLOADBOOK. The file is handed
                    // straight to the service with only a title and a URL, and it is not added to
                    // the FileLab store.
                    if (ContextCompat.checkSelfPermission(BookWebViewActivityWebView.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions();
                    } else {
                        if (ContextCompat.checkSelfPermission(BookWebViewActivityWebView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions();
                        }else {
                            try {
                                JSONObject obj = new JSONObject(json);
                                String FileTitle= obj.optString("FileTitle");
                                String FileURL=obj.optString("FileURL");
                                MyFile myFile=new MyFile();
                                myFile.setTitle(FileTitle);
                                myFile.setUrl(FileURL);
                                    if (downloadBindler!=null)
                                        downloadBindler.startDownload(FileURL,myFile);
                            } catch (JSONException e) {
                            }
                        }
                    }
                    break;
                case GETDOWNLOADSTATE:
                    try {
                        JSONObject obj = new JSONObject(json);
                        String bookID= obj.optString("BookID");
                        // Opens its own FileLab rather than using lab, and lists the records saved
                        // under this BookID.
                        List<MyFile> myFileList=new FileLab(BookWebViewActivityWebView.this).getFileByParentId(bookID);
                        JSONArray list=new JSONArray();
                        if(myFileList!=null&&!myFileList.isEmpty()) {
                            for (int i=0;i<myFileList.size();i++){
                                JSONObject orderObj=new JSONObject();
                                try {
                                    orderObj.put("ArticleID",myFileList.get(i).getName());
                                    String fileName=myFileList.get(i).getUrl().substring(myFileList.get(i).getUrl().lastIndexOf("/"));
                                    String downPath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                                    File file=new File(downPath,fileName);
                                    // The stored percent is reported only while the file exists on
                                    // disk, and a missing file reports 0.
                                    if(!file.exists()){
                                        orderObj.put("ProgressBar",0);
                                    }else {
                                        orderObj.put("ProgressBar",myFileList.get(i).getPercent());
                                    }
                                    list.put(i,orderObj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            // With no stored files, the array holds a single entry with
                            // placeholder text as ArticleID and 0 as ProgressBar, so the page
                            // always receives at least one item.
                            JSONObject orderObj=new JSONObject();
                            orderObj.put("ArticleID","没有下载的视频");
                            orderObj.put("ProgressBar",0);
                            list.put(0,orderObj);
                        }
                        result=list.toString();
                    } catch (JSONException e) {
                    }
                    break;

            }
            return result;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backType.equals("1")) {
                // 重载首页
                webview.reload();
                finish();
            } else if (backType.equals("2")) {// 返回但不加载新页面
                // Type "2" consumes the key and keeps this activity open.
                DaFuApp.clearWebview();
                return true;
            } else if (backType.equals("3")) {// 返回顶部导航对应的tab
                DaFuApp.clearWebview();
                if (backTo.equals("1")) {
                    Intent intent = new Intent(BookWebViewActivityWebView.this, MallMainWebViewActivityWebView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (webview.getUrl() != null && webview.getUrl().endsWith("/app/book/index"))
                        webview.reload();
                    finish();
                    startActivity(intent);
                } else if (backTo.equals("2")) {
                    Intent intent = new Intent(BookWebViewActivityWebView.this, PersonalCenterAcitivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (webview.getUrl() != null && webview.getUrl().endsWith("/app/book/index"))
                        webview.reload();
                    finish();
                    startActivity(intent);
                } else if (backTo.equals("3")) {
                    if (isLogin) {
                        FragmentTabs.needToShowWorkPage = true;
                        Intent intent = new Intent(BookWebViewActivityWebView.this, FragmentTabs.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("loginSuccess", "loginSuccess");
                        startActivity(intent);
                        if (webview.getUrl() != null && webview.getUrl().endsWith("/app/book/index"))
                            webview.reload();
                        finish();
                    } else {
                        GoToLogin();
                        return true;
                    }
                }
            } else if (backType.equals("4")) {// 直接返回特定页面
                // With type "4" and an empty backTo, nothing is loaded and the key goes to super.
                if (backTo != null && !backTo.equals("")) {
                    loadUrl = backTo;
                    handler.sendEmptyMessage(0);
                    return true;
                }
            } else {// 默认的后退返回
                // Unlike the header button, this branch reloads before going back.
                if (webview.canGoBack()) {
                    share = "false";
                    webview.reload();
                    webview.goBack();
                    return true;
                } else {
                    if (webview.getUrl() != null && webview.getUrl().endsWith("/app/book/index"))
                        webview.reload();
                    finish();
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A share value of "true", in any case, shows the header row, then isShowShare alone decides
     * the icon. For example, share "TRUE" with isShowShare false shows the header but hides the
     * icon. Every load starts a fresh five-second timer.
     */
    private void loadUrl(String url) {
        // 判断是否显示分享
        if (share != null && share.toLowerCase().equals("true")) {
            rl_head.setVisibility(View.VISIBLE);
            iv_share.setVisibility(View.VISIBLE);
            iv_goBack.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            iv_share.setVisibility(View.GONE);
        }
        if (!isShowShare)
            iv_share.setVisibility(View.GONE);
        else
            iv_share.setVisibility(View.VISIBLE);
        webview.loadUrl(url);
        // 超过五秒钟没有显示未加载成功的界面时，关闭进度框
        startTimer();
    }

    /**
     * 处理webview超过五秒钟没有加运载的
     */
    private void startTimer() {
        timer = new Timer();
        tt = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                dismissProgress();
            }
        };
        timer.schedule(tt, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DaFuApp.account != null) {
            isLogin = true;
            initCookie();
            String conversationId = getIntent().getStringExtra("conversationId");
            if (conversationId != null && !conversationId.equals("")) {
                if (LoginHelperIM.isInit()) {
                    YWIMKit ywimKit = LoginHelperIM.getYWIMKit();
                    YWConversation ywConversation = ywimKit.getConversationService().getConversationByConversationId(conversationId);
                    ywimKit.getConversationService().markReaded(ywConversation);
                }
            }
        } else {
            isLogin = false;
        }
        // 表明是从带着登录的webview页面返回
        if (isJsLogin) {
            isJsLogin = false;
            if (isWallet) {
                isWallet = false;
                webview.loadUrl("https://app.example:446//app/wallet/index");
            }
            return;
        }
        try {
            // Wallet and payment pages are not reloaded. For example, a URL ending in
            // app/wallet/index keeps its state, while any other page reloads unless NOFRESH asks
            // to skip one time.
            if (webview.getUrl() != null && !webview.getUrl().endsWith("app/wallet/index")
                    && !webview.getUrl().contains("/app/tenpayv3/index?orderId=")
                    && !webview.getUrl().contains("/app/wallet/walletunionpay?")) {
                if (!NOFRESH)
                    webview.reload();
                else
                    NOFRESH = false;
            }
        } catch (Exception e) {

        }
        if (needClearwebCatch) {
            needClearwebCatch = false;
            webview.clearCache(true);
            webview.reload();
        }

        if (webview != null) {
            webview.resumeTimers();
            webview.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Reloads the page before the base pause runs.
        webview.reload();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // connection is set by its field initializer and never cleared, so the unbind and the
        // WebView teardown run on every destroy.
        if (connection!=null) {
            unbindService(connection);
            webview.removeAllViews();
            webview.destroy();
        }
    }

    /**
     * 网页同步cookie
     */
    public void initCookie() {
        CookieSyncManager.createInstance(this).sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie("https://app.example:446/", "account=" + DaFuApp.account);
        cookieManager.setCookie("https://app.example:446/", "identifier=" + DaFuApp.identifier);
        cookieManager.setCookie("https://app.example:446/", "IsAndroid=1");
        cookieManager.setCookie("https://app.example:446/", "versionnum=" + DaFuApp.VERSION);
        cookieManager.setCookie("https://app.example:446/", "msgnum=" + MallMainWebViewActivityWebView.msgUnReadCount);// 消息未读数量
    }

    @SuppressLint("StaticFieldLeak")
    private class GetUserIMps extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", params[0]);
            map.put("identifiers", params[1]);
            try {
                String jsonStr = WebService.getWebServiceToString("http://Taifook.Enterprise/",
                        "https://api.example:448/EnterpriseWebService.asmx", map, "GetUserIMps");
                JSONObject obj = new JSONObject(jsonStr);
                return obj.optString("data");
            } catch (Exception e) {

            }
            return null;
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
     * initYWIMKit must run first, because the kit is then read from LoginHelperIM's static field.
     * The callbacks are empty, so the login result is not acted on.
     */
    private void loginIM() {
        String pw = DaFuApp.ps;
        LoginHelperIM.initYWIMKit(DaFuApp.account);
        final YWIMKit mIMKit = LoginHelperIM.mIMKit;
        YWLoginParam loginParam = YWLoginParam.createLoginParam(DaFuApp.account, pw);
        mIMKit.getLoginService().login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {

            }

            @Override
            public void onProgress(int arg0) {

            }

            @Override
            public void onError(int arg0, String arg1) {

            }
        });
    }

    private void reload() {
        webview.reload();
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 0:
                tv_title.setText(title);
                url = loadUrl;
                loadUrl(url);
                break;
            case 1:
                dismissProgress();
                break;
            case 2:
                tv_title.setText(headTitle);
                if (isShowBackText) {
                    tv_backText.setText(backText);
                    tv_backText.setVisibility(View.VISIBLE);
                } else {
                    tv_backText.setVisibility(View.GONE);
                }
                if (isShowShare) {
                    iv_share.setVisibility(View.VISIBLE);
                } else {
                    iv_share.setVisibility(View.GONE);
                }
                if (bt1Text != null && !bt1Text.equals("")) {
                    tv_bt1.setText(bt1Text);
                    tv_bt1.setVisibility(View.VISIBLE);
                    tv_bt1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            // The listener reads bt1Function when clicked, so a later SETHEAD
                            // takes effect even before this listener is set again.
                            webview.loadUrl("javascript:" + bt1Function);
                        }
                    });
                } else {
                    tv_bt1.setVisibility(View.GONE);
                }
                if (bt2Text != null && !bt2Text.equals("")) {
                    tv_bt2.setText(bt2Text);
                    tv_bt2.setVisibility(View.VISIBLE);
                    tv_bt2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            webview.loadUrl("javascript:" + bt2Function);
                        }
                    });
                } else
                    tv_bt2.setVisibility(View.GONE);
                if (lk1Text != null && !lk1Text.equals("")) {
                    tv_link1.setText(lk1Text);
                    tv_link1.setVisibility(View.VISIBLE);
                    tv_link1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Link type "2" opens a new instance carrying the current share
                            // fields. Any other type loads the link here through message 0.
                            loadUrl = lk1Function;
                            if (lk1Type != null && lk1Type.equals("2")) {
                                Intent intent = new Intent(BookWebViewActivityWebView.this, BookWebViewActivityWebView.class);
                                intent.putExtra("imagUrl", imagUrl).putExtra("title", title).putExtra("text", text)
                                        .putExtra("loadUrl", loadUrl).putExtra("share", share)
                                        .putExtra("shareUrl", shareUrl).putExtra("login", login)
                                        .putExtra("NaviHead", NaviHead);
                                startActivity(intent);
                            } else
                                handler.sendEmptyMessage(0);
                        }
                    });
                } else
                    tv_link1.setVisibility(View.GONE);
                if (lk2Text != null && !lk2Text.equals("")) {
                    tv_link2.setText(lk2Text);
                    tv_link2.setVisibility(View.VISIBLE);
                    tv_link2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadUrl = lk2Function;
                            if (lk2Type != null && lk2Type.equals("2")) {
                                Intent intent = new Intent(BookWebViewActivityWebView.this, BookWebViewActivityWebView.class);
                                intent.putExtra("imagUrl", imagUrl).putExtra("title", title).putExtra("text", text)
                                        .putExtra("loadUrl", loadUrl).putExtra("share", share)
                                        .putExtra("shareUrl", shareUrl).putExtra("login", login)
                                        .putExtra("NaviHead", NaviHead);
                                startActivity(intent);
                            } else
                                handler.sendEmptyMessage(0);
                        }
                    });
                } else
                    tv_link2.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        return true;
    }

    @SuppressLint({"StaticFieldLeak", "ResourceAsColor"})
    private class GetSecurityMessages extends AsyncTask<Void, Void, List<GetSecurityMessage>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<GetSecurityMessage> doInBackground(Void... arg0) {
            Map<String, String> map = new HashMap<String, String>();
            // 输入参数
            map.put("userName", DaFuApp.account);
            map.put("identidiers", DaFuApp.identifier);
            try {
                String jsonStr = WebService.getWebServiceToString("http://Taifook.FuBao/",
                        "https://api.example:448/FuBaoWebService.asmx", map, "GetSecurityMessage2018");
                JsonParseControl jpc = new JsonParseControl(jsonStr);
                jpc.makeArrayString();
                List<GetSecurityMessage> mTasks = jpc.oldParseArray(GetSecurityMessage.class);
                return mTasks;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(List<GetSecurityMessage> result) {
            super.onPostExecute(result);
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

                    toPASSWORD = false;
                    Intent intentpassw = new Intent(BookWebViewActivityWebView.this, PayNumberActivity.class);
                    intentpassw.putExtra("payNumber", result.get(0).getHasPayNumber());
                    intentpassw.putExtra("phone", result.get(0).getPhoneNumber());
                    // NEW_TASK together with CLEAR_TOP is used only for this screen. The real-name
                    // screen below opens with no flags.
                    intentpassw.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentpassw);
                } else if (toREALNAME) {

                    toREALNAME = false;
                    Intent intentrealname = new Intent(BookWebViewActivityWebView.this, NameRecognizeActivity.class);
                    intentrealname.putExtra("state", result.get(0).getState()).putExtra("name", result.get(0).getName())
                            .putExtra("cardNumber", result.get(0).getCardNumber())
                            .putExtra("failReason", result.get(0).getFailReason());
                    startActivity(intentrealname);
                }
            }
        }
    }

}
