/*
 * Tests the about-us screen and the help centre with the "pay" server data. The version row shows
 * the current version, the company and advertisement rows open their pages, and a click on the
 * version row sends GetAppVersion. A newer version brings an alert, no answer brings nothing, and
 * taking up an offer with no download address must not throw on any thread. The help centre loads
 * its page in a WebView and closes from its back image.
 */
package com.mivolix.dafumobilefile.ui.personal.aboutus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInServerRule;

/** About us opens its pages and checks the server's version; the help centre shows its page. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("pay");

	private static AboutUsActivity open() {
		return Screens.open(AboutUsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
	}

	@Test
	public void thePagesOpenAndANewerVersionIsOffered() {
		AboutUsActivity screen = open();
		// Only the prefix is checked, so the test does not depend on the build's version name.
		assertTrue(((TextView) screen.findViewById(R.id.new_version)).getText().toString().startsWith("检查新版本(当前版本V"));
		screen.findViewById(R.id.comany_introduce).performClick();
		// These pages are read from the application shadow, since their intents are recorded there
		// and not on the activity.
		assertEquals(CompanyIntroduceActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.advertisement).performClick();
		assertEquals(AdvertisementActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.new_version).performClick();
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The message is the update note in the server data.
		assertEquals("修复问题", shadowOf(offer).getMessage().toString());
		assertEquals(1, server.requests("SafeCenterWebService", "GetAppVersion").size());
	}

	@Test
	public void withoutAnAnswerNothingIsOffered() throws Exception {
		// The pay-fail data gives no usable answer to GetAppVersion.
		StandInServer.start(new File("src/test/resources/server/pay-fail"));
		AboutUsActivity screen = open();
		screen.findViewById(R.id.new_version).performClick();
		Screens.until(() -> !server.requests("SafeCenterWebService", "GetAppVersion").isEmpty());
		// Idling the main looper delivers whatever the request posted back, then the test checks
		// that neither an alert nor a toast appeared.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(null, ShadowToast.getLatestToast());
	}

	@Test
	public void anOfferWithoutADownloadAddressDoesNotCrashWhenTakenUp() throws Exception {
		StandInServer.start(new File("src/test/resources/server/pay-nourl"));
		// Reports external storage as mounted while the offer is taken up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		// Uncaught exceptions on background threads would not fail the test on their own, so the
		// default handler collects them. The finally block restores the previous handler for later
		// tests.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			open().findViewById(R.id.new_version).performClick();
			Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// Joins each thread whose class name ends with UpgradeVersion$DownloadThread, waiting
			// up to 10000 ms each, so any crash in it is recorded before the list is checked.
			for (Thread download : Thread.getAllStackTraces().keySet()) {
				if (download.getClass().getName().endsWith("UpgradeVersion$DownloadThread")) {
					download.join(10000);
				}
			}
			// An empty list means no thread threw an uncaught exception.
			assertEquals(List.of(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void theHelpCentreShowsItsPage() {
		HelpCenter help = Screens.open(HelpCenter.class, new Intent(RuntimeEnvironment.getApplication(), HelpCenter.class));
		// WebView's shadow records the last URL loaded, which must be the help index page.
		assertEquals("https://a.shop.example:446/app/help/index",
				shadowOf((WebView) help.findViewById(R.id.mywebView)).getLastLoadedUrl());
		// left_img finishes the screen.
		help.findViewById(R.id.left_img).performClick();
		assertTrue(help.isFinishing());
	}
}
