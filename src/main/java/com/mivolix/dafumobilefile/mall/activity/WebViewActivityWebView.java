/*
 * Shows a web page whose URL, name, description and image URL come from intent extras, with a
 * title bar, a share button and a network-error panel. onCreate reads the extras before initView,
 * which configures the WebView, loads the URL through MyWebViewClient and wires the buttons.
 * onResume refreshes isLogin from DaFuApp.userName; the share button either opens
 * LuckShareActivityWebView with the page's current URL or opens LoginActivity. The retry panel and
 * onError switch the error layout and the share button.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.webview.MyWebViewClient;
import com.mivolix.dafumobilefile.webview.WebViewBaseActivity;
import com.mivolix.dafumobilelife.R;

public class WebViewActivityWebView extends WebViewBaseActivity implements  View.OnClickListener,MyWebViewClient.networkCallback{
 /**
  * Refreshed in every onResume, so coming back from LoginActivity after logging in enables sharing
  * without recreating the screen.
  */
 private boolean isLogin;
 private ImageView iv_share;
    private TextView title_head;
    private TextView title2;
    private LinearLayout netLayout;
    private LinearLayout net_error;
    private  WebView wv;
    private MyWebViewClient webClient;
    private String url;
    private String name;
    private String content;
    private String imgUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
      url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        content=getIntent().getStringExtra("info");
        imgUrl=getIntent().getStringExtra("imgUrl");
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null userName counts as logged in.
        if(DaFuApp.userName!=null){
            isLogin=true;
        }else{
            isLogin=false;
        }
    }
    private void GotoLogin(){
        Intent intent = new Intent(this,
                LoginActivity.class);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        // Both back images simply close the screen.
        case R.id.left_img:
            finish();
            break;
        case R.id.left_img2:
            finish();
            break;  
        }
    }

    @Override
    public void initViables() {
        
    }
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        ((ImageView) findViewById(R.id.left_img)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.left_img2)).setOnClickListener(this);
        title_head=(TextView) findViewById(R.id.title);
        title2=(TextView) findViewById(R.id.title2);
        iv_share= (ImageView) findViewById(R.id.share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if(isLogin){
                    Intent itShare= new Intent(WebViewActivityWebView.this, LuckShareActivityWebView.class)
                    .putExtra("title", name)
                    .putExtra("loadUrl", wv.getUrl())
                    .putExtra("content", content)
                    .putExtra("imgUrl", imgUrl);
                startActivity(itShare);
                }else{
                    GotoLogin();
                    }
            }
        });
        title_head.setTextColor(Color.BLACK);
        title_head.setGravity(Gravity.CENTER);
        title_head.setText(name);
        title2.setText(name);
        wv = (WebView) findViewById(R.id.webView1);
        WebSettings ws=wv.getSettings();
        ws.setDefaultFontSize(18);   
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setDomStorageEnabled(true); 
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        // File access stays on, while cross-origin access from file URLs is turned off on API 16
        // and up, where these setters exist.
        ws.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ws.setAllowFileAccessFromFileURLs(false);
            ws.setAllowUniversalAccessFromFileURLs(false);
        }
        ws.setBuiltInZoomControls(true);
        ws.setSavePassword(false);
         // Runs only on API 11 through 16 (above GINGERBREAD_MR1 and below JELLY_BEAN_MR1).
         if(android.os.Build.VERSION.SDK_INT> Build.VERSION_CODES.GINGERBREAD_MR1  && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                fixWebView();
            }

        netLayout = (LinearLayout) findViewById(R.id.net_layout);
        // With an empty URL nothing is loaded and webClient stays null.
        if(!TextUtils.isEmpty(url)){
            webClient = new MyWebViewClient(this, 0);
            wv.setWebViewClient(webClient);
            showProgress("", true);
            wv.loadUrl(url);
            // The connectivity check comes after loadUrl; when offline it shows the error panel
            // and hides the share button.
            if(NetUtil.getNetworkState(this) == 0){
                SingleToast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
                netLayout.setVisibility(View.VISIBLE);
                iv_share.setVisibility(View.GONE);
            }
        }
        net_error = (LinearLayout) findViewById(R.id.net_error);
        net_error.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Retry: while still offline the panel stays; once online it hides the panel,
                // shows the share button and reloads the original URL.
                if(NetUtil.getNetworkState(WebViewActivityWebView.this) == 0){
                    netLayout.setVisibility(View.VISIBLE);
                    iv_share.setVisibility(View.GONE);
                }else{
                    netLayout.setVisibility(View.GONE);
                    iv_share.setVisibility(View.VISIBLE);
                    wv.loadUrl(url);
                    if(webClient.isSuccess()){
                        netLayout.setVisibility(View.GONE);
                        iv_share.setVisibility(View.VISIBLE);     
                    }
                }
            }
        });
    }
 // 移除系统注入的 JavaScript 接口
 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView(){
        // Removes three named JavaScript interfaces from the WebView; it is called only on the API
        // range checked in initView.
        wv.removeJavascriptInterface("searchBoxJavaBridge_");
        wv.removeJavascriptInterface("accessibility");
        wv.removeJavascriptInterface("accessibilityTraversal"); 
 }
    @Override
    public void loadDate() {
        
    }
    @Override
    public void onError() {
        // Shows the error panel; the share button's visibility is left unchanged here.
        netLayout.setVisibility(View.VISIBLE);    
    }
    
    

}
