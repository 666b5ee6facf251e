/*
 * Shows an Alipay H5 payment page in a full-screen WebView and turns the payment outcome into an
 * activity result. onCreate reads the pay way and URL from intent extras and loads the URL with a
 * custom WebViewClient; that client hands each http(s) URL to the Alipay SDK, which reports a
 * result code through a callback. The callback posts a message to a main-thread Handler, which
 * either reports success or sets result 10085, and then finishes the activity. Lifecycle methods
 * also report begin and end events to the tracing agent.
 */
package com.mivolix.dafumobilelife.mall.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import common.util.log.LogUtil;

/**
 * H5支付页面，使用WebView加载支付宝H5支付。
 */
@NBSInstrumented
public class H5PayDemoActivity extends Activity {

    private WebView mWebView;
    private String mPayWay; //支付方式

    @NBSInstrumented
    private class PayWebViewClient extends NBSWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Any URL not starting with "http" is swallowed: returning true stops the WebView from
            // loading it.
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                return true;
            }
            /**
             * 交给支付宝SDK拦截url，拦截后通过callback返回支付结果
             */
            final PayTask task = new PayTask(H5PayDemoActivity.this);
            // The SDK reports whether it takes over this URL; if it does, the outcome arrives
            // later in onPayResult.
            boolean intercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    // 支付结果返回
                    final String url = result.getReturnUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // WebView methods must be called on the main thread, so loading the return
                        // page is posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(url);
                            }
                        });
                    }
                    String resultCode = result.getResultCode();
                    // Only these four codes are forwarded, as Handler messages 0 to 3; any other
                    // code, or a null one, leaves the activity open on the current page.
                    if (resultCode != null) {
                        if (resultCode.equals("9000")) {
                            handler.sendEmptyMessage(0);
                        } else if (resultCode.equals("4000")) {
                            handler.sendEmptyMessage(1);
                        } else if (resultCode.equals("6001")) {
                            handler.sendEmptyMessage(2);
                        } else if (resultCode.equals("6002")) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }
            });
            /**
             * 判断是否成功拦截
             * 若成功拦截，则无需继续加载该URL；否则继续加载
             */
            if (!intercepted) {
                view.loadUrl(url);
            }
            // True in both branches: either the SDK owns the URL or it was loaded explicitly
            // above.
            return true;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtil.e("支付宝-支付成功！");
                    // Message 0 follows result code 9000. For the "pay_way_video" flow the caller
                    // gets RESULT_OK; every other pay way opens PaySuccessActivity with the pay
                    // way in a "bundle" extra. Both paths finish this activity.
                    if (mPayWay.equals("pay_way_video")){
                        setResult(RESULT_OK);
                    }else {
                        Intent intent = new Intent(H5PayDemoActivity.this, PaySuccessActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("pay_way", mPayWay);
                        intent.putExtra("bundle", bundle1);
                        startActivity(intent);
                    }
                    finish();
                    break;
                case 1:
                    LogUtil.e("支付宝-支付失败！");
                    // Failure, cancellation and network error all return the same result code
                    // 10085 to the caller.
                    setResult(10085);
                    finish();
                    break;
                case 2:
                    LogUtil.e("支付宝-您取消了支付！");
                    setResult(10085);
                    finish();
                    break;
                case 3:
                    LogUtil.e("网络连接出错！");
                    setResult(10085);
                    finish();
                    break;
            }

        }
    };

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //埋点代码
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        Bundle extras = null;
        try {
            extras = getIntent().getExtras();
        } catch (Exception e) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // Missing extras leave nothing to load, so the activity closes without setting a result.
        if (extras == null) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        String url = "";
        try {
            //得到支付方式
            mPayWay = extras.getString("pay_way");
            //支付url
            url = extras.getString("url");
        } catch (Exception e) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // An empty URL only shows a warning dialog; setup continues and the empty URL is still
        // passed to loadUrl, while the dialog button finishes the activity.
        if (TextUtils.isEmpty(url)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(H5PayDemoActivity.this);
            dialog.setTitle("警告").setMessage("必须配置需要打开的url 站点，请在PayDemoActivity类的h5Pay中配置")
                    .setPositiveButton("确定",
                            (dialog1, which) -> onDialogConfirm(dialog1, which))
                    .show();
        }
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout main = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        main.setOrientation(LinearLayout.VERTICAL);
        setContentView(main, mainParams);

        //构造WebView，与根布局共用同一个LayoutParams
        mWebView = new WebView(getApplicationContext());
        // Weight 1 lets the WebView fill the vertical LinearLayout.
        mainParams.weight = 1;
        mWebView.setVisibility(View.VISIBLE);
        main.addView(mWebView, mainParams);
        WebSettings webSetting = mWebView.getSettings();
        //设置渲染的优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setJavaScriptEnabled(true);
        //设置不存储密码
        webSetting.setSavePassword(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font size by 8 over its current value.
        webSetting.setMinimumFontSize(webSetting.getMinimumFontSize() + 8);
        //关闭文件访问功能
        webSetting.setAllowFileAccess(false);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);

        mWebView.setVerticalScrollbarOverlay(true);
        //设置WebViewClient
        if(mWebView instanceof  WebView ){
            NBSWebLoadInstrument.setWebViewClient(mWebView,new PayWebViewClient());
        } else {
            mWebView.setWebViewClient(new PayWebViewClient());
        }
        mWebView.loadUrl(url);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void onDialogConfirm(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and anything destroy throws is swallowed so
        // teardown still completes.
        if (mWebView != null) {
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable e) {
            }
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //埋点代码
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; only at its start does the activity close, with
        // result 10085 as in the failure branches.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            setResult(10085);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }


    @Override
    protected void onRestart() {
        // Begin and end markers bracket super.onRestart so the agent can time it; onResume and
        // onStart follow the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onStop() {
        // Reports the stop to the agent's application state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
