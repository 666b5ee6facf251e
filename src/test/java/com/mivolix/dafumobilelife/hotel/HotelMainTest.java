/*
 * Drives the hotel home activity through its find, orders and mine tabs against the "hotel" server
 * rule. open builds the home and idles, so the find page's first getFindData request has been
 * answered before a test reads anything. Tests that need a user call HotelTests.signIn before
 * open. Picker results are fed back with receiveResult, using the result codes the pickers finish
 * with in HotelPickersTest. Each tab click is followed by idle before that tab's views are read.
 */
package com.mivolix.dafumobilelife.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.hotel.ui.DateChoicesActivity;
import com.mivolix.dafumobilelife.hotel.ui.HotelDetailsActivity;
import com.mivolix.dafumobilelife.hotel.ui.HotelMainActivity;
import com.mivolix.dafumobilelife.hotel.ui.OrderDetailsActivity;
import com.mivolix.dafumobilelife.hotel.ui.ResideActivity;
import com.mivolix.dafumobilelife.hotel.ui.SearchCityActivity;
import com.mivolix.dafumobilelife.personal.ui.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/**
 * The hotels' home, as sign-in opens it: the find page's offers from the server, a star hotel
 * opening its details; the orders tab and an order's details; the mine tab, signed in or not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotelMainTest {

    /**
     * A new rule per test, so indexes such as request 1 of getFindData count only that test's
     * requests.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("hotel");

    @Test
    public void findPageShowsTheCitysHotelsAndOpensOne() {
        HotelMainActivity home = open();

        // Without a picked city, the first find request is for 桂林市.
        assertEquals("桂林市", server.requests("WebService", "getFindData").get(0).get("cityName"));
        RecyclerView stars = home.findViewById(R.id.fragment_find_horizontal_lv);
        // The horizontal star-hotel list and the offers list are separate RecyclerViews, and each
        // must be laid out before its first row can be read.
        HotelTests.layout(stars);
        assertEquals("滨江路1号", ((TextView) stars.getChildAt(0).findViewById(R.id.item_find_horizontal_hotel_address_tv)).getText().toString());
        RecyclerView offers = home.findViewById(R.id.fragment_find_youpin_lv);
        HotelTests.layout(offers);
        assertEquals("湖景大床房", ((TextView) offers.getChildAt(0).findViewById(R.id.item_find_good_goods_room_tv)).getText().toString());

        // Clicking the first star-hotel row starts the details page with that hotel's code H1.
        stars.getChildAt(0).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(HotelDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("H1", started.getStringExtra("HotelCode"));
    }

    @Test
    public void findPageTakesTheCityAndDaysPicked() {
        HotelMainActivity home = open();

        home.findViewById(R.id.fragment_find_location_rl).performClick();
        Intent city = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchCityActivity.class.getName(), city.getComponent().getClassName());
        // 23333 is passed as the result code the city picker finishes with. The page then sends
        // getFindData again, which is why request 1 is read, and shows the new city in its place
        // text.
        shadowOf(home).receiveResult(city, 23333, new Intent().putExtra("place", "南宁市"));
        HotelTests.idle();
        assertEquals("南宁市", server.requests("WebService", "getFindData").get(1).get("cityName"));
        // The place text follows the picked city and does not wait for the new data.
        assertEquals("南宁市", ((TextView) home.findViewById(R.id.fragment_find_default_place_tv)).getText().toString());

        home.findViewById(R.id.fragment_find_date_rl).performClick();
        Intent dates = shadowOf(home).getNextStartedActivity();
        assertEquals(DateChoicesActivity.class.getName(), dates.getComponent().getClassName());
        // 2403 is passed as the date picker's result code. From 2030-05-01 to 2030-05-04 is 3
        // nights, shown as 3晚. 2030-05-01 falls on a Wednesday (周三) and 2030-05-04 on a Saturday
        // (周六).
        shadowOf(home).receiveResult(dates, 2403, new Intent().putExtra("firstDate", "2030-05-01").putExtra("secondDate", "2030-05-04"));
        // No idle comes before these checks, so the night count and weekdays are set while the
        // result is handled.
        assertEquals("3晚", ((TextView) home.findViewById(R.id.fragment_find_day_number_tv)).getText().toString());
        assertEquals("周三", ((TextView) home.findViewById(R.id.fragment_find_first_week_tv)).getText().toString());
        assertEquals("周六", ((TextView) home.findViewById(R.id.fragment_find_second_week_tv)).getText().toString());
    }

    private HotelMainActivity open() {
        // open does not sign in; each test picks the signed-in or signed-out state by calling
        // HotelTests.signIn before it or not.
        HotelMainActivity home = Robolectric.buildActivity(HotelMainActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
        HotelTests.idle();
        return home;
    }

    @Test
    public void ordersTabListsTheUsersOrdersAndOpensOne() {
        HotelTests.signIn();
        HotelMainActivity home = open();

        home.findViewById(R.id.hotel_main_order).performClick();
        HotelTests.idle();

        // The order list goes to the WebService2020 service rather than WebService and names the
        // signed-in user 13800000000.
        assertEquals("13800000000", server.requests("WebService2020", "getOrderList").get(0).get("userName"));
        RecyclerView orders = home.findViewById(R.id.fragment_order_lv);
        HotelTests.layout(orders);
        View row = orders.getChildAt(0);
        assertEquals("漓江酒店", ((TextView) row.findViewById(R.id.item_hotel_order_hotel_name_tv)).getText().toString());
        // The first row is an unpaid order, shown as 待付款.
        assertEquals("待付款", ((TextView) row.findViewById(R.id.item_hotel_order_type_tv)).getText().toString());

        // The unpaid row's right button starts the details page with order HO1 and orderType "1",
        // the state HotelOrderDetailsTest opens as unpaid.
        row.findViewById(R.id.item_hotel_order_button_right_tv).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("HO1", started.getStringExtra("OrderCode"));
        assertEquals("1", started.getStringExtra("orderType"));
    }

    @Test
    public void ordersTabShowsAClosedAndAnEndedOrder() {
        HotelTests.signIn();
        HotelMainActivity home = open();

        home.findViewById(R.id.hotel_main_order).performClick();
        HotelTests.idle();

        RecyclerView orders = home.findViewById(R.id.fragment_order_lv);
        HotelTests.layout(orders);
        // The second row is a closed order (交易关闭) and the third an ended one (已结束).
        assertEquals("交易关闭", ((TextView) orders.getChildAt(1).findViewById(R.id.item_hotel_order_type_tv)).getText().toString());
        View ended = orders.getChildAt(2);
        assertEquals("已结束", ((TextView) ended.findViewById(R.id.item_hotel_order_type_tv)).getText().toString());
        TextView rebook = ended.findViewById(R.id.item_hotel_order_button_right_tv);
        // On the ended row the right button is visible and offers to book again (再次预定).
        assertEquals(View.VISIBLE, rebook.getVisibility());
        assertEquals("再次预定", rebook.getText().toString());
    }

    @Test
    public void mineTabShowsTheUserAndOpensTheirGuests() {
        HotelTests.signIn();
        HotelMainActivity home = open();

        home.findViewById(R.id.hotel_main_mine).performClick();
        HotelTests.idle();

        // Signed in, the mine tab shows the user's name 小王 once idle has run.
        assertEquals("小王", ((TextView) home.findViewById(R.id.fragment_mine_user_name)).getText().toString());
        // The guests entry starts the saved-guest list.
        home.findViewById(R.id.fragment_mine_reside_tv).performClick();
        assertEquals(ResideActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineTabSignedOutAsksToSignInFirst() {
        HotelMainActivity home = open();

        home.findViewById(R.id.hotel_main_mine).performClick();
        HotelTests.idle();

        // Signed out, the name text asks the user to register or sign in instead.
        assertEquals("注册/登录", ((TextView) home.findViewById(R.id.fragment_mine_user_name)).getText().toString());
        // The favourites entry then starts LoginActivity with goLogin 2 in its bundle extra, and
        // no getUserInfo request is sent at all.
        home.findViewById(R.id.fragment_mine_favorite_tv).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getBundleExtra("bundle").getInt("goLogin"));
        assertTrue(server.requests("WebService", "getUserInfo").isEmpty());
    }
}
