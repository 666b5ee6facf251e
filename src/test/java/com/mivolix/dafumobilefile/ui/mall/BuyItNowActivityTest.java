/*
 * Checks that buying a single sku at once still shows the order total when the user has no saved
 * address, and that no postage is asked for in that case. The test points the server at the
 * no-address data, logs in, and opens the screen with a sku priced 88.00 and a quantity of 2. It
 * then waits for the default-address request to finish before reading the total.
 */
package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mivolix.dafumobilefile.entity.mall.Sku;
import com.mivolix.dafumobilefile.ui.mall.goods.BuyItNowActivity;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.StandInServerRule;

/** 确认订单: the order of a goods bought at once, sent to the user's default address. */
@RunWith(RobolectricTestRunner.class)
public class BuyItNowActivityTest {

	/**
	 * Records the screen's web-service calls and answers them, first from "older-mall", then from
	 * the no-address folder loaded in the test.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("older-mall");

	@Test
	public void aUserWithoutAddressesStillSeesTheOrder() throws IOException {
		// Switching the server to this folder makes GetDefaultAddr return no address for this
		// test.
		StandInServer.start(new File("src/test/resources/server/older-mall/no-address"));
		logIn();
		// Only the sku's price feeds the total checked below: 88.00 times a quantity of 2.
		Sku sku = new Sku();
		sku.setSkuid("s1");
		sku.setGoodsid("501");
		sku.setPrice("88.00");
		sku.setStock("5");
		sku.setSalePropertyIDList("颜色:红,尺寸:大");
		BuyItNowActivity activity = Robolectric.buildActivity(BuyItNowActivity.class, new Intent()
				.putExtra("shopId", "8").putExtra("shopName", "龙井茶庄").putExtra("sku", sku)
				.putExtra("gName", "西湖龙井").putExtra("number", "2")).setup().get();
		// The total is read only after the address request has been made and the loading dialog
		// has closed, so the screen has finished handling the reply.
		waitFor(() -> server.requests("MallWebService", "GetDefaultAddr").size() == 1
				&& !ShadowDialog.getLatestDialog().isShowing());

		// 88.00 × 2 = 176.0, with no postage added.
		assertEquals("￥176.0", text(activity, R.id.mallBuyItNowCountPrice));
		// Without an address there is no city to price postage for, so GetOrderBuyPostage is never
		// called.
		assertEquals(0, server.requests("MallWebService", "GetOrderBuyPostage").size());
	}
}
