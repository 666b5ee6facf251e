/*
 * Checks for the app's pinned home-screen shortcut and asks the launcher to pin it, both through
 * ShortcutManager. Below Android 8.0 the check answers false and the request does nothing. Both
 * methods use SHORTCUT_ID, so the shortcut that addShortcut requests is the one hasShortcut looks
 * for among the pinned shortcuts.
 */
package com.mivotro.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.mivolix.dafumobilelife.R;

/**
 * The app's shortcut on the home screen: hasShortcut tells whether it is there, addShortcut asks
 * the launcher to add it (the launcher icon opening the app's start screen).
 */
public class ShortcutUtils {

	private static final String SHORTCUT_ID = "dafu_home";

	public static boolean hasShortcut(Context context) {
		// Pinned shortcuts came with API 26; on older systems this answers false even if a
		// home-screen icon exists.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return false;
		}
		ShortcutManager manager = context.getSystemService(ShortcutManager.class);
		if (manager == null) {
			return false;
		}
		for (ShortcutInfo shortcut : manager.getPinnedShortcuts()) {
			if (SHORTCUT_ID.equals(shortcut.getId())) {
				return true;
			}
		}
		return false;
	}

	public static void addShortcut(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		ShortcutManager manager = context.getSystemService(ShortcutManager.class);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The request is dropped without a word when there is no manager, no launch intent, or a
		// launcher that can't pin.
		if (manager == null || launch == null || !manager.isRequestPinShortcutSupported()) {
			return;
		}
		launch.setAction(Intent.ACTION_MAIN);
		ShortcutInfo shortcut = new ShortcutInfo.Builder(context, SHORTCUT_ID)
				.setShortLabel(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher))
				.setIntent(launch)
				.build();
		// With no result sender the caller never learns the user's answer; hasShortcut can check
		// later.
		manager.requestPinShortcut(shortcut, null);
	}
}
