/*
 * Opens the order details page for order HO1 in each state the orderType extra selects, against
 * the "hotel" server rule, and checks the page's action button. open signs in, builds the page
 * with the given state and idles so getHotelOrderDetails has been answered. text reads the shown
 * string of a TextView by id. State "1" shows the order and pays it through PayActivity. State "2"
 * cancels the order and finishes with a result code. State "3" starts the hotel's details page to
 * book again.
 */
package com.mivolix.dafumobilelife.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.hotel.ui.HotelDetailsActivity;
import com.mivolix.dafumobilelife.hotel.ui.OrderDetailsActivity;
import com.mivolix.dafumobilelife.mall.ui.PayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/**
 * An order's details, as the orders tab opens them: the order from the server and, by its state,
 * paying it, cancelling it or booking the hotel again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotelOrderDetailsTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("hotel");

    /**
     * Every state uses the same order code HO1; only the orderType extra changes between calls.
     */
    private OrderDetailsActivity open(String state) {
        HotelTests.signIn();
        OrderDetailsActivity order = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("OrderCode", "HO1").putExtra("orderType", state)).setup().get();
        HotelTests.idle();
        return order;
    }

    /**
     * Assumes the view with the given id is a TextView; any other view type fails the cast.
     */
    private static String text(OrderDetailsActivity order, int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnpaidOrderShowsItselfAndIsPaid() {
        OrderDetailsActivity order = open("1");

        // The details are asked for by the order code from the extra, sent as ordercode.
        assertEquals("HO1", server.requests("WebService", "getHotelOrderDetails").get(0).get("ordercode"));
        assertEquals("待付款", text(order, R.id.order_details_ac_order_type_tv));
        assertEquals("漓江酒店", text(order, R.id.order_details_ac_hotel_name_tv));
        // The total is shown with a ￥ in front of the plain 398 that PayActivity later receives.
        assertEquals("￥398", text(order, R.id.order_details_ac_all_tv));
        assertEquals("王一", text(order, R.id.order_details_ac_people_name_tv));

        // The right button of an unpaid order first sends payHotelOrder. Once idle has run, it
        // starts PayActivity with pay code PAY2 and price "398", both strings in the bundle extra.
        order.findViewById(R.id.order_details_ac_right_tv).performClick();
        HotelTests.idle();

        assertEquals("HO1", server.requests("WebService", "payHotelOrder").get(0).get("ordercode"));
        Intent started = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("PAY2", started.getBundleExtra("bundle").getString("pay_code"));
        assertEquals("398", started.getBundleExtra("bundle").getString("pay_hotel_price"));
    }

    @Test
    public void aPendingOrderIsCancelledAndABookedOneBookedAgain() {
        OrderDetailsActivity pending = open("2");
        // In state "2" the left button is INVISIBLE, not GONE, so it still takes its place in the
        // layout.
        assertEquals(View.INVISIBLE, pending.findViewById(R.id.order_details_ac_left_tv).getVisibility());
        // In state "2" the right button reads 取消订单 and cancels.
        assertEquals("取消订单", text(pending, R.id.order_details_ac_right_tv));

        pending.findViewById(R.id.order_details_ac_right_tv).performClick();
        HotelTests.idle();

        assertEquals("HO1", server.requests("WebService", "cancelHotelOrder").get(0).get("ordercode"));
        assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
        // A successful cancel shows 取消成功！ and finishes the page with result code 1592.
        assertEquals(1592, shadowOf(pending).getResultCode());
        assertTrue(pending.isFinishing());

        // A second page is built within the same test, so the rule still holds the first page's
        // requests.
        OrderDetailsActivity booked = open("3");
        // In state "3" no idle is needed: the right button starts the details page for hotel H1 on
        // the click itself.
        booked.findViewById(R.id.order_details_ac_right_tv).performClick();
        Intent started = shadowOf(booked).getNextStartedActivity();
        assertEquals(HotelDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("H1", started.getStringExtra("HotelCode"));
    }
}
