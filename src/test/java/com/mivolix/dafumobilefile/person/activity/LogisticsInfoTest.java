/*
 * Opens waybill tracking with the extras an order's details pass and waits for the carrier name to
 * load. It then checks the waybill parameter sent, the waybill text shown and the step list built
 * from the reply.
 */
package com.mivolix.dafumobilefile.person.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.person.entity.LogisticsInfoEntity;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** The tracking of a waybill, opened from an order's details, shows the server's steps. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsInfoTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("person");

	@Test
	public void showsTheCompanyAndTheStepsOfTheWaybill() {
		Screens.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticsInfoActivity.class)
				.putExtra("WaybillNumber", "SF100").putExtra("orderCode", "O-1").putExtra("goodsPic", "/g.png");
		LogisticsInfoActivity screen = Screens.open(LogisticsInfoActivity.class, intent);
		TextView company = screen.findViewById(R.id.logistics_info_source_txt);
		Screens.until(() -> "顺丰速运".equals(company.getText().toString()));

		// The waybill number goes to the server from the "WaybillNumber" extra.
		assertEquals("SF100", server.requests("MallWebService", "GetLogisticsInfoByWaybillNumber").get(0).get("waybillNumber"));
		assertEquals("SF100", ((TextView) screen.findViewById(R.id.waybill_code_txt)).getText().toString());
		ListView steps = screen.findViewById(R.id.logistics_listview);
		// The count of 1 + 2 is one extra item ahead of the server's two steps. Item 1 is
		// therefore the first step.
		assertEquals(1 + 2, steps.getAdapter().getCount());
		assertEquals("已签收", ((LogisticsInfoEntity.Kd100ListBean) steps.getAdapter().getItem(1)).getContext());
	}
}
