/*
 * Covers the review screens against the "hotel" server rule. The list test loads the stays waiting
 * for a review (conditions "wait") and starts the write page for one. It then switches to the
 * written reviews (conditions "complete") and opens a hotel from one. The hotel-reviews tests read
 * the count and the merchant's reply, change the kind, filter to reviews with pictures, and
 * measure the row of kinds. The last test feeds two picked photos back to the write page and
 * checks which picture slots show.
 */
package com.mivolix.dafumobilelife.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.hotel.ui.HotelDetailsActivity;
import com.mivolix.dafumobilelife.hotel.ui.HotelEvaluateActivity;
import com.mivolix.dafumobilelife.hotel.ui.ReviewActivity;
import com.mivolix.dafumobilelife.hotel.ui.WriteReviewActivity;

import com.zzti.fengyongge.imagepicker.PhotoSelectorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import standin.StandInServerRule;

/**
 * The reviews, as the mine tab opens them: the stays waiting for one, a review begun; the reviews
 * written, each opening its hotel; a hotel's reviews, as its page opens them, by kind and with
 * pictures; a review's pictures picked from the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotelReviewsTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("hotel");

    @Test
    public void aStayWaitingIsReviewedAndAWrittenOneOpensItsHotel() {
        // The review list needs a signed-in user; the hotel review pages further down are opened
        // without signing in.
        HotelTests.signIn();
        ReviewActivity reviews = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        HotelTests.idle();

        // The first request asks for the stays waiting for a review; the written ones are asked
        // for only after the already tab is clicked, as request 1.
        assertEquals("wait", server.requests("WebService", "getReviews").get(0).get("conditions"));
        RecyclerView list = reviews.findViewById(R.id.review_ac_lv);
        HotelTests.layout(list);
        // The stay line puts the check-in and leaving dates, joined by 至, after the 入住时间: label.
        assertEquals("入住时间:2030-05-01至2030-05-03",
                ((TextView) list.getChildAt(0).findViewById(R.id.item_review_wait_time_tv)).getText().toString());
        // The wait row's review button starts the write page with the order code HO1.
        list.getChildAt(0).findViewById(R.id.item_review_wait_review_tv).performClick();
        Intent write = shadowOf(reviews).getNextStartedActivity();
        assertEquals(WriteReviewActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("HO1", write.getStringExtra("ordercode"));

        reviews.findViewById(R.id.review_ac_already_rl).performClick();
        HotelTests.idle();

        // The same RecyclerView then shows written reviews, so it is laid out again before
        // reading.
        assertEquals("complete", server.requests("WebService", "getReviews").get(1).get("conditions"));
        HotelTests.layout(list);
        assertEquals("已点评", ((TextView) list.getChildAt(0).findViewById(R.id.item_review_wait_type_tv)).getText().toString());
        // On a written review, the hotel-name part of the row starts the details page for hotel
        // H1.
        list.getChildAt(0).findViewById(R.id.item_review_wait_hotel_name_rl).performClick();
        Intent hotel = shadowOf(reviews).getNextStartedActivity();
        assertEquals(HotelDetailsActivity.class.getName(), hotel.getComponent().getClassName());
        assertEquals("H1", hotel.getStringExtra("HotelCode"));
    }

    @Test
    public void aHotelsReviewsAreShownByKind() {
        HotelEvaluateActivity hotel = Robolectric.buildActivity(HotelEvaluateActivity.class, new Intent().putExtra("HotelCode", "H1")).setup().get();
        HotelTests.idle();

        Map<String, String> sent = server.requests("WebService", "getHotelEvaluateList").get(0);
        assertEquals("H1", sent.get("hotelcode"));
        assertEquals("all", sent.get("conditions"));
        // The all tab shows its total in brackets, 全部(12).
        assertEquals("全部(12)", ((TextView) hotel.findViewById(R.id.hotel_evaluate_ac_all_tv)).getText().toString());
        RecyclerView list = hotel.findViewById(R.id.hotel_evaluate_ac_lv);
        HotelTests.layout(list);
        // The merchant's reply is shown with 【商家回复】 in front of its text.
        assertEquals("【商家回复】谢谢", ((TextView) list.getChildAt(0).findViewById(R.id.item_hotel_evaluate_hotel_content_tv)).getText().toString());

        RecyclerView kinds = hotel.findViewById(R.id.hotel_evaluate_ac_tag_rv);
        HotelTests.layout(kinds);
        // Clicking the second kind sends request 1. Clicking the pictures tab then sends request
        // 2, which is the one read below.
        kinds.getChildAt(1).performClick();
        HotelTests.idle();
        hotel.findViewById(R.id.hotel_evaluate_ac_pic_tv).performClick();
        HotelTests.idle();

        Map<String, String> pictures = server.requests("WebService", "getHotelEvaluateList").get(2);
        // The pictures request still carries the kind T1 picked before, so the two filters add up,
        // and pageIndex starts again at "1".
        assertEquals("T1", pictures.get("ctypeid"));
        assertEquals("pic", pictures.get("conditions"));
        assertEquals("1", pictures.get("pageIndex"));
    }

    @Test
    public void theKindsOfReviewsTakeTheHeightOfTheirRow() {
        HotelEvaluateActivity hotel = Robolectric.buildActivity(HotelEvaluateActivity.class, new Intent().putExtra("HotelCode", "H1")).setup().get();
        HotelTests.idle();

        RecyclerView kinds = hotel.findViewById(R.id.hotel_evaluate_ac_tag_rv);
        // Measured at an exact width of 1080 and a height of at most 1920, the kinds row must be
        // taller than its own padding. The height check therefore fails if its tags add no height.
        kinds.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        assertTrue(kinds.getMeasuredHeight() > kinds.getPaddingTop() + kinds.getPaddingBottom());
    }

    @Test
    public void theReviewsPicturesFillTheirSlotsInOrder() {
        WriteReviewActivity write = Robolectric.buildActivity(WriteReviewActivity.class,
                new Intent().putExtra("ordercode", "HO1").putExtra("HotelCode", "H1")).setup().get();

        // The first picture slot starts the photo picker.
        write.findViewById(R.id.write_review_ac_add_pic_1).performClick();
        Intent picker = shadowOf(write).getNextStartedActivity();
        assertEquals(PhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is started with a limit of 5 photos.
        assertEquals(5, picker.getIntExtra("limit", 0));
        // Two paths come back under photos as an ArrayList, and no idle is needed before the slots
        // are checked.
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("photos", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"))));

        // With two photos, slots 2 and 3 are visible and slot 4 stays GONE.
        assertEquals(View.VISIBLE, write.findViewById(R.id.write_review_ac_add_pic_2).getVisibility());
        assertEquals(View.VISIBLE, write.findViewById(R.id.write_review_ac_add_pic_3).getVisibility());
        assertEquals(View.GONE, write.findViewById(R.id.write_review_ac_add_pic_4).getVisibility());
    }
}
