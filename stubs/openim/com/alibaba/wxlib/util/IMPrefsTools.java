// Stand-in for com.alibaba.wxlib.util.IMPrefsTools of the OpenIM kit's wxlib, which can't be had
// here: the kit's preferences, in one shared-preferences file of the app.
package com.alibaba.wxlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class IMPrefsTools {
    private static final String PREFS = "openim_prefs";

    public static SharedPreferences getDefaultPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPrefs(Context context, String key) {
        return getBooleanPrefs(context, key, false);
    }

    public static boolean getBooleanPrefs(Context context, String key, boolean defaultValue) {
        return getDefaultPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPrefs(Context context, String key, boolean value) {
        getDefaultPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPrefs(Context context, String key) {
        return getDefaultPreferences(context).getInt(key, 0);
    }

    public static void setIntPrefs(Context context, String key, int value) {
        getDefaultPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getStringPrefs(Context context, String key) {
        return getStringPrefs(context, key, null);
    }

    public static String getStringPrefs(Context context, String key, String defaultValue) {
        return getDefaultPreferences(context).getString(key, defaultValue);
    }

    public static void setStringPrefs(Context context, String key, String value) {
        getDefaultPreferences(context).edit().putString(key, value).apply();
    }

    public static void removePrefs(Context context, String key) {
        getDefaultPreferences(context).edit().remove(key).apply();
    }
}
