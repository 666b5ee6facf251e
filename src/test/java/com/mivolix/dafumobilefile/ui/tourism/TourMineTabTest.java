/*
 * Opens the tourism home on its own tab (the "item" extra 3) and checks it against the
 * tourism-enterprise data. Logged in, the tab fetches GetPersonInfo for the account, shows the
 * name and balance, opens bills or refunds, and logging out clears DaFuApp.account and returns to
 * MainFragment. Logged out, with the server on the "none" data, the tab hides the name and keeps
 * the login label visible.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.shown;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilefile.fragment.tourism.MainFragment;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilelife.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInServerRule;

/** 我的: the tourism home's own tab, the user's name and balance and their orders and refunds. */
@RunWith(RobolectricTestRunner.class)
public class TourMineTabTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Every test here starts on the own tab, "item" 3.
	 */
	private static TourMainActivity open() {
		return Robolectric.buildActivity(TourMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TourMainActivity.class).putExtra("item", 3)).setup().get();
	}

	@Test
	public void showsTheUserAndOpensTheirOrdersByState() {
		// The login must come before the activity is built, since the profile request sends
		// DaFuApp.account ("u1") as userName.
		TourismEnterpriseScreens.login();
		final TourMainActivity a = open();
		// The balance text is filled only after the profile request answers, so an empty balance
		// means the load is not done yet.
		waitFor(() -> ((TextView) a.findViewById(R.id.balance)).length() > 0);
		assertEquals("u1", server.requests("TourWebService", "GetPersonInfo").get(0).get("userName"));
		assertEquals("李雷", ((TextView) a.findViewById(R.id.name)).getText().toString());
		// The balance is shown inside a fixed phrase, here 12.5 from the server's data.
		assertEquals("账户余额12.5元", ((TextView) a.findViewById(R.id.balance)).getText().toString());

		a.findViewById(R.id.obligation).performClick();
		Intent bills = started(a);
		assertEquals(BillActivity.class.getName(), bills.getComponent().getClassName());
		// The obligation entry opens BillActivity with itemType 1; 0 is only the fallback for a
		// missing extra.
		assertEquals(1, bills.getIntExtra("itemType", 0));
		a.findViewById(R.id.reimburse).performClick();
		assertEquals(RefundActivity.class.getName(), started(a).getComponent().getClassName());

		// Logging out clears the account statically and switches the tab host back to
		// MainFragment, without starting an activity.
		a.findViewById(R.id.exits).performClick();
		assertNull(DaFuApp.account);
		assertTrue(shown(a) instanceof MainFragment);
	}

	@Test
	public void withNoUserItOffersTheLogin() throws Exception {
		TourismEnterpriseScreens.logout();
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/none"));
		final TourMainActivity a = open();
		// The login label shows from the start: the fetched profile's answer is what hides the name.
		waitFor(() -> a.findViewById(R.id.name).getVisibility() == View.GONE);
		// Checked only after the name is hidden, so the login label is seen in its final state.
		assertEquals(View.VISIBLE, a.findViewById(R.id.login).getVisibility());
	}
}
