/*
 * Checks the notice list of the space whose id sits in the static CloudMainActivity.circleId. The
 * list sends that id as CircleID, ignores a tap at position 1, and opens the notice at position 2
 * in the work report detail screen with its id and title.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mivolix.dafumobilefile.ui.cloud.notice.CloudNoticeActivity;
import com.mivolix.dafumobilefile.ui.cloud.workreport.CloudWorkreportDetailActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 通知公告, opened from a space's page: the space's notices under the search row. */
public class NoticeTest extends CloudOfficeTest {

    @Test
    public void aTapOnTheSearchRowOpensNoNoticeAndANoticeOpens() {
        // The screen reads the space id from this static field, not from an extra, so the field
        // must be set before the activity is built.
        CloudMainActivity.circleId = "s1";
        CloudNoticeActivity activity = Robolectric.buildActivity(CloudNoticeActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.work_report_slv);
        await(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("s1", server.requests("MemberWebService", "GetNotices").get(0).get("CircleID"));

        // Position 1 is the search row, and because the click passes no view, only the position
        // decides what happens.
        rows.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Position 2 is the first notice.
        rows.performItemClick(null, 2, 2);
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudWorkreportDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("n1", notice.getStringExtra("id"));
        assertEquals("放假通知", notice.getStringExtra("title"));
    }
}
