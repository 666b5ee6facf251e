/*
 * Tests the return-shipment screen. It waits for the three courier choices, checks that a submit
 * with the first entry still selected sends nothing, then submits courier 1 with a waybill and a
 * note, and expects AddLogistics2018 to receive them with the refundId extra.
 */
package com.mivolix.dafumobilefile.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** A returned parcel's courier and waybill, sent from a refund of the order list. */
@RunWith(RobolectricTestRunner.class)
public class UpLogisticsInfoTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("mall-person");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	@Test
	public void chosenCourierAndWaybillAreSent() {
		UpLogisticsInfo screen = Screens.open(UpLogisticsInfo.class,
				new Intent(RuntimeEnvironment.getApplication(), UpLogisticsInfo.class).putExtra("refundId", "rf3"));
		Spinner couriers = screen.findViewById(R.id.nameSel);
		// The courier list loads asynchronously; three entries are expected from the answers.
		Screens.until(() -> couriers.getAdapter() != null && couriers.getAdapter().getCount() == 3);

		((EditText) screen.findViewById(R.id.logCode)).setText("SF1234567");
		// With only the waybill filled and the first spinner entry selected, the submit is
		// rejected and no request is made.
		screen.findViewById(R.id.submit).performClick();
		assertTrue(server.requests("MallWebService", "AddLogistics2018").isEmpty());

		// Entry 1 is the first real courier; its code and its name are both sent.
		couriers.setSelection(1);
		((EditText) screen.findViewById(R.id.etDetial)).setText("已寄回");
		screen.findViewById(R.id.submit).performClick();
		// The screen finishes once the save succeeds, which also means the request has been
		// recorded.
		Screens.until(screen::isFinishing);
		Map<String, String> sent = server.requests("MallWebService", "AddLogistics2018").get(0);
		assertEquals("rf3", sent.get("refundId"));
		assertEquals("SF", sent.get("companyCode"));
		assertEquals("顺丰速运", sent.get("company"));
		assertEquals("SF1234567", sent.get("logCode"));
		assertEquals("已寄回", sent.get("detial"));
	}
}
