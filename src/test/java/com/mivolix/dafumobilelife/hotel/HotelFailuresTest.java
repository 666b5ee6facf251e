/*
 * Runs three hotel screens against the "hotel-fail" server rule, whose answers the tests expect to
 * be refusals or empty lists, and checks how each screen falls back. The order details page shows
 * a toast and finishes. The booking form shows a toast and stays open without starting a page. The
 * saved-guest list shows its empty view. Every test signs in first and idles after setup, so the
 * failing answer has been handled before anything is asserted.
 */
package com.mivolix.dafumobilelife.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.hotel.ui.OrderDetailsActivity;
import com.mivolix.dafumobilelife.hotel.ui.ReserveActivity;
import com.mivolix.dafumobilelife.hotel.ui.ResideActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** What the hotel screens do when the server refuses or has nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotelFailuresTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("hotel-fail");

    @Test
    public void anOrderThatCanNotBeHadClosesItsPage() {
        HotelTests.signIn();
        // Order HO9 is opened as orderType "1"; when it cannot be had, the page is expected to
        // toast 订单不存在 and finish by itself.
        OrderDetailsActivity order = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("OrderCode", "HO9").putExtra("orderType", "1")).setup().get();
        HotelTests.idle();

        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isFinishing());
    }

    @Test
    public void aRefusedBookingStaysOnTheForm() {
        HotelTests.signIn();
        // The form is built straight from extras; its guest rows in reserve_ac_people_lv exist
        // only after idle and layout, so the first row's name field can then be filled.
        ReserveActivity reserve = Robolectric.buildActivity(ReserveActivity.class, new Intent().putExtra("roomNameCode", "P1")
                .putExtra("startDate", "2030-05-01").putExtra("endDate", "2030-05-02")).setup().get();
        HotelTests.idle();
        RecyclerView guests = reserve.findViewById(R.id.reserve_ac_people_lv);
        HotelTests.layout(guests);
        ((EditText) guests.getChildAt(0).findViewById(R.id.item_reserve_ed)).setText("王一");
        ((EditText) reserve.findViewById(R.id.reserve_ac_phone_ed)).setText("13900000001");

        // Paying sends generateHotelOrder. The regex pulls the first guest's name out of the pJson
        // body: in …"bookusername":"王一"… the group $1 is 王一.
        reserve.findViewById(R.id.reserve_ac_pay_tv).performClick();
        HotelTests.idle();

        assertEquals("王一", server.requests("WebService", "generateHotelOrder").get(0).get("pJson").replaceAll(".*\"bookusername\":\"([^\"]*)\".*", "$1"));
        // A refused booking keeps the user on the form: a toast is shown, no page is started and
        // the activity is not finishing.
        assertEquals("房间已订满", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reserve).getNextStartedActivity());
        assertFalse(reserve.isFinishing());
    }

    @Test
    public void noSavedGuestsShowsTheEmptyPage() {
        HotelTests.signIn();
        ResideActivity guests = Robolectric.buildActivity(ResideActivity.class).setup().get();
        HotelTests.idle();

        // With no saved guests, the empty text is visible and the list is GONE, not just hidden.
        assertEquals(View.VISIBLE, guests.findViewById(R.id.reside_ac_no_data_tv).getVisibility());
        assertEquals(View.GONE, guests.findViewById(R.id.reside_ac_lv).getVisibility());
    }
}
