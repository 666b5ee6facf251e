/* Stand-in for the NetEase IM SDK (com.netease.nimlib): told how an SDK request ended. */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
