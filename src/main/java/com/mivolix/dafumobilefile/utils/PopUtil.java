package com.mivolix.dafumobilefile.utils;

import android.app.Activity;
import android.view.WindowManager;

public class PopUtil {

	/** Dims the screen behind a pop-up (e.g. 0.6), or undims it again with 1. */
	public static void backgroundAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}
}
