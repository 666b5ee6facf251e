/*
 * Runs the collection screen through Robolectric against the "hotel" server rule, always signed
 * in. The first test reads the hotel list, switches to the room list on the same RecyclerView and
 * checks the page each first row starts. The second test enters manage mode and checks the toast
 * for an empty selection. It then ticks a row and checks the removal request and the list being
 * asked for again. Each test builds its screen through open, so sign-in and the first load are
 * done before any view is read.
 */
package com.mivolix.dafumobilelife.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.hotel.ui.CollectionActivity;
import com.mivolix.dafumobilelife.hotel.ui.HotelDetailsActivity;
import com.mivolix.dafumobilelife.hotel.ui.HotelRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInServerRule;

/**
 * The collections, as the mine tab opens them: the hotels and rooms from the server, each opening
 * its page, and in the manage mode the ticked ones removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotelCollectionTest {

    /**
     * JUnit builds the test class anew for each test, so each test gets its own rule and its own
     * record of requests.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("hotel");

    /**
     * Signs in before setup so the screen starts signed in; idle after setup lets the load it
     * starts finish before the list is read.
     */
    private CollectionActivity open() {
        HotelTests.signIn();
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        HotelTests.idle();
        return collection;
    }

    @Test
    public void collectedHotelsAndRoomsOpenTheirPages() {
        CollectionActivity collection = open();
        RecyclerView list = collection.findViewById(R.id.collect_ac_lv);
        // A RecyclerView has no child rows until it is laid out, so every getChildAt here follows
        // a layout call.
        HotelTests.layout(list);
        assertEquals("滨江路1号", ((TextView) list.getChildAt(0).findViewById(R.id.item_collection_hotel_place_tv)).getText().toString());

        // The first hotel row is expected to start the details page with H1 under the HotelCode
        // extra.
        HotelTests.tap(list, 0);
        Intent hotel = shadowOf(collection).getNextStartedActivity();
        assertEquals(HotelDetailsActivity.class.getName(), hotel.getComponent().getClassName());
        assertEquals("H1", hotel.getStringExtra("HotelCode"));

        // The room tab shows its rows in the same RecyclerView, so the list is laid out again
        // before its first row is read.
        collection.findViewById(R.id.collect_ac_room_rl).performClick();
        HotelTests.layout(list);
        assertEquals("湖景大床房", ((TextView) list.getChildAt(0).findViewById(R.id.item_collection_room_name_tv)).getText().toString());
        HotelTests.tap(list, 0);
        Intent room = shadowOf(collection).getNextStartedActivity();
        assertEquals(HotelRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("RT1", room.getStringExtra("RoomTypeCode"));
    }

    @Test
    public void theTickedHotelsAreRemoved() {
        CollectionActivity collection = open();
        // The title's right text turns on manage mode, in which a tapped row is ticked rather than
        // opened.
        collection.findViewById(R.id.hotel_title_right_tv).performClick();

        // With nothing ticked, delete only shows a toast; the single cancelHotelCollection request
        // checked below comes from the later delete.
        collection.findViewById(R.id.collect_ac_delete_btn).performClick();
        assertEquals("您尚未选择任一项！", ShadowToast.getTextOfLatestToast());

        HotelTests.tap(collection.findViewById(R.id.collect_ac_lv), 0);
        collection.findViewById(R.id.collect_ac_delete_btn).performClick();
        HotelTests.idle();

        // The removal names the ticked hotel H1 with isCollec "false". Two getCollectedHotels
        // requests mean the first load plus one more after removing.
        Map<String, String> removed = server.requests("WebService", "cancelHotelCollection").get(0);
        assertEquals("H1", removed.get("hotelcode"));
        assertEquals("false", removed.get("isCollec"));
        assertEquals(2, server.requests("WebService", "getCollectedHotels").size());
        // Ticking a row in the manage mode opens no page.
        assertNull(shadowOf(collection).getNextStartedActivity());
    }
}
