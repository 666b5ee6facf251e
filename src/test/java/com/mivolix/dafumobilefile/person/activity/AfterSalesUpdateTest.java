/*
 * Opens the after-sales edit screen with the ids the order list passes, and checks one
 * resubmission and two refused amounts. open() signs in, builds the intent and waits until the
 * maximum text, the saved description and the GetRefundAll2018 request are all present. Only after
 * that does any test edit the form. The accepted case compares the InsertAftersale parameters with
 * the edited and loaded values. The refused cases check the toast and that no InsertAftersale
 * request was made.
 */
package com.mivolix.dafumobilefile.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** An after-sales request, opened from the order list to be changed, is filled in and sent again. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesUpdateTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("person");

	private AfterSalesUpdateActivity open() {
		Screens.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterSalesUpdateActivity.class)
				.putExtra("orderdetailid", "d1").putExtra("refundId", "a9").putExtra("refundType", "1")
				.putExtra("AfterSaleType", "2").putExtra("OrderID", "o1").putExtra("OrderCode", "C-1");
		AfterSalesUpdateActivity screen = Screens.open(AfterSalesUpdateActivity.class, intent);
		TextView max = screen.findViewById(R.id.maxCash);
		EditText info = screen.findViewById(R.id.info);
		// All three conditions must hold together, so every test starts from a fully loaded form
		// with the limit of 50 and the saved description.
		Screens.until(() -> "最多50".equals(max.getText().toString()) && "屏幕坏了".equals(info.getText().toString())
				&& !server.requests("MallWebService", "GetRefundAll2018").isEmpty());
		return screen;
	}

	@Test
	public void savedRequestIsShownAndSentAgainWithTheChanges() {
		AfterSalesUpdateActivity screen = open();
		assertEquals("30", ((EditText) screen.findViewById(R.id.money)).getText().toString());
		// The saved request is fetched by the refundId extra, "a9".
		assertEquals("a9", server.requests("MallWebService", "GetRefundOrderById").get(0).get("refundId"));

		((EditText) screen.findViewById(R.id.money)).setText("25");
		screen.findViewById(R.id.submit).performClick();
		// Submitting finishes the screen, so waiting for isFinishing means the request has gone
		// out.
		Screens.until(screen::isFinishing);

		// afterId is the refundId extra, money the edited amount, and reasonid comes with the
		// loaded request. type is the AfterSaleType extra and orderNumber the OrderCode extra.
		Map<String, String> sent = server.requests("MallWebService", "InsertAftersale").get(0);
		assertEquals("a9", sent.get("afterId"));
		assertEquals("25", sent.get("money"));
		assertEquals("r2", sent.get("reasonid"));
		assertEquals("2", sent.get("type"));
		assertEquals("C-1", sent.get("orderNumber"));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreThanTheMostThatCanBeRefundedIsRefused() {
		AfterSalesUpdateActivity screen = open();
		((EditText) screen.findViewById(R.id.money)).setText("51");
		// 51 is one over the limit of 50 shown, so it must be refused with a toast and nothing
		// sent.
		screen.findViewById(R.id.submit).performClick();

		assertEquals("请输入的正确的金额", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("MallWebService", "InsertAftersale").isEmpty());
	}

	@Test
	public void anAmountThatIsNoNumberIsRefused() {
		AfterSalesUpdateActivity screen = open();
		((EditText) screen.findViewById(R.id.money)).setText(".");
		// A lone dot does not parse as a number. It must get the same toast and send nothing.
		screen.findViewById(R.id.submit).performClick();

		assertEquals("请输入的正确的金额", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("MallWebService", "InsertAftersale").isEmpty());
	}
}
