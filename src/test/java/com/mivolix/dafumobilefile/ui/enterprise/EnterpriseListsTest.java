/*
 * Runs the three enterprise lists, which differ only in the request each one makes, through one
 * helper. The helper opens a list, waits for both rows, taps the second and returns the request so
 * its parameters can be checked. A last test restarts the server from a directory whose answer
 * gives no list. It checks that the screen shows its retry layout instead of closing.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mivolix.dafumobilefile.ui.enterprise.detail.EnterpriseDetailActivity;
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

/** The enterprises of a keyword, of an industry in a city, of a sub-industry in a city. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseListsTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Builds a screen of the given type with the given extras, waits for two rows, taps adapter
	 * position 2 and checks that this opens the detail of e2. It returns the first recorded
	 * request to method so the caller can check its parameters.
	 */
	private <T extends Activity> Map<String, String> listAndOpen(Class<T> type, Intent extras, String method) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
		T a = Robolectric.buildActivity(type, intent).setup().get();
		final ListView list = a.findViewById(R.id.enterprise_list);
		waitFor(() -> rows(list).size() == 2);
		list.performItemClick(null, 2, 0);
		Intent detail = TourismEnterpriseScreens.started(a);
		assertEquals(EnterpriseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("e2", detail.getStringExtra("id"));
		return server.requests("EnterpriseWebService", method).get(0);
	}

	@Test
	public void aKeywordsEnterprisesOpenTheirPage() {
		Map<String, String> asked = listAndOpen(EnterpriseSearchResultActivity.class, new Intent().putExtra("key", "茶"),
				"GetEnterpriseByEnterKeyword");
		assertEquals("茶", asked.get("EnterKeyword"));
		// Paging starts at index 1, not 0.
		assertEquals("1", asked.get("PageIndex"));
	}

	@Test
	public void anIndustrysEnterprisesInTheCityOpenTheirPage() {
		Map<String, String> asked = listAndOpen(EnterpriseBigIndustryListActivity.class,
				new Intent().putExtra("id", "2").putExtra("city", "桂林市"), "GetEnterpriseByBigIndustryAndCityName");
		assertEquals("2", asked.get("BigIndustryID"));
		assertEquals("桂林市", asked.get("CityName"));
	}

	@Test
	public void aSubIndustrysEnterprisesInTheCityOpenTheirPage() {
		Map<String, String> asked = listAndOpen(EnterpriseSmallIndustryListActivity.class,
				new Intent().putExtra("id", "21").putExtra("city", "桂林市"), "GetEnterpriseBySmallIndustryIDAndCityName");
		assertEquals("21", asked.get("SmallIndustryID"));
		assertEquals("桂林市", asked.get("CityName"));
	}

	@Test
	public void anIndustrysEnterprisesTheServerFailsToGiveLeaveTheScreenOpenToRetry() throws Exception {
		// The server restarts from this directory before the screen is built, so the screen's
		// first load gets this answer.
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/none"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseBigIndustryListActivity.class)
				.putExtra("id", "2").putExtra("city", "桂林市");
		EnterpriseBigIndustryListActivity a = Robolectric.buildActivity(EnterpriseBigIndustryListActivity.class, intent)
				.setup().get();
		// When the load fails, net_layout becomes visible and the activity is not finishing, so
		// the user can retry from there.
		waitFor(() -> a.findViewById(R.id.net_layout).getVisibility() == View.VISIBLE);
		assertFalse(a.isFinishing());
	}
}
