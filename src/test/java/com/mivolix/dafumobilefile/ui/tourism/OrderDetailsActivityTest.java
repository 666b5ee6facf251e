/*
 * The order detail screen for "o2". The test waits for the scroll view to become visible and
 * checks the request, which goes out once over TLS, and the shown fields. For the 未消费 state, the
 * action button offers 申请退款. Tapping it starts ApplyForActivity with the order total. An OK result
 * from that screen then finishes the detail screen with RESULT_OK, which in turn tells its own
 * caller.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** 订单详情: one order, and the step its state offers (here a refund), which closes it when done. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	@Test
	public void showsTheOrderAndAsksForItsRefund() {
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("orderId", "o2");
		final OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
		waitFor(() -> a.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		// The order id is sent under the lowercase key "orderid".
		assertEquals("o2", server.requests("TourWebService", "GetOrderDetail").get(0).get("orderid"));
		// List.of(true) means GetOrderDetail was called once, and over TLS.
		assertEquals(List.of(true), server.overTls("TourWebService", "GetOrderDetail"));
		assertEquals("T2", ((TextView) a.findViewById(R.id.order_number)).getText().toString());
		assertEquals("未消费", ((TextView) a.findViewById(R.id.state_txt)).getText().toString());
		assertEquals("申请退款", ((TextView) a.findViewById(R.id.promptly)).getText().toString());

		a.findViewById(R.id.promptly).performClick();
		Intent refund = started(a);
		assertEquals(ApplyForActivity.class.getName(), refund.getComponent().getClassName());
		// The total is passed as a string with one decimal place, "140.0".
		assertEquals("140.0", refund.getStringExtra("totalPrice"));
		// This stands in for the refund screen returning OK. It is what makes the detail screen
		// close.
		shadowOf(a).receiveResult(refund, Activity.RESULT_OK, new Intent());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
