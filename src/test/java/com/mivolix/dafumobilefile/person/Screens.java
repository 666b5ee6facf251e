package com.mivolix.dafumobilefile.person;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mivolix.dafumobilefile.ui.DaFuApp;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the person part's tests share: a signed-in user, and waiting for a screen's requests. */
public final class Screens {

	private Screens() {
	}

	/** The login that DaFuApp holds after a sign-in. */
	public static void signIn() {
		DaFuApp.account = "u7";
		DaFuApp.identifier = "id-7";
		DaFuApp.isLaod = true;
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads). */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		throw new AssertionError("timed out");
	}
}
