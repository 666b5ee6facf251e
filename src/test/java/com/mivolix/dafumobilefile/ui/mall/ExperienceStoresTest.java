/*
 * Covers the experience-store screens: the city's store list and opening a store, asking again for
 * a newly picked city, a store's detail page leading to the contact page, the phone check before a
 * message is sent, and the first page of saved shops. Each test drives a screen and then reads the
 * parameters the server recorded for each web-service method. The store list runs as a fragment
 * inside a plain FragmentActivity host, and the other screens are built from intents carrying a
 * store id.
 */
package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.started;
import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.fragment.mall.ExperienceStoresFragment;
import com.mivolix.dafumobilefile.ui.mall.experiencestore.ContactActivity;
import com.mivolix.dafumobilefile.ui.mall.experiencestore.ExperienceStoreDetailActivity;
import com.mivolix.dafumobilefile.ui.mall.experiencestore.FavorateStoreActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourSelectAreaActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServerRule;

/** 线下体验店: the stores of a city, a store's details, a message to the store, and the saved shops. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceStoresTest {

	/**
	 * Answers and records the web-service calls, so the tests can check what each screen sent.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("older-mall");

	@Test
	public void listsTheStoresOpensOneAndAsksAgainForThePickedCity() {
		// The fragment needs a host activity; a bare FragmentActivity gives it one with no other
		// content.
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		ExperienceStoresFragment stores = new ExperienceStoresFragment();
		// commitNow attaches the fragment at once, so its list can be found straight after.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, stores).commitNow();
		ListView list = host.findViewById(R.id.lv_experience);
		// More than two children means the store rows have arrived, not only the header views.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);

		// Positions in the list count the header views, so the first store row comes straight
		// after them.
		int first = list.getHeaderViewsCount();
		assertEquals("西湖体验店", ((TextView) list.getChildAt(first).findViewById(R.id.tv_storename)).getText().toString());
		// Tapping the second store opens its details with that store's id, 62, and not the first
		// store's.
		list.performItemClick(list.getChildAt(first + 1), first + 1, 0);
		Intent detail = started(host);
		assertEquals(ExperienceStoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("62", detail.getStringExtra("ExperienceId"));

		// right_txt opens the city picker.
		host.findViewById(R.id.right_txt).performClick();
		Intent pick = started(host);
		assertEquals(TourSelectAreaActivity.class.getName(), pick.getComponent().getClassName());
		// The picker's reply is handed straight to the fragment with request code 1, as the system
		// would deliver it.
		stores.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("city", "杭州"));
		// A second GetEntityStoreList call shows that the new city made the fragment load again.
		waitFor(() -> server.requests("MallWebService", "GetEntityStoreList").size() == 2);
		assertEquals("杭州", server.requests("MallWebService", "GetEntityStoreList").get(1).get("city"));
	}

	@Test
	public void storeDetailsLeadToTheContactPage() {
		ExperienceStoreDetailActivity activity = Robolectric.buildActivity(ExperienceStoreDetailActivity.class,
				new Intent().putExtra("ExperienceId", "61")).setup().get();
		// The detail fields fill in asynchronously, so the test waits for the name before reading
		// them.
		waitFor(() -> text(activity, R.id.mall_experiencestore_name).length() > 0);

		assertEquals("西湖体验店", text(activity, R.id.mall_experiencestore_name));
		assertEquals("9:00-21:00", text(activity, R.id.mall_experiencestore_time));
		// The id from the intent is sent to GetEntityStore as "id".
		assertEquals("61", server.requests("MallWebService", "GetEntityStore").get(0).get("id"));
		activity.findViewById(R.id.contact).performClick();
		// The contact page gets both the store id and the address shown on the detail page.
		Intent contact = started(activity);
		assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
		assertEquals("61", contact.getStringExtra("id"));
		assertEquals("北山街1号", contact.getStringExtra("address"));
	}

	@Test
	public void messageIsSentOnlyWithAMobileNumberAndTenCharacters() {
		// Sending a message needs a logged-in user.
		logIn();
		ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, new Intent()
				.putExtra("id", "61").putExtra("address", "北山街1号")).setup().get();
		((EditText) activity.findViewById(R.id.msgName)).setText("李雷");
		((EditText) activity.findViewById(R.id.contactPhone)).setText("0571123");
		((EditText) activity.findViewById(R.id.inputMsg)).setText("想预约周末到店品茶，请回电");
		// 0571123 is not accepted as a mobile number, so the phone field gets an error.
		activity.findViewById(R.id.msgBtn).performClick();
		assertNotNull(((EditText) activity.findViewById(R.id.contactPhone)).getError());

		((EditText) activity.findViewById(R.id.contactPhone)).setText("13800000001");
		// With a valid mobile number and a message long enough, the message is sent and an
		// AlertDialog confirms it.
		activity.findViewById(R.id.msgBtn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

		assertEquals(1, server.requests("MallWebService", "SendMsgToEntity").size());
		// The store id is sent as "experiseId".
		assertEquals("61", server.requests("MallWebService", "SendMsgToEntity").get(0).get("experiseId"));
		assertEquals("13800000001", server.requests("MallWebService", "SendMsgToEntity").get(0).get("Phone"));
		assertTrue(server.requests("MallWebService", "SendMsgToEntity").get(0).get("msg").startsWith("想预约"));
	}

	@Test
	public void savedShopsAreAskedForFromTheFirstPage() {
		logIn();
		// Building the screen is enough; its first request is sent on open.
		Robolectric.buildActivity(FavorateStoreActivity.class).setup();
		waitFor(() -> server.requests("MallWebService", "GetCollectShops").size() == 1);

		// The first request asks for page 1 with 20 shops per page.
		assertEquals("1", server.requests("MallWebService", "GetCollectShops").get(0).get("PageIndex"));
		assertEquals("20", server.requests("MallWebService", "GetCollectShops").get(0).get("PageSize"));
	}
}
