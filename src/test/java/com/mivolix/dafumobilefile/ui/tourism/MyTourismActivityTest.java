/*
 * MyTourismActivity is built with no login and no server. Its 待消费 entry opens BillActivity with
 * itemType 2, and its saved-shops entry opens CollectActivity with item 1, the merchants list.
 * Because the reads default to 0, a missing extra makes either check fail.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的旅游 (from the person centre): each entry opens the orders of a state or a collection tab. */
@RunWith(RobolectricTestRunner.class)
public class MyTourismActivityTest {

	@Test
	public void entriesOpenTheOrdersByStateAndTheCollections() {
		MyTourismActivity a = Robolectric.buildActivity(MyTourismActivity.class).setup().get();
		a.findViewById(R.id.non_consume_layout).performClick();
		Intent bills = started(a);
		assertEquals(BillActivity.class.getName(), bills.getComponent().getClassName());
		assertEquals(2, bills.getIntExtra("itemType", 0));
		a.findViewById(R.id.cellect_shops_layout).performClick();
		Intent shops = started(a);
		assertEquals(CollectActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals(1, shops.getIntExtra("item", 0));
	}
}
