/*
 * Opens the tourism home on its type tab (the "item" extra 1) and checks the grids of kinds filled
 * by four GetProductTypes requests, one per module code. A grid shows a short list ending in an
 * "expend" item that expands it, and a "cont" item folds it back. Tapping a kind starts
 * TourSearchResultActivity with the grid's type and the kind's id, and the keyword search passes
 * "keyWord". TourTypeActivity's line grid is checked the same way.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.mivolix.dafumobilefile.entity.mall.MallSmallType;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** 类型: the tourism home's type tab (and its 类别 page), four grids of kinds; a kind opens its goods. */
@RunWith(RobolectricTestRunner.class)
public class TourTypeTabTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Clicks with a real row view, then idles the main looper so the click's posted work, such as
	 * an adapter change or an activity start, has run before the test looks.
	 */
	private static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Grid items are MallSmallType, so the shown kind name comes from the adapter item, not the
	 * row view.
	 */
	private static String name(GridView grid, int position) {
		return ((MallSmallType) grid.getAdapter().getItem(position)).getName();
	}

	@Test
	public void eachGridListsItsKindsShortFirstAndAKindOpensItsGoods() {
		TourMainActivity a = Robolectric.buildActivity(TourMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TourMainActivity.class).putExtra("item", 1)).setup().get();
		final GridView food = a.findViewById(R.id.foodGridView);
		// The grid adapter can be set before all four module requests are recorded, so the test
		// waits for both.
		waitFor(() -> food.getAdapter() != null && server.requests("TourWebService", "GetProductTypes").size() == 4);
		List<String> modules = new ArrayList<String>();
		for (java.util.Map<String, String> asked : server.requests("TourWebService", "GetProductTypes")) {
			modules.add(asked.get("moduleCode"));
		}
		// The four requests may finish in any order, so the module codes are sorted before being
		// compared.
		modules.sort(null);
		assertEquals(java.util.Arrays.asList("1", "2", "3", "4"), modules);
		// The short food grid holds 12 items, with "全部" first and "expend" last.
		assertEquals(12, food.getAdapter().getCount());
		assertEquals("全部", name(food, 0));
		assertEquals("expend", name(food, 11));

		tap(food, 11);
		// Expanding shows 14 items, with "cont" now last; tapping it returns the grid to 12.
		assertEquals(14, food.getAdapter().getCount());
		assertEquals("cont", name(food, 13));
		tap(food, 13);
		assertEquals(12, food.getAdapter().getCount());

		tap(food, 2);
		Intent goods = started(a);
		assertEquals(TourSearchResultActivity.class.getName(), goods.getComponent().getClassName());
		// The food grid sends type 2 and the tapped kind's id, here "s2" at position 2.
		assertEquals(2, goods.getIntExtra("type", -1));
		assertEquals("s2", goods.getStringExtra("typeId"));
		tap(food, 0);
		// "全部" at position 0 sends an empty typeId, which stands for all kinds.
		assertEquals("", started(a).getStringExtra("typeId"));

		((EditText) a.findViewById(R.id.edt)).setText("竹筏");
		a.findViewById(R.id.typeSearch).performClick();
		// The search button sends the typed text as "keyWord".
		assertEquals("竹筏", started(a).getStringExtra("keyWord"));
	}

	@Test
	public void theKindsPageOfTheHomeOpensAKindsGoodsToo() {
		TourTypeActivity a = Robolectric.buildActivity(TourTypeActivity.class).setup().get();
		final GridView line = a.findViewById(R.id.lineGridView);
		waitFor(() -> line.getAdapter() != null);
		tap(line, 3);
		Intent goods = started(a);
		assertEquals(TourSearchResultActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(1, goods.getIntExtra("type", -1));
		// The line grid sends type 1, and its position 3 holds the kind "s3".
		assertEquals("s3", goods.getStringExtra("typeId"));
	}
}
