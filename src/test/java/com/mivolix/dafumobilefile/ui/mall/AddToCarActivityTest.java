/*
 * Checks that picking a colour for which no sku exists shows a stock of zero and sends no
 * add-to-cart request to the server. The test logs in first, opens the screen for goods 501 of
 * shop 8, and waits for the property rows to load. It then taps the second colour in the first
 * property row and reads the inventory text and the server's recorded requests.
 */
package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mivolix.dafumobilefile.ui.mall.goods.AddToCarActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServerRule;

/** 确认添加: a goods' property values, the stock of the chosen sku, and adding it to the cart. */
@RunWith(RobolectricTestRunner.class)
public class AddToCarActivityTest {

	/**
	 * Answers the screen's web-service calls from the "older-mall" data set and records each
	 * request, so the test can count the AddCart calls.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("older-mall");

	@Test
	public void aCombinationWithoutASkuShowsNoStockAndAddsNothing() {
		// Logging in comes first because the screen reads the session when it is built.
		logIn();
		AddToCarActivity activity = Robolectric.buildActivity(AddToCarActivity.class, new Intent()
				.putExtra("type", "0").putExtra("goodsId", "501").putExtra("shopId", "8")
				.putExtra("goodsName", "西湖龙井")).setup().get();
		LinearLayout props = activity.findViewById(R.id.goods_prop_show);
		// Both property rows and the two colour choices must be drawn before the test can tap a
		// colour.
		waitFor(() -> props.getChildCount() == 2 && colours(props).getChildCount() == 2);
		// With no choice made yet, the screen shows a stock of 5.
		assertEquals("库存(5)件", text(activity, R.id.goods_show_inventory));

		GridView colours = colours(props);
		// The second colour together with the current choices matches no sku, so the shown stock
		// drops to 0.
		colours.performItemClick(colours.getChildAt(1), 1, 1);
		activity.findViewById(R.id.mall_goods_addtocar_btn).performClick();

		assertEquals("库存(0)件", text(activity, R.id.goods_show_inventory));
		// A stock of 0 stops the add, so the server never receives AddCart.
		assertEquals(0, server.requests("MallWebService", "AddCart").size());
	}

	/**
	 * The colour grid is the second child of the first property row; both this helper and the wait
	 * above depend on that layout order.
	 */
	private static GridView colours(LinearLayout props) {
		return (GridView) ((ViewGroup) props.getChildAt(0)).getChildAt(1);
	}
}
