/*
 * Stand-in for the Alipay SDK (com.alipay.sdk): a billing service, not rebuilt. It takes over the
 * web pages of Alipay's own hosts and answers each unpaid (6001, the payer left), with no page to
 * return to; other pages are left to the caller.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    public static final String UNPAID = "6001";

    public PayTask(Activity activity) {
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) return false;
        if (callback != null) callback.onPayResult(new H5PayResultModel(UNPAID, ""));
        return true;
    }
}
