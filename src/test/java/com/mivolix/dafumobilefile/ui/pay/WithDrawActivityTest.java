/*
 * Drives the withdrawal flow in Robolectric against the "pay" server data. The balance screen
 * passes its balance into the withdraw screen, which shows the default card, takes an amount and a
 * pay password through popups, and sends a GetMoney request. openFromBalance starts the first
 * three tests from the balance screen, so the intent it builds is part of what is tested. enter is
 * the shared way to type into a popup and confirm it. Two tests start StandInServer on another
 * data folder before or during a flow, which changes what the screens receive.
 */
package com.mivolix.dafumobilefile.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.ui.pay.balance.WalletBalanceActivity;
import com.mivolix.dafumobilefile.ui.pay.balance.WithDrawActivity;
import com.mivolix.dafumobilefile.ui.pay.bankcard.WalletBankCardActivity;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInServerRule;

/** The balance screen hands its balance to the withdrawal, which goes to the default card. */
@RunWith(RobolectricTestRunner.class)
public class WithDrawActivityTest {

	/**
	 * The server's requests and overTls record what the screens sent, and the tests read them back
	 * from here.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("pay");

	/**
	 * Runs before every test so each screen opens signed in.
	 */
	@Before
	public void signIn() {
		Screens.signIn();
	}

	/**
	 * Opens the balance screen with "100.00" and checks that it is shown. It then clicks withdraw
	 * and opens the withdraw screen with exactly the intent the balance screen started, so the
	 * balance can reach it only through that intent.
	 */
	private WithDrawActivity openFromBalance() {
		WalletBalanceActivity balance = Screens.open(WalletBalanceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WalletBalanceActivity.class).putExtra("balance", "100.00"));
		assertEquals("100.00", ((TextView) balance.findViewById(R.id.balance)).getText().toString());
		balance.findViewById(R.id.withDraw).performClick();
		// getNextStartedActivity consumes the recorded intent, so a second call would return the
		// next one, not this one.
		Intent withDraw = shadowOf(balance).getNextStartedActivity();
		return Screens.open(WithDrawActivity.class, withDraw);
	}

	/**
	 * Clicks the opener, takes the latest popup, types into its inputPayPassWord field and presses
	 * popOK. The same popup fields serve both the amount and the password.
	 */
	private static PopupWindow enter(View opener, String text) {
		opener.performClick();
		// getLatestPopupWindow returns the last popup shown, so this relies on the click having
		// shown one before returning.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pop.getContentView().findViewById(R.id.inputPayPassWord)).setText(text);
		pop.getContentView().findViewById(R.id.popOK).performClick();
		return pop;
	}

	@Test
	public void anAmountUnderTheBalanceIsWithdrawnToTheDefaultCard() {
		WithDrawActivity screen = openFromBalance();
		TextView count = screen.findViewById(R.id.count);
		// The card number "5678" comes from the server, so the card fields are read only after it
		// appears.
		Screens.until(() -> "5678".equals(count.getText().toString()));
		assertEquals("招商银行", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.noCard).getVisibility());

		// 50 is under the 100.00 balance, so the label keeps the available sum and appends the
		// chosen amount.
		enter(screen.findViewById(R.id.balance), "50");
		assertEquals("你可以转出100.00元  您要提现的金额为:50元",
				((TextView) screen.findViewById(R.id.balance)).getText().toString());
		enter(screen.findViewById(R.id.withDrawBtn), "123456");
		// The test waits until the server has recorded the request before reading it.
		Screens.until(() -> !server.requests("FuBaoWebService", "GetMoney").isEmpty());
		Map<String, String> sent = server.requests("FuBaoWebService", "GetMoney").get(0);
		// id must be the default card's id, and money is the typed 50 as text.
		assertEquals("c2", sent.get("id"));
		assertEquals("50", sent.get("money"));
		assertEquals("123456", sent.get("password"));
		assertEquals("u7", sent.get("userName"));
		// overTls holds one flag per recorded GetMoney request, so List.of(true) means exactly one
		// request, and it was sent over TLS.
		assertEquals(List.of(true), server.overTls("FuBaoWebService", "GetMoney"));
	}

	@Test
	public void anAmountNotUnderTheBalanceCannotBeSubmitted() {
		WithDrawActivity screen = openFromBalance();
		Screens.until(() -> "5678".equals(((TextView) screen.findViewById(R.id.count)).getText().toString()));
		// 150 is above the 100.00 balance, so the withdraw button is pressed without any password
		// popup being filled.
		enter(screen.findViewById(R.id.balance), "150");
		screen.findViewById(R.id.withDrawBtn).performClick();
		assertEquals("请点击金额，输入你要提现的金额！", ShadowToast.getTextOfLatestToast());
		// A refused amount must not reach GetMoney at all.
		assertTrue(server.requests("FuBaoWebService", "GetMoney").isEmpty());
	}

	@Test
	public void withoutADefaultCardThereIsNothingToWithdraw() throws Exception {
		// With pay-nocard there is no default card, and the label shows 0.00 although the intent
		// still carries 100.00.
		StandInServer.start(new File("src/test/resources/server/pay-nocard"));
		WithDrawActivity screen = openFromBalance();
		Screens.until(() -> screen.findViewById(R.id.noCard).getVisibility() == View.VISIBLE);
		assertEquals("你可以转出0.00元", ((TextView) screen.findViewById(R.id.balance)).getText().toString());
		// With 0.00 available, a click on the amount gives the low-balance toast.
		screen.findViewById(R.id.balance).performClick();
		assertEquals("你的余额不足", ShadowToast.getTextOfLatestToast());
		// noCard leads to the bank card screen.
		screen.findViewById(R.id.noCard).performClick();
		assertEquals(WalletBankCardActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewDefaultCardIsShownOnReturn() throws Exception {
		// The activity is built with a controller instead of through the balance screen, so its
		// lifecycle can be driven by hand later.
		ActivityController<WithDrawActivity> withDraw = Robolectric.buildActivity(WithDrawActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WithDrawActivity.class).putExtra("balance", "100.00")).setup();
		TextView count = withDraw.get().findViewById(R.id.count);
		Screens.until(() -> "5678".equals(count.getText().toString()));
		// The user sets another card as default on the bank card screen, then comes back.
		StandInServer.start(new File("src/test/resources/server/pay-newcard"));
		// Running pause through resume mimics leaving for another screen and coming back. The card
		// "4321" then appearing shows that the default card is fetched again on return, not only
		// at creation.
		withDraw.pause().stop().restart().start().resume();
		Screens.until(() -> "4321".equals(count.getText().toString()));
		assertEquals("工商银行", ((TextView) withDraw.get().findViewById(R.id.name)).getText().toString());
	}
}
