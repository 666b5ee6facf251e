// Stand-in for com.alibaba.mobileim.channel.IMChannel of the OpenIM (Alibaba Baichuan IM) kit, which
// can't be had here: the debug switch, the running application and the channel's app id.
package com.alibaba.mobileim.channel;

import android.app.Application;

public class IMChannel {
    public static boolean DEBUG = false;
    /** The app id of a plain OpenIM app: neither of the kit's own apps (1 and 2) that the code tests for. */
    private static final int OPENIM_APP_ID = 0;

    /** The running application (the kit's init would have kept it). */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getAppId() {
        return OPENIM_APP_ID;
    }
}
