/*
 * Tests for the refunds list and one refund's details. RefundActivity asks GetRefundsList for page
 * 1 of the user's refunds. Its rows show each refund's name and state, and each row's arrow opens
 * RefundInDetailActivity with the refund id. The details screen asks GetRefundsDetailById and
 * fills its fields once the scroll view becomes visible.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.onScreen;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.tap;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** 退款: the user's refunds and one refund's details. */
@RunWith(RobolectricTestRunner.class)
public class RefundsTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void refundsListTheirStateAndOpenTheDetails() {
		TourismEnterpriseScreens.login();
		RefundActivity a = Robolectric.buildActivity(RefundActivity.class).setup().get();
		final ListView list = a.findViewById(R.id.listview);
		// Two rows in the adapter and more than two laid-out children mean both rows are on screen
		// along with the list's other view.
		waitFor(() -> rows(list).size() == 2 && list.getChildCount() > 2);
		assertEquals("u1", server.requests("TourWebService", "GetRefundsList").get(0).get("userName"));
		assertEquals("1", server.requests("TourWebService", "GetRefundsList").get(0).get("PageIndex"));
		// Adapter position 2 holds the second refund, so positions run one ahead of the rows.
		View second = list.getAdapter().getView(2, null, list);
		assertEquals("象山门票", text(second, R.id.name));
		assertEquals("已退款", text(second, R.id.state));

		// The tap is a real touch at the arrow's on-screen point, not a performClick. The first
		// refund's arrow opens r1.
		tap(onScreen(list.getChildAt(1).findViewById(R.id.next)));
		Intent detail = started(a);
		assertEquals(RefundInDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("r1", detail.getStringExtra("id"));
	}

	@Test
	public void refundDetailsTellTheKindStateAndWayBack() {
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundInDetailActivity.class).putExtra("id", "r1");
		final RefundInDetailActivity a = Robolectric.buildActivity(RefundInDetailActivity.class, intent).setup().get();
		waitFor(() -> a.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		assertEquals("r1", server.requests("TourWebService", "GetRefundsDetailById").get(0).get("id"));
		assertEquals("T201605020001", text(a.getWindow().getDecorView(), R.id.order_number));
		// The cost is shown with two decimals and a 元 suffix.
		assertEquals("160.00元", text(a.getWindow().getDecorView(), R.id.cost));
		assertEquals("过期退", text(a.getWindow().getDecorView(), R.id.form));
		assertEquals("待审核", text(a.getWindow().getDecorView(), R.id.refund_state));
		assertEquals("退至大福钱包", text(a.getWindow().getDecorView(), R.id.primary));
	}
}
