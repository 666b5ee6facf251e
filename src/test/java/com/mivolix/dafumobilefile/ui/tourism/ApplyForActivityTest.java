/*
 * Checks the refund form for one order against the "tourism-enterprise" server data. open signs in
 * and passes the order's number, count, price, name and timeOut flag as extras, then waits for the
 * scroll view. timeOut picks the refund kind shown and the way sent. A submitted form sends
 * RefundOrder and finishes with RESULT_OK, while a refusal from the server leaves the form open
 * with a toast.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInServerRule;

/** 退款申请: the user asks for an order's money back, with a reason and the way back. */
@RunWith(RobolectricTestRunner.class)
public class ApplyForActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	private ApplyForActivity open(boolean timeOut) {
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyForActivity.class).putExtra("orderNumber", "T201605020001")
				.putExtra("number", "2").putExtra("totalPrice", "160").putExtra("name", "漓江竹筏票").putExtra("timeOut", timeOut);
		// setup runs the activity from create through resume.
		final ApplyForActivity a = Robolectric.buildActivity(ApplyForActivity.class, intent).setup().get();
		// sv becoming visible shows the form has loaded, so the reasons list can be read.
		waitFor(() -> a.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void sendsTheReasonAndWayAndReturnsToTheOrder() {
		ApplyForActivity a = open(false);
		assertEquals("随时退", ((TextView) a.findViewById(R.id.refund)).getText().toString());
		Spinner reasons = a.findViewById(R.id.cause);
		// The server data gives two reasons, and selection index 1 is sent as "2".
		assertEquals(2, reasons.getAdapter().getCount());
		reasons.setSelection(1);
		// Idling the main looper delivers the spinner's selection callback before the form is
		// submitted.
		shadowOf(Looper.getMainLooper()).idle();
		((RadioButton) a.findViewById(R.id.button2)).setChecked(true);
		((EditText) a.findViewById(R.id.explain)).setText("多买了一张");

		a.findViewById(R.id.affirm).performClick();
		waitFor(a::isFinishing);
		Map<String, String> sent = server.requests("TourWebService", "RefundOrder").get(0);
		assertEquals("T201605020001", sent.get("orderNumber"));
		assertEquals("2", sent.get("reasons"));
		// way is "2" after button2 is checked, while the out-of-date order sends "1".
		assertEquals("2", sent.get("way"));
		assertEquals("多买了一张", sent.get("instructions"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void anOutOfDateOrderAndARefusalStayOnTheForm() throws Exception {
		ApplyForActivity a = open(true);
		assertEquals("过期退", ((TextView) a.findViewById(R.id.refund)).getText().toString());
		// With the refused data folder, the server turns down the refund.
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/refused"));
		a.findViewById(R.id.affirm).performClick();
		waitFor(() -> "申请失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", server.requests("TourWebService", "RefundOrder").get(0).get("way"));
		// The form stays open after a refusal.
		assertFalse(a.isFinishing());
	}
}
