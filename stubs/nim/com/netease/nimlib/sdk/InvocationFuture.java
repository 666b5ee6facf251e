/* Stand-in for the NetEase IM SDK: a request whose end is told to a callback. */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
