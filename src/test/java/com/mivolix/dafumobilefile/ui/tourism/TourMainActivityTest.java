/*
 * Opens the tourism home with no "item" extra, which shows MainFragment, and checks its merchant
 * list against the tourism-enterprise data. The tests cover the first GetSellerList request,
 * opening a merchant, a reload after a failed first load, and reloading for a city returned by
 * TourSelectAreaActivity. They also cover tab switching, where the mine button starts
 * LoginActivity or PersonCenterActivity depending on the static login fields in DaFuApp. Each test
 * builds the activity through setup(), so it is created, started and resumed before the assertions
 * run.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.shown;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.entity.tourism.Merchant;
import com.mivolix.dafumobilefile.fragment.tourism.MainFragment;
import com.mivolix.dafumobilefile.fragment.tourism.MineFragment;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.personal.PersonCenterActivity;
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

/** 旅游: the tourism home, opened from the mall; its merchants, its tabs, the city it lists. */
@RunWith(RobolectricTestRunner.class)
public class TourMainActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Builds and fully sets up the activity for the given intent, so the first load is already
	 * under way when this returns.
	 */
	private static TourMainActivity open(Intent intent) {
		return Robolectric.buildActivity(TourMainActivity.class, intent).setup().get();
	}

	@Test
	public void homeListsTheMerchantsAndOpensOne() {
		TourMainActivity a = open(new Intent(RuntimeEnvironment.getApplication(), TourMainActivity.class));
		assertTrue(shown(a) instanceof MainFragment);
		final ListView list = a.findViewById(R.id.list);
		waitFor(() -> rows(list).size() == 2);
		Map<String, String> asked = server.requests("TourWebService", "GetSellerList").get(0);
		// With no city chosen, the first request sends city as an empty string and PageIndex "1";
		// the parameter names are case-sensitive keys.
		assertEquals("", asked.get("city"));
		assertEquals("1", asked.get("PageIndex"));
		assertEquals("漓江渔家", ((Merchant) rows(list).get(0)).getName());

		// The list carries header views before its data, so the first merchant sits at the header
		// count, not at 0; clicking there must open merchant "m1".
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
		Intent merchant = started(a);
		assertEquals(MerchantInfoActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals("m1", merchant.getStringExtra("id"));
	}

	@Test
	public void aRetryAfterAFailedFirstLoadAsksForTheFirstPage() throws Exception {
		// Restarting the server on the "none" data before the activity opens makes the first
		// merchant load fail, so the list shows NoResultPromptyAdapter inside a
		// HeaderViewListAdapter.
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/none"));
		TourMainActivity a = open(new Intent(RuntimeEnvironment.getApplication(), TourMainActivity.class));
		final ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof NoResultPromptyAdapter);
		// The full data is back before the prompt's reload button is pressed, so the retry can
		// fill the list with its two merchants.
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise"));
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.reload).performClick();
		waitFor(() -> rows(list).size() == 2);
		// The retry must ask for page "1" again, not for the page after the failed one.
		assertEquals("1", server.requests("TourWebService", "GetSellerList").get(0).get("PageIndex"));
	}

	@Test
	public void aChosenCityReloadsTheMerchantsOfThatCity() {
		TourMainActivity a = open(new Intent(RuntimeEnvironment.getApplication(), TourMainActivity.class));
		final ListView list = a.findViewById(R.id.list);
		waitFor(() -> rows(list).size() == 2);
		a.findViewById(R.id.left_layout).performClick();
		Intent choose = started(a);
		assertEquals(TourSelectAreaActivity.class.getName(), choose.getComponent().getClassName());
		// receiveResult hands the activity the RESULT_OK reply that TourSelectAreaActivity would
		// send, carrying the chosen city under "city".
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("city", "阳朔县"));
		// The reload happens asynchronously, so the test waits for a second GetSellerList request;
		// the first is the initial load with city "".
		waitFor(() -> server.requests("TourWebService", "GetSellerList").size() == 2);
		assertEquals("阳朔县", ((TextView) a.findViewById(R.id.city)).getText().toString());
		assertEquals("阳朔县", server.requests("TourWebService", "GetSellerList").get(1).get("city"));
	}

	@Test
	public void tabsSwitchAndTheMineButtonAsksForALogin() {
		// DaFuApp keeps the account in static fields that can outlive a test, so the test clears
		// them before relying on a logged-out state.
		TourismEnterpriseScreens.logout();
		// "item" 3 opens the home on MineFragment, and the main radio button then switches to
		// MainFragment.
		TourMainActivity a = open(new Intent(RuntimeEnvironment.getApplication(), TourMainActivity.class).putExtra("item", 3));
		assertTrue(shown(a) instanceof MineFragment);
		a.findViewById(R.id.radio_main).performClick();
		assertTrue(shown(a) instanceof MainFragment);

		a.findViewById(R.id.radio_mine).performClick();
		// With no account, the mine button starts LoginActivity instead of switching tabs; after
		// login() sets the static fields, the same button starts PersonCenterActivity.
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		TourismEnterpriseScreens.login();
		a.findViewById(R.id.radio_mine).performClick();
		assertEquals(PersonCenterActivity.class.getName(), started(a).getComponent().getClassName());
	}
}
