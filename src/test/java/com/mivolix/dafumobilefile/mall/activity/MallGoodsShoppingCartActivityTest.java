/*
 * Opens the cart screen after logIn and waits for its two lines. The first test also waits for the
 * full-reduction label and checks the cart and pre-order requests and the ticked total. It then
 * checks that settling passes one shop holding all goods to SettlementActivity. The second test
 * switches to edit mode, taps select-all, sends the delete and checks that the cart is reloaded
 * with a zero total.
 */
package com.mivolix.dafumobilefile.mall.activity;

import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.started;
import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mivolix.dafumobilefile.mall.entity.ShopSettlement;
import com.mivolix.dafumobilelife.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServerRule;

/** 购物车, opened from the home screen's bottom bar: all goods ticked, the total, and settling them. */
@RunWith(RobolectricTestRunner.class)
public class MallGoodsShoppingCartActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("older-mall");

	@Test
	public void ticksTheCartsGoodsAndSettlesThemByShop() {
		logIn();
		MallGoodsShoppingCartActivity activity = Robolectric.setupActivity(MallGoodsShoppingCartActivity.class);
		ListView goods = activity.findViewById(R.id.cart_goods_lv);
		// The list must be visible and hold both lines before anything else is read.
		waitFor(() -> goods.getVisibility() == View.VISIBLE && goods.getAdapter().getCount() == 2);
		// The reduction label fills later than the list, so it has its own wait.
		waitFor(() -> text(activity, R.id.tv_reduce).length() > 0);

		assertEquals("u1", server.requests("MallWebService", "GetMyShoppingCartAllGoodsForManjian").get(0).get("userName"));
		// All lines start ticked, so their ids are sent as c1,c2, joined by commas with no
		// trailing comma.
		assertEquals("c1,c2", server.requests("MallWebService", "GetOrderBeforeInfo2018").get(0).get("ids"));
		assertEquals("(满减￥10)", text(activity, R.id.tv_reduce));
		// Checked by prefix, so any characters after 171.5 still pass.
		assertTrue(text(activity, R.id.totalAmount_txt).startsWith("￥171.5"));

		activity.findViewById(R.id.settlement_ly).performClick();
		Intent settle = started(activity);
		assertEquals(SettlementActivity.class.getName(), settle.getComponent().getClassName());
		assertTrue(settle.getBooleanExtra("isComeFromCart", false));
		@SuppressWarnings("unchecked")
		List<ShopSettlement> shops = (List<ShopSettlement>) settle.getSerializableExtra("settlements");
		assertEquals(1, shops.size());
		// Two lines hold three goods in all, so getGoodsNum counts units rather than lines.
		assertEquals(3, shops.get(0).getGoodsNum());
		assertEquals(171.5f, shops.get(0).getGoodsTotalAmount(), 0.001f);
	}

	@Test
	public void deletingTheTickedGoodsTakesTheirWholeAmountOffTheTotal() {
		logIn();
		MallGoodsShoppingCartActivity activity = Robolectric.setupActivity(MallGoodsShoppingCartActivity.class);
		ListView goods = activity.findViewById(R.id.cart_goods_lv);
		waitFor(() -> goods.getVisibility() == View.VISIBLE && goods.getAdapter().getCount() == 2);

		// After this tap, the settlement button sends DelBuyCarGoods2018 for the lines select-all
		// leaves ticked.
		activity.findViewById(R.id.head_right_title).performClick();
		activity.findViewById(R.id.select_all_ly).performClick();
		activity.findViewById(R.id.settlement_ly).performClick();
		// A second cart request shows that the screen reloaded after the delete.
		waitFor(() -> server.requests("MallWebService", "GetMyShoppingCartAllGoodsForManjian").size() == 2);

		// Here the ids end with a trailing comma, unlike the c1,c2 sent to GetOrderBeforeInfo2018.
		assertEquals("c1,c2,", server.requests("MallWebService", "DelBuyCarGoods2018").get(0).get("carIds"));
		// With both lines gone, the total drops from 171.5 to 0.00.
		assertEquals("￥0.00", text(activity, R.id.totalAmount_txt));
	}
}
