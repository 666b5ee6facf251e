/*
 * Tests the product lists opened by industry name and by keyword. Both page their results. A full
 * page of 20 rows leaves one footer view, and clicking it appends the next page. A short page
 * hides that footer. Picking the newest-first sort asks again from page 1 and replaces the rows. A
 * tapped row starts ProductDetailActivity with that product's id.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mivolix.dafumobilefile.entity.enterprise.Product;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** The product lists that the filter and type screens open: by industry and by keyword. */
@RunWith(RobolectricTestRunner.class)
public class ProductListsTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Builds and sets up any list screen, with the one string extra it reads (key "name" for
	 * industry, "key" for keyword).
	 */
	private static <T extends Activity> T open(Class<T> type, String key, String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void industryListShowsItsProductsAndOpensOne() {
		ProductListActivity a = open(ProductListActivity.class, "name", "农业机械");
		final ListView list = a.findViewById(R.id.product_list);
		// 20 rows is a full first page of this data.
		waitFor(() -> rows(list).size() == 20);
		Map<String, String> asked = server.requests("EnterpriseWebService", "GetProductsByIndustryName").get(0);
		assertEquals("农业机械", asked.get("IndustryName"));
		// The default sort is sent as "0", and paging starts at 1, not 0.
		assertEquals("0", asked.get("Sort"));
		assertEquals("1", asked.get("PageIndex"));
		assertEquals("农机1号", ((Product) rows(list).get(0)).getName());

		// Item positions are offset by one, as the keyword list below shows: its only row sits at
		// position 1. So position 2 here is the second product, expected as p2.
		list.performItemClick(null, 2, 0);
		Intent next = started(a);
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("p2", next.getStringExtra("id"));
	}

	@Test
	public void aFullPageOffersTheNextAndANewSortStartsAgain() {
		ProductListActivity a = open(ProductListActivity.class, "name", "农业机械");
		final ListView list = a.findViewById(R.id.product_list);
		waitFor(() -> rows(list).size() == 20);
		// A full page leaves one footer view for loading more.
		assertEquals(1, list.getFooterViewsCount());

		// The footer is the adapter's last position. Clicking its view asks for page 2 and appends
		// it, so the rows grow from 20 to 40.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> rows(list).size() == 40);
		assertEquals("2", server.requests("EnterpriseWebService", "GetProductsByIndustryName").get(1).get("PageIndex"));

		a.findViewById(R.id.radio_newest).performClick();
		// First wait for the third request, because the row count alone would not show that the
		// reload has begun. Then wait for it to drop back to 20, which shows the new sort's first
		// page replaced the old rows.
		waitFor(() -> server.requests("EnterpriseWebService", "GetProductsByIndustryName").size() == 3);
		waitFor(() -> rows(list).size() == 20);
		Map<String, String> asked = server.requests("EnterpriseWebService", "GetProductsByIndustryName").get(2);
		assertEquals("1", asked.get("Sort"));
		assertEquals("1", asked.get("PageIndex"));
	}

	@Test
	public void keywordListShowsWhatItFoundAndOffersNoMoreAfterAShortPage() {
		ProductSearchResultListActivity a = open(ProductSearchResultListActivity.class, "key", "茶具");
		final ListView list = a.findViewById(R.id.product_list);
		waitFor(() -> rows(list).size() == 1);
		assertEquals("茶具", server.requests("EnterpriseWebService", "GetProductsByKeyWord").get(0).get("KeyWord"));
		// One result is fewer than a page of 20, so the footer at the last position is made
		// invisible.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(list.getCount() - 1, null, list).getVisibility());

		list.performItemClick(null, 1, 0);
		assertEquals("p7", started(a).getStringExtra("id"));
	}
}
