/*
 * Checks the static fields DaFuApp fills at start: the screen size and density figures, the login
 * from the "loginInformation" preferences and the notice switches from "noticeSetting". The first
 * test reads what the runner's own application start left. The second writes both preference
 * files, then builds a fresh DaFuApp. It gives that instance the running app's base context by
 * reflection and calls onCreate, so the stored values are read back into the same static fields.
 */
package com.mivolix.dafumobilefile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the stored login and the screen figures are there before any screen opens. */
@RunWith(RobolectricTestRunner.class)
public class DaFuAppTest {

	@Test
	public void startsWithTheScreenFiguresAndNoLoginWhenNoneIsStored() {
		// Robolectric creates the manifest's application before each test, so the statics are
		// already filled when the asserts run.
		assertTrue(RuntimeEnvironment.getApplication() instanceof DaFuApp);
		assertTrue(DaFuApp.screenWidth > 0 && DaFuApp.screenHeight > 0);
		assertTrue(DaFuApp.screenDensityDpiRadio > 0);
		assertFalse(DaFuApp.isLaod);
		assertNull(DaFuApp.account);
		assertTrue(DaFuApp.openNotice);
	}

	@Test
	public void restoresTheStoredLoginAndNoticeSwitches() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("loginInformation", Context.MODE_PRIVATE).edit()
				.putString("identifier", "id-9").putString("account", "u9").putString("ps", "imps")
				.putString("userName", "13812345678").putBoolean("isLaod", true).commit();
		app.getSharedPreferences("noticeSetting", Context.MODE_PRIVATE).edit()
				.putBoolean("hasClickReceive", true).putBoolean("hasClickVoice", false).commit();
		// The new instance needs the running app's base context attached before onCreate, so that
		// it reads the preference files committed just above.
		DaFuApp restarted = new DaFuApp();
		// attachBaseContext is protected, so it is reached through ReflectionHelpers.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
		restarted.onCreate();
		assertEquals("u9", DaFuApp.account);
		assertEquals("id-9", DaFuApp.identifier);
		assertEquals("imps", DaFuApp.ps);
		assertEquals("13812345678", DaFuApp.userName);
		assertTrue(DaFuApp.isLaod);
		// hasClickReceive true leaves openNotice true, while hasClickVoice false turns
		// openNoticeSound false.
		assertTrue(DaFuApp.openNotice);
		assertFalse(DaFuApp.openNoticeSound);
	}
}
