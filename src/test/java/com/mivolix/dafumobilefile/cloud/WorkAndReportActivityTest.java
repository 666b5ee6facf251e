/*
 * Opens the office page's notice or work report form, picking the mode with the ope extra and the
 * company with the id extra. A notice goes to every staff member the screen loads, and a report
 * goes to a colleague chosen on the person picker; that choice is remembered for the next report.
 * A refused send shows a toast and leaves the send button enabled for another try.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.WorkAndReportActivity;
import com.mivolix.dafumobilefile.ui.cloud.workreport.CloudSelectPersonActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 通知公告 and 工作汇报, opened from the office page with the company's id. */
public class WorkAndReportActivityTest extends CloudScreenTest {

    /**
     * ope 2 opens the notice form and ope 1 the work report form. The id extra is sent as the
     * CircleID.
     */
    private static WorkAndReportActivity open(int ope) {
        return Robolectric.buildActivity(WorkAndReportActivity.class,
                new Intent().putExtra("ope", ope).putExtra("id", "s1")).setup().get();
    }

    @Test
    public void sendsANoticeToAllTheStaff() {
        WorkAndReportActivity activity = open(2);
        // The notice form loads the staff list behind a progress dialog, and sending before it
        // closes would miss recipients.
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) activity.findViewById(R.id.tv_content)).setText("放假通知");
        ((EditText) activity.findViewById(R.id.tv_detail)).setText("元旦放假三天");
        activity.findViewById(R.id.btn_right_release).performClick();
        Await.until(activity::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "SendNotices2018").get(0);
        assertEquals("s1", sent.get("CircleID"));
        // The recipients are every loaded staff id, each ending in a semicolon, as in "u1;u7;".
        assertEquals("u1;u7;", sent.get("UserIDs"));
        assertEquals("放假通知", sent.get("title"));
        assertEquals("元旦放假三天", sent.get("content"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsToTheColleagueChosenAndRemembersThem() {
        WorkAndReportActivity activity = open(1);
        TextView receiver = activity.findViewById(R.id.tv_receiver);
        // With no colleague chosen yet, the receiver label shows the placeholder text.
        assertEquals("汇报给...", receiver.getText().toString());
        ((EditText) activity.findViewById(R.id.tv_detail)).setText("完成了报价单");
        receiver.performClick();
        // Tapping the receiver starts the person picker for a result, which the test answers
        // directly.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CloudSelectPersonActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("id", "'孙七',").putExtra("avart", "'',").putExtra("name", "u7;"));
        assertEquals("汇报给孙七同事...", receiver.getText().toString());

        activity.findViewById(R.id.btn_right_release).performClick();
        Await.until(activity::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "SendWorkReport2018").get(0);
        assertEquals("u7;", sent.get("UserIDs"));
        // A report's title is fixed as 日报, whatever the form shows.
        assertEquals("日报", sent.get("title"));
        assertEquals("完成了报价单", sent.get("content"));

        // A new form shows 孙七 again with no new pick, so the chosen colleague is kept beyond the
        // first activity.
        TextView again = open(1).findViewById(R.id.tv_receiver);
        assertEquals("汇报给孙七同事...", again.getText().toString());
    }

    @Test
    public void aFailedReportCanBeSentAgain() throws Exception {
        // The form-refused fixture makes the send request fail.
        answerFrom("form-refused");
        WorkAndReportActivity activity = open(1);
        ((EditText) activity.findViewById(R.id.tv_detail)).setText("完成了报价单");
        activity.findViewById(R.id.tv_receiver).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("id", "'孙七',").putExtra("avart", "'',").putExtra("name", "u7;"));
        View send = activity.findViewById(R.id.btn_right_release);
        send.performClick();
        Await.until(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        // The send button must be enabled again after the failure, so the same report can be sent
        // once more.
        assertTrue(send.isEnabled());
    }
}
