package com.mivolix.dafumobilefile.ui.enterprise;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** 产品详情: a product of the lists, and saving it to the user's collection. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/**
	 * Builds the screen through setup, which creates, starts and resumes it. It then polls until
	 * the name view holds text, which is the sign that the asynchronous load has answered; reading
	 * the views any earlier would find them empty.
	 */
	private ProductDetailActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", "p7");
		final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		waitFor(() -> ((TextView) a.findViewById(R.id.product_name)).length() > 0);
		return a;
	}

	@Test
	public void showsTheProductAndSavesItForTheUser() {
		TourismEnterpriseScreens.login();
		ProductDetailActivity a = open();
		// The server records each request's parameters, and get(0) is the first
		// GetProductsByProductID call, which must carry the id passed in the intent.
		assertEquals("p7", server.requests("EnterpriseWebService", "GetProductsByProductID").get(0).get("ProductID"));
		assertEquals("青瓷茶具", ((TextView) a.findViewById(R.id.product_name)).getText().toString());
		assertEquals("0773-2801234", ((TextView) a.findViewById(R.id.phone)).getText().toString());

		a.findViewById(R.id.collect).performClick();
		// The collect request answers asynchronously, so the toast is polled for rather than read
		// at once.
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("p7", server.requests("EnterpriseWebService", "CollectProduct").get(0).get("productId"));
		assertEquals("u1", server.requests("EnterpriseWebService", "CollectProduct").get(0).get("userName"));
	}

	@Test
	public void savingAsksForALoginFirst() {
		TourismEnterpriseScreens.logout();
		ProductDetailActivity a = open();
		a.findViewById(R.id.collect).performClick();
		// Not polled: when logged out, the toast appears on the click itself, before any request.
		assertEquals("请先登陆!", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("EnterpriseWebService", "CollectProduct").isEmpty());
	}
}
