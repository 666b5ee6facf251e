package com.mivolix.dafumobilefile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Values kept in the default preferences, and the search histories that
 * {@code mall.adapter.SearchAutoAdapter} lists: each history is one comma-separated string, kept
 * under its key in the preferences file of that name, the newest word first, without repeats.
 */
public class PreferenceUtils {

	public static final String MALL_SEARCH_HISTORY = "mall_search_history";
	public static final String MALL_SEARCH_BRAND_HISTORY = "mall_search_brand_history";
	public static final String News_SEARCH_HISTORY = "news_search_history";
	public static final String PRODUCT_SEARCH_HISTORY = "product_search_history";
	public static final String ENTERPRISE_SEARCH_HISTORY = "enterprise_search_history";

	public static String getPrefString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}

	/** Puts the word at the front of the history; a word already there moves to the front. */
	public static void saveSearchHistory(Context context, String text, String key) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		text = text.replace(",", " ").trim();
		SharedPreferences history = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		String saved = history.getString(key, "");
		List<String> words = new ArrayList<String>();
		if (!TextUtils.isEmpty(saved)) {
			words.addAll(Arrays.asList(saved.split(",")));
		}
		words.remove(text);
		words.add(0, text);
		history.edit().putString(key, TextUtils.join(",", words)).apply();
	}
}
