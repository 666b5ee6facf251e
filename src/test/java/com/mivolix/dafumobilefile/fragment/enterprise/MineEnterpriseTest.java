/*
 * Drives the 我的企业 screens against the tourism-enterprise server data after
 * TourismEnterpriseScreens.login(). MineFragment looks up the user's enterprise by user name and
 * passes its id to the messages screen. EnterpriseCollectActivity lists the saved enterprises,
 * then loads the saved products through a second request once the product button is pressed. Each
 * test uses waitFor on the asynchronous loads before reading state, and reads the screen just
 * launched with started().
 */
package com.mivolix.dafumobilefile.fragment.enterprise;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.mivolix.dafumobilefile.ui.enterprise.EnterpriseCollectActivity;
import com.mivolix.dafumobilefile.ui.enterprise.ProductDetailActivity;
import com.mivolix.dafumobilefile.ui.enterprise.detail.EnterpriseDetailActivity;
import com.mivolix.dafumobilefile.ui.enterprise.mineenterprise.MineEnterpriseMessageActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** 我的企业 (from the person centre): the user's enterprise messages and saved enterprises and products. */
@RunWith(RobolectricTestRunner.class)
public class MineEnterpriseTest {

	/**
	 * Serves the canned tourism-enterprise answers and records each request, so the tests can
	 * check the parameters sent, such as userName.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	@Test
	public void opensTheMessagesOfTheUsersEnterpriseAndTheSavedOnes() {
		TourismEnterpriseScreens.login();
		MineFragment a = Robolectric.buildActivity(MineFragment.class).setup().get();
		// The clicks below pass on the looked-up id, so the test waits until enterpriseId holds e1
		// before touching any button.
		waitFor(() -> "e1".equals(a.enterpriseId));
		assertEquals("u1", server.requests("EnterpriseWebService", "GetEnterpriseModelByUserName").get(0).get("userName"));
		a.findViewById(R.id.mine_liuyan).performClick();
		Intent messages = started(a);
		assertEquals(MineEnterpriseMessageActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals("e1", messages.getStringExtra("id"));
		a.findViewById(R.id.mine_collect).performClick();
		Intent saved = started(a);
		assertEquals(EnterpriseCollectActivity.class.getName(), saved.getComponent().getClassName());
		// Here the extra item is 1, while the second test opens the same screen with 0 and finds
		// the saved enterprises list.
		assertEquals(1, saved.getIntExtra("item", 0));
	}

	@Test
	public void savedEnterprisesAndProductsOpenTheirPages() {
		TourismEnterpriseScreens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseCollectActivity.class).putExtra("item", 0);
		EnterpriseCollectActivity a = Robolectric.buildActivity(EnterpriseCollectActivity.class, intent).setup().get();
		final ListView enterprises = a.findViewById(R.id.collect_list);
		waitFor(() -> rows(enterprises).size() == 2);
		assertEquals("u1", server.requests("EnterpriseWebService", "GetAttentionEnterprise").get(0).get("userName"));
		enterprises.performItemClick(null, 1, 0);
		Intent enterprise = started(a);
		assertEquals(EnterpriseDetailActivity.class.getName(), enterprise.getComponent().getClassName());
		assertEquals("e1", enterprise.getStringExtra("id"));

		a.findViewById(R.id.collect_product).performClick();
		// Products come from their own GetAttentionProduct request, so the test waits until that
		// request is recorded before it looks for the products list.
		waitFor(() -> server.requests("EnterpriseWebService", "GetAttentionProduct").size() == 1);
		// The products list reuses the collect_list id inside the fragment now shown, so it is
		// found through that fragment's view and not through the activity's view, where the id
		// gives the enterprises list.
		final ListView products = (ListView) TourismEnterpriseScreens.shown(a).getView().findViewById(R.id.collect_list);
		waitFor(() -> rows(products).size() == 2);
		products.performItemClick(null, 2, 0);
		Intent product = started(a);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("p8", product.getStringExtra("id"));
	}
}
