/*
 * Tests the add-position screen. Submitting without a department is refused. The department field
 * opens a DepartermentDialog filled from the server's GetDepartments answer for the space, and
 * picking its second row fills the field. Submitting then sends AddPosition with the space, the
 * chosen department's id and the position name, and the screen closes.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.AddNewJobActivity;
import com.mivolix.dafumobilefile.cloud.activity.commom.DepartermentDialog;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 添加职位, opened from the department and position managers with the space's id. */
public class AddNewJobActivityTest extends CloudScreenTest {

    @Test
    public void picksADepartmentFromTheServerAndAddsThePosition() {
        AddNewJobActivity activity = Robolectric.buildActivity(AddNewJobActivity.class,
                new Intent().putExtra("spaceId", "s1")).setup().get();
        TextView department = activity.findViewById(R.id.from_department);

        // No department is chosen yet, so the submit is refused before any request is made.
        activity.findViewById(R.id.text).performClick();
        assertEquals("请选择所属部门", ShadowToast.getTextOfLatestToast());

        department.performClick();
        // The dialog appears only after GetDepartments answers in the background.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof DepartermentDialog);
        assertEquals("s1", server.requests("MemberWebService", "GetDepartments").get(0).get("CircleID"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.lv_dialog);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is the second department, 技术部, whose id d2 must reach the AddPosition request.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals("技术部", department.getText().toString());

        ((EditText) activity.findViewById(R.id.name_job)).setText("工程师");
        activity.findViewById(R.id.text).performClick();
        Await.until(activity::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "AddPosition").get(0);
        assertEquals("s1", sent.get("CircleID"));
        // The department goes by its id, not by the name shown in the field.
        assertEquals("d2", sent.get("DeptID"));
        assertEquals("工程师", sent.get("name"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
