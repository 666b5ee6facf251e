/*
 * Static wrappers over the app's default SharedPreferences. All calls share one static instance:
 * init sets it, and every other method creates it from the given context if it is still null. Once
 * it exists, the context argument is ignored. Writes go through apply, so reads see them at once
 * while the disk write happens in the background.
 */
package com.f598.www.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

	private static SharedPreferences preferences;

	/**
	 * Removal works like the put methods: the change shows in memory at once and is written to
	 * disk in the background.
	 */
	public static void removeKey(Context context, String key) {
		if (null == preferences) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
		}
		preferences.edit().remove(key).apply();
	}

	public static void init(Context ctx) {
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defaultValue) {
		if (null == preferences) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
		}
		return preferences.getBoolean(key, defaultValue);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		if (null == preferences) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
		}
		return preferences.getInt(key, defaultValue);
	}

	/**
	 * For an absent key this returns the empty-string default rather than null.
	 */
	public static String getString(Context context, String key) {
		if (null == preferences) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
		}
		return preferences.getString(key, "");
	}

	public static void putBoolean2(Context context, String key, boolean value) {
		if (null == preferences) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
		}
		preferences.edit().putBoolean(key, value).apply();

	}

	public static void putInt2(Context context, String key, int value) {
		if (null == preferences) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
		}
		preferences.edit().putInt(key, value).apply();
	}

	public static void putString2(Context context, String key, String value) {
		if (null == preferences) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
		}
		preferences.edit().putString(key, value).apply();
	}

}
