/*
 * Opens the order list on tab "1" as a signed-in user. It checks the order request, the first
 * row's texts, and the intent a row opens. It also checks the new request made when another tab is
 * chosen. The test waits for OrderAdapter before reading the first recorded GetShopByOrder2018
 * request, and after clicking the receiving tab it waits for a second request.
 */
package com.mivolix.dafumobilefile.person.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** The order list, opened from the Mine screen on its "to pay" tab. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("mall-person");

	/**
	 * Runs before every test: reLogin first, then the DaFuApp login fields that Screens.signIn
	 * sets.
	 */
	@Before
	public void signIn() {
		OldErrorMsgOperate.reLogin(RuntimeEnvironment.getApplication());
		Screens.signIn();
	}

	@Test
	public void tabListsItsOrdersAndAnOrderOpensItsDetails() {
		MyOrders screen = Screens.open(MyOrders.class,
				new Intent(RuntimeEnvironment.getApplication(), MyOrders.class).putExtra("tab", "1"));
		ListView list = screen.findViewById(R.id.order_list);
		Screens.until(() -> list.getAdapter() instanceof MyOrders.OrderAdapter);
		// Tab "1" must be sent as type "1", with page index 1 and the account "u7" that
		// Screens.signIn set.
		Map<String, String> sent = server.requests("MallWebService", "GetShopByOrder2018").get(0);
		assertEquals("1", sent.get("type"));
		assertEquals("1", sent.get("PageIndex"));
		assertEquals("u7", sent.get("userName"));

		// The row is built straight from the adapter, so its texts can be read without laying out
		// the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("果园小店", ((TextView) row.findViewById(R.id.store_name)).getText().toString());
		assertEquals("共3件商品、总共", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
		assertEquals("￥88.5", ((TextView) row.findViewById(R.id.tv_cash)).getText().toString());
		// Clicking the panel must pass the order's id, code, shop and pay flag to the details
		// screen.
		row.findViewById(R.id.ll_order_panel).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("o9", details.getStringExtra("orderId"));
		assertEquals("DF20260001", details.getStringExtra("orderCode"));
		assertEquals("1", details.getStringExtra("isShowPayOrder"));
		assertEquals("s4", details.getStringExtra("shopId"));

		screen.findViewById(R.id.tv_receivingOrder).performClick();
		// Choosing the receiving tab reloads the list, so the wait is for a second request, which
		// must carry type "3".
		Screens.until(() -> server.requests("MallWebService", "GetShopByOrder2018").size() == 2);
		assertEquals("3", server.requests("MallWebService", "GetShopByOrder2018").get(1).get("type"));
	}
}
