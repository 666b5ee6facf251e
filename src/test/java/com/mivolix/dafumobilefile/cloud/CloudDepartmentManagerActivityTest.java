/*
 * Reaches CloudDepartmentManagerActivity the way a user does: it loads the company home for s1,
 * taps the members row, then builds the department screen from the intent that tap started. The
 * first test uses the default answers. It checks the departments request, the two department rows
 * and two member rows, and that tv_department opens ManageOfDepartment for the space. The second
 * test switches to the plain-member answers first, then expects a refusal toast and no started
 * activity.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.CloudCompanyIndexActivity;
import com.mivolix.dafumobilefile.cloud.activity.CloudDepartmentManagerActivity;
import com.mivolix.dafumobilefile.cloud.activity.ManageOfDepartment;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The company's departments and members, opened from the company's home: an administrator goes on
 * to manage the departments, a plain member may only look.
 */
public class CloudDepartmentManagerActivityTest extends CloudScreenTest {

    private CloudDepartmentManagerActivity openFromTheCompanysHome() {
        CloudCompanyIndexActivity home = Robolectric.buildActivity(CloudCompanyIndexActivity.class,
                new Intent().putExtra("id", "s1")).setup().get();
        TextView name = home.findViewById(R.id.tv_company);
        // Waiting for the company name makes sure the home has shown the company before its
        // members row is tapped.
        Await.until(() -> "大福科技".equals(name.getText().toString()));
        home.findViewById(R.id.rl_menber).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The started intent is used as it is, so the department screen gets exactly the extras
        // the home put in for a user's tap.
        return Robolectric.buildActivity(CloudDepartmentManagerActivity.class, opened).setup().get();
    }

    @Test
    public void anAdministratorSeesTheDepartmentsAndManagesThem() {
        CloudDepartmentManagerActivity activity = openFromTheCompanysHome();
        assertEquals("大福科技", ((TextView) activity.findViewById(R.id.tv_company_name)).getText().toString());
        ListView departments = activity.findViewById(R.id.lv_department);
        ListView members = activity.findViewById(R.id.lv_menber);
        Await.until(() -> departments.getAdapter() != null && members.getAdapter() != null);
        // The departments request must carry the home's company id s1 as CircleID.
        assertEquals("s1", server.requests("MemberWebService", "GetDepartments2018").get(0).get("CircleID"));
        assertEquals(2, departments.getAdapter().getCount());
        // Position 1 is the second department row, built by the adapter without any layout.
        assertEquals("技术部", ((TextView) departments.getAdapter().getView(1, null, departments)
                .findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, members.getAdapter().getCount());

        activity.findViewById(R.id.tv_department).performClick();
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageOfDepartment.class.getName(), manage.getComponent().getClassName());
        assertEquals("s1", manage.getStringExtra("spaceId"));
    }

    @Test
    public void aPlainMemberMayNotManageThem() throws Exception {
        // The answers are switched before the home is opened, so every request in this test, the
        // home's included, gets the plain-member set.
        answerFrom("plain-member");
        CloudDepartmentManagerActivity activity = openFromTheCompanysHome();
        activity.findViewById(R.id.tv_department).performClick();
        assertEquals("只有管理员才能部门管理！", ShadowToast.getTextOfLatestToast());
        // The toast must be the only effect: no manage screen may have been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
