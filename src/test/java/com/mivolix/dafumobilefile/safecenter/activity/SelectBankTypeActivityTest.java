/*
 * Tests the bank chooser against the "pay" set in two modes set by extras: bank types for a new
 * card, and, with isMyCard true, the user's own cards. Each test opens the screen, waits for the
 * list, clicks an item, and reads the result code and extras the screen sets as it finishes. A
 * third test starts the server from the failing set, so no banks come back.
 */
package com.mivolix.dafumobilefile.safecenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInServerRule;

/** Choosing a bank for a new card, or one of the user's own cards to withdraw to. */
@RunWith(RobolectricTestRunner.class)
public class SelectBankTypeActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("pay");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	/**
	 * selectedPos is the position of the earlier choice, and -1 gives none. The method returns
	 * only once the list has an adapter.
	 */
	private static SelectBankTypeActivity open(int selectedPos, boolean isMyCard) {
		SelectBankTypeActivity screen = Screens.open(SelectBankTypeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectBankTypeActivity.class)
						.putExtra("selectedPos", selectedPos).putExtra("isMyCard", isMyCard));
		ListView banks = screen.findViewById(R.id.bankListView);
		Screens.until(() -> banks.getAdapter() != null);
		return screen;
	}

	@Test
	public void aBankIsChosenAndTheFormerChoiceIsMarked() {
		SelectBankTypeActivity screen = open(2, false);
		ListView banks = screen.findViewById(R.id.bankListView);
		TextView formerChoice = banks.getAdapter().getView(2, null, banks).findViewById(R.id.bankName_txt);
		assertEquals("中国银行", formerChoice.getText().toString());
		// The row at the former position, 2, is drawn with red text.
		assertEquals(Color.RED, formerChoice.getCurrentTextColor());

		shadowOf(banks).performItemClick(1);
		assertTrue(screen.isFinishing());
		// The screen finishes with result code 273, not RESULT_OK.
		assertEquals(273, shadowOf(screen).getResultCode());
		Intent chosen = shadowOf(screen).getResultIntent();
		assertEquals("农业银行", chosen.getStringExtra("bankName"));
		// bankTypeId carries the bank's own id, 2 for the row at position 1, while selectedPos
		// returns the position itself.
		assertEquals(2, chosen.getIntExtra("bankTypeId", -1));
		assertEquals(1, chosen.getIntExtra("selectedPos", -1));
	}

	@Test
	public void oneOfTheUsersCardsIsChosenWithItsNumber() {
		SelectBankTypeActivity screen = open(-1, true);
		// The own-cards mode makes exactly one GetBankByUser request.
		assertEquals(1, server.requests("FuBaoWebService", "GetBankByUser").size());
		shadowOf((ListView) screen.findViewById(R.id.bankListView)).performItemClick(1);
		Intent chosen = shadowOf(screen).getResultIntent();
		assertEquals(12, chosen.getIntExtra("cardId", -1));
		assertEquals("6225880012345678", chosen.getStringExtra("cardNum"));
		assertEquals("/bank/cmb.png", chosen.getStringExtra("bankLogoUrl"));
	}

	@Test
	public void withoutBanksTheNoDataTipShows() throws Exception {
		// The server is started before the screen opens, so its first request already gets the
		// failing answer. No extras are passed.
		StandInServer.start(new File("src/test/resources/server/pay-fail"));
		SelectBankTypeActivity screen = Screens.open(SelectBankTypeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectBankTypeActivity.class));
		Screens.until(() -> screen.findViewById(R.id.no_data_tip).getVisibility() == View.VISIBLE);
		// The list is hidden while the no-data tip shows.
		assertEquals(View.GONE, screen.findViewById(R.id.bankListView).getVisibility());
	}
}
