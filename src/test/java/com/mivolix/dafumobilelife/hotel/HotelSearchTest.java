package com.mivolix.dafumobilelife.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.hotel.ui.HotelDetailsActivity;
import com.mivolix.dafumobilelife.hotel.ui.SearchResultActivity;
import com.mivolix.dafumobilelife.hotel.ui.SearchResultForRecommendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.StandInServerRule;

/**
 * The find page's searches: by word, the hotels found in the city, one opened; with no word, the
 * city's hotels free on the days chosen, again for new days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotelSearchTest {

    /**
     * Serves the same "hotel" answers as the room tests and records each request in call order.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("hotel");

    @Test
    public void theWordTypedFindsTheCitysHotels() {
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("cityName", "桂林").putExtra("search_content", "漓江")).setup().get();
        // Advances the main looper's clock by a second before the usual idle, so work the screen
        // posts with a delay has run before the keyword request is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        HotelTests.idle();

        Map<String, String> sent = server.requests("WebService", "getSearchListByKeyword").get(0);
        assertEquals("漓江", sent.get("keyword"));
        assertEquals("桂林", sent.get("cityName"));
        // Paging starts at 1, sent as a string like every other parameter.
        assertEquals("1", sent.get("pageIndex"));
        RecyclerView list = search.findViewById(R.id.search_result_ac_lv);
        HotelTests.layout(list);
        // Row 0 is the head shown over hotels found.
        assertEquals(View.VISIBLE, list.getChildAt(0).getVisibility());
        // Because of the head row, the first hotel sits at index 1.
        View row = list.getChildAt(1);
        assertEquals("漓江酒店", ((TextView) row.findViewById(R.id.item_search_result_hotel_name_tv)).getText().toString());
        assertEquals("4星级", ((TextView) row.findViewById(R.id.item_search_result_range_tv)).getText().toString());

        // The whole row is the click target; the hotel's code goes to the details screen as
        // HotelCode.
        row.performClick();

        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(HotelDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("H1", started.getStringExtra("HotelCode"));
    }

    @Test
    public void theCitysHotelsFreeOnTheDaysFollowNewDays() {
        // This screen takes its stay as dashed date strings under startDateString and
        // endDateString, with no night count.
        SearchResultForRecommendActivity free = Robolectric.buildActivity(SearchResultForRecommendActivity.class, new Intent()
                .putExtra("cityName", "桂林").putExtra("startDateString", "2030-05-01").putExtra("endDateString", "2030-05-03")).setup().get();
        HotelTests.idle();

        // The end date is sent in the slash-separated request form.
        assertEquals("2030/05/03", server.requests("WebService", "getSearchListBySelectedDate").get(0).get("endDate"));
        // The night label is worked out from the two days: two days apart gives 2 nights.
        assertEquals("2晚", ((TextView) free.findViewById(R.id.search_recommend_ac_time_tv_3)).getText().toString());
        RecyclerView list = free.findViewById(R.id.search_recommend_ac_lv);
        HotelTests.layout(list);
        assertEquals("象山酒店", ((TextView) list.getChildAt(0).findViewById(R.id.item_search_result_hotel_name_tv)).getText().toString());

        // The time row starts the date picker; its intent is taken so the answer can be fed back.
        free.findViewById(R.id.search_recommend_ac_time_ll).performClick();
        Intent dates = shadowOf(free).getNextStartedActivity();
        // Result code 2403 with a one-night pick, the same code the hotel screen receives from its
        // picker.
        shadowOf(free).receiveResult(dates, 2403, new Intent().putExtra("firstDate", "2030-06-01").putExtra("secondDate", "2030-06-02"));
        HotelTests.idle();
        Map<String, String> again = server.requests("WebService", "getSearchListBySelectedDate").get(1);
        // The second request carries the new first day as beginDate and restarts paging at page 1.
        assertEquals("2030/06/01", again.get("beginDate"));
        assertEquals("1", again.get("pageIndex"));

        // The list is laid out again because the new answer replaced its rows.
        HotelTests.layout(list);
        list.getChildAt(0).performClick();
        Intent started = shadowOf(free).getNextStartedActivity();
        assertEquals(HotelDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The tapped hotel now comes from the new answer and carries the new arrival day in its
        // dashed form, with night count 1 worked out from the picked days.
        assertEquals("H2", started.getStringExtra("HotelCode"));
        assertEquals("2030-06-01", started.getStringExtra("startDate"));
        assertEquals(1, started.getIntExtra("night", 0));
    }
}
