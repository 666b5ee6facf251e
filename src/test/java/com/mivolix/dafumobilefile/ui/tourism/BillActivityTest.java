/*
 * Checks the order list by state against the "tourism-enterprise" server data. open signs in,
 * starts the list with an itemType that is sent as the type of GetOrderList, and waits for three
 * rows. row reads a row from the adapter, offset by one. Each row's movement button leads to
 * paying, refunding or commenting depending on its state, and clicking a row opens its details.
 * Changing the state tab, or getting a comment result back, asks for the list again from page 1.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.mivolix.dafumobilefile.ui.pay.TourPayActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** 我的订单: the user's tourism orders by state, and what each state offers next. */
@RunWith(RobolectricTestRunner.class)
public class BillActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Shared between open and row, so open must run before row is used.
	 */
	private BillActivity a;
	private ListView orders;

	private void open(int itemType) {
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillActivity.class).putExtra("itemType", itemType);
		a = Robolectric.buildActivity(BillActivity.class, intent).setup().get();
		orders = a.findViewById(R.id.listview);
		waitFor(() -> rows(orders).size() == 3);
	}

	/**
	 * The adapter puts one view ahead of the orders, so row i sits at position i + 1, and row(0)
	 * reads position 1.
	 */
	private View row(int i) {
		return orders.getAdapter().getView(i + 1, null, orders);
	}

	@Test
	public void eachOrderOffersWhatItsStateAllows() {
		open(1);
		// The itemType extra 1 reaches the server as the text "1".
		assertEquals("1", server.requests("TourWebService", "GetOrderList").get(0).get("type"));
		assertEquals(List.of(true), server.overTls("TourWebService", "GetOrderList"));
		assertEquals("待付款", ((TextView) row(0).findViewById(R.id.state)).getText().toString());

		// Row 0 is awaiting payment, so its button starts TourPayActivity with order number T1.
		row(0).findViewById(R.id.movement).performClick();
		Intent pay = started(a);
		assertEquals(TourPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("T1", pay.getStringExtra("orderNumber"));

		row(1).findViewById(R.id.movement).performClick();
		Intent refund = started(a);
		assertEquals(ApplyForActivity.class.getName(), refund.getComponent().getClassName());
		// The default of true makes the assertion fail if the extra is missing, and a refund
		// started from this list is not marked out of date.
		assertFalse(refund.getBooleanExtra("timeOut", true));

		row(2).findViewById(R.id.movement).performClick();
		Intent comment = started(a);
		assertEquals(EvaluateActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("o3", comment.getStringExtra("id"));

		// Position 2 is row 1 past the leading view, so the details open for order o2.
		orders.performItemClick(null, 2, 0);
		Intent detail = started(a);
		assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("o2", detail.getStringExtra("orderId"));
	}

	@Test
	public void anotherStateOrADoneCommentLoadsTheListAgain() {
		open(-1);
		assertEquals("-1", server.requests("TourWebService", "GetOrderList").get(0).get("type"));
		// Changing the tab asks again with type "2" and PageIndex "1", which makes the second
		// GetOrderList request.
		a.findViewById(R.id.consume).performClick();
		waitFor(() -> server.requests("TourWebService", "GetOrderList").size() == 2);
		assertEquals("2", server.requests("TourWebService", "GetOrderList").get(1).get("type"));
		assertEquals("1", server.requests("TourWebService", "GetOrderList").get(1).get("PageIndex"));
		waitFor(() -> rows(orders).size() == 3);

		row(2).findViewById(R.id.movement).performClick();
		// Answering the comment screen with RESULT_OK reloads the list from page 1 as the third
		// request.
		shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent());
		waitFor(() -> server.requests("TourWebService", "GetOrderList").size() == 3);
		assertEquals("1", server.requests("TourWebService", "GetOrderList").get(2).get("PageIndex"));
	}
}
