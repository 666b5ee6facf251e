/*
 * Drives the second phone-binding step against the server rule's "person" set. Each test types a
 * new number, asks for an SMS code, and follows the screen's reaction through toasts, dialogs and
 * the recorded server requests. The screen field is opened again before every test so that the
 * teardown can reach that same instance's countdown fields. The tests cover a successful bind, a
 * refused code, a number that is already bound, and pressing next before any code was sent.
 */
package com.mivolix.dafumobilefile.person.securitycenter.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.StandInServerRule;

/** Binding a new phone number, after the SMS check that opens this screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingStepTwoTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("person");

	/**
	 * Set in open() and read by the teardown, which needs the same instance the test drove.
	 */
	private PhoneBindingStepTwo screen;

	@Before
	public void open() {
		Screens.signIn();
		screen = Screens.open(PhoneBindingStepTwo.class,
				new Intent(RuntimeEnvironment.getApplication(), PhoneBindingStepTwo.class));
	}

	/** Ends the code's two-minute countdown, whose ticks would otherwise reach the next tests' main looper. */
	@After
	public void stopCountdown() throws InterruptedException {
		// The teardown relies on moving reaminSecond below zero to end the countdown. The null
		// check covers a screen whose msgThread was never set, and join waits at most five
		// seconds.
		ReflectionHelpers.setField(screen, "reaminSecond", -1);
		Thread countdown = ReflectionHelpers.getField(screen, "msgThread");
		if (countdown != null) {
			countdown.join(5000);
		}
	}

	@Test
	public void newNumberGetsACodeAndIsBound() {
		((EditText) screen.findViewById(R.id.et_security_phone_binding_newphone)).setText("13900000002");
		screen.findViewById(R.id.tv_phone_binding_code).performClick();
		Screens.until(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// The number typed above goes out as Phone, with SMSType "3" for a request from this
		// screen.
		Map<String, String> sms = server.requests("EnterpriseWebService", "GetSMSCode2018").get(0);
		assertEquals("13900000002", sms.get("Phone"));
		assertEquals("3", sms.get("SMSType"));

		((EditText) screen.findViewById(R.id.et_security_phone_binding_code)).setText("1234");
		screen.findViewById(R.id.bt_security_login_change).performClick();
		// The request is on record before its answer opens the screen's own dialog (the one with a content line).
		Screens.until(() -> !server.requests("SafeCenterWebService", "BindPhone2018").isEmpty()
				&& ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_security_dialog_content) != null);
		// Both calls are on record: the typed code went to CheckSMSCode2018 and the new number
		// went to BindPhone2018.
		assertEquals("1234", server.requests("EnterpriseWebService", "CheckSMSCode2018").get(0).get("code"));
		assertEquals("13900000002", server.requests("SafeCenterWebService", "BindPhone2018").get(0).get("phone"));
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("绑定成功", ((TextView) done.findViewById(R.id.tv_security_dialog_content)).getText().toString());
		// Advancing the main looper by three seconds runs the delayed step after the success
		// dialog, and after it the screen must be finishing.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aWrongCodeKeepsSendOffWhileTheCountdownRuns() throws IOException {
		((EditText) screen.findViewById(R.id.et_security_phone_binding_newphone)).setText("13900000002");
		TextView send = screen.findViewById(R.id.tv_phone_binding_code);
		send.performClick();
		Screens.until(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));

		// From here on the server answers from the "refused" directory, so the code check comes
		// back failed.
		StandInServer.start(new File("src/test/resources/server/mall-person/refused"));
		((EditText) screen.findViewById(R.id.et_security_phone_binding_code)).setText("9999");
		screen.findViewById(R.id.bt_security_login_change).performClick();
		Screens.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The send button stays disabled after the failed check, because the countdown started by
		// the first request is still running.
		assertFalse(send.isEnabled());
	}

	@Test
	public void theNumberAlreadyBoundGetsNoCode() {
		((EditText) screen.findViewById(R.id.et_security_phone_binding_newphone)).setText("13800000001");
		screen.findViewById(R.id.tv_phone_binding_code).performClick();
		// This number is answered with the screen's dialog instead of a code request. The empty
		// request list shows that no SMS was asked for.
		Screens.until(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("您已经绑定了当前的号码，请更换号码重试", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.tv_security_dialog_content)).getText().toString());
		assertTrue(server.requests("EnterpriseWebService", "GetSMSCode2018").isEmpty());
	}

	@Test
	public void nextNeedsACodeSentFirst() {
		// With no code requested yet, next is refused with a toast at once, so no wait is needed
		// before the assertion.
		screen.findViewById(R.id.bt_security_login_change).performClick();
		assertEquals("您还没有获取短信验证码", ShadowToast.getTextOfLatestToast());
	}
}
