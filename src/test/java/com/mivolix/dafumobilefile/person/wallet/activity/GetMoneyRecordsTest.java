/*
 * Opens the withdrawal records list against the "person" set and reads the first record row. It
 * then clicks that row and opens the intent it started as RecordDetailActivity, checking the
 * masked card and the bank shown there. The row's intent is found on the application's shadow
 * rather than the list activity's.
 */
package com.mivolix.dafumobilefile.person.wallet.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** The wallet's withdrawals list the server's records; a record's details hide most of the card number. */
@RunWith(RobolectricTestRunner.class)
public class GetMoneyRecordsTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("person");

	@Test
	public void withdrawalsShowTheirStateAndTheMaskedCard() {
		Screens.signIn();
		GetMoneyRecordsActivity list = Screens.open(GetMoneyRecordsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GetMoneyRecordsActivity.class));
		TextView total = list.findViewById(R.id.total_get_money_txt);
		Screens.until(() -> "200.5".equals(total.getText().toString()));

		ListView records = list.findViewById(R.id.getMoneyListView);
		// Row positions count the list's header views, so getHeaderViewsCount() is the position of
		// the first record.
		View first = records.getAdapter().getView(records.getHeaderViewsCount(), null, records);
		assertEquals("200", ((TextView) first.findViewById(R.id.record_amount_txt)).getText().toString());
		assertEquals("提现成功", ((TextView) first.findViewById(R.id.record_state_txt)).getText().toString());

		first.findViewById(R.id.record_layout).performClick();
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Withdrawal rows pass recordType 3, where profit rows pass 2.
		assertEquals(3, details.getIntExtra("recordType", 0));
		RecordDetailActivity detail = Screens.open(RecordDetailActivity.class, details);
		TextView card = detail.findViewById(R.id.bankCardNum_txt);
		// The card field stays empty until the details answer arrives, so any text at all means it
		// has been filled.
		Screens.until(() -> card.getText().length() > 0);
		assertEquals("w1", server.requests("FuBaoWebService", "GetMoneyRecordDetails").get(0).get("recordId"));
		// Only the first three and last four digits of the card number stay visible.
		assertEquals("622*********2222", card.getText().toString());
		assertEquals("示例银行", ((TextView) detail.findViewById(R.id.getMoney_bank_txt)).getText().toString());
		// The trade-order row is hidden for a withdrawal record.
		assertEquals(View.GONE, detail.findViewById(R.id.trade_order_ly).getVisibility());
	}
}
