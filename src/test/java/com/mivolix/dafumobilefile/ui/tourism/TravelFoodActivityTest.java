/*
 * Opens TravelFoodActivity for one kind (the "type" string extra) and checks its goods list
 * against the tourism-enterprise data. Kind "2" loads GetFoodList and shows the title "美食", and
 * kind "0" loads GetScenicSpotsList. Tapping a row opens GoodsDetailActivity. The kinds popup,
 * opened from goodsBigType, must open again after a touch beside its lists, and it must mark the
 * current kind with a different background.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.tourism.food.TravelFoodActivity;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** 美食, 景点, ...: the goods of one kind, opened from the tourism home's entries. */
@RunWith(RobolectricTestRunner.class)
public class TravelFoodActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * The kind is passed as a string, not an int.
	 */
	private static TravelFoodActivity open(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelFoodActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(TravelFoodActivity.class, intent).setup().get();
	}

	@Test
	public void foodListsItsGoodsAndOpensOne() {
		TravelFoodActivity a = open("2");
		final ListView goods = a.findViewById(R.id.goodsListView);
		waitFor(() -> rows(goods).size() == 2);
		Map<String, String> asked = server.requests("TourWebService", "GetFoodList").get(0);
		assertEquals("1", asked.get("PageIndex"));
		assertEquals("0", asked.get("sort"));
		// The first food request asks for page "1", sort "0" and an empty number.
		assertEquals("", asked.get("number"));
		assertEquals("美食", ((TextView) a.findViewById(R.id.title)).getText().toString());

		// Position 2 must resolve to the good "g4", and the detail page gets type "2".
		goods.performItemClick(null, 2, 0);
		Intent detail = started(a);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g4", detail.getStringExtra("id"));
		assertEquals("2", detail.getStringExtra("type"));
	}

	@Test
	public void eachKindAsksItsOwnList() {
		TravelFoodActivity a = open("0");
		final ListView goods = a.findViewById(R.id.goodsListView);
		waitFor(() -> rows(goods).size() == 1);
		// Kind "0" is answered with one row; its request carries an empty grade.
		assertEquals("", server.requests("TourWebService", "GetScenicSpotsList").get(0).get("grade"));
	}

	@Test
	public void theKindsPopupOpensAgainAfterATouchBesideItsLists() {
		TravelFoodActivity a = open("2");
		a.findViewById(R.id.goodsBigType).performClick();
		// The popup is taken from the application shadow as the most recently shown PopupWindow.
		PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A touch far below the popup's content (y 10000) lands beside its lists; after it, the
		// next button click must still leave the popup showing.
		kinds.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10000, 0));

		a.findViewById(R.id.goodsBigType).performClick();
		assertTrue(kinds.isShowing());
	}

	@Test
	public void theKindsPopupMarksTheKindShown() {
		TravelFoodActivity a = open("2");
		a.findViewById(R.id.goodsBigType).performClick();
		ListView kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
		TextView food = kinds.getAdapter().getView(2, null, kinds).findViewById(R.id.text_view);
		TextView other = kinds.getAdapter().getView(1, null, kinds).findViewById(R.id.text_view);
		assertEquals("美食", food.getText().toString());
		// The backgrounds are cast to ColorDrawable, so the rows must use plain color backgrounds;
		// the shown kind "美食" at row 2 must differ in color from row 1.
		assertNotEquals(((ColorDrawable) other.getBackground()).getColor(), ((ColorDrawable) food.getBackground()).getColor());
	}
}
