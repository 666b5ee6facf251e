// Stand-in for com.ut.mini.a_2 (obfuscated name) of the UT analytics bundled with the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: the analytics entry, a() its instance, b() its tracker,
// a(Map) sending one hit. Hits go only to the kit's makers; the stand-in logs them.
package com.ut.mini;

import android.util.Log;

import java.util.Map;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 a() {
        return instance;
    }

    public a_2 b() {
        return this;
    }

    public void a(Map<String, String> hit) {
        Log.v("UT", String.valueOf(hit));
    }
}
