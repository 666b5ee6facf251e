/*
 * Checks the join-a-space list: its first page, a filter by keyword, province and a two-level
 * kind, the filtered reload, and opening a space's page. The kind chooser answers with ids and
 * labels. The reload sends the ids, while the filter screen shows the labels.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** 加入空间: the spaces one may join, opened from the home's add menu and the find tab. */
public class MoreActivityTest extends CloudOfficeTest {

    @Test
    public void listsSpacesFiltersThemAndOpensOne() {
        MoreActivity activity = Robolectric.setupActivity(MoreActivity.class);
        ListView rows = activity.findViewById(R.id.listview);
        await(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // This list sends its page as lower-case pageindex, unlike PageIndex on the other lists.
        assertEquals("1", server.requests("MemberWebService", "GetMoreCircle").get(0).get("pageindex"));
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("星河设计", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("申请加入", ((TextView) row.findViewById(R.id.apply_for)).getText().toString());

        activity.findViewById(R.id.right_txt).performClick();
        Intent filtering = shadowOf(activity).getNextStartedActivity();
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, filtering).setup().get();
        ((EditText) screen.findViewById(R.id.keyword)).setText("设计");
        ((EditText) screen.findViewById(R.id.province_edt)).setText("广东省");
        // big opens the kind chooser from the filter screen.
        screen.findViewById(R.id.big).performClick();
        Intent kinds = shadowOf(screen).getNextStartedActivity();
        assertEquals(CloudSelectCircleTypeActivity.class.getName(), kinds.getComponent().getClassName());
        // The chooser answers with a group and a child, each given as an id and a label.
        shadowOf(screen).receiveResult(kinds, Activity.RESULT_OK, new Intent().putExtra("groupId", "t1")
                .putExtra("group", "设计").putExtra("childId", "t2").putExtra("child", "平面"));
        // The type field joins the group and child labels with two spaces.
        assertEquals("设计  平面", ((TextView) screen.findViewById(R.id.type)).getText().toString());
        screen.findViewById(R.id.affirm).performClick();

        // The filter's result intent is handed back to the list, which then reloads.
        shadowOf(activity).receiveResult(filtering, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        await(() -> server.requests("MemberWebService", "GetMoreCircle").size() == 2);
        Map<String, String> sent = server.requests("MemberWebService", "GetMoreCircle").get(1);
        assertEquals("设计", sent.get("keyword"));
        assertEquals("广东省", sent.get("province"));
        // bigTypeId and smallTypeId carry the group and child ids, not their labels.
        assertEquals("t1", sent.get("bigTypeId"));
        assertEquals("t2", sent.get("smallTypeId"));

        await(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // The first row after the reload opens the page of space s7, passed on as circleId.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent space = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroduceActivity4.class.getName(), space.getComponent().getClassName());
        assertEquals("s7", space.getStringExtra("circleId"));
    }
}
