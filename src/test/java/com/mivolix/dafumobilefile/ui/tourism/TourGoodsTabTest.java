package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** 产品: the tourism home's goods tab, all kinds at once; a keyword search; a good opens its page. */
@RunWith(RobolectricTestRunner.class)
public class TourGoodsTabTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Returns the most recent recorded request of a method; the list must not be empty, or get(-1)
	 * throws IndexOutOfBoundsException.
	 */
	private static Map<String, String> last(java.util.List<Map<String, String>> requests) {
		return requests.get(requests.size() - 1);
	}

	@Test
	public void listsTheGoodsSearchesThemAndOpensOne() {
		TourMainActivity a = Robolectric.buildActivity(TourMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TourMainActivity.class).putExtra("item", 2)).setup().get();
		final ListView goods = a.findViewById(R.id.good_list);
		// Goods load off the main thread, so waitFor idles the main looper and polls for up to 15
		// seconds until both data rows are there; rows() skips null items, so header or footer
		// rows don't count.
		waitFor(() -> rows(goods).size() == 2);
		Map<String, String> asked = server.requests("TourWebService", "GetAllGoods").get(0);
		assertEquals("0", asked.get("sort"));
		assertEquals("1", asked.get("pageIndex"));
		// The first load is unfiltered: sort "0", page "1" and an empty keyword, not a missing
		// one.
		assertEquals("", asked.get("keyword"));
		// Adapter position 1 is built fresh with a null convertView; it is the row whose price and
		// sold count are checked and the one clicked next.
		View row = goods.getAdapter().getView(1, null, goods);
		assertEquals("￥80.00", ((TextView) row.findViewById(R.id.price)).getText().toString());
		assertEquals("已售56", ((TextView) row.findViewById(R.id.number)).getText().toString());

		goods.performItemClick(row, 1, 0);
		// started() takes the next started intent off the shadow activity's queue, so each call
		// sees the next launch once.
		Intent detail = started(a);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g1", detail.getStringExtra("id"));
		// The detail page receives both id and type as strings, here "g1" and "1".
		assertEquals("1", detail.getStringExtra("type"));

		((EditText) a.findViewById(R.id.edt)).setText("竹筏");
		a.findViewById(R.id.sousuo).performClick();
		// The search runs asynchronously, so the test polls the latest GetAllGoods request rather
		// than the first, which still holds the empty keyword.
		waitFor(() -> "竹筏".equals(last(server.requests("TourWebService", "GetAllGoods")).get("keyword")));
	}
}
