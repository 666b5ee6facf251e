/*
 * Exercises the older hotel screens against the hotel server data. Each test builds activities
 * with Robolectric, pumps the main looper through idle() until the server's answers have been
 * handled, and then checks the requests the server rule recorded and the views filled from them.
 * RecyclerViews get a fixed size through layout() before their children are read, because a list
 * that has not been laid out has no child views. Sign-in is the static DaFuApp.account and
 * identifier, set by the tests that need it and cleared after each one. Some tests switch the
 * server to the hotel-fail answers to check the refusal messages.
 */
package com.mivolix.dafumobilefile.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.hotel.activity.HotelDetailsActivity;
import com.mivolix.dafumobilefile.hotel.activity.HotelMainActivity;
import com.mivolix.dafumobilefile.hotel.activity.HotelRoomActivity;
import com.mivolix.dafumobilefile.hotel.activity.HotelRoomReserveActivity;
import com.mivolix.dafumobilefile.hotel.activity.OrderDetailsActivity;
import com.mivolix.dafumobilefile.hotel.activity.ReserveActivity;
import com.mivolix.dafumobilefile.hotel.activity.ResideActivity;
import com.mivolix.dafumobilefile.hotel.activity.SearchCityActivity;
import com.mivolix.dafumobilefile.hotel.activity.SearchResultForRecommendActivity;
import com.mivolix.dafumobilefile.hotel.entity.ResideMemberEntity;
import com.mivolix.dafumobilefile.mall.activity.NewMallOrderPayActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilelife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import standin.StandInServer;
import standin.StandInServerRule;

/**
 * The older tree's hotels' home, as sign-in opens it: the city's star hotels and offers, one
 * opened; a city picked, its hotels loaded again, and searched; a hotel's details, a room kind's plans in its dialog, one plan's description opened;
 * a room kind's screen refused;
 * a plan booked and sent to payment; the orders tab, signed out and in, an order opened;
 * the mine tab, signed out and in.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHotelTest {

    /**
     * Serves the hotel answers and records each request by service and method, in call order, for
     * reading through server.requests.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("hotel");

    /**
     * Runs 20 rounds, each of which handles queued main-thread work and then sleeps 50 ms for
     * real, about one second in all. This gives answers from background threads time to be posted
     * and then handled. The final idle handles anything posted during the last sleep.
     */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it, so the loop carries on while
                // the thread still reports that it was interrupted.
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * An exact 1080 by 1920 measure and layout makes a RecyclerView create and attach its visible
     * rows, which getChildAt then reads; without this step getChildAt(0) is null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** A signed-in user's booking of plan P1 at 漓江酒店, its cost asked for. */
    private static ReserveActivity signedInReserve() {
        // The reserve screen reads sign-in from these static fields, and signOut clears them after
        // each test.
        DaFuApp.account = "13800000000";
        DaFuApp.identifier = "tk1";
        // The stay runs from 2030-05-01 to 2030-05-03 for plan P1. Setting up the screen sends
        // GetCostDetailByCode_v1, and idle lets that answer arrive before the caller reads the
        // price.
        ReserveActivity reserve = Robolectric.buildActivity(ReserveActivity.class, new Intent().putExtra("isCancel", "1")
                .putExtra("hotelName", "漓江酒店").putExtra("startDate", "2030-05-01").putExtra("endDate", "2030-05-03")
                .putExtra("roomName", "含双早").putExtra("roomNameCode", "P1")).setup().get();
        idle();
        return reserve;
    }

    @Before
    public void pictureLoader() {
        // The app's earlier screens (the mall's home) have made the picture loader.
        ImageLoader.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * These fields are static, so clearing them keeps one test's sign-in from carrying into the
     * next test run in the same sandbox.
     */
    @After
    public void signOut() {
        DaFuApp.account = null;
        DaFuApp.identifier = null;
    }

    @Test
    public void findPageShowsTheCitysHotelsAndOpensOne() {
        // Loading the home sends both index requests: the offers request for the default city 桂林市
        // and the star list request for page 1.
        HotelMainActivity home = Robolectric.buildActivity(HotelMainActivity.class, new Intent().putExtra("from", "hotel")).setup().get();
        idle();

        assertEquals("桂林市", server.requests("HotelWebService", "GetPreferentialByIndex_v1").get(0).get("cityName"));
        assertEquals("1", server.requests("HotelWebService", "GetOptimalProductByIndex_v1").get(0).get("pageIndex"));
        RecyclerView stars = home.findViewById(R.id.fragment_find_horizontal_lv);
        layout(stars);
        assertEquals("滨江路1号", ((TextView) stars.getChildAt(0).findViewById(R.id.item_find_horizontal_hotel_address_tv)).getText().toString());

        // Clicking the first star row opens that hotel's details with its code, H1, under the
        // extra HotelCode.
        stars.getChildAt(0).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(HotelDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("H1", started.getStringExtra("HotelCode"));
    }

    @Test
    public void theCityPickedIsTheOneSearched() {
        // Granted before the home starts, since both city tests click its location row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        HotelMainActivity home = Robolectric.buildActivity(HotelMainActivity.class, new Intent().putExtra("from", "hotel")).setup().get();
        idle();
        home.findViewById(R.id.fragment_find_location_rl).performClick();
        Intent picking = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchCityActivity.class.getName(), picking.getComponent().getClassName());

        SearchCityActivity city = Robolectric.buildActivity(SearchCityActivity.class, picking).setup().get();
        RecyclerView all = city.findViewById(R.id.search_city_ac_all_city_lv);
        // The all-cities list gets its adapter only once its data has loaded, so this waits up to
        // ten idle rounds, about ten seconds at most.
        for (int i = 0; i < 10 && all.getAdapter() == null; i++) {
            idle();
        }
        // Opening the search box and typing 南京市 shows matching tips in a popup window. The test
        // takes that popup as the latest one and clicks the tip whose text is exactly 南京市.
        city.findViewById(R.id.search_city_ac_search_onuse_rl).performClick();
        ((EditText) city.findViewById(R.id.search_city_ac_search_ed)).setText("南京市");
        RecyclerView tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_search_tips_lv);
        layout(tips);
        // Every laid-out tip is checked. If no tip reads 南京市, nothing is clicked and the result
        // code check below fails.
        for (int i = 0; i < tips.getChildCount(); i++) {
            TextView tip = tips.getChildAt(i).findViewById(R.id.item_search_tips_tv);
            if ("南京市".equals(tip.getText().toString())) {
                tip.performClick();
            }
        }
        // The pick finishes the city screen with result code 23333 and the city in its result
        // intent. Passing that intent to the home by hand does the delivery that the framework
        // would make between two real activities.
        assertEquals(23333, shadowOf(city).getResultCode());
        shadowOf(home).receiveResult(picking, 23333, shadowOf(city).getResultIntent());

        // The search intent carries the picked city, and the result screen's own
        // GetSearchListBySelectedDate_v1 request uses that city too.
        home.findViewById(R.id.fragment_find_search_btn).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals("南京市", search.getStringExtra("cityName"));
        SearchResultForRecommendActivity hotels = Robolectric.buildActivity(SearchResultForRecommendActivity.class, search).setup().get();
        idle();
        assertEquals("南京市", server.requests("HotelWebService", "GetSearchListBySelectedDate_v1").get(0).get("cityName"));
        assertEquals(2, ((RecyclerView) hotels.findViewById(R.id.search_recommend_ac_lv)).getAdapter().getItemCount());
    }

    @Test
    public void aPickedCityReloadsTheHotelsFromItsFirstPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        HotelMainActivity home = Robolectric.buildActivity(HotelMainActivity.class, new Intent().putExtra("from", "hotel")).setup().get();
        idle();
        home.findViewById(R.id.fragment_find_location_rl).performClick();
        // The picked city arrives under the extra place, and the home asks both index services
        // again. Index 1 of each recorded list is therefore the second request, made for 南京市.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), 23333, new Intent().putExtra("place", "南京市"));
        idle();

        Map<String, String> page = server.requests("HotelWebService", "GetOptimalProductByIndex_v1").get(1);
        assertEquals("南京市", page.get("cityName"));
        assertEquals("1", page.get("pageIndex"));
        assertEquals("南京市", server.requests("HotelWebService", "GetPreferentialByIndex_v1").get(1).get("cityName"));
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.fragment_find_youpin_lv)).getAdapter().getItemCount());
    }

    @Test
    public void aHotelShowsItsRoomsAndAPlanOpensItsDescription() {
        // The details request sends the HotelCode extra under the lower-case key hotelcode.
        HotelDetailsActivity hotel = Robolectric.buildActivity(HotelDetailsActivity.class, new Intent().putExtra("HotelCode", "H1")).setup().get();
        idle();

        assertEquals("H1", server.requests("HotelWebService", "GetHotelDetail_v1").get(0).get("hotelcode"));
        assertEquals("12条评价", ((TextView) hotel.findViewById(R.id.hotel_details_ac_hotel_evaluate_tv)).getText().toString());
        RecyclerView rooms = hotel.findViewById(R.id.hotel_details_ac_room_lv);
        layout(rooms);
        // Clicking the right part of the first room row asks for that room kind's plans by
        // roomtypecode RT1 and shows them in a dialog, which the test reads as the latest dialog's
        // decor view.
        rooms.getChildAt(0).findViewById(R.id.item_hotel_details_right_cl).performClick();
        idle();

        assertEquals("RT1", server.requests("HotelWebService", "GetRoomsPriceNameTabByCode_v1").get(0).get("roomtypecode"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("湖景大床房", ((TextView) dialog.findViewById(R.id.dialog_hotel_room_name_tv)).getText().toString());
        RecyclerView plans = dialog.findViewById(R.id.dialog_hotel_room_lv);
        layout(plans);
        // The left part of a plan row opens HotelRoomReserveActivity with the plan code P1 and the
        // hotel name.
        plans.getChildAt(0).findViewById(R.id.item_hotel_room_left_cl).performClick();

        Intent started = shadowOf(hotel).getNextStartedActivity();
        assertEquals(HotelRoomReserveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("P1", started.getStringExtra("RoomsPriceNameCode"));
        assertEquals("漓江酒店", started.getStringExtra("hotelName"));
    }

    @Test
    public void aRoomKindsPlansRefusedShowTheServersMessage() throws Exception {
        HotelDetailsActivity hotel = Robolectric.buildActivity(HotelDetailsActivity.class, new Intent().putExtra("HotelCode", "H1")).setup().get();
        idle();
        // Restarting the server with the hotel-fail answers after the details have loaded makes
        // only the following plans request fail, and the screen shows that request's message as a
        // toast.
        StandInServer.start(new File("src/test/resources/server/hotel-fail"));
        RecyclerView rooms = hotel.findViewById(R.id.hotel_details_ac_room_lv);
        layout(rooms);
        rooms.getChildAt(0).findViewById(R.id.item_hotel_details_right_cl).performClick();
        idle();

        assertEquals("房价已变更", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRoomKindRefusedShowsTheServersMessages() throws Exception {
        // Here the fail answers are served from the start, so the room screen's first request is
        // refused. Its message is toasted, and the plans list gets an adapter that holds no items.
        StandInServer.start(new File("src/test/resources/server/hotel-fail"));
        HotelRoomActivity room = Robolectric.buildActivity(HotelRoomActivity.class, new Intent().putExtra("RoomTypeCode", "RT1")).setup().get();
        idle();

        assertEquals("房价已变更", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) room.findViewById(R.id.hotel_room_ac_lv)).getAdapter().getItemCount());
    }

    @Test
    public void aSignedInUserBooksAPlanAndPays() {
        ReserveActivity reserve = signedInReserve();

        assertEquals("P1", server.requests("HotelWebService", "GetCostDetailByCode_v1").get(0).get("code"));
        // The price shown from the cost answer is the same 398 that is later passed to payment as
        // amountPayable, without the currency sign.
        assertEquals("￥398", ((TextView) reserve.findViewById(R.id.reserve_ac_bottom_price_tv)).getText().toString());
        RecyclerView guests = reserve.findViewById(R.id.reserve_ac_people_lv);
        layout(guests);
        ((EditText) guests.getChildAt(0).findViewById(R.id.item_reserve_ed)).setText("王一");
        ((EditText) reserve.findViewById(R.id.reserve_ac_phone_ed)).setText("13900000001");

        reserve.findViewById(R.id.reserve_ac_pay_tv).performClick();
        idle();

        // The order goes to GenerateOrder_v1 under the signed-in account. The booking itself
        // travels as JSON in pJson, where the guest name sits under bookusername.
        Map<String, String> order = server.requests("HotelWebService", "GenerateOrder_v1").get(0);
        assertEquals("13800000000", order.get("userName"));
        // The pJson text is passed as the failure message, so a mismatch shows exactly what was
        // sent.
        assertTrue(order.get("pJson"), order.get("pJson").contains("\"bookusername\":\"王一\""));
        Intent started = shadowOf(reserve).getNextStartedActivity();
        assertEquals(NewMallOrderPayActivity.class.getName(), started.getComponent().getClassName());
        // Payment opens with the payment code from the order answer, PAY1.
        assertEquals("PAY1", started.getStringExtra("paymentCode"));
        assertEquals("398", started.getStringExtra("amountPayable"));
    }

    @Test
    public void aPayWithTwoRoomsAndNoGuestAsksForTheFirstRoomsGuest() {
        ReserveActivity reserve = signedInReserve();
        // The second row of the room-count choice dialog selects two rooms, and no guest name is
        // typed for either room.
        reserve.findViewById(R.id.reserve_ac_room_number_rl).performClick();
        RecyclerView counts = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_choice_lv);
        layout(counts);
        counts.getChildAt(1).performClick();
        idle();

        reserve.findViewById(R.id.reserve_ac_pay_tv).performClick();
        // The check stops at the first empty guest, room 1, and no order request goes to the
        // server.
        assertEquals("房间1入住人未填写", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("HotelWebService", "GenerateOrder_v1").isEmpty());
    }

    @Test
    public void theOrdersTabListsTheUsersOrdersOrAsksToSignIn() {
        HotelMainActivity signedOut = Robolectric.buildActivity(HotelMainActivity.class).setup().get();
        idle();
        signedOut.findViewById(R.id.hotel_main_order).performClick();
        idle();
        layout(signedOut.findViewById(R.id.fragment_order_lv));
        // While signed out, the orders tab shows 尚未登录 in its empty view.
        assertEquals("尚未登录", ((TextView) signedOut.findViewById(R.id.empty_layout_tv)).getText().toString());

        DaFuApp.account = "13800000000";
        DaFuApp.identifier = "tk1";
        // A new home is built after the account is set, so its tabs start out signed in.
        HotelMainActivity home = Robolectric.buildActivity(HotelMainActivity.class).setup().get();
        idle();
        home.findViewById(R.id.hotel_main_order).performClick();
        idle();

        assertEquals("13800000000", server.requests("HotelWebService", "GetHotelOrder_v1").get(0).get("userName"));
        RecyclerView orders = home.findViewById(R.id.fragment_order_lv);
        layout(orders);
        View row = orders.getChildAt(0);
        assertEquals("待付款", ((TextView) row.findViewById(R.id.item_hotel_order_type_tv)).getText().toString());
        // The right button of a 待付款 row opens OrderDetailsActivity with the order code HO1 and
        // orderType 1.
        row.findViewById(R.id.item_hotel_order_button_right_tv).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("HO1", started.getStringExtra("OrderCode"));
        assertEquals("1", started.getStringExtra("orderType"));
    }

    @Test
    public void theMineTabSendsASignedOutUserToSignInAndOpensTheGuestsOfOneSignedIn() {
        HotelMainActivity signedOut = Robolectric.buildActivity(HotelMainActivity.class).setup().get();
        idle();
        signedOut.findViewById(R.id.hotel_main_mine).performClick();
        idle();
        // While signed out, the mine tab shows 注册/登录, and its favourites entry goes to
        // LoginActivity with from=hotel.
        assertEquals("注册/登录", ((TextView) signedOut.findViewById(R.id.fragment_mine_user_name)).getText().toString());
        signedOut.findViewById(R.id.fragment_mine_favorite_tv).performClick();
        Intent login = shadowOf(signedOut).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("hotel", login.getStringExtra("from"));

        DaFuApp.account = "13800000000";
        // The signed-in mine tab reads the name and balance from the personalInfo preferences;
        // commit writes them synchronously before the home is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("personalInfo", Context.MODE_PRIVATE).edit()
                .putString("personName", "小王").putString("money", "300").commit();
        HotelMainActivity home = Robolectric.buildActivity(HotelMainActivity.class).setup().get();
        idle();
        home.findViewById(R.id.hotel_main_mine).performClick();
        idle();
        assertEquals("小王", ((TextView) home.findViewById(R.id.fragment_mine_user_name)).getText().toString());
        assertEquals("300", ((TextView) home.findViewById(R.id.fragment_mine_yue_tv)).getText().toString());
        home.findViewById(R.id.fragment_mine_reside_tv).performClick();
        assertEquals(ResideActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestWithAFifteenDigitIdIsListed() {
        ResideActivity guests = Robolectric.buildActivity(ResideActivity.class).setup().get();
        guests.findViewById(R.id.reside_ac_add_btn).performClick();
        Intent add = shadowOf(guests).getNextStartedActivity();
        // The add screen's answer is fed back with result code 306 and a ResideMemberEntity under
        // resideMember, for a guest with a 15-digit id.
        shadowOf(guests).receiveResult(add, 306, new Intent().putExtra("resideMember",
                new ResideMemberEntity("王二", "450305900101123", "13900000002")));
        RecyclerView list = guests.findViewById(R.id.reside_ac_lv);
        layout(list);

        // The id keeps its first 6 digits and masks the other 9, so 450305900101123 shows as
        // 450305 followed by nine asterisks.
        assertEquals("450305*********", ((TextView) list.getChildAt(3).findViewById(R.id.item_reside_id_number)).getText().toString());
    }
}
