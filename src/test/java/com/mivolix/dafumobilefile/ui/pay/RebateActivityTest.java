/*
 * Covers the wallet rebate screens: the month-grouped list with a rebate's details, the search by
 * type and date range, and the result screen when nothing is found. The search test goes from
 * RebateActivity to RebateSearchActivity to RebetaTypeActivity and back by delivering the type
 * screen's result to the search screen. It then opens the PollingListActivity the search starts
 * and checks the SearchRebate parameters and the rows. The last test points the server at the
 * pay-norebates folder and opens PollingListActivity directly, with the extras a search would
 * send.
 */
package com.mivolix.dafumobilefile.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInServerRule;

/** The rebates by month, a rebate's details, and the rebates found by time and type. */
@RunWith(RobolectricTestRunner.class)
public class RebateActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("pay");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	@Test
	public void aMonthsRebateOpensItsDetails() {
		RebateActivity screen = Screens.open(RebateActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RebateActivity.class));
		ExpandableListView months = screen.findViewById(R.id.exlist);
		// The first record of the first month is checked and tapped; the intent it starts carries
		// the rebate id.
		Intent details = Records.openFirst(screen, months, "商城消费返利  12.50");
		assertEquals("3", server.requests("WebService", "GetRebateByMonth").get(0).get("time"));
		assertEquals("rb1", details.getStringExtra("id"));
		RebateDetailActivity detail = Screens.open(RebateDetailActivity.class, details);
		TextView sum = detail.findViewById(R.id.sum);
		// The detail screen loads by id, and waiting for the sum text keeps the other checks from
		// running early.
		Screens.until(() -> "12.50元".equals(sum.getText().toString()));
		assertEquals("rb1", server.requests("WebService", "GetRebateById").get(0).get("id"));
		assertEquals("250.00元", ((TextView) detail.findViewById(R.id.money)).getText().toString());
		assertEquals("5%", ((TextView) detail.findViewById(R.id.proportion)).getText().toString());
		assertEquals("2015-03-02 10:00:00", ((TextView) detail.findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void aSearchByTimeAndTypeListsWhatItFinds() {
		RebateActivity rebates = Screens.open(RebateActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RebateActivity.class));
		rebates.findViewById(R.id.right_txt).performClick();
		RebateSearchActivity search = Screens.open(RebateSearchActivity.class, shadowOf(rebates).getNextStartedActivity());
		search.findViewById(R.id.type_layout).performClick();
		// The type screen is started for a result, and its intent is kept to deliver that result
		// back to the search screen.
		Intent typeIntent = shadowOf(search).getNextStartedActivityForResult().intent;
		RebetaTypeActivity types = Screens.open(RebetaTypeActivity.class, typeIntent);
		ListView list = types.findViewById(R.id.list);
		// Row 1 is the type whose id, 1, and label, 商城消费, the search must carry forward.
		shadowOf(list).performItemClick(1);
		// The type screen must set RESULT_OK itself; its result intent is then delivered to the
		// search screen by hand, because the two screens are not linked in the test.
		assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
		shadowOf(search).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		((EditText) search.findViewById(R.id.start_time)).setText("2015-01-01");
		((EditText) search.findViewById(R.id.end_time)).setText("2015-12-31");
		search.findViewById(R.id.search_txt).performClick();

		// The found screen shows the chosen type at once, but it shows the time span only after
		// the server answers.
		PollingListActivity found = Screens.open(PollingListActivity.class, shadowOf(search).getNextStartedActivity());
		assertEquals("商城消费", ((TextView) found.findViewById(R.id.type)).getText().toString());
		TextView span = found.findViewById(R.id.time);
		// The span differs from the typed range of 2015-01-01 to 2015-12-31, so it comes from the
		// server's answer, not from the extras.
		Screens.until(() -> "2015-03-02~2015-04-18".equals(span.getText().toString()));
		Map<String, String> sent = server.requests("WebService", "SearchRebate").get(0);
		assertEquals("1", sent.get("typeId"));
		assertEquals("2015-01-01", sent.get("startTime"));
		assertEquals("2015-12-31", sent.get("endTime"));
		ListView rows = found.findViewById(R.id.listview);
		// Row 1's view is built straight from the adapter so it can be read without layout.
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("返利:3.00", ((TextView) second.findViewById(R.id.mobile)).getText().toString());
		shadowOf(rows).performItemClick(1);
		assertEquals("rb2", shadowOf(found).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void aSearchThatFindsNothingShowsAnEmptyList() throws Exception {
		// Switches the server's answers to the pay-norebates folder before the screen makes its
		// request.
		StandInServer.start(new File("src/test/resources/server/pay-norebates"));
		PollingListActivity found = Screens.open(PollingListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PollingListActivity.class)
						.putExtra("startTime", "2015-01-01").putExtra("endTime", "2015-12-31").putExtra("typeTxt", "全部"));
		ListView rows = found.findViewById(R.id.listview);
		// The empty search must give an adapter with zero rows, not a missing adapter.
		Screens.until(() -> rows.getAdapter() != null);
		assertEquals(0, rows.getAdapter().getCount());
	}
}
