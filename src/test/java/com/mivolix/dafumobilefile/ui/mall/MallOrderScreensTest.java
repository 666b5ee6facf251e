/*
 * Covers screens reached from an older-mall order: the logistics page, which loads the order's
 * goods and then its parcel, the goods-type filter of an activity, which lists "全部" plus the types
 * and returns the one tapped, and the order confirmation, which asks for postage again when the
 * address changes. The confirmation test fills the static cart state in CartFragment, which the
 * screen reads, and clears it in finally so later tests start empty.
 */
package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivolix.dafumobilefile.fragment.mall.CartFragment;
import com.mivolix.dafumobilefile.mall.entity.CartGood;
import com.mivolix.dafumobilefile.mall.entity.CartShop;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServerRule;

/** The screens an order of the older mall opens: its logistics, and the filter of an activity's goods. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderScreensTest {

	/**
	 * Answers and records every web-service call, including whether each one came over TLS.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule("older-mall");

	@Test
	public void logisticsListTheOrdersGoodsAndAskForItsParcel() {
		logIn();
		// The order id goes to both GetOrderGoodsByOrderId and GetOrderLogistics as "orderid".
		MallLogusticsInformationActivity activity = Robolectric.buildActivity(MallLogusticsInformationActivity.class,
				new Intent().putExtra("orderId", "77")).setup().get();
		ListView goods = activity.findViewById(R.id.goods_list);
		waitFor(() -> goods.getAdapter() != null);

		// The order has two goods; row 1 is the second.
		assertEquals(2, goods.getAdapter().getCount());
		View row = goods.getAdapter().getView(1, null, goods);
		assertEquals("紫砂茶杯", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("x 1", ((TextView) row.findViewById(R.id.number)).getText().toString());
		assertEquals("77", server.requests("MallWebService", "GetOrderGoodsByOrderId").get(0).get("orderid"));
		// The parcel request may be sent later than the goods list, so it gets its own wait.
		waitFor(() -> server.requests("MallWebService", "GetOrderLogistics").size() == 1);
		assertEquals("77", server.requests("MallWebService", "GetOrderLogistics").get(0).get("orderid"));
	}

	@Test
	public void activityFilterListsAllAndTheTypesAndReturnsTheOneTapped() {
		// "subid" is sent as SubjectID; the list has the "全部" entry followed by the types.
		Activity activity = Robolectric.buildActivity(MallSpeciaperTypeActivity.class,
				new Intent().putExtra("id", "12").putExtra("subid", "5")).setup().get();
		ListView list = activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);

		// Three entries: "全部" plus two types.
		assertEquals(3, list.getAdapter().getCount());
		View all = list.getAdapter().getView(0, null, list);
		assertEquals("全部", ((TextView) all.findViewById(R.id.name)).getText().toString());
		// Only the "全部" row hides its image; the type rows show it.
		assertEquals(View.GONE, all.findViewById(R.id.img).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.img).getVisibility());
		assertEquals("5", server.requests("MallWebService", "GetActivityGoodsTypeList").get(0).get("SubjectID"));

		// Tapping row 1 returns that type's id "11" with RESULT_OK.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("11", shadowOf(activity).getResultIntent().getStringExtra("type"));
	}

	/** 确认订单: another address asks the shop's postage again, and the price and the order count it once. */
	@Test
	public void anotherAddressCountsTheShopsPostageOnce() {
		logIn();
		// MallSureOrderActivity reads its shops and goods from these static fields of
		// CartFragment, so they must be filled before it is built.
		CartFragment.shopsList.add(JSON.parseObject("{\"id\":\"s1\",\"name\":\"茶叶店\"}", CartShop.class));
		CartFragment.goodMap.put("0", new ArrayList<Object>(Collections.singletonList(JSON.parseObject(
				"{\"cartId\":\"c1\",\"name\":\"绿茶礼盒\",\"price\":\"90.00\",\"number\":\"1\"}", CartGood.class))));
		// The finally block clears the static cart, so no later test sees this order.
		try {
			MallSureOrderActivity activity = Robolectric.buildActivity(MallSureOrderActivity.class,
					new Intent().putExtra("totalprice", 90.0)).setup().get();
			ListView shops = activity.findViewById(R.id.good_list);
			TextView total = activity.findViewById(R.id.total_price);
			waitFor(() -> "￥100.0(含邮费:10.0)".equals(total.getText().toString()));

			// Tapping the address row starts the address picker, whose reply is delivered below as
			// if the user had picked a2.
			activity.findViewById(R.id.address_layout).performClick();
			shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("id", "a2").putExtra("city", "上海市").putExtra("name", "李四")
							.putExtra("address", "世纪大道1号").putExtra("phone", "13800000002"));
			// The new address triggers a second GetOrderPostage, and the shop row is redrawn with
			// its freight.
			waitFor(() -> server.requests("MallWebService", "GetOrderPostage").size() == 2 && shops.getChildCount() == 2
					&& "邮费:￥10".equals(((TextView) shops.getChildAt(1).findViewById(R.id.freight)).getText().toString()));
			assertEquals("上海市", server.requests("MallWebService", "GetOrderPostage").get(1).get("city"));
			// After the second quote the total is still 100.0, not 110.0, so the shop's postage is
			// counted once.
			assertEquals("￥100.0(含邮费:10.0)", total.getText().toString());

			activity.findViewById(R.id.sure_pay).performClick();
			waitFor(() -> server.requests("MallWebService", "ConfirmedOrder").size() == 1);
			// The confirmed order sends the postage as "frees", the cart ids and the chosen
			// address id a2.
			assertEquals("10", server.requests("MallWebService", "ConfirmedOrder").get(0).get("frees"));
			assertEquals("c1", server.requests("MallWebService", "ConfirmedOrder").get(0).get("cartIds"));
			assertEquals("a2", server.requests("MallWebService", "ConfirmedOrder").get(0).get("addrid"));
			// overTls lists, per call in order, whether it went over TLS: one default-address
			// call, two postage calls and one confirmation.
			assertEquals(List.of(true), server.overTls("MallWebService", "GetDefaultAddr"));
			assertEquals(List.of(true, true), server.overTls("MallWebService", "GetOrderPostage"));
			assertEquals(List.of(true), server.overTls("MallWebService", "ConfirmedOrder"));
		} finally {
			CartFragment.shopsList.clear();
			CartFragment.goodMap.clear();
		}
	}
}
