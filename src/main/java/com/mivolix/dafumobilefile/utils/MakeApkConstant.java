/*
 * Build-wide settings: server addresses, service keys and the crash-report setup that initBugly
 * runs with the given context.
 */
package com.mivolix.dafumobilefile.utils;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 制作apk的常量设置
 */

public class MakeApkConstant {

    public static final boolean isInitBugly = true;
    public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    public static final String URL_IMGURL = "https://img.example";
    public static final String URL_MALLIMGURL = "https://img.example";
    public static final String WEBVIEW_INDEX_URL = "https://mall.example:446/app/mall/index";
    public static final String WEBVIEW_COOKIE_URL = "https://mall.example:446/";
    public static final String SERVICE_URL = "https://kefu.ziyun.com.cn/vclient/chat/?websiteid=YOUR_WEBSITE_ID";
    public static final String URL_REALMNAME = "https://api.example:448";
    /**
     * Holds a whole key=value pair rather than a bare value.
     */
    public static final String UTILS_TASK_ORDERPAYINFOTASK_INFO = "secretKey=YOUR_SECRET_KEY";

    public static void initBugly(Context context)  {
        // The final true turns on the crash-report library's debug mode.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true);
    }

}
