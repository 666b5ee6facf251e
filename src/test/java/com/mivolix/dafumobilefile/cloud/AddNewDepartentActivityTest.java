/*
 * Tests the add-department screen. A blank name is refused with a toast and the screen stays open.
 * A real name is then sent in an AddDepartment request with the space id and the user, and the
 * screen closes once the server answers.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.mivolix.dafumobilefile.cloud.activity.AddNewDepartentActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 部门名称, opened from the department manager with the space's id: adds a department. */
public class AddNewDepartentActivityTest extends CloudScreenTest {

    @Test
    public void refusesABlankNameThenAddsTheDepartment() {
        AddNewDepartentActivity activity = Robolectric.buildActivity(AddNewDepartentActivity.class,
                new Intent().putExtra("spaceId", "s1")).setup().get();
        EditText name = activity.findViewById(R.id.ed_name_department);

        // Three spaces count as blank, so the name is trimmed before it is checked.
        name.setText("   ");
        activity.findViewById(R.id.text).performClick();
        assertEquals("部门名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        name.setText("市场部");
        activity.findViewById(R.id.text).performClick();
        // The request runs in the background, and Await keeps the main looper running until the
        // screen finishes.
        Await.until(activity::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "AddDepartment").get(0);
        assertEquals("s1", sent.get("CircleID"));
        assertEquals("市场部", sent.get("name"));
        // u1 is not in the intent, so the screen takes it from the signed-in user.
        assertEquals("u1", sent.get("userName"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
