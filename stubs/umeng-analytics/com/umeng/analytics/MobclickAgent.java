/*
 * Stand-in for the umeng analytics SDK (com.umeng.analytics.MobclickAgent). Analytics is a service
 * that is not rebuilt: the served com.umeng.umsdk:common 9.8.9 AAR fails bytecode verification
 * under Robolectric, so these calls report nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
