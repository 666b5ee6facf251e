/*
 * Walks the two phone flows against the "phone-unbound" server data. Binding a number when none is
 * bound goes through CheckPhone, then a code screen that sends and checks a code, then BindPhone.
 * Changing a bound number sends a code to the current number and checks it before the next screen.
 * Each step waits for its request to be recorded before reading what was sent. The second test
 * starts the server on the "pay" data, where a number is already bound.
 */
package com.mivolix.dafumobilefile.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInServerRule;

/** Binding a phone when none is bound, and changing the bound one after a code sent to it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("phone-unbound");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	@Test
	public void aNewNumberIsBoundAfterItsCode() {
		BoundActivity screen = Screens.open(BoundActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BoundActivity.class));
		// The number is typed only after GetBindPhone is recorded, so the screen's start-up
		// request is done first.
		Screens.until(() -> !server.requests("SafeCenterWebService", "GetBindPhone").isEmpty());
		((EditText) screen.findViewById(R.id.phone)).setText("13900000002");
		screen.findViewById(R.id.next).performClick();
		// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can hand
		// it to the code screen afterwards.
		Screens.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("13900000002", server.requests("SafeCenterWebService", "CheckPhone").get(0).get("phone"));

		// The code screen opens with the intent BoundActivity started, so the number it sends
		// codes to is the one passed along.
		VerificationActivity code = Screens.open(VerificationActivity.class, shadowOf(screen).getNextStartedActivity());
		code.findViewById(R.id.verification).performClick();
		Screens.until(() -> !server.requests("SafeCenterWebService", "SendCode").isEmpty());
		assertEquals("13900000002", server.requests("SafeCenterWebService", "SendCode").get(0).get("phone"));
		((EditText) code.findViewById(R.id.number)).setText("2468");
		code.findViewById(R.id.affirm).performClick();
		// The code screen finishing marks the end of the flow, and CheckCode and BindPhone are
		// read only after it.
		Screens.until(code::isFinishing);
		assertEquals("2468", server.requests("SafeCenterWebService", "CheckCode").get(0).get("verification"));
		// One CheckCode request, sent over TLS.
		assertEquals(List.of(true), server.overTls("SafeCenterWebService", "CheckCode"));
		Map<String, String> bound = server.requests("SafeCenterWebService", "BindPhone").get(0);
		assertEquals("13900000002", bound.get("phone"));
		assertEquals(BindingActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBoundNumberIsChangedAfterACodeSentToIt() throws Exception {
		// In the "pay" data a number is already bound, and the screen shows it before a code can
		// be sent.
		StandInServer.start(new File("src/test/resources/server/pay"));
		ModificationActivity screen = Screens.open(ModificationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModificationActivity.class));
		TextView phone = screen.findViewById(R.id.phone);
		Screens.until(() -> "13800000001".equals(phone.getText().toString()));
		screen.findViewById(R.id.send).performClick();
		Screens.until(() -> !server.requests("SafeCenterWebService", "SendCode").isEmpty());
		assertEquals("13800000001", server.requests("SafeCenterWebService", "SendCode").get(0).get("phone"));
		((EditText) screen.findViewById(R.id.verification)).setText("1357");
		screen.findViewById(R.id.next).performClick();
		Screens.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("1357", server.requests("SafeCenterWebService", "CheckCode").get(0).get("verification"));
		// The error view stays hidden when the code is accepted.
		assertEquals(View.GONE, screen.findViewById(R.id.error).getVisibility());
		assertEquals(BoundActivity1.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
