package com.mivolix.dafumobilelife.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.f598.www.lib.date.DateUtils;
import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.hotel.ui.HotelDetailsActivity;
import com.mivolix.dafumobilelife.hotel.ui.HotelImageListActivity;
import com.mivolix.dafumobilelife.hotel.ui.HotelMapActivity;
import com.mivolix.dafumobilelife.hotel.ui.HotelRoomActivity;
import com.mivolix.dafumobilelife.hotel.ui.HotelRoomReserveActivity;
import com.mivolix.dafumobilelife.hotel.ui.ReserveActivity;
import com.mivolix.dafumobilelife.personal.ui.ImageViewPagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import standin.StandInServerRule;

/**
 * A hotel and its rooms, as the find page opens them: the hotel's details and collecting it, a
 * room kind's price plans (in the hotel's dialog and on their own screen), a plan's description
 * and booking it; the hotel's pictures by kind; the map around the hotel, the places of a kind with the walk to each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotelRoomsTest {

    /**
     * Serves the "hotel" answers for every test and records what each screen sends; requests(path,
     * method) returns those calls in call order as parameter maps, so get(1) is the second call of
     * that method.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("hotel");

    /** The stay: two nights in 2031. */
    private final String arriving = "2031-05-01";
    /**
     * Two days after arriving, which matches the night count of 2 that openHotel passes, so it is
     * the end date the screen has to work out itself.
     */
    private final String leaving = "2031-05-03";

    /**
     * Opens the hotel screen with only the hotel code, the arrival day and the night count, and
     * idles so the details request has been answered before returning.
     */
    private HotelDetailsActivity openHotel() {
        Intent intent = new Intent().putExtra("HotelCode", "H1").putExtra("startDate", arriving).putExtra("night", 2);
        HotelDetailsActivity hotel = Robolectric.buildActivity(HotelDetailsActivity.class, intent).setup().get();
        HotelTests.idle();
        return hotel;
    }

    @Test
    public void hotelShowsItsDetailsAndCollectingSendsTheNewState() {
        HotelTests.signIn();
        HotelDetailsActivity hotel = openHotel();

        // The intent carried no end date, so this shows the screen adds the nights to the arrival:
        // arrival plus 2 nights is the leaving day, sent in the request form that DateUtils
        // produces.
        assertEquals(DateUtils.INSTANCE.formatRequestDate(leaving), server.requests("WebService", "getHotelDetails").get(0).get("endDate"));
        assertEquals("漓江酒店", ((TextView) hotel.findViewById(R.id.hotel_details_ac_hotel_name_tv)).getText().toString());
        assertEquals("12条评价", ((TextView) hotel.findViewById(R.id.hotel_details_ac_hotel_evaluate_tv)).getText().toString());
        // The night count of 2 passed in shows as the chosen stay label.
        assertEquals("2晚", ((TextView) hotel.findViewById(R.id.hotel_details_ac_chose_time_tv)).getText().toString());

        // The title bar's right icon toggles collecting; idle lets the collect request reach the
        // server before it is read.
        hotel.findViewById(R.id.hotel_title_right_right_iv).performClick();
        HotelTests.idle();

        // The request carries the state after the tap as the text "true", with the hotel code
        // under the lower-case hotelcode key.
        assertEquals("true", server.requests("WebService", "collectHotel").get(0).get("isCollec"));
        assertEquals("H1", server.requests("WebService", "collectHotel").get(0).get("hotelcode"));
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void daysPickedOnTheHotelReloadItForThatStay() {
        HotelDetailsActivity hotel = openHotel();
        hotel.findViewById(R.id.hotel_details_ac_time_cl).performClick();
        // The time row starts the date picker; its intent is taken here so an answer can be fed
        // back as if the picker had returned.
        Intent dates = shadowOf(hotel).getNextStartedActivity();
        // Result code 2403 with firstDate and secondDate extras is what the hotel screen takes as
        // a new stay; this pick spans three nights.
        shadowOf(hotel).receiveResult(dates, 2403, new Intent().putExtra("firstDate", "2031-06-01").putExtra("secondDate", "2031-06-04"));
        HotelTests.idle();

        // Index 0 is the opening load and index 1 the reload after the pick; here the second
        // picked day is sent as the end date, where the first load had to derive it.
        assertEquals(DateUtils.INSTANCE.formatRequestDate("2031-06-04"), server.requests("WebService", "getHotelDetails").get(1).get("endDate"));
    }

    @Test
    public void aRoomsPlansOpenOverTheHotelAndOneIsBooked() {
        HotelTests.signIn();
        HotelDetailsActivity hotel = openHotel();
        RecyclerView rooms = hotel.findViewById(R.id.hotel_details_ac_room_lv);
        // A list makes rows only after a measure and layout pass, so getChildAt(0) would be null
        // without it.
        HotelTests.layout(rooms);

        // The right side of a room row opens that room kind's plans in a dialog over the hotel.
        rooms.getChildAt(0).findViewById(R.id.item_hotel_details_right_cl).performClick();
        HotelTests.idle();

        // The dialog's plans are fetched by the room kind's code of the first room in the server's
        // answer.
        assertEquals("RT1", server.requests("WebService", "getRoomsByType").get(0).get("roomtypecode"));
        // The dialog's views live in its own window, not in the activity's tree, so they are
        // looked up from the latest dialog's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("湖景大床房", ((TextView) dialog.findViewById(R.id.dialog_hotel_room_name_tv)).getText().toString());
        RecyclerView plans = dialog.findViewById(R.id.dialog_hotel_room_lv);
        HotelTests.layout(plans);
        // Tapping a plan's right side books it at once, without going through the plan's
        // description screen.
        plans.getChildAt(0).findViewById(R.id.item_hotel_room_right_ll).performClick();

        // The booking screen is started from the hotel activity, so its intent is read from the
        // hotel's shadow.
        Intent started = shadowOf(hotel).getNextStartedActivity();
        assertEquals(ReserveActivity.class.getName(), started.getComponent().getClassName());
        // The plan's code travels as roomNameCode, the same key the description screen uses when
        // it books in planDescriptionShowsTheRoomAndBooksIt.
        assertEquals("P1", started.getStringExtra("roomNameCode"));
        // The dialog books the stay's dates, year included.
        assertEquals(arriving, started.getStringExtra("startDate"));
        assertEquals(leaving, started.getStringExtra("endDate"));
    }

    @Test
    public void roomKindListsItsPlansAndOneShowsItsDescription() {
        // The room kind screen gets its own one-night stay and the hotel's name, which it only
        // hands on.
        Intent intent = new Intent().putExtra("RoomTypeCode", "RT1").putExtra("hotelName", "漓江酒店")
                .putExtra("startDate", "2030-05-01").putExtra("endDate", "2030-05-02").putExtra("night", 1);
        HotelRoomActivity room = Robolectric.buildActivity(HotelRoomActivity.class, intent).setup().get();
        HotelTests.idle();

        // The given end date is sent as passed, turned into the slash-separated request form.
        assertEquals("2030/05/02", server.requests("WebService", "getRoomsByType").get(0).get("endDate"));
        assertEquals("8-10层", ((TextView) room.findViewById(R.id.hotel_room_ac_room_floor_tv_)).getText().toString());
        RecyclerView plans = room.findViewById(R.id.hotel_room_ac_lv);
        HotelTests.layout(plans);
        // Rows show the price with a currency sign in front, while the intent below carries the
        // bare number.
        assertEquals("￥199", ((TextView) plans.getChildAt(0).findViewById(R.id.item_hotel_room_price_tv)).getText().toString());

        // The left part of a plan row opens that plan's description instead of booking it.
        plans.getChildAt(0).findViewById(R.id.item_hotel_room_left_cl).performClick();

        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(HotelRoomReserveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("P1", started.getStringExtra("RoomsPriceNameCode"));
        assertEquals("199", started.getStringExtra("price"));
        // The hotel name is passed on from this screen's own extra, so the description screen can
        // show it and book with it.
        assertEquals("漓江酒店", started.getStringExtra("hotelName"));
    }

    @Test
    public void planDescriptionShowsTheRoomAndBooksIt() {
        HotelTests.signIn();
        // The caller claims the plan can be cancelled by passing isCancel "1"; the server's room
        // detail overrides it.
        Intent intent = new Intent().putExtra("RoomsPriceNameCode", "P1").putExtra("isCancel", "1").putExtra("price", "199")
                .putExtra("startDate", "2030-05-01").putExtra("endDate", "2030-05-02").putExtra("hotelName", "漓江酒店").putExtra("roomName", "含双早");
        HotelRoomReserveActivity plan = Robolectric.buildActivity(HotelRoomReserveActivity.class, intent).setup().get();
        HotelTests.idle();

        // The plan's code from the extra is sent as the detail request's code.
        assertEquals("P1", server.requests("WebService", "getRoomDetail").get(0).get("code"));
        assertEquals("1.8米大床", ((TextView) plan.findViewById(R.id.room_reserve_ac_bed_name_tv)).getText().toString());
        assertEquals("30m²", ((TextView) plan.findViewById(R.id.room_reserve_ac_place_name_tv)).getText().toString());
        // The bare 199 passed in is shown with the currency sign added.
        assertEquals("￥199", ((TextView) plan.findViewById(R.id.room_reserve_ac_price_tv)).getText().toString());
        // The server's plan can not be cancelled, whatever the caller said.
        assertEquals(View.VISIBLE, plan.findViewById(R.id.room_reserve_ac_no_can_dismiss_ll).getVisibility());

        // Booking from the description screen starts the same booking screen the hotel dialog
        // starts.
        plan.findViewById(R.id.room_reserve_ac_reserve_tv).performClick();

        Intent started = shadowOf(plan).getNextStartedActivity();
        assertEquals(ReserveActivity.class.getName(), started.getComponent().getClassName());
        // The cancel flag sent on is "0", the server's value, although the extra passed in was
        // "1".
        assertEquals("0", started.getStringExtra("isCancel"));
        assertEquals("P1", started.getStringExtra("roomNameCode"));
        assertTrue(started.getStringExtra("hotelName").equals("漓江酒店"));
    }

    @Test
    public void theMapListsPlacesOfAKindAroundTheHotelWithTheWalk() {
        // Latitude and longitude arrive as strings and reach the search request unchanged.
        HotelMapActivity map = Robolectric.buildActivity(HotelMapActivity.class,
                new Intent().putExtra("lat", "25.27").putExtra("lng", "110.29")).setup().get();
        ViewGroup kinds = map.findViewById(R.id.hotel_map_ac_kind_ll);

        // Child 1 of the kind row is the kind under test; tapping it starts the place search, and
        // idle lets both it and the distance lookup come back.
        kinds.getChildAt(1).performClick();
        HotelTests.idle();

        Map<String, String> search = server.requests("ws/place/v1", "search").get(0);
        assertEquals("美食", search.get("keyword"));
        // The search is bounded to a radius of 1000 around the hotel's own coordinates, latitude
        // first.
        assertEquals("nearby(25.27,110.29,1000)", search.get("boundary"));
        // One distance request covers all places found: each place's coordinates as lat,lng,
        // joined by semicolons in the order of the search answer.
        assertEquals("25.271,110.291;25.275,110.295", server.requests("ws/distance/v1", "").get(0).get("to"));
        RecyclerView places = map.findViewById(R.id.hotel_map_ac_lv);
        HotelTests.layout(places);
        View second = places.getChildAt(1);
        // Titles are numbered from 1, so the row at index 1 starts with "2." before the place's
        // name.
        assertEquals("2.椿记烧鹅", ((TextView) second.findViewById(R.id.item_hotel_map_poi_title_tv)).getText().toString());
        // The distance comes from the distance lookup, written with an m suffix.
        assertEquals("820m", ((TextView) second.findViewById(R.id.item_hotel_map_poi_distance_tv)).getText().toString());
    }

    @Test
    public void theHotelsPicturesComeByKindAndOneOpensFull() {
        // The image screen needs only the hotel code, under the lower-case hotelcode key.
        HotelImageListActivity pictures = Robolectric.buildActivity(HotelImageListActivity.class, new Intent().putExtra("hotelcode", "H1")).setup().get();
        HotelTests.idle();
        // Before any kind is picked, the first load sends parent type id 0.
        assertEquals("0", server.requests("WebService", "getHotelImages").get(0).get("parenttypeid"));

        RecyclerView kinds = pictures.findViewById(R.id.hotel_image_list_ac_type_rv);
        HotelTests.layout(kinds);
        // Tapping the second kind reloads the images with that kind's id, T2, as the second
        // getHotelImages request.
        kinds.getChildAt(1).performClick();
        HotelTests.idle();
        assertEquals("T2", server.requests("WebService", "getHotelImages").get(1).get("parenttypeid"));

        RecyclerView images = pictures.findViewById(R.id.hotel_image_list_ac_image_rv);
        HotelTests.layout(images);
        images.getChildAt(1).performClick();
        Intent started = shadowOf(pictures).getNextStartedActivity();
        assertEquals(ImageViewPagerActivity.class.getName(), started.getComponent().getClassName());
        // The pager gets the tapped index, 1, and the whole list of the shown kind's image URLs,
        // so it opens on that picture and can page to the others.
        assertEquals(1, started.getBundleExtra("bundle").getInt("img_view_pager_num"));
        assertEquals(Arrays.asList("http://img.example/p1.png", "http://img.example/p2.png"),
                started.getBundleExtra("bundle").getSerializable("img_view_pager_url"));
    }
}
