// Stand-in for com.alibaba.wxlib.util.IWxCallback of the OpenIM kit's wxlib, which can't be had here:
// the answer of an asynchronous call.
package com.alibaba.wxlib.util;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
