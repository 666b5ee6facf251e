package com.mivolix.dafumobilelife.webview.ui;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.f598.www.lib.customview.ui.XRefreshView;

/**
 * The base of the newer tree's web page screens: the screen reads its extras (initViables),
 * sets up its views and page (initView), loads its data (loadDate), keeps its pull-to-refresh
 * view, and shows a progress dialog while a page loads.
 */
public abstract class WebViewBaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public abstract void initViables();

    public abstract void initView();

    public abstract void loadDate();

    public abstract XRefreshView getOutView();

    public abstract void setOutView(XRefreshView outView);

    /** Shows the loading dialog with msg (a default text when empty), once. */
    public void showProgress(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg == null || msg.isEmpty() ? "正在加载..." : msg);
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /** Closes the loading dialog; callable from any thread. */
    public void dismissProgress() {
        final ProgressDialog dialog = progressDialog;
        if (dialog != null) {
            runOnUiThread(() -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
