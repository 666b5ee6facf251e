package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.cloud.notice.CloudMsgDetailActivity;
import com.mivolix.dafumobilefile.ui.personal.PersonCenterActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 云办公's home, opened from the mall's and the enterprises' pages with no extras. */
public class CloudMainActivityTest extends CloudOfficeTest {

    @Test
    public void findsTheUsersSpaceListsItsMessagesAndOpensOne() {
        CloudMainActivity.circleId = "-1";
        CloudMainActivity activity = Robolectric.setupActivity(CloudMainActivity.class);
        await(() -> activity.findViewById(R.id.xlistview) != null);
        ListView rows = activity.findViewById(R.id.xlistview);
        await(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("u1", server.requests("MemberWebService", "GetUserCircleID").get(0).get("userName"));
        assertEquals("s1", CloudMainActivity.circleId);
        assertEquals(1, CloudMainActivity.jurisdiction);
        assertEquals("1", server.requests("MemberWebService", "GetMessage").get(0).get("pageIndex"));

        View row = rows.getAdapter().getView(2, null, rows);
        assertEquals("张三", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.upRightRedPoint).getVisibility());
        rows.performItemClick(row, 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m2", detail.getStringExtra("msgId"));
        await(() -> !server.requests("MemberWebService", "SetMessageState").isEmpty());
        assertEquals("2", server.requests("MemberWebService", "SetMessageState").get(0).get("type"));

        activity.findViewById(R.id.radio_mine).performClick();
        assertEquals(PersonCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
