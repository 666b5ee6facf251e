/* Stand-in for the Alipay SDK: told how an intercepted payment page ended. */
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
