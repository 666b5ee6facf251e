/*
 * Edits member u9 of space s1 on a screen opened with authority "1". First it checks the labels
 * built from an empty department and post and authority "3". Then it picks a department, a
 * position and an authority from list dialogs and saves. Finally it checks the EditSpaceMemberInfo
 * parameters, the toast, result code 1028, and the MemberTool handed back under "mtool". The
 * dialogs chain: picking a department requests that department's positions and shows a new dialog,
 * so the steps must run in this order. pick clicks a row of a dialog's lv_dialog list.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.CloudSpaceMemberInfoEditActivity;
import com.mivolix.dafumobilefile.cloud.activity.commom.DepartermentDialog;
import com.mivolix.dafumobilefile.cloud.entity.MemberTool;
import com.mivolix.dafumobilefile.cloud.entity.SpaceMember;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * 编辑成员信息, opened by the creator from a member's card: department, then a position of that
 * department, then the authority, sent together and handed back to the card.
 */
public class CloudSpaceMemberInfoEditActivityTest extends CloudScreenTest {

    @Test
    public void setsDepartmentPositionAndAuthorityOfAMember() {
        SpaceMember member = new SpaceMember();
        member.setUserId("u9");
        member.setUserNickName("李四");
        member.setDepartment("");
        member.setPost("");
        member.setAuthority("3");
        // Besides the member object, the screen gets the space id, the opener's authority "1" and
        // the member's user id as separate extras.
        CloudSpaceMemberInfoEditActivity activity = Robolectric.buildActivity(CloudSpaceMemberInfoEditActivity.class,
                new Intent().putExtra("member", member).putExtra("spaceId", "s1")
                        .putExtra("authority", "1").putExtra("userId", "u9")).setup().get();
        TextView post = activity.findViewById(R.id.departmentPosition);
        assertEquals("李四", ((TextView) activity.findViewById(R.id.memberName)).getText().toString());
        // An empty post and department are shown as 未设置, and authority "3" is shown as 普通成员.
        assertEquals("未设置", post.getText().toString());
        assertEquals("普通成员", ((TextView) activity.findViewById(R.id.authority)).getText().toString());
        // With the opener's authority "1", the authority row is expected to be shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setAuthority_layout).getVisibility());

        // The click is repeated on each check until a DepartermentDialog is the latest dialog.
        Await.until(() -> {
            post.performClick();
            return ShadowDialog.getLatestDialog() instanceof DepartermentDialog;
        });
        // The department request carries the space id under the key CircleID.
        assertEquals("s1", server.requests("MemberWebService", "GetDepartments").get(0).get("CircleID"));
        Dialog departments = ShadowDialog.getLatestDialog();
        // Row 1 of the department list is d2, as the next request shows.
        pick(departments, 1);
        // Waiting for a different latest dialog shows that the positions dialog has replaced the
        // departments one.
        Await.until(() -> ShadowDialog.getLatestDialog() != departments);
        assertEquals("d2", server.requests("MemberWebService", "GetCirclePositions").get(0).get("departId"));
        pick(ShadowDialog.getLatestDialog(), 0);
        // The label joins the department and position names with "-".
        assertEquals("技术部-经理", post.getText().toString());

        activity.findViewById(R.id.setAuthority_layout).performClick();
        // Row 0 of the authority dialog is 管理员, which is sent as "2".
        pick(ShadowDialog.getLatestDialog(), 0);
        assertEquals("管理员", ((TextView) activity.findViewById(R.id.authority)).getText().toString());

        activity.findViewById(R.id.button).performClick();
        Await.until(activity::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "EditSpaceMemberInfo").get(0);
        assertEquals("s1", sent.get("spaceId"));
        assertEquals("u9", sent.get("userId"));
        assertEquals("d2", sent.get("department"));
        assertEquals("p1", sent.get("position"));
        assertEquals("2", sent.get("authority"));
        assertEquals("数据已保存", ShadowToast.getTextOfLatestToast());
        // The result code 1028 and the MemberTool in "mtool" are what the member's card receives
        // back.
        assertEquals(1028, shadowOf(activity).getResultCode());
        MemberTool chosen = (MemberTool) shadowOf(activity).getResultIntent().getSerializableExtra("mtool");
        assertEquals("经理", chosen.getPname());
    }

    /**
     * getView with a null convertView builds a fresh row, so no layout is needed. performItemClick
     * calls the list's item listener with both position and id equal to row.
     */
    private static void pick(Dialog dialog, int row) {
        ListView rows = dialog.findViewById(R.id.lv_dialog);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
    }
}
