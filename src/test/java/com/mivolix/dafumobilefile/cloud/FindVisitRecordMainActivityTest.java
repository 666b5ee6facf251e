/*
 * Fills the visit records from the rows15 answers. The outer list holds one row per month, each
 * with an inner list of records. Both tests work in the first month's inner list. One checks that
 * the delete button of the first row sends that row's record id even after a second row was
 * long-pressed. The other checks that a row view reused for another position no longer shows the
 * delete button a long press revealed.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mivolix.dafumobilefile.cloud.activity.FindVisitRecordMainActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The visit records, 15 of them in May (src/test/resources/server/cloud/rows15/). */
public class FindVisitRecordMainActivityTest extends CloudScreenTest {

    @Test
    public void aRowsDeleteSendsThatRowsRecord() throws Exception {
        answerFrom("rows15");
        FindVisitRecordMainActivity activity = Robolectric.buildActivity(FindVisitRecordMainActivity.class,
                new Intent()).setup().visible().get();
        ListView months = activity.findViewById(R.id.lv_visit_record_out);
        Await.until(() -> months.getChildCount() > 0);
        ListView may = months.getChildAt(0).findViewById(R.id.lv_find_visit_record_in);
        // At least two rows must be laid out, because the rows are taken as child views of the
        // inner list.
        Await.until(() -> may.getChildCount() > 1);
        View first = may.getChildAt(0);
        View second = may.getChildAt(1);

        // Both rows are long-pressed before the delete tap. The first row's button must still send
        // its own cId c1, not the last long-pressed row's.
        first.performLongClick();
        second.performLongClick();
        first.findViewById(R.id.bt_find_visit_delete).performClick();
        Await.until(() -> !server.requests("MemberWebService", "DeleteMyVisitRecord").isEmpty());
        assertEquals("c1", server.requests("MemberWebService", "DeleteMyVisitRecord").get(0).get("cId"));
    }

    @Test
    public void aRecycledRowLeavesTheLongPressedRowsButtons() throws Exception {
        answerFrom("rows15");
        FindVisitRecordMainActivity activity = Robolectric.buildActivity(FindVisitRecordMainActivity.class,
                new Intent()).setup().visible().get();
        ListView months = activity.findViewById(R.id.lv_visit_record_out);
        Await.until(() -> months.getChildCount() > 0);
        ListView may = months.getChildAt(0).findViewById(R.id.lv_find_visit_record_in);
        Await.until(() -> may.getChildCount() > 1);
        View first = may.getChildAt(0);
        first.performLongClick();
        // Passing first as convertView makes the adapter refill the long-pressed row's view for
        // position 2, as list recycling does.
        View reused = may.getAdapter().getView(2, first, may);
        assertEquals(View.GONE, reused.findViewById(R.id.bt_find_visit_delete).getVisibility());
    }
}
