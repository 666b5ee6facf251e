/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib): the IM service is not rebuilt. Its
 * services answer from this device alone: sign-in fails as unreachable (code 415), message and
 * friend settings are kept here.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;

public class NIMClient {

    private static final AuthService AUTH = new AuthService();
    private static final FriendService FRIEND = new FriendService();
    private static final MsgService MSG = new MsgService();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service == AuthService.class) return (T) AUTH;
        if (service == FriendService.class) return (T) FRIEND;
        if (service == MsgService.class) return (T) MSG;
        throw new IllegalArgumentException("no IM service " + service.getName());
    }
}
