// Stand-in for the OpenIM (Alibaba Baichuan IM) kit's log-in service, which can't be had here. It
// answers as a local service would: the first log-in of an account keeps its password in memory,
// a later log-in must give the same one. It answers at once, on the caller's thread.
package com.alibaba.mobileim;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.HashMap;
import java.util.Map;

class YWLoginService implements IYWLoginService {
    /** Error code of a refused log-in (wrong password or no account). */
    static final int ERROR_LOGIN_REFUSED = 1;
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private final YWIMCore core;

    YWLoginService(YWIMCore core) {
        this.core = core;
    }

    @Override
    public void login(YWLoginParam param, IWxCallback callback) {
        final String error;
        String userId = param == null ? null : param.getUserId();
        synchronized (passwords) {
            if (TextUtils.isEmpty(userId) || !userId.equals(core.getLoginUserId())) {
                error = "account differs from this kit's";
            } else if (passwords.containsKey(userId) && !TextUtils.equals(passwords.get(userId), param.getPassword())) {
                error = "wrong password";
            } else {
                passwords.put(userId, param.getPassword());
                error = null;
            }
        }
        core.loginState = error == null ? YWLoginState.success : YWLoginState.fail;
        answer(callback, error);
    }

    @Override
    public void logout(IWxCallback callback) {
        core.loginState = YWLoginState.idle;
        answer(callback, null);
    }

    private static void answer(IWxCallback callback, String error) {
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onError(ERROR_LOGIN_REFUSED, error);
        }
    }
}
