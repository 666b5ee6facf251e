/*
 * Checks the two pay screens that ask the server for a payment number and then start a browser on
 * a pay page built from that number. The mall test loads the order's sub-orders and reads the
 * first row. It then picks the treasure way and expects CreateOrderPayment to get the transaction
 * numbers joined by commas, and the screen to finish after starting BrowserActivity. The tour test
 * does the same with the order number taken from its extras.
 */
package com.mivolix.dafumobilefile.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.ui.BrowserActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** Paying the mall's orders and a tour order: a payment number from the server opens its pay page. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("pay");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	@Test
	public void theMallsOrdersArePaidOnTheChosenWaysPage() {
		MallPayActivity screen = Screens.open(MallPayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MallPayActivity.class).putExtra("orderId", "o88"));
		ListView orders = screen.findViewById(R.id.list);
		// The test waits for three adapter rows; only after they are in is the order-info request
		// checked.
		Screens.until(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 3);
		assertEquals("o88", server.requests("MallWebService", "GetOrderInfo").get(0).get("orderid"));
		View first = orders.getAdapter().getView(0, null, orders);
		orders.getAdapter().getView(1, null, orders);
		assertEquals("T8801", ((TextView) first.findViewById(R.id.transaction)).getText().toString());
		assertEquals("99.50", ((TextView) first.findViewById(R.id.price)).getText().toString());

		// Choosing the treasure way shows its check mark and hides the kuaiqian one, and this
		// choice is what the pay page URL must follow.
		screen.findViewById(R.id.treasure_layout).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.treasure_img).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.kuaiqian_img).getVisibility());
		screen.findViewById(R.id.sure_pay).performClick();
		// The screen finishes once it has started the pay page, so finishing marks the payment
		// request as answered.
		Screens.until(screen::isFinishing);
		// Both transaction numbers go into a single payment request, joined by a comma.
		assertEquals("T8801,T8802", server.requests("MallWebService", "CreateOrderPayment").get(0).get("orderNums"));
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals("http://www.shop.example/Mall/PhoneAliPay/Pay.aspx?id=P5501&username=u7", page.getStringExtra("url"));

		BrowserActivity browser = Screens.open(BrowserActivity.class, page);
		assertEquals("支付宝支付", ((TextView) browser.findViewById(R.id.title)).getText().toString());
		// The browser must load exactly the URL it was handed.
		assertEquals(page.getStringExtra("url"), shadowOf((WebView) browser.findViewById(R.id.mywebView)).getLastLoadedUrl());
	}

	@Test
	public void aTourOrderIsPaidOnItsPage() {
		TourPayActivity screen = Screens.open(TourPayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TourPayActivity.class).putExtra("orderNumber", "TO9")
						.putExtra("number", "2").putExtra("totalPrice", "398.0").putExtra("phone", "13800000001")
						.putExtra("name", "李雷"));
		// The total and the order number come straight from the extras, with 元 appended to the
		// price.
		assertEquals("398.0元", ((TextView) screen.findViewById(R.id.totalprice)).getText().toString());
		assertEquals("TO9", ((TextView) screen.findViewById(R.id.order_number)).getText().toString());
		screen.findViewById(R.id.sure_pay).performClick();
		Screens.until(screen::isFinishing);
		assertEquals("TO9", server.requests("TourWebService", "CreateOrderPayment").get(0).get("orderNums"));
		assertEquals("http://service.example/Tour/kq/phone/sjsend.aspx?id=TP77&username=u7",
				shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
	}
}
