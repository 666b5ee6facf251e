/*
 * Tracks in one static flag, shared by all callers, whether a server reply showed a lost login.
 * getErrorMsg or getErrorInfo must run on a reply first: each sets the flag to true, then clears
 * it and DaFuApp.isLaod when the code "-100" appears. reLogin then opens the login screen only if
 * the flag is false.
 */
package com.mivolix.dafumobilefile.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;

import java.util.List;

public class OldErrorMsgOperate {

    private static String eMsg = "";

    public static void getErrorMsg(String json) {
        logined = true;
        String result = JsonParseTools.getOldResultMsg(json);
        if (TextUtils.equals("-100", result)) {
            logined = false;
            DaFuApp.isLaod = false;
        }
    }

    public static void setEMsg(String json) {
        // Keeps the third entry of the parsed list as the message.
        eMsg = JsonParseTools.getResult_ECode_EMsg(json).get(2);
    }

    public static String getEMsg() {
        return eMsg;
    }

    private static boolean logined = true;

    public static void getErrorInfo(String jString) {
        logined = true;
        List<String> mlist = JsonParseTools.getResult_ECode_EMsg(jString);
        // Checks every entry, not just the code, and stops at the first "-100".
        for (int i = 0; i < mlist.size(); i++) {
            if (TextUtils.equals("-100", mlist.get(i))) {
                logined = false;
                DaFuApp.isLaod = false;
                return;
            }
        }
    }

    public static void reLogin(Context context) {
        if (!logined) {
            try {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
        // The flag is reset even after the launch, so one failure opens one login screen; any
        // exception from startActivity is ignored.
        logined = true;
    }

    public static boolean checkLogined() {
        return logined;
    }

}
