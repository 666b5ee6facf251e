/*
 * Checks the wallet's bank card screens. The first test waits for two card rows, taps the second,
 * and expects its default mark to show and a SetDefaultBank call with its id. The second test goes
 * from the card list to the bank grid, which is loaded over TLS, and then to the account form. The
 * chosen bank carries over to the form, the area comes from a popup confirmed as it opens, and
 * adding the card sends AddBank, finishes the form and returns to the card list with CLEAR_TOP.
 */
package com.mivolix.dafumobilefile.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.ui.pay.bankcard.WalletBankCardActivity;
import com.mivolix.dafumobilefile.ui.pay.bankcard.WalletSelectBankCardActivity;
import com.mivolix.dafumobilefile.ui.pay.bankcard.WalletWriteAccoutActivity;
import com.mivolix.dafumobilelife.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** The wallet's cards: one is made the default, and a card is added for a chosen bank. */
@RunWith(RobolectricTestRunner.class)
public class WalletBankCardActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("pay");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	@Test
	public void aTappedCardBecomesTheDefault() {
		WalletBankCardActivity screen = Screens.open(WalletBankCardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WalletBankCardActivity.class));
		ListView cards = screen.findViewById(R.id.bankCardList);
		// Two laid-out child rows are needed before getChildAt(1) can be read.
		Screens.until(() -> cards.getAdapter() != null && cards.getChildCount() == 2);
		View second = cards.getChildAt(1);
		assertEquals("招商银行", ((TextView) second.findViewById(R.id.name)).getText().toString());
		assertEquals("5678", ((TextView) second.findViewById(R.id.count)).getText().toString());

		cards.performItemClick(second, 1, 1);
		// The default mark shows on the tapped row before the server call is checked.
		assertEquals(View.VISIBLE, second.findViewById(R.id.moreng).getVisibility());
		Screens.until(() -> !server.requests("FuBaoWebService", "SetDefaultBank").isEmpty());
		assertEquals("12", server.requests("FuBaoWebService", "SetDefaultBank").get(0).get("id"));
	}

	@Test
	public void aCardIsAddedForTheChosenBank() {
		WalletBankCardActivity cards = Screens.open(WalletBankCardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WalletBankCardActivity.class));
		cards.findViewById(R.id.addCard).performClick();
		WalletSelectBankCardActivity banks = Screens.open(WalletSelectBankCardActivity.class,
				shadowOf(cards).getNextStartedActivity());
		GridView grid = banks.findViewById(R.id.gvSelectBank);
		// Three bank cells must be laid out before cell 1 is read and tapped.
		Screens.until(() -> grid.getChildCount() == 3);
		assertEquals("农业银行", ((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString());
		assertEquals(List.of(true), server.overTls("FuBaoWebService", "GetBankList"));
		// Tapping selects the bank, and nextTurn then starts the account form with it.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		banks.findViewById(R.id.nextTurn).performClick();

		WalletWriteAccoutActivity write = Screens.open(WalletWriteAccoutActivity.class,
				shadowOf(banks).getNextStartedActivity());
		assertEquals("农业银行", ((TextView) write.findViewById(R.id.bank)).getText().toString());
		((EditText) write.findViewById(R.id.name)).setText("李雷");
		((EditText) write.findViewById(R.id.accout)).setText("6228480012349999");
		((EditText) write.findViewById(R.id.phone)).setText("13800000001");
		write.findViewById(R.id.address).performClick();
		// The address field opens an area popup, which is taken as the latest popup window from
		// the application's shadow.
		PopupWindow area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup is confirmed without any scrolling, and its text is read back from the field
		// so the test does not fix the area's value.
		area.getContentView().findViewById(R.id.btn_confirm).performClick();
		String place = ((TextView) write.findViewById(R.id.address)).getText().toString();
		write.findViewById(R.id.addCard).performClick();

		Screens.until(write::isFinishing);
		Map<String, String> sent = server.requests("FuBaoWebService", "AddBank").get(0);
		assertEquals("李雷", sent.get("name"));
		assertEquals("农业银行", sent.get("bankName"));
		assertEquals("6228480012349999", sent.get("cardNo"));
		assertEquals(place, sent.get("address"));
		Intent back = shadowOf(write).getNextStartedActivity();
		assertEquals(WalletBankCardActivity.class.getName(), back.getComponent().getClassName());
		// Only the CLEAR_TOP bit is checked, so any other flags on the intent don't affect the
		// test.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
