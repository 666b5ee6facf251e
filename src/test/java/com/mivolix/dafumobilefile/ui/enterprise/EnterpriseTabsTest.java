/*
 * Checks the enterprises home's products, types and news tabs, each opened through open by its
 * item extra, against recorded server answers. One test holds the products load on its executor
 * until the screen is destroyed, then runs the failed load late. Another lays the types tab out at
 * a fixed screen size and measures where its lists end against the bottom tabs. The top and bottom
 * helpers give those positions in window coordinates.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import static android.os.Looper.getMainLooper;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.inWindow;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.StandInServerRule;

/** The enterprises home's other tabs: products, types (industries and product kinds), news. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTabsTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Item 1 shows products, 2 types and 3 news, as the tests below use them.
	 */
	private static EnterpriseMainActivity open(int item) {
		return Robolectric.buildActivity(EnterpriseMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EnterpriseMainActivity.class).putExtra("item", item)).setup().get();
	}

	@Test
	public void productsTabListsSavesAndOpensProducts() {
		TourismEnterpriseScreens.login();
		EnterpriseMainActivity a = open(1);
		final ListView products = a.findViewById(R.id.product_list);
		waitFor(() -> rows(products).size() == 2);
		assertEquals("1", server.requests("EnterpriseWebService", "GetProducts").get(0).get("PageIndex"));
		// Adapter position 2 holds p8, and position 1, tapped below, holds p7.
		products.getAdapter().getView(2, null, products).findViewById(R.id.collect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("p8", server.requests("EnterpriseWebService", "CollectProduct").get(0).get("productId"));

		products.performItemClick(null, 1, 0);
		assertEquals("p7", started(a).getStringExtra("id"));
		a.findViewById(R.id.filter_layout).performClick();
		assertEquals(ProductFilterActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void productsTabLeftBeforeItsLoadFailsDropsTheAnswer() throws IOException {
		// Restarting the server from the refused directory makes the products load fail.
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/refused"));
		// the load's thread waits until the screen is gone
		List<Runnable> held = new ArrayList<>();
		// Tasks handed to the AsyncTask executor are only collected in held, so the load cannot
		// run until the test runs it.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<EnterpriseMainActivity> screen = Robolectric.buildActivity(EnterpriseMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EnterpriseMainActivity.class).putExtra("item", 1)).setup();
		screen.pause().stop().destroy();
		// The held tasks run only after destroy. Iterating over a copy stops a task that queues
		// another from changing the list while it is being walked.
		new ArrayList<>(held).forEach(Runnable::run);
		// Idling the main looper delivers whatever the load posted back, now to a destroyed
		// screen. The test passes when this throws nothing and exactly one products request was
		// made.
		shadowOf(getMainLooper()).idle();
		assertEquals(1, server.requests("EnterpriseWebService", "GetProducts").size());
	}

	@Test
	public void typesTabOpensAnIndustryOfTheChosenCityAndAProductKind() {
		EnterpriseMainActivity a = open(2);
		final ExpandableListView industries = a.findViewById(R.id.exlist);
		waitFor(() -> industries.getExpandableListAdapter() != null && industries.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("0", server.requests("EnterpriseWebService", "GetIndustrys").get(0).get("ParentIndustryID"));
		industries.expandGroup(0);
		industries.performItemClick(null, 2, 0);
		// Before any city is known, tapping an industry only shows the locating toast.
		assertEquals("正在定位城市~", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.lacation_layout).performClick();
		shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().putExtra("city", "桂林市"));
		// Once a city comes back from the picker, the same tap opens sub-industry list 2 with that
		// city.
		industries.performItemClick(null, 2, 0);
		Intent small = started(a);
		assertEquals(EnterpriseSmallIndustryListActivity.class.getName(), small.getComponent().getClassName());
		assertEquals("2", small.getStringExtra("id"));
		assertEquals("桂林市", small.getStringExtra("city"));

		a.findViewById(R.id.product).performClick();
		final ListView kinds = a.findViewById(R.id.enterprise_product_type_list);
		// The product button switches to the kinds list, and tapping row 1 passes its name on.
		waitFor(() -> rows(kinds).size() == 5);
		kinds.performItemClick(null, 1, 0);
		assertEquals("茶叶", started(a).getStringExtra("name"));
	}

	/** With 15 industries and 15 product kinds, each list takes the room left above the bottom tabs (the industries scroll there). */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void typesTabListsScrollAboveTheBottomTabs() throws IOException {
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/many"));
		EnterpriseMainActivity a = open(2);
		final ExpandableListView industries = a.findViewById(R.id.exlist);
		// Waiting for child views as well as the adapter makes sure the list has been laid out
		// before it is measured.
		waitFor(() -> industries.getExpandableListAdapter() != null && industries.getChildCount() > 0);
		View tabs = inWindow(a.findViewById(R.id.radio_type));
		assertEquals(15, industries.getExpandableListAdapter().getGroupCount());
		// With 15 groups, a last visible index below 14 means the list scrolls, and its bottom
		// must not pass the top of the tabs.
		assertTrue(industries.getLastVisiblePosition() < 14 && bottom(inWindow(industries)) <= top(tabs));

		a.findViewById(R.id.product).performClick();
		final ListView kinds = a.findViewById(R.id.enterprise_product_type_list);
		waitFor(() -> rows(kinds).size() == 15 && kinds.getChildCount() > 0);
		assertTrue(bottom(inWindow(kinds)) <= top(tabs));
		// The kinds list ends at its parent's full height, filling all the room it is given.
		assertEquals(((View) kinds.getParent()).getHeight(), kinds.getBottom());
	}

	/**
	 * Returns the y of the view's top edge in window coordinates, so views under different parents
	 * can be compared.
	 */
	private static int top(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at[1];
	}

	private static int bottom(View view) {
		return top(view) + view.getHeight();
	}

	@Test
	public void newsTabListsTheNewsAndOpensOne() {
		EnterpriseMainActivity a = open(3);
		final ListView news = a.findViewById(R.id.news_list);
		waitFor(() -> rows(news).size() == 2);
		// The news tab asks with sort 0, and tapping position 2 opens n2 with type 0.
		assertEquals("0", server.requests("EnterpriseWebService", "GetEnterNews").get(0).get("Sort"));
		news.performItemClick(null, 2, 0);
		Intent one = started(a);
		assertEquals(NewsDetailActivity.class.getName(), one.getComponent().getClassName());
		assertEquals("n2", one.getStringExtra("id"));
		assertEquals("0", one.getStringExtra("type"));
	}
}
