/*
 * Checks the department and post management screens of a space: what each list requests and shows,
 * switching between the two tabs, adding a department, and opening a department's members. open
 * builds the screen with the space id extra and waits until the department list fills. text reads
 * one field from a freshly built row. Started activities are caught with shadowOf and built by
 * hand from the captured intent.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.cloud.dm.CloudDepartMentEdtActivity;
import com.mivolix.dafumobilefile.ui.cloud.dm.CloudDepartmentofmanagementActivity;
import com.mivolix.dafumobilefile.ui.cloud.dm.CloudDmMemberActivity;
import com.mivolix.dafumobilefile.ui.cloud.dm.CloudPostMentEdtActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** 部门管理, opened from a space's page by its manager with the space's id. */
public class DepartmentsTest extends CloudOfficeTest {

    /**
     * Builds the row at an adapter position, with headers counted, without a recycled view, and
     * returns the text of the TextView under the given id.
     */
    private static String text(ListView rows, int position, int id) {
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The screen as the space's page opens it, once its departments are in. */
    private CloudDepartmentofmanagementActivity open() {
        // The space id goes in as the circleId extra and comes back out as CircleID in
        // GetDepartments.
        CloudDepartmentofmanagementActivity activity = Robolectric.buildActivity(
                CloudDepartmentofmanagementActivity.class, new Intent().putExtra("circleId", "s1")).setup().get();
        ListView departments = activity.findViewById(R.id.departmentofmanagement_slv);
        // The wait passes only once data rows sit beside the header and footer rows, so callers
        // may read rows right away.
        await(() -> departments.getCount() > departments.getHeaderViewsCount() + departments.getFooterViewsCount());
        return activity;
    }

    @Test
    public void listsDepartmentsAndPostsAndAddsADepartment() {
        CloudDepartmentofmanagementActivity activity = open();
        ListView departments = activity.findViewById(R.id.departmentofmanagement_slv);
        assertEquals("s1", server.requests("MemberWebService", "GetDepartments").get(0).get("CircleID"));
        // overTls holds one flag per recorded call, so a single true means exactly one
        // GetDepartments call was made, and it went over TLS.
        assertEquals(List.of(true), server.overTls("MemberWebService", "GetDepartments"));
        // first is the adapter position of the first data row, past the header rows.
        int first = departments.getHeaderViewsCount();
        assertEquals("技术部(研发)", text(departments, first + 1, R.id.name));
        assertEquals("负责人：李四", text(departments, first + 1, R.id.description));

        // postmanagement switches to the posts tab, which loads its own list; right_txt then opens
        // the post editor instead of the department form.
        activity.findViewById(R.id.postmanagement).performClick();
        ListView posts = activity.findViewById(R.id.postmanagement_slv);
        await(() -> posts.getCount() > posts.getHeaderViewsCount() + posts.getFooterViewsCount());
        assertEquals("工程师(技术部)", text(posts, posts.getHeaderViewsCount(), R.id.name));
        activity.findViewById(R.id.right_txt).performClick();
        assertEquals(CloudPostMentEdtActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Switching back to departments makes right_txt open the department form again, so the
        // action follows the selected tab.
        activity.findViewById(R.id.departmentofmanagement).performClick();
        activity.findViewById(R.id.right_txt).performClick();
        Intent adding = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudDepartMentEdtActivity.class.getName(), adding.getComponent().getClassName());
        CloudDepartMentEdtActivity form = Robolectric.buildActivity(CloudDepartMentEdtActivity.class, adding).setup().get();
        ((EditText) form.findViewById(R.id.edt1)).setText("财务部");
        // With only the name filled, the form refuses to save and no AddDepartment call is made.
        form.findViewById(R.id.right_txt).performClick();
        assertTrue(server.requests("MemberWebService", "AddDepartment").isEmpty());
        ((EditText) form.findViewById(R.id.edt2)).setText("王五");
        ((EditText) form.findViewById(R.id.edt3)).setText("记账");
        // The form saves only once all three fields are filled.
        form.findViewById(R.id.right_txt).performClick();
        await(form::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "AddDepartment").get(0);
        // The space id passes from the list through the form's intent and is sent on as CircleID.
        assertEquals("s1", sent.get("CircleID"));
        assertEquals("财务部", sent.get("name"));
        assertEquals("王五", sent.get("person"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDepartmentOpensItsMembers() {
        CloudDepartmentofmanagementActivity activity = open();
        ListView departments = activity.findViewById(R.id.departmentofmanagement_slv);
        int first = departments.getHeaderViewsCount();
        // Clicks the first data row, passing its position as both position and id.
        departments.performItemClick(departments.getAdapter().getView(first, null, departments), first, first);
        Intent members = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudDmMemberActivity.class.getName(), members.getComponent().getClassName());
        // The department's id travels as the id extra and is later sent as DeptID.
        assertEquals("d1", members.getStringExtra("id"));

        CloudDmMemberActivity list = Robolectric.buildActivity(CloudDmMemberActivity.class, members).setup().get();
        ListView rows = list.findViewById(R.id.dm_member_slv);
        await(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("d1", server.requests("MemberWebService", "GetDepartMembers").get(0).get("DeptID"));
        // headers + 1 is the second member row.
        assertEquals("吴十(销售部)", text(rows, rows.getHeaderViewsCount() + 1, R.id.name_dm));
    }
}
