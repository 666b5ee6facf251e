/* Stand-in for the NetEase IM SDK: sign-in to the IM service, which can't be reached (code 415). */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {

    public static final int CODE_UNREACHABLE = 415;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return callback -> {
            if (callback != null) callback.onFailed(CODE_UNREACHABLE);
        };
    }
}
