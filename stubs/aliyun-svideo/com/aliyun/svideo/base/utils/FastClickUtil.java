/*
 * Stand-in for the Aliyun short-video SDK's FastClickUtil (com.aliyun.svideo.base.utils): tells a
 * second tap that comes too soon after the last one, so that a button does not act twice.
 */
package com.aliyun.svideo.base.utils;

import android.os.SystemClock;

public class FastClickUtil {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClick;

    /** True when this tap follows the last accepted one within half a second; such a tap is ignored. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
