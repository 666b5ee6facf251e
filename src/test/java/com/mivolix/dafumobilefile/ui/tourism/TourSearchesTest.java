/*
 * Checks the goods search screen, TourSearchResultActivity, in two modes. A kind (extras "type"
 * and "typeId") loads through GetFoodList, and a keyword ("keyWord") loads through GetAllGoods. A
 * failed load-more empties the list, and its reload asks for page 1 again. A last test checks the
 * merchant search screen, which sends its "keyword" extra to GetSellerList and opens a merchant.
 * Parameter and extra names differ in case between screens and requests, and every lookup here
 * uses the exact key.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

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

/** The goods of a kind or a keyword (from the type tab), and the merchants of a keyword (旅行社). */
@RunWith(RobolectricTestRunner.class)
public class TourSearchesTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	@Test
	public void aKindFromTheTypeTabListsItsGoodsAndOpensOne() {
		// "type" is an int extra while "typeId" is a string; kind 2 with small type "s2" is
		// expected to query GetFoodList.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourSearchResultActivity.class).putExtra("type", 2)
				.putExtra("typeId", "s2");
		TourSearchResultActivity a = Robolectric.buildActivity(TourSearchResultActivity.class, intent).setup().get();
		final ListView goods = a.findViewById(R.id.good_list);
		waitFor(() -> rows(goods).size() == 2);
		// The server parameter is spelled samllTypeId, and the test must use that exact key.
		assertEquals("s2", server.requests("TourWebService", "GetFoodList").get(0).get("samllTypeId"));

		goods.performItemClick(null, 1, 0);
		Intent detail = started(a);
		assertEquals("g2", detail.getStringExtra("id"));
		// The detail page gets the type as the string "2", even though it came in as the int 2.
		assertEquals("2", detail.getStringExtra("type"));
	}

	@Test
	public void aKeywordSearchesAllGoodsAgain() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourSearchResultActivity.class).putExtra("keyWord", "竹筏");
		TourSearchResultActivity a = Robolectric.buildActivity(TourSearchResultActivity.class, intent).setup().get();
		final ListView goods = a.findViewById(R.id.good_list);
		waitFor(() -> rows(goods).size() == 2);
		assertEquals("竹筏", server.requests("TourWebService", "GetAllGoods").get(0).get("keyword"));
		// The keyword is sent to GetAllGoods and also prefilled in the search box.
		assertEquals("竹筏", ((EditText) a.findViewById(R.id.edt)).getText().toString());
	}

	@Test
	public void aFailedLoadMoreReloadsFromTheFirstPage() throws Exception {
		// The "full" data answers with 20 goods, filling the first page, so the list offers a
		// further page.
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/full"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourSearchResultActivity.class).putExtra("keyWord", "竹筏");
		TourSearchResultActivity a = Robolectric.buildActivity(TourSearchResultActivity.class, intent).setup().get();
		final ListView goods = a.findViewById(R.id.good_list);
		waitFor(() -> rows(goods).size() == 20);

		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/refused"));
		// With the server on the "refused" data, the view at the last adapter position is clicked
		// to ask for the next page; the failure must leave no data rows at all, not keep the 20
		// already shown.
		goods.getAdapter().getView(goods.getAdapter().getCount() - 1, null, goods).performClick();
		waitFor(() -> rows(goods).isEmpty());
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/full"));
		// After the failure, adapter position 1 holds the prompt row, whose reload button is
		// pressed once the "full" data is back.
		goods.getAdapter().getView(1, null, goods).findViewById(R.id.reload).performClick();
		waitFor(() -> rows(goods).size() == 20);
		// Because the server was restarted, the first recorded GetAllGoods request is the reload,
		// and it must ask for page "1".
		assertEquals("1", server.requests("TourWebService", "GetAllGoods").get(0).get("pageIndex"));
	}

	@Test
	public void merchantsOfAKeywordOpenTheirPage() {
		// This screen reads the lowercase "keyword" extra but sends it as "keyWord", with
		// PageIndex "1".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourMerchantSearchActivity.class).putExtra("keyword", "旅");
		TourMerchantSearchActivity a = Robolectric.buildActivity(TourMerchantSearchActivity.class, intent).setup().get();
		final ListView merchants = a.findViewById(R.id.goodsListView);
		waitFor(() -> rows(merchants).size() == 2);
		Map<String, String> asked = server.requests("TourWebService", "GetSellerList").get(0);
		assertEquals("旅", asked.get("keyWord"));
		assertEquals("1", asked.get("PageIndex"));

		// Adapter position 2 must resolve to the merchant "m2".
		merchants.performItemClick(merchants.getAdapter().getView(2, null, merchants), 2, 0);
		assertEquals("m2", started(a).getStringExtra("id"));
	}
}
