/*
 * Robolectric tests for the saved-items screen, run against a server rule loaded with the
 * "tourism-enterprise" data. Each test logs in, opens CollectActivity with an "item" extra that
 * picks the list (0 shows goods, 1 shows merchants), and waits for the rows to load. It then taps
 * rows and checks the intent that was started and the requests the server recorded. In the goods
 * test a tap opens a good until the title-bar text switches the list to picking mode. In that mode
 * taps mark rows, and delete sends the marked ids.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mivolix.dafumobilefile.entity.tourism.TourCollectGood;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** 我的收藏: the goods and merchants the user saved; opening one; deleting the chosen goods. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Logging in comes before the activity is built, so that its first list request already
	 * carries the user name "u1".
	 */
	private static CollectActivity open(int item) {
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class).putExtra("item", item);
		return Robolectric.buildActivity(CollectActivity.class, intent).setup().get();
	}

	@Test
	public void savedGoodsOpenAndTheChosenOnesAreDeleted() {
		CollectActivity a = open(0);
		final ListView goods = a.findViewById(R.id.good_list);
		// The list loads asynchronously, so the test polls until the data's three goods are
		// present before it touches anything.
		waitFor(() -> rows(goods).size() == 3);
		assertEquals("u1", server.requests("TourWebService", "GetGoodsCollectionList").get(0).get("userName"));
		// Click positions run one ahead of the row indexes: position 2 opens g2, which is row 1.
		goods.performItemClick(null, 2, 0);
		Intent detail = started(a);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g2", detail.getStringExtra("id"));
		assertEquals("2", detail.getStringExtra("type"));
		// Outside picking mode a tap only opens the good. It does not mark the row.
		assertFalse(((TourCollectGood) rows(goods).get(1)).isSelect());

		a.findViewById(R.id.right_txt).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.delete).getVisibility());
		// Positions 1 and 3 are rows 0 and 2. Their ids reach the server comma-joined in row
		// order, which gives "g5,g1".
		goods.performItemClick(null, 1, 0);
		goods.performItemClick(null, 3, 0);
		a.findViewById(R.id.delete).performClick();
		// After the delete the list reloads and only the unpicked g2 is left.
		waitFor(() -> rows(goods).size() == 1);
		assertEquals("g5,g1", server.requests("TourWebService", "DeleteGoodsCollectionById").get(0).get("goodIds"));
		assertEquals("g2", ((TourCollectGood) rows(goods).get(0)).getId());
	}

	@Test
	public void savedMerchantsOpenTheirPage() {
		CollectActivity a = open(1);
		final ListView merchants = a.findViewById(R.id.merchants_list);
		waitFor(() -> rows(merchants).size() == 2);
		merchants.performItemClick(null, 1, 0);
		Intent merchant = started(a);
		assertEquals(MerchantInfoActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals("m1", merchant.getStringExtra("id"));
	}
}
