/*
 * Tests for the merchant page for "m1". The "item" extra picks the starting tab (0 about, 2
 * comments, 3 contact), and the goods tab is reached through its radio button. Each tab is a
 * fragment, so views are looked up through visible(), which reads only the shown fragment. The
 * tests cover saving the merchant, opening a sold good, the comment grade, the contact form's
 * phone check before any message is sent, and the dial confirmation. Tests that send a user name
 * log in first.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** 商家: a merchant's page, opened from the lists; its tabs: about, goods, comments, contact. */
@RunWith(RobolectricTestRunner.class)
public class MerchantInfoActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Only the merchant id and the tab are passed. The login state is left as each test sets it.
	 */
	private static MerchantInfoActivity open(int item) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantInfoActivity.class).putExtra("id", "m1").putExtra("item", item);
		return Robolectric.buildActivity(MerchantInfoActivity.class, intent).setup().get();
	}

	/**
	 * Returns the view with the id from the first fragment that is not hidden and has a view.
	 * Hidden tabs are skipped because they can hold views with the same ids. It returns null while
	 * no shown fragment holds the id, which is why the waits at 364 and 380 test for null first.
	 */
	private static View visible(MerchantInfoActivity a, int id) {
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden() && f.getView() != null && f.getView().findViewById(id) != null) {
				return f.getView().findViewById(id);
			}
		}
		return null;
	}

	@Test
	public void aboutTabShowsTheMerchantAndSavesIt() {
		TourismEnterpriseScreens.login();
		final MerchantInfoActivity a = open(0);
		// A non-empty name marks the GetSeller answer as shown.
		waitFor(() -> ((TextView) visible(a, R.id.enterprise_name)).length() > 0);
		assertEquals("m1", server.requests("TourWebService", "GetSeller").get(0).get("id"));
		assertEquals("漓江渔家", ((TextView) visible(a, R.id.enterprise_name)).getText().toString());
		// Only the start of the address text is checked.
		assertTrue(((TextView) visible(a, R.id.add)).getText().toString().startsWith("桂林市滨江路1号"));

		visible(a, R.id.collect).performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Saving sends the logged-in user name "u1".
		assertEquals("u1", server.requests("TourWebService", "CollectionSellerById").get(0).get("userName"));
	}

	@Test
	public void goodsTabListsWhatTheMerchantSellsAndOpensAGood() {
		final MerchantInfoActivity a = open(0);
		// Switching to the goods tab makes it load the merchant's goods from page 1.
		a.findViewById(R.id.radio_goods).performClick();
		waitFor(() -> visible(a, R.id.saling) != null && rows((ListView) visible(a, R.id.saling)).size() == 2);
		Map<String, String> asked = server.requests("TourWebService", "GetSellerSellingGoodsById").get(0);
		assertEquals("m1", asked.get("id"));
		assertEquals("1", asked.get("pageIndex"));

		ListView goods = (ListView) visible(a, R.id.saling);
		// Position 2 opens g3 with type "2".
		goods.performItemClick(null, 2, 0);
		Intent good = started(a);
		assertEquals(GoodsDetailActivity.class.getName(), good.getComponent().getClassName());
		assertEquals("g3", good.getStringExtra("id"));
		assertEquals("2", good.getStringExtra("type"));
	}

	@Test
	public void commentsTabShowsTheGradeAndTheComments() {
		final MerchantInfoActivity a = open(2);
		waitFor(() -> visible(a, R.id.commentListView) != null && rows((ListView) visible(a, R.id.commentListView)).size() == 1);
		// The merchant's grade, 4.5, is shown on a star bar and compared within 0.01.
		assertEquals(4.5f, ((RatingBar) visible(a, R.id.goodsEvaluteStar)).getRating(), 0.01);
		assertEquals("m1", server.requests("TourWebService", "GetSellerComments").get(0).get("id"));
	}

	@Test
	public void contactTabShowsTheWaysAndSendsAMessageOnceItIsWhole() {
		TourismEnterpriseScreens.login();
		final MerchantInfoActivity a = open(3);
		waitFor(() -> ((TextView) visible(a, R.id.enterprise_phone)).length() > 0);
		assertEquals("0773-2801111", ((TextView) visible(a, R.id.enterprise_phone)).getText().toString());
		assertEquals("13900000003", ((TextView) visible(a, R.id.enterprise_mobile)).getText().toString());

		((EditText) visible(a, R.id.msgName)).setText("韩梅梅");
		((EditText) visible(a, R.id.contactPhone)).setText("1234");
		((EditText) visible(a, R.id.inputMsg)).setText("想订八人的渔家宴，周六中午");
		// With the four-digit phone, the tap sets an error on the phone field and makes no
		// SendMsgToSeller request, so the check runs before any sending.
		visible(a, R.id.msgBtn).performClick();
		assertNotNull(((EditText) visible(a, R.id.contactPhone)).getError());
		assertTrue(server.requests("TourWebService", "SendMsgToSeller").isEmpty());

		((EditText) visible(a, R.id.contactPhone)).setText("13812345678");
		visible(a, R.id.msgBtn).performClick();
		// The dialog appears after the server has answered the send. Only its positive button is
		// used below.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Map<String, String> sent = server.requests("TourWebService", "SendMsgToSeller").get(0);
		assertEquals("m1", sent.get("merchantId"));
		assertEquals("13812345678", sent.get("Phone"));
		assertEquals("想订八人的渔家宴，周六中午", sent.get("msg"));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog empties the message box. The test polls until the text is cleared.
		waitFor(() -> ((EditText) visible(a, R.id.inputMsg)).length() == 0);
	}

	@Test
	public void theScreensCallConfirmationDialsTheMerchantsPhone() {
		final MerchantInfoActivity a = open(3);
		waitFor(() -> ((TextView) visible(a, R.id.enterprise_phone)).length() > 0);
		// oKOnClick is called directly, as if the call dialog had been confirmed. The result is a
		// dial intent for the landline shown in enterprise_phone, with a "tel:" prefix.
		a.oKOnClick();
		Intent dial = started(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0773-2801111", dial.getDataString());
	}
}
