package com.mivolix.dafumobilefile.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilefile.hotel.activity.HotelDetailsActivity;
import com.mivolix.dafumobilefile.hotel.activity.HotelMainActivity;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServerRule;

/**
 * Kept out of src/test/java until the older tree's hotel screens come into the build with the
 * older LoginActivity that they import (it passes against them then).
 *
 * The older tree's hotels' home, as sign-in opens it: the city's star hotels and offers, one opened.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHotelMainTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("p9");

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void findPageShowsTheCitysHotelsAndOpensOne() {
        // The app's earlier screens (the mall's home) have made the picture loader.
        ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        HotelMainActivity home = Robolectric.buildActivity(HotelMainActivity.class, new Intent().putExtra("from", "hotel")).setup().get();
        idle();

        assertEquals("桂林市", server.requests("HotelWebService", "GetPreferentialByIndex_v1").get(0).get("cityName"));
        assertEquals("1", server.requests("HotelWebService", "GetOptimalProductByIndex_v1").get(0).get("pageIndex"));
        RecyclerView stars = home.findViewById(R.id.fragment_find_horizontal_lv);
        layout(stars);
        assertEquals("滨江路1号", ((TextView) stars.getChildAt(0).findViewById(R.id.item_find_horizontal_hotel_address_tv)).getText().toString());

        stars.getChildAt(0).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(HotelDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("H1", started.getStringExtra("HotelCode"));
    }
}
