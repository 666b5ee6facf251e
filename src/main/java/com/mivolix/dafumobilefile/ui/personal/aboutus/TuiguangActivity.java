/*
 * Shows the promotion page from the server in a WebView, reusing the help-center layout and its
 * view ids. Setup follows the help screen: JavaScript and zoom on, password saving off, and cache
 * and history cleared before the load. Back navigation walks the page history before finishing.
 */
package com.mivolix.dafumobilefile.ui.personal.aboutus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mivolix.dafumobilelife.R;

/** 推广赚钱 */
public class TuiguangActivity extends Activity  {
	
	WebView webview;
	private ImageView imageView;
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center);
		
		webview = (WebView) this.findViewById(R.id.mywebView);//加入的WebView布局
        // JavaScript is enabled here, which is why onCreate carries the SetJavaScriptEnabled
        // suppression.
        webview.getSettings().setJavaScriptEnabled(true);
        
        WebSettings webSettings = webview.getSettings();
        webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setSavePassword(false);
        // fixWebView is reached only on API levels 11 to 16, matching the TargetApi on it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fixWebView();
        }
        webview.clearCache(true);
        webview.clearHistory();
        webview.setWebViewClient(new WebViewClient());//点击网页里面的连接还是在当前的webview里跳转，不跳到浏览器里面
        webview.loadUrl("http://www.shop.example/Mall/Helps/tuig/tuig.html");//html放在服务器上
		
        imageView = (ImageView) findViewById(R.id.left_img);
        imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Follows the same rule as onKeyDown, so the header arrow and the back key behave
				// alike.
				if (webview.canGoBack()) {
					webview.goBack();
				}else{
					finish();
				}
			}
		});
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void fixWebView() {
		webview.removeJavascriptInterface("searchBoxJavaBridge_");
		webview.removeJavascriptInterface("accessibility");
		webview.removeJavascriptInterface("accessibilityTraversal");
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press with history to return to is consumed. Every other key, and back on
        // the first page, goes to the default handling, which closes the activity.
        if((keyCode == KeyEvent.KEYCODE_BACK)&&webview.canGoBack()){  
        	webview.goBack();
           return true;
        }
       return super.onKeyDown(keyCode, event);
    }

}
