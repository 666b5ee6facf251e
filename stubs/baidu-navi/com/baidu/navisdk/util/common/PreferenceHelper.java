/*
 * Stand-in for the Baidu navigation SDK (com.baidu.navisdk.util.common.PreferenceHelper): the SDK's
 * settings, kept in the app's shared preferences.
 */
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("navi", Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public boolean putBoolean(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }
}
