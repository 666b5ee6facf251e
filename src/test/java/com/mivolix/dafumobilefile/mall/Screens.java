package com.mivolix.dafumobilefile.mall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mivolix.dafumobilefile.ui.DaFuApp;

import java.util.function.BooleanSupplier;

/** What the mall's screen tests share: a logged-in user, and waiting for a screen's requests. */
public final class Screens {

	private Screens() {
	}

	/** The login that the mall's requests send as userName and identifiers. */
	public static void logIn() {
		DaFuApp.account = "u1";
		DaFuApp.identifier = "id-1";
		DaFuApp.userName = "13800000001";
	}

	/** Runs the main thread's tasks until the condition holds (the screen's requests run meanwhile). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("the screen did not get there");
	}

	/** The screen the activity opened last. */
	public static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	public static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}
}
