// Stand-in for com.alibaba.wxlib.util.ut.UTWrapper of the OpenIM kit's wxlib, which can't be had
// here: the kit's usage analytics, which go only to the kit's makers; the stand-in sends nothing.
package com.alibaba.wxlib.util.ut;

import java.util.Map;

public class UTWrapper {
    public static void controlClick(String page, String control) {
    }

    public static void commitCustomUTEvent(String page, int eventId, boolean flag, String arg1, String arg2,
                                           String arg3, Map args) {
    }
}
