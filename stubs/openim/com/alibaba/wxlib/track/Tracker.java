// Stand-in for com.alibaba.wxlib.track.Tracker of the OpenIM kit's wxlib, which can't be had here:
// the kit's timing of its steps, reported only to the kit's makers, so the stand-in logs them.
package com.alibaba.wxlib.track;

import android.os.SystemClock;
import android.util.Log;

public class Tracker {
    private static final String TAG = "Tracker";

    public static void startSession(String session) {
        Log.v(TAG, "session " + session);
    }

    /** A step's start, to hand to endStep. */
    public static Object beginStep(String name, String step) {
        return new long[]{SystemClock.uptimeMillis()};
    }

    public static void endStep(Object begun, int result, String name) {
        Log.v(TAG, name + " took " + (SystemClock.uptimeMillis() - ((long[]) begun)[0]) + " ms, result " + result);
    }
}
