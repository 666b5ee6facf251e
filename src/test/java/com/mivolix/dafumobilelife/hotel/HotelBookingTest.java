/*
 * Books a hotel price plan on ReserveActivity against the "hotel" server answers. The open helper
 * signs in, starts the screen with the extras a plan's description passes and idles, so the first
 * cost request has been sent and answered before any check; choose clicks a row in the latest
 * dialog's list. The first test follows a saved guest into the order and on to PayActivity. The
 * second raises the count to two rooms and checks what the form refuses, ending with no order
 * sent.
 */
package com.mivolix.dafumobilelife.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.hotel.ui.ReserveActivity;
import com.mivolix.dafumobilelife.mall.ui.PayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInServerRule;

/**
 * Booking a price plan, as the plan's description opens it: the cost from the server, a saved
 * guest picked for the room, the order sent and paid on the pay screen; the rooms chosen and
 * what the form refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotelBookingTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("hotel");

    /**
     * Each call signs in again and builds a new screen; the dates go in with dashes and reach the
     * server with slashes.
     */
    private ReserveActivity open() {
        HotelTests.signIn();
        Intent intent = new Intent().putExtra("isCancel", "0").putExtra("startDate", "2030-05-01").putExtra("endDate", "2030-05-03")
                .putExtra("roomName", "含双早").putExtra("hotelName", "漓江酒店").putExtra("roomNameCode", "P1");
        ReserveActivity reserve = Robolectric.buildActivity(ReserveActivity.class, intent).setup().get();
        HotelTests.idle();
        return reserve;
    }

    /** Clicks a row of the pick list that the screen's dialog shows. */
    private static void choose(int row) {
        // The dialog's list is laid out first, since it has no child rows to click until then.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_choice_lv);
        HotelTests.layout(list);
        list.getChildAt(row).performClick();
        HotelTests.idle();
    }

    @Test
    public void aSavedGuestIsPickedAndTheOrderGoesToPayment() {
        ReserveActivity reserve = open();

        // The first cost request carries the plan code P1, the end date with slashes and one room.
        Map<String, String> cost = server.requests("WebService", "getCostDetail").get(0);
        assertEquals("P1", cost.get("code"));
        assertEquals("2030/05/03", cost.get("endDate"));
        assertEquals("1", cost.get("bookroomsnumber"));
        // The price shown is the total from the cost answer, 398, which the order later sends as
        // pricetotal.
        assertEquals("￥398", ((TextView) reserve.findViewById(R.id.reserve_ac_bottom_price_tv)).getText().toString());
        // With isCancel "0", the reserve_ac_no_can_dismiss_tv view is visible.
        assertEquals(View.VISIBLE, reserve.findViewById(R.id.reserve_ac_no_can_dismiss_tv).getVisibility());

        RecyclerView guests = reserve.findViewById(R.id.reserve_ac_people_lv);
        HotelTests.layout(guests);
        // The icon in room 1's guest row opens the saved-guest dialog; its first row fills the
        // guest and the phone field.
        guests.getChildAt(0).findViewById(R.id.item_reserve_iv).performClick();
        choose(0);
        assertEquals("13900000001", ((EditText) reserve.findViewById(R.id.reserve_ac_phone_ed)).getText().toString());

        reserve.findViewById(R.id.reserve_ac_pay_tv).performClick();
        HotelTests.idle();

        // pJson holds the order as a JSON string, and the check looks for key and value pairs in
        // it rather than parsing it.
        String order = server.requests("WebService", "generateHotelOrder").get(0).get("pJson");
        assertTrue(order, order.contains("\"bookusername\":\"王一\"") && order.contains("\"bookphone\":\"13900000001\"")
                && order.contains("\"pricetotal\":\"398\"") && order.contains("\"datestart\":\"2030/05/01\""));
        Intent started = shadowOf(reserve).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        // The pay screen reads pay_code from the "bundle" extra and shows the same 398 as the
        // amount due.
        Bundle pay = started.getBundleExtra("bundle");
        assertEquals("PAY1", pay.getString("pay_code"));
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, started).setup().get();
        assertEquals("应付金额：￥398", ((TextView) payScreen.findViewById(R.id.pay_amount_tv)).getText().toString());
    }

    @Test
    public void twoRoomsWantTwoGuestsAndAPhoneNumber() {
        ReserveActivity reserve = open();

        // The room-count row opens a pick dialog, and row 1 means two rooms, which sends the cost
        // request again.
        reserve.findViewById(R.id.reserve_ac_room_number_rl).performClick();
        choose(1);

        assertEquals("2", server.requests("WebService", "getCostDetail").get(1).get("bookroomsnumber"));
        assertEquals("2间", ((TextView) reserve.findViewById(R.id.reserve_ac_room_number_tv)).getText().toString());
        RecyclerView guests = reserve.findViewById(R.id.reserve_ac_people_lv);
        HotelTests.layout(guests);
        // The guest list holds one row for each room.
        assertEquals(2, guests.getChildCount());
        ((EditText) guests.getChildAt(0).findViewById(R.id.item_reserve_ed)).setText("王一");

        reserve.findViewById(R.id.reserve_ac_pay_tv).performClick();
        // Room 2 has no guest yet, so paying is refused before any order is sent.
        assertEquals("房间2入住人未填写", ShadowToast.getTextOfLatestToast());

        // The saved guest named in room 1 can not be picked again for room 2.
        guests.getChildAt(1).findViewById(R.id.item_reserve_iv).performClick();
        choose(0);
        assertEquals("该联系人已经选中", ShadowToast.getTextOfLatestToast());

        ((EditText) guests.getChildAt(1).findViewById(R.id.item_reserve_ed)).setText("李二");
        ((EditText) reserve.findViewById(R.id.reserve_ac_phone_ed)).setText("1390000");
        // With both guests named, a seven-digit phone number is what the form now refuses.
        reserve.findViewById(R.id.reserve_ac_pay_tv).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // None of the refusals sent an order to the server.
        assertTrue(server.requests("WebService", "generateHotelOrder").isEmpty());
    }
}
