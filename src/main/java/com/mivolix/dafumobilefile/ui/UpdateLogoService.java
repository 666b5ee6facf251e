/*
 * Sets the launcher icon's badge each time the service is started. onStartCommand finds the
 * component of the app's launch activity, turns the shared unread text into a number with
 * unreadCount, and hands both to DefaultBadger, which sends the badge broadcast. The service stops
 * itself after every start, whether or not the badge went out.
 */
package com.mivolix.dafumobilefile.ui;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mivolix.dafumobilefile.utils.shortcutbadger.Badger;
import com.mivolix.dafumobilefile.utils.shortcutbadger.ShortcutBadgeException;
import com.mivolix.dafumobilefile.utils.shortcutbadger.util.BroadcastHelper;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;

import java.util.Arrays;
import java.util.List;

/**
 * Puts the number of unread messages (MallMainWebViewActivityWebView.msgUnReadCount, "99+" above
 * 99) on the app's launcher icon, through the launchers' badge broadcast, then stops.
 */
public class UpdateLogoService extends Service {

	/** The badge broadcast that most launchers understand. */
	static class DefaultBadger implements Badger {

		static final String ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

		@Override
		public List<String> getSupportLaunchers() {
			// Launcher packages that this badger declares support for; executeBadge itself does
			// not look at this list.
			return Arrays.asList("com.sec.android.app.launcher", "com.android.launcher3");
		}

		@Override
		public void executeBadge(Context context, ComponentName componentName, int badgeCount)
				throws ShortcutBadgeException {
			Intent intent = new Intent(ACTION);
			intent.putExtra("badge_count", badgeCount);
			intent.putExtra("badge_count_package_name", componentName.getPackageName());
			intent.putExtra("badge_count_class_name", componentName.getClassName());
			// When BroadcastHelper reports that the intent cannot be resolved, nothing is sent and
			// the exception lets the caller log the failure instead.
			if (!BroadcastHelper.canResolveBroadcast(context, intent)) {
				throw new ShortcutBadgeException("no launcher takes the badge of " + componentName);
			}
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Strips the plus and surrounding spaces before parsing, so "99+" gives 99 and " 5 " gives 5;
	 * null or any non-numeric text gives 0, which clears the badge.
	 */
	static int unreadCount(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Integer.parseInt(text.replace("+", "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null && launch.getComponent() != null) {
			try {
				new DefaultBadger().executeBadge(this, launch.getComponent(),
						unreadCount(MallMainWebViewActivityWebView.msgUnReadCount));
			} catch (ShortcutBadgeException e) {
				Log.i("UpdateLogoService", e.getMessage());
			}
		}
		// stopSelf(startId) does not stop the service if a later start has already arrived, and
		// START_NOT_STICKY keeps the system from recreating it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; the service is only started.
		return null;
	}
}
