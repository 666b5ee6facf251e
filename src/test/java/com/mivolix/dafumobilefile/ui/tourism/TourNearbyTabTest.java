/*
 * Opens the tourism home on its nearby tab (the "item" extra 4) after placeDevice gives the
 * platform a GPS fix. The first test checks that GetNearbySellerList sends that fix and that a row
 * opens MerchantInfoActivity. The second loads the "none" data so the list shows
 * NoResultPromptyAdapter, and checks that tapping the prompt row starts nothing.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInServerRule;

/** 周边: the merchants near where the device is. */
@RunWith(RobolectricTestRunner.class)
public class TourNearbyTabTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	@Test
	public void findsTheMerchantsNearTheDeviceAndOpensOne() {
		// The fix must be in place before the activity is built; placeDevice grants fine location,
		// enables the GPS provider and simulates the location.
		TourismEnterpriseScreens.placeDevice(25.27, 110.29);

		TourMainActivity a = Robolectric.buildActivity(TourMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TourMainActivity.class).putExtra("item", 4)).setup().get();
		final ListView nearby = a.findViewById(R.id.xlist);
		waitFor(() -> rows(nearby).size() == 2);
		Map<String, String> asked = server.requests("TourWebService", "GetNearbySellerList").get(0);
		// The coordinates reach the server as the decimal text of the doubles, "25.27" and
		// "110.29".
		assertEquals("25.27", asked.get("lat"));
		assertEquals("110.29", asked.get("lon"));

		// A null view is enough for performItemClick; position 1 must resolve to the merchant
		// "m2".
		nearby.performItemClick(null, 1, 0);
		Intent merchant = started(a);
		assertEquals(MerchantInfoActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals("m2", merchant.getStringExtra("id"));
	}

	@Test
	public void aFailedLoadsPromptRowTappedOpensNothing() throws Exception {
		// The "none" data is loaded before the location and the activity, so the first nearby load
		// already fails.
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/none"));
		TourismEnterpriseScreens.placeDevice(25.27, 110.29);

		TourMainActivity a = Robolectric.buildActivity(TourMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TourMainActivity.class).putExtra("item", 4)).setup().get();
		final ListView nearby = a.findViewById(R.id.xlist);
		waitFor(() -> nearby.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) nearby.getAdapter()).getWrappedAdapter() instanceof NoResultPromptyAdapter);

		nearby.performItemClick(null, 1, 0);
		// started() returns null when no activity was started, which is what the test expects for
		// the prompt row.
		assertNull(started(a));
	}
}
