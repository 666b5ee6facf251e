/*
 * Walks a password change across three screens against the "pay" server data. The first screen
 * checks that the typed phone is the bound one, the second sends a code to it and checks the typed
 * code, and the third takes the new password twice and sends UpdatePwd. Each screen is opened with
 * the intent the one before it started, so values travel only through extras. The other tests show
 * that a malformed or unbound phone stops at the first screen, and that a bad or mismatched
 * password sends nothing.
 */
package com.mivolix.dafumobilefile.ui.personal.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** A new password: the bound phone, the code sent to it, then the password twice. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPassWordActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("pay");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	private static ModifyPassWordActivity open() {
		return Screens.open(ModifyPassWordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModifyPassWordActivity.class));
	}

	/**
	 * Types a phone and presses next, and is used for both the accepted and the refused numbers.
	 */
	private static void next(ModifyPassWordActivity screen, String phone) {
		((EditText) screen.findViewById(R.id.phone)).setText(phone);
		screen.findViewById(R.id.next).performClick();
	}

	@Test
	public void theBoundPhonesCodeLeadsToTheNewPassword() {
		ModifyPassWordActivity screen = open();
		next(screen, "13800000001");
		// Waiting with peek keeps the intent, which is then taken to open the code screen.
		Screens.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent codeIntent = shadowOf(screen).getNextStartedActivity();
		assertEquals("13800000001", codeIntent.getStringExtra("phone"));

		CheckCodeActivity code = Screens.open(CheckCodeActivity.class, codeIntent);
		code.findViewById(R.id.send).performClick();
		Screens.until(() -> "发送成功,请注意接收!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13800000001", server.requests("SafeCenterWebService", "SendCode").get(0).get("phone"));
		((EditText) code.findViewById(R.id.phone)).setText("4321");
		code.findViewById(R.id.next).performClick();
		Screens.until(() -> shadowOf(code).peekNextStartedActivity() != null);
		assertEquals("4321", server.requests("SafeCenterWebService", "CheckCode").get(0).get("verification"));

		ResetPassWordActivity reset = Screens.open(ResetPassWordActivity.class, shadowOf(code).getNextStartedActivity());
		((EditText) reset.findViewById(R.id.pwd)).setText("secret12");
		((EditText) reset.findViewById(R.id.surePwd)).setText("secret12");
		reset.findViewById(R.id.next).performClick();
		Screens.until(() -> shadowOf(reset).peekNextStartedActivity() != null);
		assertEquals("secret12", server.requests("SafeCenterWebService", "UpdatePwd").get(0).get("pwd"));
		// One UpdatePwd, sent over TLS.
		assertEquals(List.of(true), server.overTls("SafeCenterWebService", "UpdatePwd"));
		assertEquals(ModifyPasswordOkActivity.class.getName(),
				shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPhoneNotBoundOrMalformedGoesNoFurther() {
		ModifyPassWordActivity screen = open();
		TextView prompt = screen.findViewById(R.id.prompty);
		// A five-digit value is refused before any request, so the prompt shows and GetBindPhone
		// stays empty.
		next(screen, "12345");
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertTrue(server.requests("SafeCenterWebService", "GetBindPhone").isEmpty());

		// The prompt is hidden by hand so its reappearance can be waited on for the second number.
		prompt.setVisibility(View.INVISIBLE);
		// 13900000002 is well formed but is not the bound number, so GetBindPhone is asked once
		// and no next screen starts.
		next(screen, "13900000002");
		Screens.until(() -> prompt.getVisibility() == View.VISIBLE);
		assertEquals(1, server.requests("SafeCenterWebService", "GetBindPhone").size());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void theTwoPasswordsMustMatchAndBeWellFormed() {
		ResetPassWordActivity reset = Screens.open(ResetPassWordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ResetPassWordActivity.class).putExtra("phone", "13800000001"));
		TextView prompt = reset.findViewById(R.id.prompty);
		((EditText) reset.findViewById(R.id.pwd)).setText("abc");
		// "abc" has three characters, fewer than the 6 to 20 the prompt asks for, so the format
		// prompt appears.
		reset.findViewById(R.id.next).performClick();
		assertEquals("密码错误，请输入6-20位的数字、字母或下划线", prompt.getText().toString());
		((EditText) reset.findViewById(R.id.pwd)).setText("secret12");
		((EditText) reset.findViewById(R.id.surePwd)).setText("secret13");
		// Two well-formed passwords that differ give the mismatch prompt instead.
		reset.findViewById(R.id.next).performClick();
		assertEquals("您两次输入的号码不同", prompt.getText().toString());
		// Neither refusal sends UpdatePwd.
		assertTrue(server.requests("SafeCenterWebService", "UpdatePwd").isEmpty());
	}
}
