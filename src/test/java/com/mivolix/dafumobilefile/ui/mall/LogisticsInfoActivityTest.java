/*
 * Checks that the parcel-service screen takes the user's location from the device's GPS, stores it
 * in DaFuApp's static fields, and hides the map with a toast when the nearby search finds nothing.
 * The test sets up a GPS fix through Robolectric's LocationManager shadow before building the
 * screen.
 */
package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 物流快递: where the user is, then the parcel services nearby on the map, or word that none was found. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsInfoActivityTest {

	@Test
	public void locatesTheUserThenSaysWhenNoParcelServiceIsFoundNearby() {
		// The screen asks the system LocationManager, so the fix is placed on its shadow.
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(120.16);
		// The fix is given the current time so that it counts as fresh.
		fix.setTime(System.currentTimeMillis());
		// The provider must be enabled and must hold a last known fix before the screen opens.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		LogisticsInfoActivity activity = Robolectric.setupActivity(LogisticsInfoActivity.class);
		View map = activity.findViewById(R.id.bmapView);
		// The toast comes after the search has run, so waiting for it also waits for the location
		// step.
		waitFor(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		// With no result, the map is made INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, map.getVisibility());

		// The fix's coordinates are copied into DaFuApp's static fields, where other screens read
		// them.
		assertEquals(30.25, DaFuApp.lat, 1e-9);
		assertEquals(120.16, DaFuApp.lon, 1e-9);
	}
}
