// Stand-in for com.alibaba.mobileim.YWChannel of the OpenIM (Alibaba Baichuan IM) kit, which can't
// be had here: the running application, which the kit's init would have kept.
package com.alibaba.mobileim;

import android.app.Application;
import android.content.res.Resources;

import com.alibaba.mobileim.channel.IMChannel;

public class YWChannel {
    public static Application getApplication() {
        return IMChannel.getApplication();
    }

    public static Resources getResources() {
        return getApplication().getResources();
    }

    public static int getAppId() {
        return IMChannel.getAppId();
    }
}
