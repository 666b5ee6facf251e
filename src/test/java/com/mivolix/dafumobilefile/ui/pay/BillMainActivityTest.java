/*
 * Checks the wallet bill screen, which shows the withdrawals tab first and adds the trades tab
 * when it is tapped, and also the bill search flow. Both tabs fill a month-grouped
 * ExpandableListView; Records.openFirst checks and taps the first record in it, and the intent
 * returned is opened as DealActivity, which loads that record by id from WalletWebService. The
 * search test links BillSearchActivity to BillTypeActivity by delivering the type screen's result
 * back to the search screen by hand, then expects the search to start ResultActivity.
 * Screens.signIn runs before every test.
 */
package com.mivolix.dafumobilefile.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.fragment.pay.TradingBillFragment;
import com.mivolix.dafumobilefile.fragment.pay.WithdrawalsBillFragemt;
import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** The bills: withdrawals by month open a withdrawal's details; the trades' tab opens a trade's; the search. */
@RunWith(RobolectricTestRunner.class)
public class BillMainActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("pay");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	@Test
	public void aWithdrawalOpensItsDetails() {
		BillMainActivity screen = Screens.open(BillMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BillMainActivity.class));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.withdrawal_in).getVisibility());
		// The withdrawals fragment sits in content_frame, and its list is reached through the
		// fragment's own view.
		WithdrawalsBillFragemt withdrawals = (WithdrawalsBillFragemt) screen.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		ExpandableListView months = withdrawals.getView().findViewById(R.id.exlist);
		// Opening the first record is what sends the month request whose time parameter is checked
		// next.
		Intent details = Records.openFirst(screen, months, "提现  300.00");
		assertEquals("2015-04", server.requests("PayWebService", "GetCashByMonth").get(0).get("time"));
		assertEquals("w7", details.getStringExtra("id"));
		DealActivity deal = Screens.open(DealActivity.class, details);
		TextView state = deal.findViewById(R.id.state);
		// DealActivity loads the record by id, so the test waits for the state text before
		// checking the money and remark.
		Screens.until(() -> "成功".equals(state.getText().toString()));
		assertEquals("w7", server.requests("WalletWebService", "GetCashById").get(0).get("id"));
		assertEquals("300.00元", ((TextView) deal.findViewById(R.id.money)).getText().toString());
		assertEquals("提现到招商银行", ((TextView) deal.findViewById(R.id.remark)).getText().toString());
	}

	@Test
	public void theTradingTabAndTheSearchOpen() {
		BillMainActivity screen = Screens.open(BillMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BillMainActivity.class));
		screen.findViewById(R.id.tradingbill).performClick();
		// The tab switch adds a fragment through a transaction; idling the main looper lets it
		// commit before visibility and the fragment list are checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tradingbill_in).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.withdrawal_in).getVisibility());
		// Two fragments means the trades fragment was added beside the withdrawals one, at index
		// 1.
		assertEquals(2, screen.getSupportFragmentManager().getFragments().size());
		assertEquals(TradingBillFragment.class, screen.getSupportFragmentManager().getFragments().get(1).getClass());
		ExpandableListView trades = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.exlist);
		Intent trade = Records.openFirst(screen, trades, "  300.00");
		// Two GetCashMonth calls are expected, and each one must have gone over TLS.
		assertEquals(List.of(true, true), server.overTls("PayWebService", "GetCashMonth"));
		Screens.open(DealActivity.class, trade);
		Screens.until(() -> !server.requests("WalletWebService", "GetCashById").isEmpty());
		assertEquals("w7", server.requests("WalletWebService", "GetCashById").get(0).get("id"));

		screen.findViewById(R.id.right_img).performClick();
		BillSearchActivity search = Screens.open(BillSearchActivity.class, shadowOf(screen).getNextStartedActivity());
		search.findViewById(R.id.type_layout).performClick();
		// The type screen is started for a result, and its intent is kept so the result can be
		// delivered back against that same request.
		Intent typeIntent = shadowOf(search).getNextStartedActivityForResult().intent;
		BillTypeActivity types = Screens.open(BillTypeActivity.class, typeIntent);
		// Row 2 is the type the search screen must then label 提现账单.
		shadowOf((ListView) types.findViewById(R.id.list)).performItemClick(2);
		shadowOf(search).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		assertEquals("提现账单", ((TextView) search.findViewById(R.id.type_txt)).getText().toString());
		search.findViewById(R.id.search_txt).performClick();
		assertEquals(ResultActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}
}
