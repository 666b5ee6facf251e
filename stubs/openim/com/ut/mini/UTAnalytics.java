// Stand-in for UTAnalytics of the UT analytics bundled with the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: the analytics entry, with its instance and its default tracker.
package com.ut.mini;

public class UTAnalytics {
    private static final UTAnalytics instance = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return instance;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
