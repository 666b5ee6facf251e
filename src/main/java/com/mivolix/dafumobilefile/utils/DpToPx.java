package com.mivolix.dafumobilefile.utils;

import android.content.Context;

public class DpToPx {

	/** Pixels for the given dp on this screen, rounded. */
	public static int dp2px(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The same, for callers that give whole dp (the hotel screens' Kotlin). */
	public static int dp2px(int dp, Context context) {
		return dp2px((float) dp, context);
	}
}
