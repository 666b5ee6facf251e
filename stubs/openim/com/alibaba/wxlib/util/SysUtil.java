// Stand-in for com.alibaba.wxlib.util.SysUtil of the OpenIM kit's wxlib, which can't be had here.
package com.alibaba.wxlib.util;

import android.content.pm.ApplicationInfo;

import com.alibaba.mobileim.channel.IMChannel;

public class SysUtil {
    private static boolean cnTaobaoInit;

    /** Whether the app is a debuggable build. */
    public static boolean isDebug() {
        return (IMChannel.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Kept for the kit's Taobao accounts, which this app does not use. */
    public static void setCnTaobaoInit(boolean init) {
        cnTaobaoInit = init;
    }
}
