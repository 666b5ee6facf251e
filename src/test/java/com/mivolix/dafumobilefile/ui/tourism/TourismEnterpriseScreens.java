package com.mivolix.dafumobilefile.ui.tourism;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.DaFuApp;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tourism, enterprise and book tests share: waiting for the screens' tasks, the login. */
public final class TourismEnterpriseScreens {

	private TourismEnterpriseScreens() {
	}

	/** Runs the main looper until the condition holds (the screens' tasks run on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Gives the device a fix there (the location stand-in reads the platform's last fix). */
	public static void placeDevice(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(here);
	}

	/** The next activity the screen started, or null. */
	public static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	public static void login() {
		DaFuApp.account = "u1";
		DaFuApp.identifier = "id-1";
		DaFuApp.userName = "13800000001";
	}

	public static void logout() {
		DaFuApp.account = null;
		DaFuApp.identifier = null;
		DaFuApp.userName = null;
	}

	/** The fragment a tab host shows (the one of its fragments that is not hidden). */
	public static Fragment shown(FragmentActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	/** The view is on screen at a real size. */
	public static View onScreen(View view) {
		assertTrue(view.getResources().getResourceEntryName(view.getId()), view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		return view;
	}

	/** The view lies whole in its window, at a real size. */
	public static View inWindow(View view) {
		Rect seen = new Rect();
		assertTrue(view.getResources().getResourceEntryName(view.getId()), view.isShown() && view.getGlobalVisibleRect(seen)
				&& seen.width() == view.getWidth() && seen.height() == view.getHeight() && seen.height() > 0);
		return view;
	}

	/** The middle of the view, in its window. */
	private static float[] middle(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
	}

	/** A finger's tap on the middle of the view, given to its window (a list hears it a moment later). */
	public static void tap(View view) {
		float[] xy = middle(view);
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, xy[0], xy[1], 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** A finger's pull from the middle of the view, dy pixels down (up when negative), given to its window. */
	public static void pull(View view, float dy) {
		float[] xy = middle(view);
		long now = SystemClock.uptimeMillis();
		View window = view.getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int step = 1; step <= 4; step++) {
			window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step, MotionEvent.ACTION_MOVE, xy[0], xy[1] + dy * step / 4, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, xy[0], xy[1] + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** The data rows an adapter view shows (its header and footer rows left out). */
	public static List<Object> rows(AdapterView<?> list) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item != null) {
				rows.add(item);
			}
		}
		return rows;
	}

	/** The texts of all TextViews in a view tree, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
