package com.mivolix.dafumobilefile.person;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

import com.mivolix.dafumobilefile.ui.DaFuApp;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the person screens' tests share (the cloud screens' too): a signed-in user, waiting for a screen's requests, a part reached in a scroll. */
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

	/** Whether the view is seen in the window at a real size, once the scroll view (if any) is scrolled to it. */
	public static boolean reached(ScrollView scroll, View view) {
		Rect where = new Rect();
		if (scroll != null) {
			view.getDrawingRect(where);
			scroll.offsetDescendantRectToMyCoords(view, where);
			scroll.scrollTo(0, where.top);
		}
		return view.isShown() && view.getGlobalVisibleRect(where) && where.width() > 0 && where.height() > 0;
	}
}
