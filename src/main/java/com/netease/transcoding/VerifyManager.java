/*
 * Checks an app key against a verification server and keeps the result in a flag that editor
 * operations read. verify posts a JSON request on a new thread and waits on lock for up to
 * VERIFY_TIMEOUTMS. The callbacks either parse the reply or fall back to the stored token, then
 * notify the waiting caller. A successful reply stores gap, cycle time and token in preferences,
 * so later checks can recompute the token through the native call and compare. init must run
 * before verify to set the package name and token store.
 */
package com.netease.transcoding;

import android.content.Context;
import android.text.TextUtils;

import com.netease.transcoding.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class VerifyManager {
    String tag = "VerifyManager";
    VerifyPrefs tokenStore;
    private String verifyUrl = ServerUrls.VERIFY_URL;
    private final int VERIFY_TIMEOUTMS = 3000;
    private String packageName;
    /**
     * Volatile because it is written on the request thread and read by the caller and by the
     * editor.
     */
    public volatile boolean verified = false;

    /**
     * A zero-length array used only as the monitor that the caller waits on and the callbacks
     * notify.
     */
    final byte[] lock = new byte[0];

    private VerifyManager() {
    }

    public static final class SingletonHolder {
        /**
         * A single shared instance, so one successful verify holds for the whole process.
         */
        public static VerifyManager INSTANCE = new VerifyManager();
    }

    public final void init(Context context) {
        packageName = context.getPackageName();
        // The token store is created once; later init calls keep it but update the package name.
        if (tokenStore == null) {
            tokenStore = new VerifyPrefs(context);
        }
    }

    public final boolean verify(final String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }
        // Once verified, no further requests are sent.
        if (verified) {
            return true;
        }
        HashMap<String, String> maps = new HashMap<>();
        maps.put("AppKey", appKey);

        JSONObject json = new JSONObject();
        try {
            // The timestamp is in seconds.
            json.put("timestamp", System.currentTimeMillis() / 1000);
            json.L("AppID", packageName);
            json.L("mobilePlatform", "AOS");
            json.L("sdkName", "shortVideo");
            json.L("sdkVersion", "v2.5.7");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.instance().i(tag, "verify request : " + verifyUrl + " AppKey: " + appKey + "  param: " + NBSJSONObjectInstrumentation
                .toString(json));
        HttpRequest req = new HttpRequest("POST", verifyUrl, NBSJSONObjectInstrumentation.toString(json), new HttpRequest.HttpCallback() {
            @Override
            public final void onResponse(String resp) {
                LogUtil.instance().i(tag, "verify response: " + resp);
                parseResponse(resp, appKey);
                synchronized (lock) {
                    lock.notify();
                }
            }

            @Override
            public final void onHttpError(String resp) {
                LogUtil.instance().w(tag, "verify request onHttpError: " + resp);
                checkLocalToken(appKey);
                synchronized (lock) {
                    lock.notify();
                }
            }
        });
        req.headers = maps;
        req.contentType = "application/json;charset=utf-8";
        // The request runs on its own thread while this thread waits below.
        new Thread(req).start();

        synchronized (lock) {
            LogUtil.instance().i(tag, "verify request wait");

            try {
                // Wakes on a callback's notify or after 3000 ms. If the flag is still false either
                // way, the stored token is checked, so verification can succeed without a server
                // reply.
                lock.wait(VERIFY_TIMEOUTMS);
                if (!verified) {
                    LogUtil.instance().i(tag, "verify timeout or failed");
                    checkLocalToken(appKey);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return verified;
    }

    private void parseResponse(final String response, final String appKey) {
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("code", -1);
            // A 200 reply stores values with commit, so they are written before verified is set. A
            // 501 reply falls back to the local token. Any other code erases the stored values and
            // clears the flag. A parse error leaves the flag unchanged.
            if (code == 200) {
                JSONObject msg = obj.i("ret");
                tokenStore.prefs.edit().putLong("gap", msg.j("gap")).commit();
                tokenStore.prefs.edit().putLong("cycleTime", msg.j("cycleTime")).commit();
                tokenStore.prefs.edit().putString("token", msg.m("dPassword")).commit();
                verified = true;
            } else if (code == 501) {
                checkLocalToken(appKey);
            } else {
                LogUtil.instance().e(tag, "verify failed code: " + code);
                tokenStore.prefs.edit().remove("token").apply();
                tokenStore.prefs.edit().remove("cycleTime").apply();
                tokenStore.prefs.edit().remove("gap").apply();
                verified = false;
            }
        } catch (Exception e) {
            LogUtil.instance().e(tag, "parseResponse failed");
        }
    }

    boolean checkLocalToken(String appKey) {
        LogUtil.instance().i(tag, "checkLocalToken appKey : " + appKey);
        String localToken = tokenStore.getToken();
        // With no stored token the flag is left as it was and false is returned.
        if (localToken == null) {
            return false;
        }
        // The expected token is recomputed from the key, the stored gap and cycle time, and the
        // stored token's length. Verification succeeds only on an exact match.
        String currentToken = TranscodingNative.getToken(appKey, tokenStore.getGap(), tokenStore.getCycleTime(), localToken.length());
        verified = localToken.equals(currentToken);
        if (!verified) {
            LogUtil.instance().e(tag, "checkLocalToken failed: token mismatch");
        } else {
            LogUtil.instance().i(tag, "checkLocalToken success ");
        }
        return verified;
    }
}
