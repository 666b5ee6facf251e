/*
 * Drives CloudCompanyStaffActivity under Robolectric with a company id and name in its intent,
 * then waits for the department list to get an adapter. It then checks which web-service requests
 * carried the id, and what the manager list and the first department's group and child rows show.
 * The first test also taps a member row and reads the intent that tap started. The second reads
 * only that member's post field. Both tests open the screen the same way and read requests back
 * from the server object of CloudScreenTest, by service and method name.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.CloudCompanyStaffActivity;
import com.mivolix.dafumobilefile.cloud.activity.StaffDetailActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The company's staff, opened from the office tab: managers on top, departments with their members below. */
public class CloudCompanyStaffActivityTest extends CloudScreenTest {

    @Test
    public void listsManagersAndDepartmentsAndOpensAMembersCard() {
        // setup() takes the activity through create, start and resume, so the title from the
        // companyName extra is already set when the next line reads it.
        CloudCompanyStaffActivity activity = Robolectric.buildActivity(CloudCompanyStaffActivity.class, new Intent()
                .putExtra("companyId", "s1").putExtra("companyName", "大福科技")).setup().get();
        assertEquals("大福科技", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        ExpandableListView departments = activity.findViewById(R.id.exlist);
        // Waiting on the adapter rather than for a fixed time keeps the reads below from meeting a
        // list whose data has not been bound yet.
        Await.until(() -> departments.getExpandableListAdapter() != null);
        // One load must send the company id under two parameter names: spaceId for the letters
        // call and CircleID for the department users call. get(0) is the first request of each
        // kind.
        assertEquals("s1", server.requests("MemberWebService", "GetSpaceMembersByIdWithLetter2018").get(0).get("spaceId"));
        assertEquals("s1", server.requests("MemberWebService", "GetDeptUsers").get(0).get("CircleID"));

        ListView managers = activity.findViewById(R.id.lv_manager);
        assertEquals(1, managers.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the row can be checked without
        // the ListView laying it out.
        View manager = managers.getAdapter().getView(0, null, managers);
        assertEquals("周总", ((TextView) manager.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("创建者", ((TextView) manager.findViewById(R.id.tv_post)).getText().toString());

        ExpandableListAdapter adapter = departments.getExpandableListAdapter();
        View department = adapter.getGroupView(0, false, null, departments);
        assertEquals("财务部", ((TextView) department.findViewById(R.id.department)).getText().toString());
        // Group 0, child 0 is the first member of the first department. Its name field is expected
        // to show u7, the same value the started intent must carry as userId.
        View member = adapter.getChildView(0, 0, false, null, departments);
        assertEquals("u7", ((TextView) member.findViewById(R.id.name)).getText().toString());

        // Calling performClick on a detached row fires only a listener set on the row itself, not
        // the list's child-click handling. If no activity starts, getNextStartedActivity returns
        // null and the next line fails.
        member.performClick();
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(StaffDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("m7", card.getStringExtra("memberId"));
        assertEquals("u7", card.getStringExtra("userId"));
        assertEquals("s1", card.getStringExtra("companyId"));
    }

    @Test
    public void showsEachMembersPost() {
        CloudCompanyStaffActivity activity = Robolectric.buildActivity(CloudCompanyStaffActivity.class, new Intent()
                .putExtra("companyId", "s1").putExtra("companyName", "大福科技")).setup().get();
        ExpandableListView departments = activity.findViewById(R.id.exlist);
        Await.until(() -> departments.getExpandableListAdapter() != null);
        View member = departments.getExpandableListAdapter().getChildView(0, 0, false, null, departments);
        // The member's post is read from the job field, a different view from tv_post, which the
        // manager rows use.
        assertEquals("会计", ((TextView) member.findViewById(R.id.job)).getText().toString());
    }
}
