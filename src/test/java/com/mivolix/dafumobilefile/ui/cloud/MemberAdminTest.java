/*
 * Checks the member admin screen as a manager sees it. The creator's row shows no arrow and
 * ignores taps, an ordinary member opens the member settings screen with its id and department,
 * and the filter's result reloads the list for the chosen name. CloudMainActivity.jurisdiction is
 * static, so it is set before the activity is built and holds from its first load.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.cloud.member.CloudMemberAdminActivity;
import com.mivolix.dafumobilefile.ui.cloud.member.CloudMemberSearchActivity;
import com.mivolix.dafumobilefile.ui.cloud.member.CloudMemberSetActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 成员管理, opened from a space's page by a manager: who may set whom, and the filter. */
public class MemberAdminTest extends CloudOfficeTest {

    @Test
    public void aManagerOpensOrdinaryMembersButNotTheCreator() {
        // The static level is set to 2 for this manager case, and it persists into later tests
        // unless they reset it.
        CloudMainActivity.jurisdiction = 2;
        CloudMemberAdminActivity activity = Robolectric.buildActivity(CloudMemberAdminActivity.class,
                new Intent().putExtra("circleId", "s1")).setup().get();
        ListView rows = activity.findViewById(R.id.member_list);
        // The wait ends once the adapter is set, since that shows GetMemberList has answered.
        await(() -> rows.getAdapter() != null);
        assertEquals("s1", server.requests("MemberWebService", "GetMemberList").get(0).get("CircleID"));
        View creator = rows.getAdapter().getView(0, null, rows);
        assertEquals("创建者", ((TextView) creator.findViewById(R.id.jurisdiction)).getText().toString());
        // The creator's row hides its arrow, and tapping it below starts nothing.
        assertEquals(View.GONE, creator.findViewById(R.id.arrow).getVisibility());
        View member = rows.getAdapter().getView(1, null, rows);
        assertEquals("普通成员", ((TextView) member.findViewById(R.id.jurisdiction)).getText().toString());

        rows.performItemClick(creator, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The member's id and department name go to the settings screen as extras.
        rows.performItemClick(member, 1, 1);
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudMemberSetActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("m3", setting.getStringExtra("memberId"));
        assertEquals("技术部", setting.getStringExtra("dm"));

        activity.findViewById(R.id.right_txt).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudMemberSearchActivity.class.getName(), filter.getComponent().getClassName());
        // Only the name is filtered; both dates are handed back as empty strings.
        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("name", "孙八")
                .putExtra("startTime", "").putExtra("endTime", ""));
        // A second GetMemberList call is the filtered reload, and it carries the name.
        await(() -> server.requests("MemberWebService", "GetMemberList").size() == 2);
        assertEquals("孙八", server.requests("MemberWebService", "GetMemberList").get(1).get("name"));
    }
}
