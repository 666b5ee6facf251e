/*
 * Shows the work portal page in a WebView, wrapped in a pull-to-refresh view, and lets page
 * JavaScript open native screens. onCreate sets session cookies when a user name is present.
 * onCreateView inflates the layout and calls initView, which sets up the WebView, its callbacks,
 * the script bridge and the refresh listener, then loads the start page or shows the offline
 * panel. Page starts show a progress dialog; a page finish, a load error, onStop or a 5-second
 * timer closes it. Script calls arrive off the main thread and reach the UI through the
 * main-looper handler, whose messages handleMessage processes.
 */
package com.mivolix.dafumobilefile.im;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.mivolix.dafumobilefile.mall.entity.Share;
import com.mivolix.dafumobilefile.mall.utils.GoodsDetailShareDialog;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.PayNumberActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.zxing.activity.CaptureActivity;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilefile.webview.ui.XRefreshView;
import com.mivolix.dafumobilefile.webview.ui.XRefreshViewType;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the handler built in onCreate sends its messages to handleMessage
 * on the main thread. Message 0 loads a new page and message 1 closes the progress dialog.
 */
public class MoreFragment extends Fragment implements Handler.Callback {

    private static final String TAG = "MoreFragment";
    private View mView;
    /**
     * Static so the static onKeyDown can reach it. Each onCreateView overwrites it, so it refers
     * to the WebView of the instance that last created its view.
     */
    private static WebView webview;
    private final String CACHEDIR = "/wordcache";
    /**
     * The start page. handleMessage case 0 replaces it, so the offline-panel retry and later loads
     * use the replaced address.
     */
    private String url = "https://work.example:446/app/work/index";
    /**
     * The host activity, set by the cast in onAttach and static like webview. It serves as the
     * Context for intents, dialogs and the network check, and the back and FINISH paths finish it.
     */
    private static FragmentTabs fragmentTabs;
    /**
     * Timer and tt make a one-shot 5000 ms task that sends message 1. startTimer replaces both on
     * every loadUrl call.
     */
    private Timer timer;
    private TimerTask tt;
    private Handler handler;
    private WebViewClient webClient;
    /**
     * imagUrl through login are filled by the SHARE and COMMONSHARE script actions.
     * shouldOverrideUrlLoading passes most of them as extras to the detail screen, but it passes
     * an empty string instead of shareUrl.
     */
    private String imagUrl = "";
    private String title = "";
    private String text = "";
    private String loadUrl = "";
    private String share = "";
    private String shareUrl = "";
    private String login = "";
    private boolean isLogin;
    /**
     * When true, the next onPageStarted skips the progress dialog and resets the flag. The
     * pull-to-refresh and onResume reloads set it, so each of those reloads suppresses the dialog
     * once.
     */
    private boolean isPulled = false;
    private ProgressBar progressBar;
    /**
     * The offline panel. It is shown in place of the WebView when the device has no network or a
     * load fails, and tapping it retries.
     */
    private LinearLayout net_layout;
    protected CustomProgressDialog progressDialog;
    protected AnimationDrawable anim;
    /**
     * The pull-to-refresh container around the WebView. initView sets it, and onPageFinished ends
     * its refresh animation.
     */
    private XRefreshView outView;

    public XRefreshView getOutView() {
        return outView;
    }

    public void setOutView(XRefreshView outView) {
        this.outView = outView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper because messages come from the Timer thread and from the script
        // bridge thread. The handler then runs handleMessage on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
        // Cookies are set only when a user name exists. initCookie uses fragmentTabs, which
        // onAttach assigns before onCreate runs.
        if (DaFuApp.userName != null) {
            isLogin = true;
            initCookie();
        } else {
            isLogin = false;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must be a FragmentTabs; any other activity makes this cast throw
        // ClassCastException.
        fragmentTabs = (FragmentTabs) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.demo_fragment_more, container, false);
        webview = (WebView) mView.findViewById(R.id.mywebView);
        progressBar = (ProgressBar) mView.findViewById(com.alibaba.sdk.android.R.id.progressBar1);
        // initView reads mView and webview, so it must run after both are assigned above.
        initView();
        return mView;
    }

    /**
     * Images are blocked until the first page finishes. The offline panel's tap listener re-checks
     * the network. The page client handles login redirects, link routing and the progress dialog.
     * The script bridge, refresh setup and first load come last.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void initView() {
        final WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Blocking network images lets the first page's text render before its images.
        // onPageFinished turns blocking off, and nothing here turns it back on, so later loads
        // fetch images at once.
        webSettings.setBlockNetworkImage(true);
        webSettings.setSavePassword(false);// 关掉密码保存功能
        // Covers API levels 11 to 16 inclusive. removeJavascriptInterface exists from API 11,
        // which is why fixWebView carries the TargetApi annotation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fixWebView();
        }

        net_layout = (LinearLayout) mView.findViewById(R.id.net_layout);
        net_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // NetUtil returns 0 when there is no connection. Otherwise the panel hides and the
                // current url field is loaded, which restarts the dismissal timer.
                int net = NetUtil.getNetworkState(fragmentTabs);
                if (net == 0) {
                    SingleToast.makeText(fragmentTabs, "网络未连接～", Toast.LENGTH_SHORT).show();
                    net_layout.setVisibility(View.VISIBLE);
                    webview.setVisibility(View.GONE);
                } else {
                    net_layout.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                    loadUrl(url);
                }
            }
        });

        // Only the login redirect, link routing, load errors and progress display are customised
        // here; other page events use the defaults.
        webClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The match ignores case, so any load whose URL contains the login path opens
                // LoginActivity. The early return skips the progress dialog for that load. If the
                // launch throws, the exception is ignored and the code goes on to the progress
                // logic below.
                if (url != null && url.toLowerCase().contains("/app/user/login")) {  //如果没有登录那么直接跳转到登录页面
                    try {
                        Intent i = new Intent(fragmentTabs, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                        return;
                    } catch (Exception e) {
                    }
                }

                // Uses up the one-time skip set by a pull or resume reload. For example, a pull
                // sets isPulled to true, this start clears it without a dialog, and the next start
                // shows the dialog again.
                if (isPulled == true) {
                    isPulled = false;
                } else {
                    showProgress("", true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Closes the dialog first so it doesn't sit over the offline panel. Tapping the
                // panel then reloads the url field.
                dismissProgress();
                net_layout.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String inputurl) {
                // Returning true stops the WebView from loading the address. Addresses outside the
                // work server prefix are therefore dropped, and nothing else opens them. Under the
                // prefix, only the index page loads in place; any other path, such as a detail
                // page, opens in MallDetailWebViewActivityWebView with the stored share fields and
                // pull-refresh turned on.
                if (inputurl.startsWith("https://work.example:446/")) {
                    if (inputurl != null && !inputurl.contains("app/work/index")) {
                        Intent i = new Intent(fragmentTabs, MallDetailWebViewActivityWebView.class);
                        i.putExtra("imagUrl", imagUrl).putExtra("title", title).putExtra("text", text).putExtra("loadUrl", inputurl).putExtra("share", share).putExtra("shareUrl", "").putExtra("login", login).putExtra("pullRefreshOn", "true").putExtra("hideHead", "true");
                        startActivity(i);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            }


            // Runs for every finished load, including reloads. It unblocks images, ends any pull
            // animation and closes the dialog.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // 页面加载完成后再加载图片
                webSettings.setBlockNetworkImage(false);
                getOutView().stopRefresh();
                dismissProgress();
            }
        };

        webview.setWebViewClient(webClient);
        // Drives the thin top progress bar separately from the dialog. The bar is hidden at 100
        // and shown with the value for anything lower.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });


        // Pages can call the bridge's @JavascriptInterface methods under this name. WebView runs
        // those calls on a background thread, which is why the bridge sends UI work through the
        // handler.
        webview.addJavascriptInterface(new DfkjJSBridgeInstance(), "DfkjJSBridgeInstance");
        setOutView((XRefreshView) mView.findViewById(R.id.custom_view));
        // Only pull-down refresh is enabled; load-more is turned off.
        getOutView().setPullRefreshEnable(true);
        getOutView().setPullLoadEnable(false);
        getOutView().setRefreshViewType(XRefreshViewType.WEBVIEW);
        getOutView().setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // reload only schedules the load, so onPageStarted runs later on this thread and
                // still sees the flag set on the next line.
                webview.reload();
                isPulled = true;
            }

            @Override
            public void onLoadMore() {
                // A fallback that clears any load-more state after 2000 ms. The null check covers
                // outView being replaced through its setter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getOutView() != null)
                            getOutView().stopLoadMore();
                    }
                }, 2000);
            }
        });

        // Without a network the first load is skipped and the offline panel is shown, so the first
        // page loads only after a tap on that panel.
        int netState = NetUtil.getNetworkState(fragmentTabs);
        if (netState == 0) {
            net_layout.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
        } else {
            loadUrl(url);
        }

    }

    /**
     * Called only from initView, and only on API levels 11 to 16, to remove interfaces those
     * WebView builds can add by name.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Every explicit load restarts the 5-second timer. reload calls from onResume, pull-refresh
     * and REFRESH don't go through here, so they start no timer.
     */
    private void loadUrl(String urls) {
        webview.loadUrl(urls);
        startTimer();
    }

    private void startTimer() {
        // Cancelling the old timer leaves only one pending dismissal. For example, two loads 3
        // seconds apart close the dialog 5 seconds after the second load, not the first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(tt, 5000);
    }

    /**
     * 显示进度条对话框
     */
    protected void showProgress(String msg, boolean cancelable) {
        try {
            // Any previous dialog is cancelled first, so only one exists at a time.
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            progressDialog = new CustomProgressDialog(fragmentTabs, msg);
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            // A dim amount of 0 leaves the page behind the dialog undimmed.
            params.dimAmount = 0f;
            progressDialog.getWindow().setAttributes(params);
            ImageView loadingImg = (ImageView) progressDialog.findViewById(R.id.loadingImageView);
            // The loading image's background must be an AnimationDrawable. Any failure in this
            // block, including that cast, is caught and ignored, which leaves no running
            // animation.
            anim = (AnimationDrawable) loadingImg.getBackground();
            progressDialog.setCanceledOnTouchOutside(false);
            anim.start();
        } catch (Exception e) {
        }
    }

    protected void dismissProgress() {
        // Both fields can be null before the first showProgress. It is called from onPageFinished,
        // onReceivedError, timer message 1 and onStop.
        if (anim != null) anim.stop();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when a page address already exists, and sets isPulled so the reload shows
        // no dialog.
        if (webview.getUrl() != null) {
            isPulled = true;
            webview.reload();
        }
    }


    /**
     * Writes five cookies for the work server origin from values in DaFuApp and
     * MallMainWebViewActivityWebView at call time. In the shown flow it runs only from onCreate,
     * so values that change later reach the cookies only when the fragment is created again.
     */
    public void initCookie() {
        CookieSyncManager.createInstance(fragmentTabs).sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie("https://work.example:446/", "account=" + DaFuApp.account);
        cookieManager.setCookie("https://work.example:446/", "identifier=" + DaFuApp.identifier);
        cookieManager.setCookie("https://work.example:446/", "IsAndroid=1");
        cookieManager.setCookie("https://work.example:446/", "versionnum=" + DaFuApp.VERSION);
        cookieManager.setCookie("https://work.example:446/", "msgnum=" + MallMainWebViewActivityWebView.msgUnReadCount);
    }

    /**
     * Static back-key handler that acts through the static webview and fragmentTabs. On the index
     * page it finishes the host activity. Otherwise it steps back in WebView history, or finishes
     * the activity when there is no history.
     */
    public static void onKeyDown() {

        if (webview.getUrl() != null)

            if (webview.getUrl().contains("app/work/index")) {
                fragmentTabs.finish();
            }

        if (webview.canGoBack()) {
            webview.goBack();// 返回前一个页面
        } else {
            fragmentTabs.finish();
        }
    }

    /**
     * These action names are matched against the first argument of callTemplate. A name not listed
     * here falls to the default case and does nothing.
     */
    private static final String SHARE = "SHARE";
    private static final String SETPWD = "SETPWD";
    private static final String LOGIN = "LOGIN";
    private static final String MINE = "MINE";

    private static final String TOSIGNIN = "TOSIGNIN";
    private static final String APPROVAL = "APPROVAL";

    private static final String SCANCODE = "SCANCODE";

    private static final String WORKREPORT = "WORKREPORT";
    private static final String WORKNOTICE = "WORKNOTICE";
    private static final String COMPLAINT = "COMPLAINT";
    private static final String REPAIR = "REPAIR";
    private static final String WEIXINPAY = "WEIXINPAY";
    private static final String COMPANY = "COMPANY";
    private static final String CREATECOMPANY = "CREATECOMPANY";
    private static final String FINISH = "FINISH";
    private static final String REFRESH = "REFRESH";
    private static final String ENTERPRISEDETAIL = "ENTERPRISEDETAIL";
    private static final String STAFFDETAIL = "STAFFDETAIL";
    private static final String PERSONALDETAIL = "PERSONALDETAIL";
    private static final String ENTERPRISE2DCODE = "ENTERPRISE2DCODE";
    private static final String COMPANYMEMBER = "COMPANYMEMBER";
    private static final String MYENTERPSISE = "MYENTERPSISE";

    /**
     * web-app通讯
     */
    private static final String COMMONSHARE = "COMMONSHARE";


    /**
     * A non-static inner class, so its calls read and write the fragment's share fields and use
     * its handler and fragmentTabs.
     */
    private class DfkjJSBridgeInstance {
        @JavascriptInterface
        public void callTemplate(String targetActivity, String seralizedMessage) {
            String params = seralizedMessage;
            Log.d(TAG, "现在是调用MoreFragment页面的本地js");
            Log.d(TAG, "targetActivity: " + targetActivity);
            Log.d(TAG, "param: " + params);
            // A null action name makes the string switch throw NullPointerException. Most actions
            // parse the payload as JSON and start an activity. A missing key gives an empty string
            // because optString is used.
            switch (targetActivity) {
                case SHARE:
                    try {
                        // Stores the share fields, then sends message 0 so handleMessage loads the
                        // new address on the main thread. Invalid JSON stores nothing and sends no
                        // message.
                        JSONObject jsonObject = new JSONObject(params);
                        imagUrl = jsonObject.optString("imagUrl");
                        title = jsonObject.optString("title");
                        text = jsonObject.optString("text");
                        loadUrl = jsonObject.optString("loadUrl");
                        share = jsonObject.optString("share");
                        login = jsonObject.optString("login");
                        handler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                    }
                    break;
                case LOGIN:

                    Intent i = new Intent(fragmentTabs, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);

                    LoginActivity.LOGOUT = true;
                    break;

                case SETPWD: {
                    Intent intent = new Intent(fragmentTabs, PayNumberActivity.class);
                    // The payload here is not JSON; the raw string is passed as the phone extra,
                    // with payNumber fixed to "0".
                    intent.putExtra("payNumber", "0");
                    intent.putExtra("phone", params);
                    startActivity(intent);
                    break;
                }
                case TOSIGNIN:
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        String companyId = jsonObject.optString("id");
                        String companyName = jsonObject.optString("name");
                        Intent signInIntent = new Intent(fragmentTabs, CloundSpaceSignInAdd.class);
                        signInIntent.putExtra("id", companyId).putExtra("name", companyName);
                        startActivity(signInIntent);
                    } catch (JSONException e) {
                    }
                    break;
                case APPROVAL:
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        // The payload's "id" is passed as the only extra. A JSON error only prints
                        // a stack trace and opens nothing.
                        String lastRefreshTime = jsonObject.optString("id");
                        Intent approvalIntent = new Intent(fragmentTabs, ApprovalActivity.class);
                        approvalIntent.putExtra("id", lastRefreshTime);
                        startActivity(approvalIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case SCANCODE:
                    Intent scanBarCodeIntent = new Intent(fragmentTabs, CaptureActivity.class);
                    startActivity(scanBarCodeIntent);
                    break;
                case WORKREPORT:
                    // WORKREPORT and WORKNOTICE both open WorkAndReportActivity, with ope set to 1
                    // and 2 respectively. Unlike most actions, invalid JSON still opens the
                    // screen, just without an id.
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        String lastRefreshTimeWorkReport = jsonObject.optString("id");
                        Intent WorkReportIntent = new Intent(fragmentTabs, WorkAndReportActivity.class);
                        WorkReportIntent.putExtra("ope", 1).putExtra("id", lastRefreshTimeWorkReport);
                        startActivity(WorkReportIntent);
                    } catch (JSONException e) {
                        Intent WorkReportIntent = new Intent(fragmentTabs, WorkAndReportActivity.class);
                        WorkReportIntent.putExtra("ope", 1);
                        startActivity(WorkReportIntent);
                    }
                    break;
                case WORKNOTICE:
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        String lastRefreshTimeWorkNotice = jsonObject.optString("id");
                        Intent workNoticeIntent = new Intent(fragmentTabs, WorkAndReportActivity.class);
                        workNoticeIntent.putExtra("ope", 2).putExtra("id", lastRefreshTimeWorkNotice);
                        startActivity(workNoticeIntent);
                    } catch (JSONException e) {
                        Intent workNoticeIntent = new Intent(fragmentTabs, WorkAndReportActivity.class);
                        workNoticeIntent.putExtra("ope", 2);
                        startActivity(workNoticeIntent);
                    }
                    break;
                case COMPLAINT:
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        String lastRefreshTimeComplaint = jsonObject.optString("id");
                        Intent complaintIntent = new Intent(fragmentTabs, ComplaintActivity.class);
                        complaintIntent.putExtra("id", lastRefreshTimeComplaint);
                        startActivity(complaintIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case REPAIR:
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        String lastRefreshTimeRepair = jsonObject.optString("id");
                        // Same pattern as COMPLAINT, but it opens RepairActivity.
                        Intent complaintIntent = new Intent(fragmentTabs, RepairActivity.class);
                        complaintIntent.putExtra("id", lastRefreshTimeRepair);
                        startActivity(complaintIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case WEIXINPAY:
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        String orderIdWeixin = jsonObject.optString("orderId");
                        // A missing or non-numeric cash value makes parseDouble throw
                        // NumberFormatException. The JSONException catch does not handle that
                        // exception.
                        String cashWeixin = jsonObject.optString("cash");
                        // The amount is multiplied by 100 and rounded to whole cents. For example,
                        // "12.5" becomes "1250" and "0.29" becomes "29".
                        cashWeixin = "" + (int) Math.round(Double.parseDouble(cashWeixin) * 100);
                        // The notify_url, body, attach, SuccessTo and SuccessMsg values go to
                        // WapWeiXinPay unchanged, under the same key names.
                        String notify_urlWeixin = jsonObject.optString("notify_url");
                        String bodyWeixin = jsonObject.optString("body");
                        String attachWeixin = jsonObject.optString("attach");
                        String successToWeixin = jsonObject.optString("SuccessTo");
                        String successMsgWeixin = jsonObject.optString("SuccessMsg");

                        Intent weixinIntent = new Intent(fragmentTabs, WapWeiXinPay.class);
                        weixinIntent.putExtra("orderId", orderIdWeixin).putExtra("cash", cashWeixin).putExtra("notify_url", notify_urlWeixin).putExtra("body", bodyWeixin).putExtra("attach", attachWeixin).putExtra("SuccessTo", successToWeixin).putExtra("SuccessMsg", successMsgWeixin);
                        startActivity(weixinIntent);
                    } catch (JSONException e) {
                    }
                    break;

                case COMPANY:
                    try {
                        String companyParams = params;
                        // A null or empty payload is replaced by a fixed JSON object with an id
                        // before parsing, so this action always opens the company screen unless
                        // parsing fails.
                        if (companyParams == null || companyParams.equals(""))
                            companyParams = "{\"id\":\"162\"}";
                        JSONObject jsonObject = new JSONObject(companyParams);
                        String id = jsonObject.optString("id");
                        Intent cloudCompanyIntent = new Intent(fragmentTabs, CloudCompanyIndexActivity.class);
                        cloudCompanyIntent.putExtra("id", id);
                        startActivity(cloudCompanyIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case CREATECOMPANY:
                    startActivity(new Intent(fragmentTabs, CreateNewSpaceActivity.class));
                    break;
                case FINISH:
                    fragmentTabs.finish();
                    break;
                case REFRESH:
                    // WebView methods must run on the UI thread, and this call arrives on the
                    // bridge thread, so the work is posted to the main handler. clearCache(true)
                    // also clears disk cache files before the reload.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            webview.clearCache(true);
                            webview.reload();
                        }
                    });
                    break;
                case MINE:
                    Intent personalIntent = new Intent(fragmentTabs, PersonalCenterAcitivity.class);
                    // SINGLE_TOP reuses the personal centre screen if it is already at the top of
                    // the stack instead of stacking a copy.
                    personalIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(personalIntent);
                    break;

                case COMMONSHARE:
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        // Uses different keys from SHARE: "imageurl" and "url" instead of
                        // "imagUrl" and "loadUrl", plus "shareUrl". It opens a share dialog and
                        // doesn't navigate, since no message 0 is sent.
                        imagUrl = jsonObject.optString("imageurl");
                        title = jsonObject.optString("title");
                        text = jsonObject.optString("text");
                        loadUrl = jsonObject.optString("url");
                        share = jsonObject.optString("share");
                        shareUrl = jsonObject.optString("shareUrl");
                        login = jsonObject.optString("login");
                        final Share shareParam = new Share();
                        shareParam.setImgUrl(imagUrl);
                        shareParam.setLoadUrl(loadUrl);
                        shareParam.setShareUrl(shareUrl);
                        shareParam.setText(text);
                        shareParam.setTitle(title);
                        final String shareImage = imagUrl;
                        // The dialog is built on the main thread through the handler. The bitmap
                        // loads only when an image address was given, and any exception while
                        // building or showing the dialog is ignored.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final GoodsDetailShareDialog mallDetailShareDialog = new GoodsDetailShareDialog(fragmentTabs);
                                    mallDetailShareDialog.currentType = "3";//区别从哪里启动的分享页面
                                    mallDetailShareDialog.setShareParam(shareParam, false);
                                    mallDetailShareDialog.setCoppyId(true);
                                    if (!TextUtils.isEmpty(shareImage)) {
                                        mallDetailShareDialog.loadBitmap();
                                    }

                                    mallDetailShareDialog.show();
                                } catch (Exception e) {
                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                    break;

                case ENTERPRISEDETAIL:
                    try {
                        // Only "companyId" is read here, while the staff and personal detail
                        // actions also read memberId and userId.
                        JSONObject json = new JSONObject(params);
                        String companyId = json.optString("companyId");
                        Intent intent2 = new Intent(fragmentTabs, CloudCompanyInfoActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent2.putExtra("companyId", companyId);
                        startActivity(intent2);
                    } catch (Exception e) {

                    }
                    break;
                case STAFFDETAIL:
                    try {
                        JSONObject json = new JSONObject(params);
                        String companyId = json.optString("companyId");
                        String memberId = json.optString("memberId");
                        String userId = json.optString("userId");
                        Intent intent = new Intent(fragmentTabs, StaffDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("companyId", companyId);
                        intent.putExtra("memberId", memberId);
                        intent.putExtra("userId", userId);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                    break;
                case PERSONALDETAIL:
                    try {
                        JSONObject json = new JSONObject(params);
                        String companyId = json.optString("companyId");
                        String memberId = json.optString("memberId");
                        String userId = json.optString("userId");
                        Intent intent = new Intent(fragmentTabs, PersonalDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("companyId", companyId);
                        intent.putExtra("memberId", memberId);
                        intent.putExtra("userId", userId);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                    break;
                case ENTERPRISE2DCODE:
                    try {
                        JSONObject json = new JSONObject(params);
                        String spaceId = json.optString("spaceId");
                        String spaceName = json.optString("spaceName");
                        String spaceHeadUrl = json.optString("spaceHeadUrl");
                        Intent intent = new Intent(fragmentTabs, MyTWCodeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Type 3 is sent together with the space fields and the payload's "url" to
                        // the code screen.
                        intent.putExtra("type", 3);
                        intent.putExtra("spaceId", spaceId);
                        intent.putExtra("spaceName", spaceName);
                        intent.putExtra("spaceHeadUrl", spaceHeadUrl);
                        intent.putExtra("url", json.optString("url"));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                    break;
                case COMPANYMEMBER:
                    try {
                        JSONObject json = new JSONObject(params);
                        String companyId = json.optString("companyId");
                        String companyName = json.optString("companyName");
                        Intent intent = new Intent(fragmentTabs, CloudCompanyStaffActivity.class);
                        intent.putExtra("companyId", companyId).putExtra("companyName", companyName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (JSONException e) {

                    }
                    break;
                // Takes no action, the same as the default case.
                case MYENTERPSISE:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message 0 comes from the SHARE action. A stored address under the work server prefix becomes
     * the new url and is loaded, which restarts the timer; other addresses are ignored. Message 1
     * comes from the timer and closes the dialog. Returning true marks every message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (loadUrl != null && loadUrl.startsWith("https://work.example:446/")) {
                    url = loadUrl;
                    loadUrl(url);
                }
                break;
            case 1:
                dismissProgress();
                break;

        }
        return true;
    }

    /**
     * Closes the dialog so it does not stay up while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        dismissProgress();
    }

    /**
     * Cancelling the timer stops a dismissal from firing after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
