/*
 * Checks the date and city pickers the find page starts; each finishes with a result code and its
 * picks as extras. The date test taps days of next month's grid through tapDay. The first tap sets
 * the check-in day, taps on or before that day leave the picker open, and a later day finishes it
 * with both dates. The city test reads the hot cities from the server and types a pinyin prefix
 * into the search box. It then picks the matching city and checks the result and the history entry
 * saved to preferences.
 */
package com.mivolix.dafumobilelife.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.hotel.ui.DateChoicesActivity;
import com.mivolix.dafumobilelife.hotel.ui.SearchCityActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import standin.StandInServerRule;

/**
 * The find page's pickers: the stay's days (check-in, then a later leaving day) and the city
 * (hot cities from the server, every city found by its pinyin), each handed back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotelPickersTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("hotel");

    /** Taps the day of next month's grid that shows the number given. */
    private static void tapDay(RecyclerView months, int day) {
        // The month list must be laid out before its child 3 exists, and that month's grid before
        // its day cells do.
        HotelTests.layout(months);
        RecyclerView grid = months.getChildAt(3).findViewById(R.id.item_date_lv);
        HotelTests.layout(grid);
        // Cells are matched by their shown day number; if none matches, the test fails with an
        // AssertionError naming the day.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (String.valueOf(day).equals(((TextView) grid.getChildAt(i).findViewById(R.id.item_date_day_tv)).getText().toString())) {
                HotelTests.tap(grid, i);
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void theLeavingDayComesAfterTheCheckIn() {
        DateChoicesActivity dates = Robolectric.buildActivity(DateChoicesActivity.class).setup().get();
        RecyclerView months = dates.findViewById(R.id.date_ac_lv);
        // Builds next month's yyyy-MM- prefix to compare with the returned dates. Setting the day
        // to 1 before adding a month stops a date such as January 31 from rolling past February.
        // MONTH is zero-based, so 1 is added before printing.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DATE, 1);
        next.add(Calendar.MONTH, 1);
        String month = String.format("%04d-%02d-", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1);

        tapDay(months, 12);
        // After the first tap the label asks for the leaving day.
        assertEquals("请选择离店时间", ((TextView) dates.findViewById(R.id.date_ac_tv)).getText().toString());
        // Tapping the check-in day 12 again, and then the earlier day 10, each leave the picker
        // open.
        tapDay(months, 12);
        assertFalse(dates.isFinishing());
        tapDay(months, 10);
        assertFalse(dates.isFinishing());
        // Day 14 comes after 12, so the picker finishes with both dates.
        tapDay(months, 14);

        ShadowActivity shadow = shadowOf(dates);
        // 2403 is the same code the find page is given for dates in HotelMainTest.
        assertEquals(2403, shadow.getResultCode());
        assertEquals(month + "12", shadow.getResultIntent().getStringExtra("firstDate"));
        assertEquals(month + "14", shadow.getResultIntent().getStringExtra("secondDate"));
        assertTrue(dates.isFinishing());
    }

    @Test
    public void aCityFoundByItsPinyinIsPickedAndRemembered() {
        SearchCityActivity city = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        // Idle lets the hot-city request finish before the grid is read.
        HotelTests.idle();

        RecyclerView hot = city.findViewById(R.id.search_city_ac_hot_city_gv);
        HotelTests.layout(hot);
        // The hot-city grid's second cell reads 南宁, without the 市 that the full list's names
        // carry.
        assertEquals("南宁", ((TextView) hot.getChildAt(1).findViewById(R.id.item_search_city_tv)).getText().toString());

        // The search box is opened by clicking its row first. Typing guil then filters the full
        // list so that its first row is 桂林市.
        city.findViewById(R.id.search_city_ac_search_onuse_rl).performClick();
        ((EditText) city.findViewById(R.id.search_city_ac_search_ed)).setText("guil");
        RecyclerView all = city.findViewById(R.id.search_city_ac_all_city_lv);
        HotelTests.layout(all);
        View row = all.getChildAt(0);
        assertEquals("桂林市", ((TextView) row.findViewById(R.id.item_search_city_all_tv)).getText().toString());
        // The click goes to the name text inside the row, not to the row itself.
        row.findViewById(R.id.item_search_city_all_tv).performClick();

        // 23333 is the result code HotelMainTest feeds back to the find page for a picked city.
        assertEquals(23333, shadowOf(city).getResultCode());
        assertEquals("桂林市", shadowOf(city).getResultIntent().getStringExtra("place"));
        // The pick is also saved in the searchCityHistory preferences under the key
        // Cityhistorylist0.
        assertEquals("桂林市", city.getSharedPreferences("searchCityHistory", Context.MODE_PRIVATE).getString("Cityhistorylist0", null));
    }
}
