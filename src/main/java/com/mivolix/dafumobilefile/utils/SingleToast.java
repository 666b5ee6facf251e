/*
 * Keeps one shared Toast and reuses it until cancelToast drops it.
 */
package com.mivolix.dafumobilefile.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one on screen instead of queueing
 * behind it.
 */
public class SingleToast {

	private static Toast toast;

	public static Toast makeText(Context context, CharSequence text, int duration) {
		if (toast == null) {
			// Built on the application context, so the shared toast holds no activity.
			toast = Toast.makeText(context.getApplicationContext(), text, duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		return toast;
	}

	public static Toast makeText(Context context, CharSequence text) {
		return makeText(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text) {
		makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text, int gravity) {
		Toast t = makeText(context, text, Toast.LENGTH_SHORT);
		// Gravity stays on the shared toast, so later messages show in the same place until it is
		// cancelled.
		t.setGravity(gravity, 0, 0);
		t.show();
	}

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			// Clearing the field makes the next makeText build a fresh toast.
			toast = null;
		}
	}
}
