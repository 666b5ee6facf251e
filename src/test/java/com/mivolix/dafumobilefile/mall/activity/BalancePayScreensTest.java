/*
 * Drives the balance-payment password pad and the paid screen, with the user signed in before each
 * test. The first test taps six digit keys and waits for the pad to finish. It then checks the
 * BalancePay2018 request, the OK result and the PaySuccessActivity intent, and follows that intent
 * into the paid screen and on to MyOrders. The second test restarts the server from the refused
 * folder, so the same password gets the server's error text. The third opens the paid screen
 * directly for a hotel order.
 */
package com.mivolix.dafumobilefile.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.person.activity.MyOrders;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInServerRule;

/** Paying an order with the balance: the password pad, then the paid screen. */
@RunWith(RobolectricTestRunner.class)
public class BalancePayScreensTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("mall-person");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	/**
	 * Searches the pad's view tree depth-first for the TextView whose text equals digit, and
	 * returns null if no view matches.
	 */
	private static TextView key(ViewGroup pad, String digit) {
		for (int i = 0; i < pad.getChildCount(); i++) {
			View child = pad.getChildAt(i);
			// Descendants are searched before the child itself, so a ViewGroup that is also a
			// TextView only matches when nothing inside it does.
			TextView found = child instanceof ViewGroup ? key((ViewGroup) child, digit) : null;
			if (found == null && child instanceof TextView && digit.equals(((TextView) child).getText().toString())) {
				found = (TextView) child;
			}
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void sixDigitsPayTheOrderAndOpenThePaidScreen() {
		MallInputPassWordActivity pad = Screens.open(MallInputPassWordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MallInputPassWordActivity.class).putExtra("payid", "p1")
						.putExtra("action", "mall"));
		ViewGroup keys = pad.findViewById(R.id.input_pwd_ll);
		// The keys are tapped one at a time in this order, so the request's payPwd is their
		// concatenation, 123456.
		for (String digit : new String[] {"1", "2", "3", "4", "5", "6"}) {
			key(keys, digit).performClick();
		}
		// The request list and the result code below are read only after the pad has finished.
		Screens.until(pad::isFinishing);
		Map<String, String> sent = server.requests("MallWebService", "BalancePay2018").get(0);
		assertEquals("p1", sent.get("payId"));
		assertEquals("123456", sent.get("payPwd"));
		assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
		Intent paid = shadowOf(pad).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), paid.getComponent().getClassName());

		// The intent the pad started is fed straight into a new PaySuccessActivity, so the paid
		// screen gets exactly the extras the pad set.
		PaySuccessActivity screen = Screens.open(PaySuccessActivity.class, paid);
		screen.findViewById(R.id.pay_success_order).performClick();
		Intent orders = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyOrders.class.getName(), orders.getComponent().getClassName());
		// The order link must open tab "0" with back set to 1; getIntExtra's default of -1 would
		// show that back was missing.
		assertEquals("0", orders.getStringExtra("tab"));
		assertEquals(1, orders.getIntExtra("back", -1));
	}

	@Test
	public void aRefusedPaymentShowsTheServersMessage() throws IOException {
		// Restarts the server from the refused folder for this test only, so BalancePay2018 is
		// refused instead of accepted as in the first test.
		StandInServer.start(new File("src/test/resources/server/mall-person/refused"));
		MallInputPassWordActivity pad = Screens.open(MallInputPassWordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MallInputPassWordActivity.class).putExtra("payid", "p1")
						.putExtra("action", "mall"));
		((EditText) pad.findViewById(R.id.input_pwd_ed)).setText("123456");
		TextView message = pad.findViewById(R.id.input_pwd_err_word_tv);
		// Filling the field directly, without the key pad, sends the payment. The pad must show
		// the refusal text and stay open.
		Screens.until(() -> "支付密码错误".equals(message.getText().toString()));
		assertFalse(pad.isFinishing());
	}

	@Test
	public void hotelPaymentOffersToBookAgain() {
		// With action hotelorder and no payment extras, the paid screen relabels its buy button
		// and shows the hotel line.
		PaySuccessActivity screen = Screens.open(PaySuccessActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class).putExtra("action", "hotelorder"));
		assertEquals("继续预定", ((TextView) screen.findViewById(R.id.pay_success_go_buy)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pay_success_hotel_tv).getVisibility());
		screen.findViewById(R.id.pay_success_go_buy).performClick();
		// The button leads to the hotel main screen, which is compared by its full class name
		// string.
		assertEquals("com.mivolix.dafumobilefile.hotel.activity.HotelMainActivity",
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
