/*
 * Hosts the app's web pages in a WebView and lets those pages drive native screens. initViables
 * reads the launch extras. initView then sets up the WebView, its clients and the
 * DfkjJSBridgeInstance bridge, and loads the first URL. Pages call callTemplate with a template
 * name and a JSON string; the bridge runs off the UI thread, so it stores values in fields and
 * posts messages that handleMessage applies on the main looper. The back key and the header back
 * button share one routing table driven by backType and backTo. onResume decides whether the page
 * reloads when the activity comes back.
 */
package com.mivolix.dafumobilelife.webview.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.util.session.UserSession2;
import com.mivolix.dafumobilelife.response.WebService2020;
import com.mivolix.dafumobilelife.im_oa.ui.im.IMMainActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAApprovalActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OACreateSpaceActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAPersonalInfoActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASigninActivity;
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASpaceInfoActivity;
import com.mivolix.dafumobilelife.mall.ui.GoodsDetailsActivity;
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity;
import com.mivolix.dafumobilelife.mall.ui.PayActivity;
import com.mivolix.dafumobilelife.mall.ui.SubjectGoodsActivity;
import com.mivolix.dafumobilelife.personal.ui.LoginActivity;
import com.mivolix.dafumobilelife.personal.ui.PersonalCenterActivity;
import com.mivolix.dafumobilelife.utils.dialog.ShareDialog;
import com.mivolix.dafumobilelife.video.ui.VideoPlayActivity;
import com.mivolix.dafumobilelife.video.ui.VideoRankListActivity;
import com.mivolix.dafumobilelife.video.ui.VideoRecordPrepareActivity;
import com.mivolix.dafumobilelife.wxapi.WapWeiXinPay;
import com.f598.www.lib.customview.ui.XRefreshView;
import com.f598.www.lib.customview.ui.XRefreshViewType;
import com.f598.www.lib.event.SignUpEvent;
import com.f598.www.lib.log.Logger;
import com.f598.www.lib.webservice.RetrofitManager;
import com.netease.nim.uikit.common.util.string.MD5;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.ui.toast.ActivityLifecycleTracker;

/**
 * The activity is its own Handler.Callback: messages 0, 1 and 2 posted to handler arrive in
 * handleMessage on the main looper.
 */
@NBSInstrumented
public class MallDetailWebViewActivityWebView extends WebViewBaseActivity implements Handler.Callback {

    /**
     * Template names that callTemplate switches on; a name without a matching case reaches the
     * default branch and does nothing.
     */
    private static final String APPROVAL = "APPROVAL";
    private static final String BOOKMANAGE = "BOOKMANAGE";
    private static final String COMMONSHARE = "COMMONSHARE";
    private static final String COMPANY = "COMPANY";
    private static final String COMPANYMEMBER = "COMPANYMEMBER";
    private static final String COMPLAINT = "COMPLAINT";
    private static final String CREATECOMPANY = "CREATECOMPANY";
    private static final String DOWNLOADBOOK = "DOWNLOADBOOK";
    private static final String DOWNLOADFILE = "DOWNLOADFILE";
    private static final String ENTERPRISE2DCODE = "ENTERPRISE2DCODE";
    private static final String ENTERPRISEDETAIL = "ENTERPRISEDETAIL";
    private static final String FINISH = "FINISH";
    private static final String FUBIGOODS = "FUBIGOODS";
    private static final String GETDOWNLOADSTATE = "GETDOWNLOADSTATE";
    private static final String GETPHONEBOOKNAME = "GETPHONEBOOKNAME";
    private static final String GOODSDETAIL = "GOODSDETAIL";
    private static final String JSLOGIN = "JSLOGIN";
    private static final String LOGIN = "LOGIN";
    private static final String MINE = "MINE";
    private static final String MYENTERPSISE = "MYENTERPSISE";
    private static final String PASSWORD = "PASSWORD";
    private static final String PERSONALDETAIL = "PERSONALDETAIL";
    private static final String REALNAME = "REALNAME";
    private static final String REFRESH = "REFRESH";
    private static final String REPAIR = "REPAIR";
    private static final String SCANCODE = "SCANCODE";
    private static final String SCROLLTOP = "SCROLLTOP";
    private static final String SELECTPAYWAY = "SELECTPAYWAY";
    private static final String SENDGROUPHONGBAO = "SENDGROUPHONGBAO";
    private static final String SENDUSERHONGBAO = "SENDUSERHONGBAO";
    private static final String SETHEAD = "SETHEAD";
    private static final String SETPWD = "SETPWD";
    private static final String SHARE = "SHARE";
    private static final String SPECIAL = "SPECIAL";
    private static final String STAFFDETAIL = "STAFFDETAIL";
    private static final String TOSIGNIN = "TOSIGNIN";
    private static final String WEIXINPAY = "WEIXINPAY";
    private static final String WORKNOTICE = "WORKNOTICE";
    private static final String WORKREPORT = "WORKREPORT";

    private final static String TAG = "MallDetailWebViewActivityWebView";
    private final String WALLETCACHE = "/walletcache";
    public NBSTraceUnit _nbs_trace;
    /**
     * Pending file-chooser callback from the older openFileChooser path; ReOnCancelListener
     * answers it with null and clears it.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Pending callback from the newer onShowFileChooser path, which expects an array of Uris,
     * answered the same way on cancel.
     */
    private ValueCallback<Uri[]> mUploadMsg5Plus;
    private WebViewClient webClient;
    /** The page now shown, as its load started: the bridge serves only the app's own pages (hosts under .example). */
    private volatile String pageUrl;
    /**
     * Set by the SETHEAD template. "1" to "4" pick a back routing in both the back button and
     * onKeyDown; any other value walks web history. It starts empty so the equals calls never see
     * null before SETHEAD runs.
     */
    private String backType= "";
    /**
     * Used with backType "3", where "1", "2" and "3" choose a screen, or as the URL to load with
     * backType "4".
     */
    private String backTo= "";
    private String identifier;
    private String userName;
    /**
     * Set by pull-to-refresh so the next onPageStarted skips the progress dialog; onPageStarted
     * clears it again.
     */
    private boolean isPulled;
    private String headTitle;
    /**
     * Text and JavaScript for up to two header buttons, filled by SETHEAD and shown by message 2.
     */
    private String bt1Text, bt1Function, bt2Text, bt2Function;
    /**
     * Text, URL and open type for up to two header links; open type "2" starts a new instance, any
     * other type loads in place.
     */
    private String lk1Text, lk1Function, lk1Type, lk2Text, lk2Function, lk2Type;
    private boolean isShowShare = false;
    private boolean isShowBackText = false;
    private String backText;


    private RelativeLayout rl_head;
    private LinearLayout iv_goBack;
    private TextView tv_backText;
    private ImageView iv_share;
    private TextView tv_title;
    private WebView webview;
    /**
     * Share payload and page state: initViables fills these from extras, and the SHARE,
     * COMMONSHARE and SETHEAD templates overwrite them.
     */
    private String imagUrl = "";
    private String title = "";
    private String text = "";
    /**
     * Next URL to load. Message 0 copies it into url before loading, so the retry layout repeats
     * the last page loaded that way.
     */
    private String loadUrl = "";
    private String url;
    private String share = "";
    private String shareUrl = "";
    private String login = "";
    private String NaviHead = "";
    private String openNew = "";
    /**
     * Set when a page asks for LOGIN. When the user returns, onResume uses them to skip the usual
     * reload and, for a wallet page, to load the wallet index instead.
     */
    private boolean isJsLogin = false;
    private boolean isWallet = false;
    /**
     * Set by the PASSWORD and REALNAME templates, but only for a logged-in user.
     */
    private boolean toPASSWORD = false;
    private boolean toREALNAME = false;


    private ProgressBar progressBar;
    private LinearLayout netLayout;
    /**
     * Timer and task created by the most recent startTimer call.
     */
    private Timer timer;
    private TimerTask tt;
    /**
     * Main-looper handler. It is created in onCreate before initView, because the first load
     * schedules a timer task that posts to it.
     */
    private Handler handler;
    /**
     * Pull-refresh wrapper around the WebView, set in initView and read by onPageFinished to end a
     * refresh.
     */
    private XRefreshView outView;// 刷新控件

    private TextView tv_bt1;
    private TextView tv_bt2;
    private TextView tv_link1;
    private TextView tv_link2;
    /**
     * Static, so every instance shares it. FINISH or SETHEAD can set it on one page, and the next
     * onResume of any instance that would reload skips that one reload and clears the flag.
     */
    public static boolean NOFRESH = false;
    /**
     * Static flag: an onResume that sees it true clears it, empties the WebView cache and reloads.
     */
    public static boolean needClearwebCatch;
    /**
     * Refreshed in every onResume from whether UserSession2 has a current user; REALNAME, PASSWORD
     * and backTo "3" read it.
     */
    private boolean isLogin;

    /**
     * Retrofit service, created when the activity object is constructed.
     */
    private WebService2020 mWebService2020 = RetrofitManager.Companion.getInstance().create(WebService2020.class);

    /**
     * Removes three named JavaScript objects that the system WebView adds itself on some versions;
     * initView calls this only for API 11 through 16.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Builds a request body. The map is turned into JSON, then wrapped with fixed version, device
     * and deviceVersion numbers and a data field. data is a fresh 16-character random string
     * followed by MD5.encrypt of the JSON, keyed with that same string. If encrypt throws, the
     * trace is printed and the wrapper is returned without a data field.
     */
    private String httpPostJson(HashMap<String, String> temp) {
        String result = "";

        String jsonString = JSON.toJSONString(temp);


        // The prefix is always exactly 16 characters long, so the encrypt output inside data
        // starts at index 16.
        String randomString = getRandomString();
        HashMap<String, Object> tempMap = new HashMap<>();
        tempMap.put("version", 1);
        tempMap.put("device", 701);
        tempMap.put("deviceVersion", 313);

        try {
            tempMap.put("data", randomString + MD5.encrypt(jsonString, randomString));
        } catch (Exception e) {
            e.printStackTrace();
        }

        result = JSON.toJSONString(tempMap);


        return result;
    }

    /**
     * Wraps the encoded body under the single key "param", giving a map such as param ->
     * {"version":1,"device":701,...}.
     */
    protected HashMap<String, String> createPostMap(HashMap<String, String> temp) {
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("param", httpPostJson(temp));
        return postMap;
    }

    /**
     * Draws 16 characters uniformly from a 68-character alphabet: 26 lowercase, 26 uppercase, 10
     * digits and 6 symbols. The bound passed to nextInt equals the alphabet length, so every index
     * from 0 to 67 is valid.
     */
    protected String getRandomString() {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            builder.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789[]+-*/"
                    .charAt(random.nextInt(68)));
        }
        return builder.toString();
    }

    /**
     * Opens login with CLEAR_TOP and SINGLE_TOP. An existing LoginActivity in the task is brought
     * forward and the activities above it are finished, instead of a new copy being stacked.
     */
    private void GoToLogin() {
        Intent intent = new Intent(this, LoginActivity.class).putExtra("isComeFromCenter", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Shows the header, back, title and share icon only when share is "true", in any letter case.
     * Otherwise it hides just the share icon and leaves the other header views as they were. Every
     * load through here also starts the 5-second progress timer.
     */
    private void loadUrl(String url) {
        if (share != null && share.toLowerCase().equals("true")) {//允许分享
            rl_head.setVisibility(View.VISIBLE);
            iv_share.setVisibility(View.VISIBLE);
            iv_goBack.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);

        } else {
            iv_share.setVisibility(View.GONE);
        }
        webview.loadUrl(url);
        // Fallback that removes the dialog shown in onPageStarted even if onPageFinished never
        // arrives.
        startTimer();
    }

    /**
     * Receives chooser requests from ReWebChomeClient, keeps the pending callback, and asks for
     * the camera through requestPermissions(1), which uses request code 3.
     */
    OpenFileChooserCallBack mOpenFileChooserCallBack = new OpenFileChooserCallBack() {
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

    private void reload(){
        webview.reload();
    }
    /**
     * Requests any missing storage permissions together under request code 1, whose denial toast
     * in onRequestPermissionsResult speaks of downloading. Nothing is requested when both are
     * already granted.
     */
    private void requestPermissions() {
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()){
            ActivityCompat.requestPermissions(this,permissionList.toArray(new String[permissionList.size()]),1);
        }
    }

    /**
     * Only code 1 is handled: it asks for CAMERA under request code 3 when not yet granted. Any
     * other code does nothing.
     */
    private void requestPermissions(int requestCode) {
        switch (requestCode) {
            case 1:
                List<String> permissionList = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                    permissionList.add(Manifest.permission.CAMERA);
                }
                if (!permissionList.isEmpty()){
                    ActivityCompat.requestPermissions(this,permissionList.toArray(new String[permissionList.size()]),3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the share dialog from title, text, shareUrl and imagUrl as they stand when it opens,
     * so values set earlier by SETHEAD, SHARE or COMMONSHARE are used. Each listener callback only
     * shows a toast.
     */
    private void showShareDialog(){
        ShareDialog dialog = new ShareDialog(this);
        dialog.setShareContext(this, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ActivityLifecycleTracker.show("正在分享...");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ActivityLifecycleTracker.show("分享成功！");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ActivityLifecycleTracker.show("分享失败！");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ActivityLifecycleTracker.show("分享取消！");
            }
        });
        dialog.setUrlShare(title, text,shareUrl, imagUrl);
        dialog.show();
    }

    /**
     * One-shot timer: after 5000 ms the task posts message 1 and also calls dismissProgress from
     * the timer thread.
     */
    private void startTimer() {
        int i = 5000;
        timer = new Timer();
        ///启动计时器
        tt = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                dismissProgress();
            }
        };
        timer.schedule(tt, i);
    }

    /**
     * Shows one toast for a denied request. Codes 1 and 2 stop at the first denied result and
     * return before the superclass call. Code 3 checks only the first result, since CAMERA is the
     * only permission asked under it. In every other case the superclass runs last.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        ActivityLifecycleTracker.show("拒绝权限将不能下载！");
                        return;
                    }
                }
                break;
            case 2:
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        ActivityLifecycleTracker.show("拒绝权限将不能获取手机联系人！");
                        return;
                    }
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ActivityLifecycleTracker.show("拒绝权限将不能拍照！");
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void initViables() {
        imagUrl = this.getIntent().getStringExtra("imagUrl");
        title = this.getIntent().getStringExtra("title");
        text = this.getIntent().getStringExtra("text");
        loadUrl = this.getIntent().getStringExtra("loadUrl");

        if ((loadUrl != null) && !loadUrl.equals("")) {
            url = loadUrl;
        }
        share = this.getIntent().getStringExtra("share");
        shareUrl = this.getIntent().getStringExtra("shareUrl");
        login = this.getIntent().getStringExtra("login");
        NaviHead = this.getIntent().getStringExtra("NaviHead");
    }

    /**
     * Wires the header, share icon, retry layout, WebView settings, clients and bridge, then loads
     * url. setOutView runs right after the first load call, but before any page callback can reach
     * this thread, so onPageFinished finds the refresh view set.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public void initView() {
        rl_head = (RelativeLayout) findViewById(R.id.head);
        //返回
        iv_goBack = findViewById(R.id.title_back);
        // Same routing as onKeyDown. "1" finishes. "2" calls UserSession2 finishAll. "3" calls
        // finishAll and then opens the screen chosen by backTo. "4" loads backTo through message
        // 0. Any other value walks web history.
        iv_goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                 if (backType.equals("1")) {
                    finish();
                } else if (backType.equals("2")) {
                    UserSession2.instance.finishAll();
                } else if (backType.equals("3")) {
                    UserSession2.instance.finishAll();
                    if(backTo.equals("1")) {
                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, MallMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // This activity is finished before the target starts; SINGLE_TOP reuses
                        // the target only if it is already on top.
                        MallDetailWebViewActivityWebView.this.finish();
                        startActivity(intent);
                    }else if(backTo.equals("2")){
                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, PersonalCenterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        MallDetailWebViewActivityWebView.this.finish();
                        startActivity(intent);
                    }else if(backTo.equals("3")){
                        // backTo "3": a logged-in user goes to IMMainActivity without this
                        // activity finishing; anyone else goes to login.
                        if (isLogin) {
                            Intent intent = new Intent(MallDetailWebViewActivityWebView.this, IMMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            GoToLogin();
                        }
                    }
                } else if (backType.equals("4")) {
                    // With an empty backTo, backType "4" does nothing on click.
                    if ((backTo != null) && !backTo.equals("")) {
                        loadUrl = backTo;
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    // On the listed wallet and HongbaoDetail pages finish() is called, but the
                    // code continues: when history remains it still goes back.
                    if (webview.getUrl() != null && (webview.getUrl().contains("app/wallet/index") || webview.getUrl().contains("/app/wallet/walletunionpay?") || webview.getUrl().contains("/User_Wallet/HongbaoDetail") || webview.getUrl().contains("/wallet/HongbaoDetail"))) {
                        finish();
                    }
                    if (webview.canGoBack()) {
                        // Clearing share makes the next load through loadUrl hide the share icon.
                        share = "false";
                        webview.goBack();
                    } else {
                        finish();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tv_backText = findViewById(R.id.tv_backText);

        //分享
        iv_share = (ImageView) findViewById(R.id.share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showShareDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The title view is left empty when no title extra was given.
        tv_title = (TextView) findViewById(R.id.title);
        if ((title != null) && !title.equals("")) {
            tv_title.setText(title);
        } else {
            tv_title.setText("");
        }

        webview = (WebView) this.findViewById(R.id.mywebView);
        progressBar = (ProgressBar) this.findViewById(R.id.webview_progress);
        netLayout = this.findViewById(R.id.net_layout);
        // The error layout works as a retry button that reloads url.
        netLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                reloadUrl(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        WebSettings webSettings = webview.getSettings();
        // JavaScript must be on for the bridge and page scripts; DOM storage and the app cache
        // keep page data between loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images stay blocked until onPageFinished turns this off, so page text arrives
        // first.
        webSettings.setBlockNetworkImage(true);
        webSettings.setSavePassword(false);

        // Runs for API 11 through 16 only.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fixWebView();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, an https page may load some http subresources under the WebView's
            // compatibility rules.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webClient = new NBSWebViewClient() {
            // Receives PayTask's interception result and acts only when a return URL is present.
            private void handlePayResult(final H5PayResultModel result) {
                final String url = result.getReturnUrl();
                if (!TextUtils.isEmpty(url)) {
                    MallDetailWebViewActivityWebView.this.runOnUiThread(() -> {
                    });
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("tel://")) {
                    String url2 = url.replace("tel://", "tel:");
                    Intent it = new Intent(Intent.ACTION_DIAL);
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    it.setData(Uri.parse(url2));
                    startActivity(it);
                    return true;
                }
                // Member-upgrade pay links get their host replaced by a fixed mapping, then their
                // path swapped for the pay.aspx page under /mall/memberupgrade.
                if (url.contains("/app/memberupgrade/memberunionpay")) {
                    if(url.contains("http://192.168.1.4")){
                        url=url.replace("http://192.168.1.4", "http://192.168.1.3");
                    }
                    if(url.contains("http://203.0.113.96:99")){
                        url=url.replace("http://203.0.113.96:99","http://203.0.113.96:8080");
                    }
                    if(url.contains("http://a.mall.example")){
                        url=url.replace("http://a.mall.example","https://www.mall.example");
                    }
                    url = url.replace("/app/memberupgrade/memberunionpay", "/mall/memberupgrade/phonealipay/pay.aspx");
                }
                // The same host mapping applies to TiHuoMall pay links, whose path becomes the
                // pay.aspx page under /mall/TiHuoMall.
                if (url.contains("/app/TiHuoMall/memberunionpay")) {

                    if(url.contains("http://192.168.1.4")){
                        url=url.replace("http://192.168.1.4", "http://192.168.1.3");
                    }
                    if(url.contains("http://203.0.113.96:99")){
                        url=url.replace("http://203.0.113.96:99","http://203.0.113.96:8080");
                    }
                    if(url.contains("http://a.mall.example")){
                        url=url.replace("http://a.mall.example","https://www.mall.example");
                    }
                    url = url.replace("/app/TiHuoMall/memberunionpay", "/mall/TiHuoMall/phonealipay/pay.aspx");
                    String replaces="提货replace->"+url;

                }
                // PayTask checks whether it handles this URL as a payment page. When it takes the
                // URL, handlePayResult later receives the outcome and the WebView does not load
                // the URL.
                PayTask task = new PayTask(MallDetailWebViewActivityWebView.this);
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, h5PayResultModel -> {
                    // 支付结果返回
                    handlePayResult(h5PayResultModel);

                });
                if (!isIntercepted) {
                    view.loadUrl(url);
                }
                // For app/work/index the activity finishes right after the load call above.
                if (url.contains("app/work/index")) {
                    MallDetailWebViewActivityWebView.this.finish();
                    return true;
                }

                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;
                if (url != null && url.toLowerCase().contains("/app/user/login")) {
                    try {
                        Intent intent2 = new Intent(MallDetailWebViewActivityWebView.this, LoginActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent2);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A page start caused by pull-to-refresh skips the dialog once; any other start
                // shows it.
                if(isPulled){
                    isPulled=false;
                }else {
                    showProgress("", true);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url.contains("Hotel")) {
                    try {
                        view.loadUrl("javascript:"
                                + "function hiddenNav() {$(\".ui-tab\").addClass(\"ui-tab-fixed\");$(\".ui-header\").hide();};hiddenNav();$(function () {$(window).scroll(function () {$(\".ui-tab\").addClass(\"ui-tab-fixed\");$(\".ui-header\").hide();})})");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                webSettings.setBlockNetworkImage(false);
                getOutView().stopRefresh();
                try {
                    dismissProgress();
                } catch (Exception e) {

                }
                netLayout.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);// 加载完毕，设置WebView可见

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书有误时不继续加载
                super.onReceivedSslError(view, handler, error);
            }

            // Older error callback: dismisses the dialog, hides the WebView and shows the retry
            // layout.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissProgress();
                netLayout.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
            }

            // Newer overload with the same effect, applied after the superclass call.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                dismissProgress();
                netLayout.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
            }
        };
        // webview is declared as WebView, so for a non-null view the else branch runs and the
        // client is registered through NBSWebLoadInstrument.
        if(!(webview instanceof WebView)){
             webview.setWebViewClient(webClient);

        }else {
            NBSWebLoadInstrument.setWebViewClient(webview, webClient);
        }
        // The chrome client gets the chooser callback that stores pending upload callbacks.
        webview.setWebChromeClient(new ReWebChomeClient(mOpenFileChooserCallBack));

        // Exposes callTemplate to page JavaScript as DfkjJSBridgeInstance.callTemplate(name,
        // json).
        webview.addJavascriptInterface(new DfkjJSBridgeInstance(), "DfkjJSBridgeInstance");
        loadUrl(url);

        //下拉刷新
        setOutView((XRefreshView) findViewById(R.id.transparent_view));
        getOutView().setPullLoadEnable(false);
        getOutView().setPullRefreshEnable(true);
        getOutView().setRefreshViewType(XRefreshViewType.WEBVIEW);
        getOutView().setXRefreshViewListener(new XRefreshView.RefreshListener() {

            @Override
            public void onRefresh() {
                webview.reload();
                isPulled = true;
            }

            // Load-more is disabled above; if it fires anyway, it only stops itself after 2000 ms.
            @Override
            public void onLoadMore() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOutView().stopLoadMore();
                    }
                }, 2000);
            }
        });

        // Header buttons and links stay as laid out until message 2 gives them text or hides them.
        tv_bt1 = (TextView) findViewById(R.id.tv_bt1);
        tv_bt2 = (TextView) findViewById(R.id.tv_bt2);
        tv_link1 = (TextView) findViewById(R.id.tv_link1);
        tv_link2 = (TextView) findViewById(R.id.tv_link2);

    }

    /**
     * Nothing is loaded here; the first load happens in initView.
     */
    @Override
    public void loadDate() {
    }

    /**
     * Retry from the error layout goes back through loadUrl, so it restarts the progress timer and
     * reapplies the share-icon rule.
     */
    public void reloadUrl(View v) {
        loadUrl(url);
    }

    /**
     * Sends file-chooser requests from old and new WebView APIs to one OpenFileChooserCallBack,
     * and drives the progress bar.
     */
    @SuppressLint("ResourceAsColor")
    public class ReWebChomeClient extends WebChromeClient {

        private OpenFileChooserCallBack mOpenFileChooserCallBack;

        public ReWebChomeClient(OpenFileChooserCallBack openFileChooserCallBack) {
            mOpenFileChooserCallBack = openFileChooserCallBack;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mOpenFileChooserCallBack.showFileChooserCallBack(filePathCallback);
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
            openFileChooser(uploadMsgs, "");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback, acceptType);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

    }


    /**
     * Link between the chrome client and the activity, with one method per chooser API: a single
     * Uri for the older one and a Uri array for the newer one.
     */
    interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());

        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
            if (backType.equals("1")) {
                finish();
            } else if (backType.equals("2")) {
                // backType "2" consumes the key after finishAll.
                UserSession2.instance.finishAll();
                return true;
            } else if (backType.equals("3")) {
                UserSession2.instance.finishAll();
                if(backTo.equals("1")) {
                    Intent intent = new Intent(MallDetailWebViewActivityWebView.this, MallMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    MallDetailWebViewActivityWebView.this.finish();
                    startActivity(intent);
                }else if(backTo.equals("2")){
                    Intent intent = new Intent(MallDetailWebViewActivityWebView.this, PersonalCenterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    MallDetailWebViewActivityWebView.this.finish();
                    startActivity(intent);
                }else if(backTo.equals("3")){
                    if (isLogin) {
                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, IMMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        // A user who is not logged in is sent to login and the key is consumed;
                        // the other backTo values fall through to super.
                        GoToLogin();
                        return true;
                    }
                }
            } else if (backType.equals("4")) {
                if ((backTo != null) && !backTo.equals("")) {
                    loadUrl = backTo;
                    handler.sendEmptyMessage(0);
                    return true;
                }
            } else {
                // On these wallet pages finish() is called, but the method goes on to the history
                // check below.
                if (webview.getUrl() != null && (webview.getUrl().contains("app/wallet/index") || webview.getUrl().contains("/app/wallet/walletunionpay?") || webview.getUrl().contains("/User_Wallet/HongbaoDetail") || webview.getUrl().contains("/wallet/HongbaoDetail"))) {
                    finish();
                }
                // With history, it goes back and consumes the key; without, it finishes and super
                // runs too.
                if (webview.canGoBack()) {
                    share = "false";
                    webview.goBack();
                    return true;
                } else {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        dismissProgress();
    }

    /**
     * Answers any pending chooser callback with null and clears it, because a WebView chooser
     * callback must be answered exactly once before the chooser can be used again.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if (mUploadMsg5Plus != null) {
                mUploadMsg5Plus.onReceiveValue(null);
                mUploadMsg5Plus=null;
            }
        }
    }

    /**
     * Entry point for page JavaScript. Its methods run on a WebView background thread, not the UI
     * thread, so it reaches views only through runOnUiThread or handler messages, storing values
     * in fields those read later. It always returns an empty string.
     */
    private class DfkjJSBridgeInstance {
        @JavascriptInterface
        public String callTemplate(String templateName, String dataJsonString) {
            String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
            if (host == null || !host.endsWith(".example")) {
                return "";
            }
            switch (templateName) {
                case LOGIN: {
                    // isJsLogin is set here. isWallet is computed on the UI thread, since WebView
                    // methods must be called there. onResume reads both when the user comes back
                    // from login.
                    isJsLogin = true;
                    runOnUiThread(() -> {
                        try {
                            isWallet = webview.getUrl().toLowerCase().contains("wallet");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    });
                    Intent intentLogin = new Intent(MallDetailWebViewActivityWebView.this, LoginActivity.class);
                    intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intentLogin);
                }
                break;
                case MINE: {
                    Intent intent = new Intent(MallDetailWebViewActivityWebView.this, PersonalCenterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
                // Both "nofresh" and "JumpAct" are required: getString throws when either is
                // missing, which skips straight to the finish() below. A nofresh of "true" makes
                // the next resuming instance skip its reload. JumpAct "1" opens MallMainActivity
                // first.
                case FINISH: {
                    try {
                        JSONObject jsonObject = new JSONObject(dataJsonString);
                        String FinishNoFresh = jsonObject.getString("nofresh");
                        String JumpAct = jsonObject.getString("JumpAct");
                        NOFRESH = FinishNoFresh != null && FinishNoFresh.equals("true");
                        if (JumpAct != null && JumpAct.equals("1")) {
                            Intent intent = new Intent(MallDetailWebViewActivityWebView.this, MallMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            MallDetailWebViewActivityWebView.this.finish();
                            startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Runs on every FINISH, whether parsing succeeded or not.
                    MallDetailWebViewActivityWebView.this.finish();
                }
                break;
                case SETHEAD: {
                    // The keys from title through shareContent are read before any field changes,
                    // so a missing one leaves all state untouched. backType, backTo and nofresh
                    // are read later, after the button and link fields were already replaced. The
                    // "btn" and "link" arrays are optional.
                    try {
                        JSONObject setHostObj = new JSONObject(dataJsonString);
                        String setHostTitle = setHostObj.getString("title");
                        String setHostBackText = setHostObj.getString("backText");

                        String setHostShare = setHostObj.getString("share");//是否允许分享
                        String setHostShareUrl = setHostObj.getString("shareUrl");
                        String setHostThumUrl = setHostObj.getString("shareImg");
                        String setHostShareTitle = setHostObj.getString("shareTitle");
                        String setHostShareContent = setHostObj.getString("shareContent");
                        JSONArray setHostBtn = setHostObj.optJSONArray("btn");
                        JSONArray setHostLik = setHostObj.optJSONArray("link");

                        // With more than one entry, the first two fill bt1 and bt2 and the rest
                        // are ignored; one entry fills bt1 and blanks bt2; none blanks both. Each
                        // entry needs btnTxt and btnJs.
                        if (setHostBtn != null && setHostBtn.length() > 1) {

                            JSONObject lastBtn = setHostBtn.getJSONObject(0);
                            bt1Text = lastBtn.getString("btnTxt");
                            bt1Function = lastBtn.getString("btnJs");
                            JSONObject nextBtn = setHostBtn.getJSONObject(1);
                            bt2Text = nextBtn.getString("btnTxt");
                            bt2Function = nextBtn.getString("btnJs");

                        } else if (setHostBtn != null && setHostBtn.length() == 1) {
                            JSONObject lastBtn = setHostBtn.getJSONObject(0);
                            bt1Text = lastBtn.getString("btnTxt");
                            bt1Function = lastBtn.getString("btnJs");
                            bt2Text = "";
                        } else {
                            bt1Text = bt2Text = "";
                        }

                        // Links follow the same rule, and each entry needs linkTxt, linkURL and
                        // linkOpenType.
                        if (setHostLik != null && setHostLik.length() > 1) {
                            JSONObject lastLink = setHostLik.getJSONObject(0);
                            lk1Text = lastLink.getString("linkTxt");
                            lk1Function = lastLink.getString("linkURL");
                            lk1Type = lastLink.getString("linkOpenType");
                            JSONObject nextLink = setHostLik.getJSONObject(1);
                            lk2Text = nextLink.getString("linkTxt");
                            lk2Function = nextLink.getString("linkURL");
                            lk2Type = nextLink.getString("linkOpenType");
                        } else if (setHostLik != null && setHostLik.length() == 1) {
                            JSONObject lastLink = setHostLik.getJSONObject(0);
                            lk1Text = lastLink.getString("linkTxt");
                            lk1Function = lastLink.getString("linkURL");
                            lk1Type = lastLink.getString("linkOpenType");
                            lk2Text = "";
                        } else {
                            lk1Text = lk2Text = "";
                        }

                        backType = setHostObj.getString("backType");
                        String turnTOBTN="backType->"+backType;
                        backTo = setHostObj.getString("backTo");

                        headTitle = setHostTitle;
                        // An empty backText hides the back-text view when message 2 runs.
                        if (setHostBackText != null && !setHostBackText.equals("")) {
                            isShowBackText = true;
                            backText = setHostBackText;
                        } else {
                            isShowBackText = false;
                        }

                        // nofresh can only turn NOFRESH on; "false" leaves an earlier true in
                        // place.
                        String FinishNoFresh = setHostObj.getString("nofresh");
                        if (FinishNoFresh != null && FinishNoFresh.equals("true")) {
                            NOFRESH = true;
                        }


                        // shareTitle always replaces title, even with sharing off. shareUrl,
                        // imagUrl and text change only when share is "true".
                        isShowShare = setHostShare != null && setHostShare.equals("true");
                        title = setHostShareTitle;//分享标题
                        if (isShowShare) {
                            shareUrl = setHostShareUrl;
                            imagUrl = setHostThumUrl;
                            text = setHostShareContent;
                            share = "true";
                        } else {
                            isShowShare = false;
                            share = "false";
                        }

                        // Views change only in message 2, on the main looper.
                        handler.sendEmptyMessage(2);
                    } catch (Exception e) {
                    }

                }
                break;
                case REALNAME: {
                    // Logged-in users get toREALNAME set; others are sent to login.
                    if (isLogin) {
                        toREALNAME = true;

                    } else {
                        GoToLogin();
                    }
                }
                break;
                case JSLOGIN: {
                    // Requires "account" and "identifier", stores both on UserSession2 and calls
                    // login with this activity. A parse failure is ignored. The local identifier
                    // hides the field of the same name.
                    try {
                        JSONObject jslogin = new JSONObject(dataJsonString);
                        String account = jslogin.getString("account");
                        String identifier = jslogin.getString("identifier");
                        UserSession2.instance.setAccount(account);
                        UserSession2.instance.setIdentifier(identifier);
                        UserSession2.instance.login(MallDetailWebViewActivityWebView.this);
                    } catch (JSONException e) {
                    }

                }
                break;
                case ENTERPRISEDETAIL: {
                    // companyId is passed as space_id inside a Bundle under the "bundle" extra.
                    try {
                        JSONObject jsonParam = new JSONObject(dataJsonString);
                        String companyId = jsonParam.getString("companyId");

                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, OASpaceInfoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle budle = new Bundle();
                        budle.putString("space_id", companyId);
                        intent.putExtra("bundle", budle);
                        startActivity(intent);

                    } catch (Exception e) {
                    }

                }
                break;
                case STAFFDETAIL: {
                    // companyId, memberId and userId are passed as space_id, space_name and
                    // im_userId in the bundle; any missing key skips the screen.
                    try {
                        JSONObject jsonParam = new JSONObject(dataJsonString);
                        String companyId = jsonParam.getString("companyId");
                        String memberId = jsonParam.getString("memberId");
                        String userId = jsonParam.getString("userId");
                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, OAPersonalInfoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle budle = new Bundle();
                        budle.putString("space_id", companyId);
                        budle.putString("space_name", memberId);
                        budle.putString("im_userId", userId);
                        intent.putExtra("bundle", budle);
                        startActivity(intent);

                    } catch (Exception e) {
                    }

                }
                break;
                case CREATECOMPANY: {
                    // Opens the space-creation screen without reading any data.
                    startActivity(new Intent(MallDetailWebViewActivityWebView.this, OACreateSpaceActivity.class));
                }
                break;
                case TOSIGNIN: {
                    // Uses the keys "id" and "name", passed on as space_id and space_name.
                    try {
                        JSONObject jsonParam = new JSONObject(dataJsonString);
                        String companyId = jsonParam.getString("id");
                        String companyName = jsonParam.getString("name");
                        Bundle budle = new Bundle();
                        budle.putString("space_id", companyId);
                        budle.putString("space_name", companyName);
                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, OASigninActivity.class);
                        intent.putExtra("bundle", budle);
                        startActivity(intent);
                    } catch (JSONException e) {
                    }

                }
                break;
                case WEIXINPAY: {
                    // All nine keys are required. cash is converted to an integer count of
                    // hundredths with rounding: "12.34" gives 1234.0, which becomes 1234, and
                    // "0.1" gives 10.000000000000002, which becomes 10.
                    JSONObject data = null;
                    try {
                        data = new JSONObject(dataJsonString);
                        String orderId = data.getString("orderId");
                        String cash = data.getString("cash");
                        int tempCash;
                        tempCash = (int) Math.round(Double.parseDouble(cash) * 100);
                        String cash_to = tempCash + "";
                        String notify_url = data.getString("notify_url");
                        String body = data.getString("body");
                        String attach = data.getString("attach");
                        String SuccessTo = data.getString("SuccessTo");
                        String SuccessMsg = data.getString("SuccessMsg");
                        String isUseCreditCard = data.getString("isUseCreditCard");
                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, WapWeiXinPay.class).
                                putExtra("orderId", orderId).putExtra("cash", cash_to).putExtra("notify_url", notify_url).
                                putExtra("body", body).putExtra("attach", attach).putExtra("SuccessTo", SuccessTo).putExtra("SuccessMsg", SuccessMsg).
                                putExtra("isUseCreditCard", isUseCreditCard);
                        startActivity(intent);
                        // With an empty SuccessMsg, this activity finishes after starting the pay
                        // screen.
                        if (SuccessMsg == null || SuccessMsg.equals("")) {
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
                case SELECTPAYWAY: {
                    JSONObject data = null;
                    // Every key is optional: has plus optString gives "" for a missing one. For
                    // example, {"orderId":"7"} sends paymentCode "7" and empty strings for all
                    // other extras.
                    try {
                        data = new JSONObject(dataJsonString);
                        String orderId = data.has("orderId") ? data.optString("orderId") : "";
                        String isShowZFB = data.has("isShowZFB") ? data.optString("isShowZFB") : "";
                        String isShowWeiXin = data.has("isShowWeiXin") ? data.optString("isShowWeiXin") : "";
                        String isShowFuBao = data.has("isShowFuBao") ? data.optString("isShowFuBao") : "";
                        String isShowFuBi = data.has("isShowFuBi") ? data.optString("isShowFuBi") : "";
                        String isShowQianBao = data.has("isShowQianBao") ? data.optString("isShowQianBao") : "";
                        String amountPayable = data.has("amountPayable") ? data.optString("amountPayable") : "";
                        String fuBaoBalance = data.has("fuBaoBalance") ? data.optString("fuBaoBalance") : "";
                        String fuBiBalance = data.has("fuBiBalance") ? data.optString("fuBiBalance") : "";
                        String qianBaoBalance = data.has("qianBaoBalance") ? data.optString("qianBaoBalance") : "";
                        String action = data.has("action") ? data.optString("action") : "";
                        String zfbPayUrl = data.has("zfb_pay_url") ? data.optString("zfb_pay_url") : "";
                        String wxNotifyUrl = data.has("wx_notify_url") ? data.optString("wx_notify_url") : "";
                        String wxAttach = data.has("attach") ? data.optString("attach") : "";

                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, PayActivity.class);
                        intent.putExtra("isFromWeb", true);
                        intent.putExtra("paymentCode", orderId);
                        intent.putExtra("isShowZFB", isShowZFB);
                        intent.putExtra("isShowWeiXin", isShowWeiXin);
                        intent.putExtra("isShowFuBao", isShowFuBao);
                        intent.putExtra("isShowFuBi", isShowFuBi);
                        intent.putExtra("isShowQianBao", isShowQianBao);
                        intent.putExtra("amountPayable", amountPayable);
                        intent.putExtra("fuBaoBalance", fuBaoBalance);
                        intent.putExtra("fuBiBalance", fuBiBalance);
                        intent.putExtra("qianBaoBalance", qianBaoBalance);
                        intent.putExtra("action", action);
                        intent.putExtra("zfb_pay_url", zfbPayUrl);
                        intent.putExtra("wx_notify_url", wxNotifyUrl);
                        intent.putExtra("attach", wxAttach);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

                // Two template names share this handler; it needs "id", passed as video_vid with
                // the single-player type.
                case "ShortVideoContestVideoClick":
                case "ShortVidePushToContestInfo": {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(dataJsonString);
                        String vid = data.getString("id");
                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, VideoPlayActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("video_vid", vid);
                        bundle.putString("video_player_type", "video_player_type_single");
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

                // Needs "id", passed to the rank list as video_contest_id.
                case "ShortVideoContestOrderClick": {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(dataJsonString);
                        String contestId = data.getString("id");
                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, VideoRankListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("video_contest_id", contestId);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case "ShortVideoSignUpContestClick": {
                    // Posts a sticky SignUpEvent carrying the contest id and true before opening
                    // the record screen. Because the event is sticky, a subscriber that registers
                    // after the post still receives it.
                    try {
                        JSONObject jsonObject = new JSONObject(dataJsonString);


                        jsonObject.put("didSignUp", false);
                        String contestId = jsonObject.getString("id");
                        Logger.instance.info("传视频");
                        SignUpEvent signUpEvent = new SignUpEvent();
                        signUpEvent.setId(contestId);
                        signUpEvent.setDidSignUp(true);

                        EventBus.getDefault().postSticky(signUpEvent);
                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, VideoRecordPrepareActivity.class);
                        Bundle bundle = new Bundle();

                        bundle.putBoolean("video_record_prepare_top", false);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

                case GOODSDETAIL: {
                    // Needs "id", passed as mall_goods_id.
                    try {
                        JSONObject jsonParam = new JSONObject(dataJsonString);
                        String goodsId = jsonParam.getString("id");
                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, GoodsDetailsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle budle = new Bundle();
                        budle.putString("mall_goods_id", goodsId);
                        intent.putExtra("bundle", budle);
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                }
                break;
                case SPECIAL: {
                    // Both "id" and "name" are required, although only id is passed on, as
                    // mall_subject_id.
                    try {
                        JSONObject jsonParam = new JSONObject(dataJsonString);
                        String id = jsonParam.getString("id");
                        String name = jsonParam.getString("name");
                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, SubjectGoodsActivity.class);
                        Bundle budle = new Bundle();
                        budle.putString("mall_subject_id", id);
                        intent.putExtra("bundle", budle);
                        startActivity(intent);
                    } catch (JSONException e) {
                    }

                }
                break;
                case FUBIGOODS: {
                    // Needs no data: it opens subject "0" with purpose "1".
                    Intent intent = new Intent(MallDetailWebViewActivityWebView.this, SubjectGoodsActivity.class);
                    Bundle budle = new Bundle();
                    budle.putString("mall_subject_id", "0");
                    budle.putString("mall_subject_goods_purpose", "1");
                    intent.putExtra("bundle", budle);
                    startActivity(intent);

                }
                break;
                case SCANCODE: {
                    // Opens the scanner screen without reading any data.
                    startActivity(new Intent(MallDetailWebViewActivityWebView.this, CaptureActivity.class));
                }
                break;
                case COMMONSHARE: {
                    // Its keys differ from SHARE: imageurl and url here, imagUrl and loadUrl
                    // there. All seven are required. The dialog opens on the UI thread with the
                    // new values; the new loadUrl is not loaded until a later message 0.
                    try {
                        JSONObject jsonParam = new JSONObject(dataJsonString);
                        imagUrl = jsonParam.getString("imageurl");
                        title = jsonParam.getString("title");
                        text = jsonParam.getString("text");
                        loadUrl = jsonParam.getString("url");
                        share = jsonParam.getString("share");
                        shareUrl = jsonParam.getString("shareUrl");
                        login = jsonParam.getString("login");

                        runOnUiThread(() -> showShareDialog());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                break;
                case SHARE: {
                    // All nine keys are required. An openNew of "true" starts a new instance with
                    // the values as extras; otherwise message 0 sets the title and loads loadUrl
                    // in this one.
                    try {
                        JSONObject jsonParam = new JSONObject(dataJsonString);
                        imagUrl = jsonParam.getString("imagUrl");
                        title = jsonParam.getString("title");
                        text = jsonParam.getString("text");
                        loadUrl = jsonParam.getString("loadUrl");
                        share = jsonParam.getString("share");
                        shareUrl = jsonParam.getString("shareUrl");
                        login = jsonParam.getString("login");
                        NaviHead = jsonParam.getString("NaviHead");
                        openNew = jsonParam.getString("openNew");

                        if (openNew != null && openNew.equals("true")) {
                            Intent intent = new Intent(MallDetailWebViewActivityWebView.this, MallDetailWebViewActivityWebView.class);
                            intent.putExtra("imagUrl", imagUrl)
                                    .putExtra("title", title)
                                    .putExtra("text", text)
                                    .putExtra("loadUrl", loadUrl)
                                    .putExtra("share", share)
                                    .putExtra("shareUrl", shareUrl)
                                    .putExtra("login", login)
                                    .putExtra("NaviHead", NaviHead);
                            startActivity(intent);
                        } else {
                            handler.sendEmptyMessage(0);
                        }

                    } catch (JSONException e) {
                    }

                }
                break;
                case REFRESH: {
                    // Clears the cache, disk files included because of the true argument, then
                    // reloads, all on the UI thread.
                    runOnUiThread(() -> {
                        webview.clearCache(true);
                        webview.reload();
                    });
                }
                break;
                case PASSWORD: {
                    // Logged-in users get toPASSWORD set; others are sent to login.
                    if (isLogin) {
                        toPASSWORD = true;
                    } else {
                        GoToLogin();
                    }

                }
                break;
                case APPROVAL: {
                    // Needs "id", passed to the approval screen as the "id" extra.
                    try {
                        JSONObject jsonParam = new JSONObject(dataJsonString);
                        String orderId = jsonParam.getString("id");
                        Intent intent = new Intent(MallDetailWebViewActivityWebView.this, OAApprovalActivity.class)
                                .putExtra("id", orderId);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
                case SCROLLTOP:{
                    // Scrolling is done on the UI thread because WebView calls must be made there.
                    runOnUiThread(() -> webview.scrollTo(0, 0));
                }
                break;
                default:
                    break;
            }

            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        UserSession2.instance.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status-bar icons from API 23 on.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.layout_share_webview);
        handler = new Handler(getMainLooper(), this);
        initViables();
        initView();
        // The keyboard resizes the layout and starts hidden.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        isJsLogin = false;
        isWallet = false;
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        String validateStr2 = "onResume  NOFRESH" + NOFRESH;

        if(UserSession2.instance.getCurrentUser() != null){
            isLogin = true;
            String str = getIntent().getStringExtra("conversationId");
            if (str != null && !str.equals("")) {
            }
        }else {
            isLogin=false;
        }
        if (isJsLogin) {
            isJsLogin = false;
            if (isWallet) {
                isWallet = false;
                webview.loadUrl("https://a.wallet.example:466//app/wallet/index");
            }
            NBSAppInstrumentation.activityResumeEndIns();
            return;
        }
        try {
            // Example: returning to a URL ending in app/wallet/index never reloads and leaves
            // NOFRESH as it is. Returning to any other page with NOFRESH true skips the reload and
            // resets NOFRESH.
            if (webview.getUrl() != null && !webview.getUrl().endsWith("app/wallet/index") && !webview.getUrl().contains("/app/tenpayv3/index?orderId=") && !webview.getUrl().contains("/app/wallet/walletunionpay?")) {
                if (NOFRESH == false) {
                    webview.reload();
                } else {
                    NOFRESH = false;
                }
            }
        } catch (Exception e) {
        }

        // Checked after the reload step and independently of it.
        if (needClearwebCatch) {
            needClearwebCatch = false;
            webview.clearCache(true);
            webview.reload();

        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);


    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public XRefreshView getOutView() {
        return outView;
    }

    @Override
    public void setOutView(XRefreshView outView) {
        this.outView = outView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                tv_title.setText(title);
                // Copying into url first makes the retry layout and reloadUrl repeat this page.
                url = loadUrl;
                loadUrl(url);
                break;
            case 1:
                dismissProgress();
                break;
            case 2: {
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
                // Each button runs its stored script as a javascript: URL in the page; for
                // example, btnJs "save()" loads "javascript:save()".
                if (bt1Text != null && !bt1Text.equals("")) {
                    tv_bt1.setText(bt1Text);
                    tv_bt1.setVisibility(View.VISIBLE);
                    // The click listeners are replaced on each message 2, so they always use the
                    // latest bt1Function and bt2Function.
                    tv_bt1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            webview.loadUrl("javascript:" + bt1Function);
                            NBSActionInstrumentation.onClickEventExit();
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
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            webview.loadUrl("javascript:" + bt2Function);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    tv_bt2.setVisibility(View.GONE);
                }
                if (lk1Text != null && !lk1Text.equals("")) {
                    tv_link1.setText(lk1Text);
                    tv_link1.setVisibility(View.VISIBLE);
                    tv_link1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            // loadUrl is overwritten before the type check, so even a link that
                            // opens a new instance leaves loadUrl changed here. Type "2" hands the
                            // current share fields to a new instance; any other type, null
                            // included, loads in place through message 0.
                            loadUrl = lk1Function;
                            if (lk1Type != null && lk1Type.equals("2")) {
                                Intent intentUrl = new Intent(MallDetailWebViewActivityWebView.this, MallDetailWebViewActivityWebView.class);
                                intentUrl.putExtra("imagUrl", imagUrl)
                                        .putExtra("title", title)
                                        .putExtra("text", text)
                                        .putExtra("loadUrl", loadUrl)
                                        .putExtra("share", share)
                                        .putExtra("shareUrl", shareUrl)
                                        .putExtra("login", login)
                                        .putExtra("NaviHead", NaviHead);
                                startActivity(intentUrl);
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    tv_link1.setVisibility(View.GONE);
                }
                if (lk2Text != null && !lk2Text.equals("")) {
                    tv_link2.setText(lk2Text);
                    tv_link2.setVisibility(View.VISIBLE);
                    tv_link2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            // The second link follows the same rule, using lk2Function and
                            // lk2Type.
                            loadUrl = lk2Function;

                            if (lk2Type != null && lk2Type.equals("2")) {
                                Intent intentUrl = new Intent(MallDetailWebViewActivityWebView.this, MallDetailWebViewActivityWebView.class);
                                intentUrl.putExtra("imagUrl", imagUrl)
                                        .putExtra("title", title)
                                        .putExtra("text", text)
                                        .putExtra("loadUrl", loadUrl)
                                        .putExtra("share", share)
                                        .putExtra("shareUrl", shareUrl)
                                        .putExtra("login", login)
                                        .putExtra("NaviHead", NaviHead);
                                startActivity(intentUrl);
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                            NBSActionInstrumentation.onClickEventExit();

                        }
                    });
                } else {
                    tv_link2.setVisibility(View.GONE);
                }
            }
            break;

            default:
                break;


        }
        return true;
    }

}
