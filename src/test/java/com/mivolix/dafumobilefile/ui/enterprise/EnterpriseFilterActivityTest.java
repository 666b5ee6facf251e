/*
 * Opens the filter screen for a city and walks each way out of it: an industry row, a hot word,
 * the keyword search and a new city. The TourismEnterpriseScreens helpers wait on rows and read
 * the last started intent. The server rule records each request so that its parameters can be
 * checked.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** 企业筛选: the industries of the city with their counts, the hot words, the keyword search. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseFilterActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	@Test
	public void industriesOfTheCityHotWordsAndKeywordsOpenTheirEnterprises() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseFilterActivity.class).putExtra("city", "桂林市");
		EnterpriseFilterActivity a = Robolectric.buildActivity(EnterpriseFilterActivity.class, intent).setup().get();
		final ListView industries = a.findViewById(R.id.type_list);
		// Three industry rows are expected from the counts answer for the city.
		waitFor(() -> rows(industries).size() == 3);
		assertEquals("桂林市", server.requests("EnterpriseWebService", "GetEnterpriseNumByBigIndustryAndCityName").get(0).get("CityName"));
		TextView count = industries.getAdapter().getView(0, null, industries).findViewById(R.id.type_num);
		// Each industry shows its enterprise count wrapped in parentheses.
		assertEquals("(12)", count.getText().toString());
		// Position 1 is the industry with id 2, and tapping it opens that industry's list with the
		// city carried along.
		industries.performItemClick(null, 1, 0);
		Intent industry = started(a);
		assertEquals(EnterpriseBigIndustryListActivity.class.getName(), industry.getComponent().getClassName());
		assertEquals("2", industry.getStringExtra("id"));
		assertEquals("桂林市", industry.getStringExtra("city"));

		final GridView hot = industries.getRootView().findViewById(R.id.hot_grid);
		// The hot words load separately from the industries, so their adapter is awaited before
		// use.
		waitFor(() -> hot.getAdapter() != null);
		hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 0);
		// Position 1 in the grid is the hot word passed on as the search key.
		assertEquals("农机", started(a).getStringExtra("key"));

		((EditText) a.findViewById(R.id.edit_txt)).setText("桂林茶业");
		a.findViewById(R.id.sousuo_txt).performClick();
		Intent search = started(a);
		assertEquals(EnterpriseSearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("桂林茶业", search.getStringExtra("key"));

		a.findViewById(R.id.lacation_layout).performClick();
		// Returning a city from the picker makes the screen ask for counts again, this time with
		// that city, which becomes the second recorded request.
		shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().putExtra("city", "柳州市"));
		waitFor(() -> server.requests("EnterpriseWebService", "GetEnterpriseNumByBigIndustryAndCityName").size() == 2);
		assertEquals("柳州市", server.requests("EnterpriseWebService", "GetEnterpriseNumByBigIndustryAndCityName").get(1).get("CityName"));
	}
}
