/*
 * Opens the enterprises home on a chosen tab and checks its list, its city changes, its sort
 * buttons and its bottom tabs against recorded server answers. Each test calls open first, which
 * fills the activity and list fields that the rest of the test reads. Requests are read back from
 * the server rule in the order they were made, so index 1 or 2 means the second or third load.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.shown;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mivolix.dafumobilefile.fragment.enterprise.EnterpriseFragment;
import com.mivolix.dafumobilefile.fragment.enterprise.NewsFragment;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.enterprise.detail.EnterpriseDetailActivity;
import com.mivolix.dafumobilefile.ui.personal.PersonCenterActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens;
import com.mivolix.dafumobilefile.ui.tourism.TourSelectAreaActivity;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** 企业: the enterprises home, opened from the mall; the enterprises of a city, its tabs. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseMainActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Both are set by open, so each test must call it before reading them.
	 */
	private EnterpriseMainActivity a;
	private ListView list;

	/**
	 * The item extra picks the starting tab; in these tests 0 shows the enterprise list and 3
	 * shows the news fragment.
	 */
	private void open(int item) {
		a = Robolectric.buildActivity(EnterpriseMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EnterpriseMainActivity.class).putExtra("item", item)).setup().get();
		list = a.findViewById(R.id.enterprise_list);
	}

	@Test
	public void listsTheEnterprisesSavesOneAndOpensOne() {
		TourismEnterpriseScreens.login();
		open(0);
		waitFor(() -> rows(list).size() == 2);
		Map<String, String> asked = server.requests("EnterpriseWebService", "GetEnterpriseByCityName").get(0);
		// With no city picked yet, the first request sends an empty city name, sort 0 and page 1.
		assertEquals("", asked.get("CityName"));
		assertEquals("0", asked.get("Sort"));
		assertEquals("1", asked.get("PageIndex"));

		// Adapter position 1 holds e1, so its collect button saves e1; a tap on position 2 further
		// down opens e2.
		list.getAdapter().getView(1, null, list).findViewById(R.id.collect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("e1", server.requests("EnterpriseWebService", "CollectEnterprise").get(0).get("enterpriseId"));

		list.performItemClick(null, 2, 0);
		Intent detail = started(a);
		assertEquals(EnterpriseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("e2", detail.getStringExtra("id"));
	}

	@Test
	public void aRowTappedWhileTheNewestLoadIsUnderWayOpensNothing() {
		open(0);
		waitFor(() -> rows(list).size() == 2);
		Object before = list.getAdapter();
		// Choosing newest starts a reload, and a row tapped before the new adapter arrives starts
		// nothing.
		a.findViewById(R.id.radio_newest).performClick();
		list.performItemClick(null, 2, 0);
		assertNull(started(a));
		// A new adapter object marks the newest load as done. Its request carries sort 1, and rows
		// open again.
		waitFor(() -> list.getAdapter() != before && rows(list).size() == 2);
		assertEquals("1", server.requests("EnterpriseWebService", "GetEnterpriseByCityName").get(1).get("Sort"));
		list.performItemClick(null, 2, 0);
		assertEquals("e2", started(a).getStringExtra("id"));
	}

	@Test
	public void aChosenOrLocatedCityListsItsEnterprises() {
		open(0);
		waitFor(() -> rows(list).size() == 2);
		a.findViewById(R.id.lacation_layout).performClick();
		Intent choose = started(a);
		// The location row opens the area picker, and the city it returns is used for the next
		// enterprise request.
		assertEquals(TourSelectAreaActivity.class.getName(), choose.getComponent().getClassName());
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("city", "桂林市"));
		waitFor(() -> server.requests("EnterpriseWebService", "GetEnterpriseByCityName").size() == 2);
		assertEquals("桂林市", server.requests("EnterpriseWebService", "GetEnterpriseByCityName").get(1).get("CityName"));

		// the device gives a fix but no place name: the label is written with it all the same, and the
		// list reloads for no city
		TourismEnterpriseScreens.placeDevice(24.78, 110.49);
		a.findViewById(R.id.net_layout).performClick();
		waitFor(() -> server.requests("EnterpriseWebService", "GetEnterpriseByCityName").size() == 3);
		assertEquals("", server.requests("EnterpriseWebService", "GetEnterpriseByCityName").get(2).get("CityName"));

		a.findViewById(R.id.filter_layout).performClick();
		Intent filter = started(a);
		assertEquals(EnterpriseFilterActivity.class.getName(), filter.getComponent().getClassName());
		// The filter is opened with the current city, which is still empty after the located
		// reload above.
		assertEquals("", filter.getStringExtra("city"));
	}

	@Test
	public void tabsSwitchAndTheMineButtonAsksForALogin() {
		// After logout the mine tab starts the login screen; after login the same tap starts the
		// personal center.
		TourismEnterpriseScreens.logout();
		open(3);
		assertTrue(shown(a) instanceof NewsFragment);
		a.findViewById(R.id.radio_enterprise).performClick();
		assertTrue(shown(a) instanceof EnterpriseFragment);
		a.findViewById(R.id.radio_mine).performClick();
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		TourismEnterpriseScreens.login();
		a.findViewById(R.id.radio_mine).performClick();
		assertEquals(PersonCenterActivity.class.getName(), started(a).getComponent().getClassName());
	}
}
