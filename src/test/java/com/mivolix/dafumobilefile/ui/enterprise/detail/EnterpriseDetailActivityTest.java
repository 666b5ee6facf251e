/*
 * Tests the enterprise detail screen, whose four tabs are fragments. The helper tab() looks views
 * up only in the fragment being shown. Tests cover the main tab's collect and map row, and the
 * products and news tabs opening their items. They cover the contact tab's message form. They also
 * cover loads whose tasks are run at once, or held with ShadowPausedAsyncTask until the screen is
 * gone, sometimes against the "refused" data so the loads fail.
 */
package com.mivolix.dafumobilefile.ui.enterprise.detail;

import static android.os.Looper.getMainLooper;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.enterprise.NewsDetailActivity;
import com.mivolix.dafumobilefile.ui.enterprise.ProductDetailActivity;
import com.mivolix.dafumobilefile.ui.enterprise.navigation.GeoCoderActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInServerRule;

/** 企业详情: an enterprise's page, opened from the lists; its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseDetailActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Opens enterprise e1 through setup; callers wait for the data that their tab loads.
	 */
	private static EnterpriseDetailActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseDetailActivity.class).putExtra("id", "e1");
		return Robolectric.buildActivity(EnterpriseDetailActivity.class, intent).setup().get();
	}

	/** The view of the shown tab's fragment. */
	private static View tab(EnterpriseDetailActivity a, int id) {
		// Skips hidden fragments and those without a view, so an id that several tabs share
		// resolves to the shown tab. Each visible fragment is searched in the manager's order, and
		// the first match wins.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden() && f.getView() != null && f.getView().findViewById(id) != null) {
				return f.getView().findViewById(id);
			}
		}
		// Null while the wanted tab is not yet created, which is why the waits check for null
		// first.
		return null;
	}

	@Test
	public void showsTheEnterpriseSavesItAndShowsTheWayThere() {
		TourismEnterpriseScreens.login();
		final EnterpriseDetailActivity a = open();
		// The name is filled only once GetEnterpriseModel has answered.
		waitFor(() -> ((TextView) tab(a, R.id.enterprise_name)).length() > 0);
		// a screen of an earlier test in this JVM may still be asking for its enterprise: this one asks for e1
		assertTrue(server.requests("EnterpriseWebService", "GetEnterpriseModel").stream().anyMatch(r -> "e1".equals(r.get("EnterID"))));
		assertEquals("桂林茶业", ((TextView) tab(a, R.id.enterprise_name)).getText().toString());

		// Collect needs the login done at the start of this test. The toast is polled because the
		// request answers asynchronously.
		tab(a, R.id.collect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("e1", server.requests("EnterpriseWebService", "CollectEnterprise").get(0).get("enterpriseId"));

		// The address row starts GeoCoderActivity with the loaded address and city name as extras.
		tab(a, R.id.enterprise_add).performClick();
		Intent map = started(a);
		assertEquals(GeoCoderActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("七星区1号", map.getStringExtra("address"));
		assertEquals("桂林市", map.getStringExtra("cityName"));
	}

	@Test
	public void asksForItsEnterpriseEvenWhenTheLoadStartsAtOnce() {
		// the load's thread may run before the screen goes on: here it runs at once
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Id e2 is used so the request check below cannot be met by a screen that other tests
		// opened for e1.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseDetailActivity.class).putExtra("id", "e2");
		final EnterpriseDetailActivity a = Robolectric.buildActivity(EnterpriseDetailActivity.class, intent).setup().get();
		waitFor(() -> ((TextView) tab(a, R.id.enterprise_name)).length() > 0);
		assertTrue(server.requests("EnterpriseWebService", "GetEnterpriseModel").stream().anyMatch(r -> "e2".equals(r.get("EnterID"))));
	}

	@Test
	public void aFailedLoadThatEndsAfterTheScreenIsLeftIsDropped() throws IOException {
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/refused"));
		// the load's thread waits until the screen is gone
		List<Runnable> held = new ArrayList<>();
		// Tasks are queued in held instead of being run, so the screen can be destroyed first.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<EnterpriseDetailActivity> screen = Robolectric.buildActivity(EnterpriseDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EnterpriseDetailActivity.class).putExtra("id", "e1")).setup();
		screen.pause().stop().destroy();
		// Runs a copy of the queue, since a running task could add another to held while it is
		// being iterated.
		new ArrayList<>(held).forEach(Runnable::run);
		// Runs the results posted to the main looper, which now reach a destroyed screen.
		shadowOf(getMainLooper()).idle();
		// The failed load made its one request, and its result was taken without error after the
		// screen was gone.
		assertEquals(1, server.requests("EnterpriseWebService", "GetEnterpriseModel").size());
	}

	@Test
	public void productsAndNewsTabsOpenTheirItems() {
		final EnterpriseDetailActivity a = open();
		a.findViewById(R.id.radio_product).performClick();
		// The products fragment is created on the tab switch and then loads. The wait needs both
		// the fragment and its single row.
		waitFor(() -> tab(a, R.id.product_list) != null && rows((ListView) tab(a, R.id.product_list)).size() == 1);
		assertEquals("e1", server.requests("EnterpriseWebService", "GetProductByEnterID").get(0).get("EnterID"));
		ListView products = (ListView) tab(a, R.id.product_list);
		// Position 1 is the one product row, after the offset the product lists have.
		products.performItemClick(null, 1, 0);
		Intent product = started(a);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("p7", product.getStringExtra("id"));

		a.findViewById(R.id.radio_info).performClick();
		waitFor(() -> tab(a, R.id.news_list) != null && rows((ListView) tab(a, R.id.news_list)).size() == 1);
		Map<String, String> asked = server.requests("EnterpriseWebService", "GetEnterNewsByEnterID").get(0);
		assertEquals("e1", asked.get("EnterID"));
		((ListView) tab(a, R.id.news_list)).performItemClick(null, 0, 0);
		// The news list takes position 0 for its only row, so it has no leading offset.
		Intent news = started(a);
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("n1", news.getStringExtra("id"));
	}

	@Test
	public void contactTabTakesAWholeMessage() {
		final EnterpriseDetailActivity a = open();
		a.findViewById(R.id.radio_contact).performClick();
		// The phone text shows that the contact tab's data has arrived.
		waitFor(() -> tab(a, R.id.enterprise_phone) != null && ((TextView) tab(a, R.id.enterprise_phone)).length() > 0);
		tab(a, R.id.msgBtn).performClick();
		// With all fields empty, a send is refused with the name toast before anything else is
		// checked.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) tab(a, R.id.msgName)).setText("韩梅梅");
		((EditText) tab(a, R.id.contactPhone)).setText("13812345678");
		((EditText) tab(a, R.id.inputMsg)).setText("请寄一份目录");
		tab(a, R.id.msgBtn).performClick();
		waitFor(() -> "留言成功~~~".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sent = server.requests("EnterpriseWebService", "AddMessage").get(0);
		assertEquals("e1", sent.get("EnterID"));
		assertEquals("请寄一份目录", sent.get("content"));
		// After a successful send the message field is emptied, while name and phone are not
		// checked.
		assertTrue(((EditText) tab(a, R.id.inputMsg)).getText().length() == 0);
	}

	@Test
	public void contactTabRowsDoNothingAfterAFailedLoad() throws IOException {
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/refused"));
		final EnterpriseDetailActivity a = open();
		a.findViewById(R.id.radio_contact).performClick();
		// Two toasts mark the failed loads as answered, so the rows below hold no data.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		// None of the address, telephone or mobile rows may start a screen without loaded data.
		tab(a, R.id.enterprise_add).performClick();
		tab(a, R.id.telephoneContainer).performClick();
		tab(a, R.id.moblieContainer).performClick();
		assertNull(started(a));
	}

	@Test
	public void contactTabLeftBeforeItsAnswersCameDropsThem() throws IOException {
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<EnterpriseDetailActivity> screen = Robolectric.buildActivity(EnterpriseDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EnterpriseDetailActivity.class).putExtra("id", "e1")).setup();
		EnterpriseDetailActivity a = screen.get();
		a.findViewById(R.id.radio_contact).performClick();
		// Idling creates the contact fragment; its load tasks go into held rather than running.
		shadowOf(getMainLooper()).idle();
		((EditText) tab(a, R.id.msgName)).setText("韩梅梅");
		((EditText) tab(a, R.id.contactPhone)).setText("13812345678");
		((EditText) tab(a, R.id.inputMsg)).setText("请寄一份目录");
		// The send queues a third task, after the two loads.
		tab(a, R.id.msgBtn).performClick();
		screen.pause().stop().destroy();
		// the loads fail, the message goes through
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise/refused"));
		// Relies on queue order: the first two tasks are the loads and fail against "refused". The
		// server then switches back before the third, the message, runs.
		held.subList(0, 2).forEach(Runnable::run);
		StandInServer.start(new File("src/test/resources/server/tourism-enterprise"));
		held.get(2).run();
		shadowOf(getMainLooper()).idle();
		// The message still reached the server once, though the screen was destroyed before any
		// answer.
		assertEquals(1, server.requests("EnterpriseWebService", "AddMessage").size());
	}
}
