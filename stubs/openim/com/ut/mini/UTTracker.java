// Stand-in for UTTracker of the UT analytics bundled with the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: send(Map) sends one hit. Hits go only to the kit's makers; the
// stand-in logs them.
package com.ut.mini;

import android.util.Log;

import java.util.Map;

public class UTTracker {
    public void send(Map<String, String> hit) {
        Log.v("UT", String.valueOf(hit));
    }
}
