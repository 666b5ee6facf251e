package com.mivolix.dafumobilelife.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.Screens;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** The user's orders: mall orders of a tab, their buttons, the after-sale requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AllOrderActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-mall-personal");
    @Rule
    public Screens screens = new Screens();

    private AllOrderActivity open() {
        Screens.signIn();
        return Screens.open(AllOrderActivity.class, Map.of("all_order_type", "order_type_mall", "all_order_state", 0));
    }

    @Test
    public void allTabListsTheOrdersAndAnUnpaidOneIsCancelledAfterAsking() {
        AllOrderActivity orders = open();
        assertEquals(2, Screens.count(orders, R.id.all_order_lv));
        Map<String, String> asked = server.requests("WebService2020", "getMallOrderList").get(0);
        // Tab state 0 is sent as "-1", and paging starts at "1", not 0.
        assertEquals("-1", asked.get("state"));
        assertEquals("1", asked.get("pageIndex"));
        assertEquals("待付款", Screens.text(Screens.row(orders, R.id.all_order_lv, 0).findViewById(R.id.item_mall_order_type)));

        Screens.row(orders, R.id.all_order_lv, 0).findViewById(R.id.item_mall_order_black).performClick();
        // Cancelling goes through a confirm dialog. Screens.confirm() accepts it, and only then
        // does cancelMallOrder carry the row's order id.
        Screens.confirm();

        assertEquals("101", server.requests("WebService", "cancelMallOrder").get(0).get("orderId"));
        // A second getMallOrderList call shows that the list reloads after a cancel.
        assertEquals(2, server.requests("WebService2020", "getMallOrderList").size());
    }

    @Test
    public void afterSaleTabListsTheRequestsAndOneOpensItsDetails() {
        AllOrderActivity orders = open();

        Screens.click(orders, R.id.all_order_mall_after);
        assertEquals("1", server.requests("WebService2020", "getAfterSaleList").get(0).get("pageIndex"));
        assertEquals(1, Screens.count(orders, R.id.all_order_lv));

        Screens.row(orders, R.id.all_order_lv, 0).findViewById(R.id.item_after_sale_parent).performClick();
        Intent details = shadowOf(orders).getNextStartedActivity();
        assertEquals(AfterSaleDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets the request's code, "AS61", inside the "bundle" extra.
        assertEquals("AS61", details.getBundleExtra("bundle").getString("after_sale_code"));
    }
}
