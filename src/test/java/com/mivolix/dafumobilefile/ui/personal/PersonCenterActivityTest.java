/*
 * Checks the personal centre against the "old" server data. It loads the signed-in user with
 * GetUser, opens the mall section, and on exit clears the account fields on DaFuApp and the
 * loginInformation preferences before finishing. The second test shows that a failing Share
 * request leaves the account both in memory and in the preferences. Both tests call logIn first,
 * and the tests write the preferences themselves so the effect on them can be seen.
 */
package com.mivolix.dafumobilefile.ui.personal;

import static android.os.Looper.getMainLooper;
import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.started;
import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.MyMallActivity;
import com.mivolix.dafumobilelife.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** 个人中心 of the tourism and enterprise homes: the user from the server, a section it opens, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("old");

	@Test
	public void showsTheUserOpensMyMallAndSignsOut() {
		logIn();
		PersonCenterActivity activity = Robolectric.setupActivity(PersonCenterActivity.class);
		// The name comes from GetUser, so the test waits for it before checking the request and
		// the account line.
		waitFor(() -> text(activity, R.id.name).equals("小明"));
		assertEquals("u1", server.requests("MallWebService", "GetUser").get(0).get("userName"));
		assertEquals("我的帐号:u1", text(activity, R.id.account));

		activity.findViewById(R.id.mall).performClick();
		assertEquals(MyMallActivity.class.getName(), started(activity).getComponent().getClassName());

		// Puts an account into the preferences, so the empty map asserted after exit proves that
		// exit clears them.
		activity.getSharedPreferences("loginInformation", Context.MODE_PRIVATE).edit().putString("account", "u1").commit();
		activity.findViewById(R.id.exit).performClick();
		// Exit must clear both static fields on DaFuApp, not only the stored preferences.
		assertNull(DaFuApp.account);
		assertNull(DaFuApp.identifier);
		assertTrue(activity.getSharedPreferences("loginInformation", Context.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aShareRequestThatFailsKeepsTheUserSignedIn() {
		logIn();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("loginInformation", Context.MODE_PRIVATE).edit().putString("account", "u1").commit();
		// The server's data folder holds no share data, so the share request fails.
		PersonCenterActivity activity = Robolectric.setupActivity(PersonCenterActivity.class);
		// The serial executor runs its tasks one at a time in order. The latch reaching zero
		// therefore means any AsyncTask queued on it before this one has finished its background
		// work.
		CountDownLatch tasksDone = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
		waitFor(() -> tasksDone.getCount() == 0);
		// Idling the main looper then delivers the results those tasks posted back, before the
		// state is checked.
		shadowOf(getMainLooper()).idle();
		// Exactly one Share request was made, and its failure changed nothing below.
		assertEquals(1, server.requests("MallWebService", "Share").size());
		assertEquals("u1", DaFuApp.account);
		assertEquals("u1", app.getSharedPreferences("loginInformation", Context.MODE_PRIVATE).getString("account", null));
		assertFalse(activity.isFinishing());
	}
}
