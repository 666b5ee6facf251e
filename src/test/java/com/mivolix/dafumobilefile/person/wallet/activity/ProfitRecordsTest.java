/*
 * Opens the profit records list against the "person" set and checks the total and the second
 * record row. It then follows that row's click into RecordDetailActivity and checks the details
 * the server returns. The detail screen is opened with the very intent the row started, so the
 * record id and type it carries reach the details request.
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

/** The wallet's profit records list the server's records, and a record opens its details. */
@RunWith(RobolectricTestRunner.class)
public class ProfitRecordsTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("person");

	@Test
	public void recordsShowTheTotalAndOpenTheirDetails() {
		Screens.signIn();
		ProfitRecordsActivity list = Screens.open(ProfitRecordsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProfitRecordsActivity.class));
		TextView total = list.findViewById(R.id.total_get_money_txt);
		Screens.until(() -> "112".equals(total.getText().toString()));

		// The first page is requested with pageIndex "1", so paging counts from one.
		assertEquals("1", server.requests("FuBaoWebService", "MyProfitRecordsList2018").get(0).get("pageIndex"));
		ListView records = list.findViewById(R.id.getMoneyListView);
		// Header views come before the records, so the header count plus one is the position of
		// the second record.
		View second = records.getAdapter().getView(records.getHeaderViewsCount() + 1, null, records);
		assertEquals("100", ((TextView) second.findViewById(R.id.record_amount_txt)).getText().toString());
		assertEquals("二级收益", ((TextView) second.findViewById(R.id.record_type_txt)).getText().toString());

		second.findViewById(R.id.record_layout).performClick();
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RecordDetailActivity.class.getName(), details.getComponent().getClassName());
		// Profit rows pass recordType 2, and the detail screen then asks ProfitRecordDetails for
		// the record's id, p2.
		assertEquals(2, details.getIntExtra("recordType", 0));

		RecordDetailActivity detail = Screens.open(RecordDetailActivity.class, details);
		TextView state = detail.findViewById(R.id.trade_state_txt);
		// The state text is filled from the details answer, so the other fields are read after it
		// shows.
		Screens.until(() -> "已到账".equals(state.getText().toString()));
		assertEquals("p2", server.requests("FuBaoWebService", "ProfitRecordDetails").get(0).get("id"));
		assertEquals("100", ((TextView) detail.findViewById(R.id.acount_txt)).getText().toString());
		assertEquals("商城订单", ((TextView) detail.findViewById(R.id.trade_type_txt)).getText().toString());
		assertEquals("收益金额", ((TextView) detail.findViewById(R.id.type_acount_txt)).getText().toString());
	}
}
