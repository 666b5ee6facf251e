/*
 * Opens the settlement screen under Robolectric with shop settlements built in the test, in the
 * form goods detail and the cart pass them, and checks what it sends to the server rule. The first
 * test logs in and waits for the default address to fill in. It then submits and reads the
 * recorded SubmitOrderByShopCart2018 and CheckOrderStoct2018 requests before checking the intent
 * to the pay screen. The second test passes two shops from the cart and checks that each postage
 * request pairs a shop with its own cart id.
 */
package com.mivolix.dafumobilefile.mall.activity;

import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivolix.dafumobilefile.mall.entity.CartGoods;
import com.mivolix.dafumobilefile.mall.entity.ShopSettlement;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServerRule;

/** 结算, opened by goods detail's "buy now": the default address, then submitting the order into payment. */
@RunWith(RobolectricTestRunner.class)
public class SettlementActivityTest {

	/**
	 * Records each request the screen makes, keyed by service and method, so the tests can read
	 * back the parameters that were sent.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("old");

	@Test
	public void showsTheDefaultAddressAndSubmitsTheOrderIntoPayment() {
		logIn();
		CartGoods tea = new CartGoods();
		tea.setShopId(3);
		tea.setGoodsId("107");
		tea.setGoodsName("龙井茶");
		tea.setSkuId("sku5");
		tea.setGoodsPrice("59");
		tea.setGoodsSelNum(1);
		ShopSettlement shop = new ShopSettlement();
		shop.setShopId(3);
		shop.setShopName("西湖茶庄");
		shop.setGoodsNum(1);
		shop.setGoodsTotalAmount(59f);
		shop.setGoods(new ArrayList<>(Collections.singletonList(tea)));
		// One shop holds the one cart line, and "cardId" carries the cart id that the submitted
		// order must repeat as cartgoodid.
		Intent fromDetail = new Intent().putExtra("settlements", new ArrayList<>(Collections.singletonList(shop)))
				.putExtra("cardId", "cart9").putExtra("goodsId", "107");
		SettlementActivity activity = Robolectric.buildActivity(SettlementActivity.class, fromDetail).setup().get();
		waitFor(() -> text(activity, R.id.receiving_address_txt).length() > 0);
		assertEquals("浙江省杭州市西湖区龙井路1号", text(activity, R.id.receiving_address_txt));
		assertTrue(text(activity, R.id.name_phone_txt).startsWith("王明"));
		// Only the prefix of the name and the masked form of the phone are checked, so the text
		// between them is left free.
		assertTrue(text(activity, R.id.name_phone_txt).endsWith("138****0001"));

		activity.findViewById(R.id.submit_order_txt).performClick();
		// The pay screen is not started at once on click, so the test waits until a next activity
		// exists before reading the recorded requests.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Map<String, String> submitted = server.requests("MallWebService", "SubmitOrderByShopCart2018").get(0);
		JSONObject order = JSON.parseObject(submitted.get("pJson"));
		assertEquals("a1", order.getString("addressid"));
		assertEquals("cart9", order.getJSONArray("settlementgoodslist").getJSONObject(0).getString("cartgoodid"));
		// PAY001 is the payment code that the stock check must send and that the pay screen must
		// receive under "paymentCode".
		assertEquals("PAY001", server.requests("MallWebService", "CheckOrderStoct2018").get(0).get("code"));
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewMallOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("PAY001", pay.getStringExtra("paymentCode"));
		// The settlement screen must be finishing once it has handed over to payment.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachShopOfTheCartAsksTheFreightOfItsOwnGoods() {
		logIn();
		ArrayList<ShopSettlement> shops = new ArrayList<>();
		for (int id = 1; id <= 2; id++) {
			CartGoods goods = new CartGoods();
			goods.setShopId(id);
			goods.setGoodsId("10" + id);
			goods.setGoodsPrice("10");
			goods.setGoodsSelNum(1);
			// Each goods gets the cart id "cart" plus its shop id, so shop 1 holds cart1 and shop
			// 2 holds cart2.
			goods.setCartId("cart" + id);
			ShopSettlement shop = new ShopSettlement();
			shop.setShopId(id);
			shop.setGoods(new ArrayList<>(Collections.singletonList(goods)));
			shops.add(shop);
		}
		Intent fromCart = new Intent().putExtra("settlements", shops).putExtra("isComeFromCart", true);
		Robolectric.buildActivity(SettlementActivity.class, fromCart).setup();
		// Two shops must give two postage requests. Each request must carry the cart id of its own
		// shop's goods, for example shopid 2 with cartId cart2.
		waitFor(() -> server.requests("MallWebService", "GetOrderPostage2018").size() == 2);
		for (Map<String, String> asked : server.requests("MallWebService", "GetOrderPostage2018")) {
			assertEquals("cart" + asked.get("shopid"), asked.get("cartId"));
		}
	}
}
