/* Stand-in for the NetEase IM SDK: whether a friend's messages are notified, kept on this device. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.HashSet;
import java.util.Set;

public class FriendService {

    private final Set<String> muted = new HashSet<>();

    public boolean isNeedMessageNotify(String account) {
        return !muted.contains(account);
    }

    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        if (notify) muted.remove(account); else muted.add(account);
        return callback -> {
            if (callback != null) callback.onSuccess(null);
        };
    }
}
