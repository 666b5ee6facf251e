/*
 * Tests the personal center screen, opened the way the home screen's bottom bar opens it, against
 * the server rule's recorded answers. A signed-in run waits for the member's name to arrive, then
 * checks the other figures and the orders screen that the payment row opens. A signed-out run
 * checks that no profile request goes out and that the same row leads to login instead. A third
 * run checks that a static success message set before the screen opens is toasted once and then
 * cleared.
 */
package com.mivolix.dafumobilefile.person.activity;

import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.started;
import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** 我的, opened from the home screen's bottom bar: the member's figures from the server, and the orders it opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterAcitivityTest {

	/**
	 * The rule records each request by service and method, and the tests read the sent parameters
	 * back as maps through requests(...).
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("old");

	private static PersonalCenterAcitivity openFromHome() {
		// The intent carries only the single-top flag and no extras, so the screen must find the
		// account on its own.
		Intent intent = new Intent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return Robolectric.buildActivity(PersonalCenterAcitivity.class, intent).setup().get();
	}

	@Test
	public void showsTheMembersFiguresAndOpensTheOrdersToPay() {
		logIn();
		PersonalCenterAcitivity activity = openFromHome();
		// The name is the last value the test waits on, so its arrival shows that the GetUserMess
		// answer has been applied to the views.
		waitFor(() -> text(activity, R.id.tv_person_center_person_name).equals("小明"));

		assertEquals("u1", server.requests("MallWebService", "GetUserMess").get(0).get("userName"));
		assertEquals("88.5", text(activity, R.id.tv_money));
		assertEquals("4人", text(activity, R.id.tv_team_number));
		assertEquals("2张可用", text(activity, R.id.tv_coupon));
		// The number of orders waiting for payment is shown on the payment row that the test
		// clicks next.
		assertEquals("3", text(activity, R.id.tv_ll_payment));

		activity.findViewById(R.id.ll_payment).performClick();
		Intent orders = started(activity);
		assertEquals(MyOrders.class.getName(), orders.getComponent().getClassName());
		// Tab "1" is the orders screen's to-pay tab as this screen passes it, kept as a string
		// extra.
		assertEquals("1", orders.getStringExtra("tab"));
	}

	@Test
	public void signedOutItAsksForLoginInsteadOfOpeningTheOrders() {
		// Clearing the static account is what makes the screen treat the user as signed out.
		DaFuApp.account = null;
		PersonalCenterAcitivity activity = openFromHome();
		// Running the main looper's pending work first means a profile request posted during
		// start-up would already be recorded before the emptiness check.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(server.requests("MallWebService", "GetUserMess").isEmpty());
		activity.findViewById(R.id.ll_payment).performClick();
		Intent login = started(activity);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The extra tells the login screen it was opened from the personal center.
		assertTrue(login.getBooleanExtra("isComeFromCenter", false));
	}

	@Test
	public void aSuccessMessageLeftByAnotherScreenIsShownOnceOnReturn() {
		logIn();
		// The static field is set before the screen is built, because the check and the clearing
		// happen while the activity opens.
		PersonalCenterAcitivity.SuccessMsg = "支付成功";
		openFromHome();

		assertTrue(ShadowToast.showedToast("支付成功"));
		// An empty string, not null, marks the message as consumed, so reopening the screen would
		// not toast it again.
		assertEquals("", PersonalCenterAcitivity.SuccessMsg);
	}
}
