/*
 * Checks that the route-planning screen plans a route from the user's stored location to the
 * address passed in, and then opens the guidance screen with those points. It also checks that
 * guidance refuses to start before a route exists. Each test gets a fresh controller from open(),
 * which clears the shared planning model and sets the start point in DaFuApp's static fields. The
 * route test waits for a planned model before it taps real_btn.
 */
package com.mivolix.dafumobilefile.ui.enterprise.navigation;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.baidu.navisdk.model.NaviDataEngine;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilelife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 路线规划: the way from the user's place to an address, then the guidance along it. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanActivityTest {

	/**
	 * Rebuilt by open() before every test and left at the started state, so each test chooses how
	 * far to advance the lifecycle.
	 */
	private ActivityController<RoutePlanActivity> controller;

	@Before
	public void open() {
		// Clearing the stored model means the route test's wait only passes once this run's
		// planning has stored a model, and the refusal test starts with no route at all.
		NaviDataEngine.getInstance().putModel("RoutePlanModel", null);
		// The start point comes from these static fields, not the intent: start_x 110290000 is
		// 110.29 times one million.
		DaFuApp.lon = 110.29;
		DaFuApp.lat = 25.273;
		DaFuApp.street = "中山中路";
		// The intent extras carry the destination: lat 25.28, lon 110.30 and the name that later
		// becomes end_name and the guidance title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class).putExtra("lat", 25.28)
				.putExtra("lon", 110.30).putExtra("address", "象山景区");
		controller = Robolectric.buildActivity(RoutePlanActivity.class, intent).create().start();
	}

	@Test
	public void plansTheRouteAndStartsTheGuidance() {
		// Resuming and showing the screen is what starts planning here; the refusal test never
		// does this.
		RoutePlanActivity a = controller.resume().visible().get();
		// The map view is added to mapview_layout at runtime, so exactly one child shows that it
		// was attached once.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.mapview_layout)).getChildCount());
		// real_btn needs a planned route, so the tap must wait until planning has stored its
		// model.
		waitFor(() -> NaviDataEngine.getInstance().getModel("RoutePlanModel") != null);

		a.findViewById(R.id.real_btn).performClick();
		Intent guide = started(a);
		assertEquals(BNavigatorActivity.class.getName(), guide.getComponent().getClassName());
		// Coordinates are sent as integers scaled by one million: 110.30 becomes 110300000 for
		// end_x and 25.28 becomes 25280000 for end_y.
		assertEquals(110290000, guide.getIntExtra("start_x", 0));
		assertEquals(110300000, guide.getIntExtra("end_x", 0));
		assertEquals(25280000, guide.getIntExtra("end_y", 0));
		assertEquals("象山景区", guide.getStringExtra("end_name"));
		assertEquals(1, guide.getIntExtra("locate_mode", 0));
		// The default passed here is true, so this assertion only passes if the tap wrote false
		// under track_locate_guide.
		assertFalse(a.getSharedPreferences("navi", Context.MODE_PRIVATE).getBoolean("track_locate_guide", true));

		// Building the guidance screen from the same intent shows that end_name reaches its title.
		BNavigatorActivity g = Robolectric.buildActivity(BNavigatorActivity.class, guide).setup().get();
		assertEquals("象山景区", g.getTitle().toString());
	}

	@Test
	public void guidanceWaitsForAPlannedRoute() {
		// The screen is only created and started, so no route has been planned.
		RoutePlanActivity a = controller.get();
		a.findViewById(R.id.simulate_btn).performClick();
		// Tapping simulate_btn without a route gives this toast and starts nothing.
		assertEquals("请先算路！", ShadowToast.getTextOfLatestToast());
		assertNull(started(a));
	}
}
