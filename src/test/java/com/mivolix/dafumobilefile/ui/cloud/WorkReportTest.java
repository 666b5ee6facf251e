/*
 * Covers the report screen's checks before sending and the member picker's department grouping,
 * each against recorded server answers. The send test fills the screen in stages and taps send
 * after each one. That way every refusal to send is seen on its own before the request that
 * finally goes out.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.cloud.workreport.CloudReleaseWordReportActivity;
import com.mivolix.dafumobilefile.ui.cloud.workreport.CloudSelectPersonActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 发布汇报, opened from a space's page (its 发布汇报 button) with the space's id. */
public class WorkReportTest extends CloudOfficeTest {

    @Test
    public void sendsAReportToTheMembersChosen() {
        CloudReleaseWordReportActivity activity = Robolectric.buildActivity(CloudReleaseWordReportActivity.class,
                new Intent().putExtra("circleId", "s1")).setup().get();
        TextView send = activity.findViewById(R.id.right_txt);
        send.performClick();
        // With no members chosen, send only shows this toast.
        assertEquals("请选择要发送的成员", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.person).performClick();
        Intent choosing = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudSelectPersonActivity.class.getName(), choosing.getComponent().getClassName());
        assertEquals("s1", choosing.getStringExtra("circleId"));
        // The result carries what the picker returns: names joined by commas, and ids each
        // followed by a semicolon.
        shadowOf(activity).receiveResult(choosing, Activity.RESULT_OK,
                new Intent().putExtra("name", "张三,李四").putExtra("id", "m1;m2;"));
        assertEquals("张三,李四", ((TextView) activity.findViewById(R.id.linkman)).getText().toString());
        ((EditText) activity.findViewById(R.id.title1)).setText("周报");
        send.performClick();
        // With the title set but the content empty, the screen refuses again, and the next
        // assertion shows that no request left.
        assertEquals("请填写工作汇报内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("MemberWebService", "SendWorkReport").isEmpty());

        ((EditText) activity.findViewById(R.id.content)).setText("完成了客户回访");
        send.performClick();
        // The send is asynchronous, and the screen finishes only after it succeeds.
        await(activity::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "SendWorkReport").get(0);
        assertEquals("s1", sent.get("CircleID"));
        // A semicolon is put in front of the picked ids, so "m1;m2;" goes out as ";m1;m2;".
        assertEquals(";m1;m2;", sent.get("UserIDs"));
        assertEquals("周报", sent.get("title"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDepartmentWithNoMembersLeavesTheOthersUnderTheirOwnName() {
        CloudSelectPersonActivity activity = Robolectric.buildActivity(CloudSelectPersonActivity.class,
                new Intent().putExtra("circleId", "s1")).setup().get();
        ExpandableListView groups = activity.findViewById(R.id.exlist);
        await(() -> groups.getExpandableListAdapter() != null);
        assertEquals("s1", server.requests("MemberWebService", "GetDeptUsers").get(0).get("CircleID"));
        ExpandableListAdapter departments = groups.getExpandableListAdapter();
        assertEquals("行政部", ((Map<?, ?>) departments.getGroup(0)).get("department"));
        // A department with no members stays as a group with zero children. The next department
        // keeps its own member rather than having it shifted up under the empty one.
        assertEquals(0, departments.getChildrenCount(0));
        assertEquals("财务部", ((Map<?, ?>) departments.getGroup(1)).get("department"));
        assertEquals(1, departments.getChildrenCount(1));
        assertEquals("孙七", ((Map<?, ?>) departments.getChild(1, 0)).get("name"));
    }
}
