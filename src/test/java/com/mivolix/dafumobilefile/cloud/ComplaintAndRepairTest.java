/*
 * Submits the complaint and repair forms for company s1 and checks the SubmitRepairsAndComplain
 * requests: type "2" for a complaint, "3" for a repair. open waits for the company name before
 * anything is filled. fill types the content and detail and taps the release button. The repair
 * case uses the form-refused answers and checks that the form stays open with its button enabled.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.ComplaintActivity;
import com.mivolix.dafumobilefile.cloud.activity.RepairActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 业主投诉 and 报修, opened from the office page with the company's id. */
public class ComplaintAndRepairTest extends CloudScreenTest {

    /**
     * The company name is loaded for the "id" extra, and waiting for it keeps fill from running
     * before the screen is ready.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("id", "s1")).setup().get();
        TextView company = activity.findViewById(R.id.enter_select);
        Await.until(() -> "大福科技".equals(company.getText().toString()));
        return activity;
    }

    /**
     * fill does not wait for anything, so each caller checks the toast or the screen finishing
     * itself.
     */
    private static void fill(Activity activity, String content, String detail) {
        ((EditText) activity.findViewById(R.id.tv_content)).setText(content);
        ((EditText) activity.findViewById(R.id.tv_detail)).setText(detail);
        activity.findViewById(R.id.btn_right_release).performClick();
    }

    @Test
    public void sendsAComplaintOnceBothFieldsAreFilled() {
        ComplaintActivity activity = open(ComplaintActivity.class);
        // A detail of a single space counts as empty: the toast names the detail, and the screen
        // stays open for the second fill.
        fill(activity, "噪音", " ");
        assertEquals("投诉详情不能为空", ShadowToast.getTextOfLatestToast());

        fill(activity, "噪音", "楼上装修到深夜");
        Await.until(activity::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "SubmitRepairsAndComplain").get(0);
        assertEquals("2", sent.get("type"));
        assertEquals("s1", sent.get("circleId"));
        assertEquals("噪音", sent.get("content"));
        assertEquals("楼上装修到深夜", sent.get("detail"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsARepairAndLetsItBeSentAgainWhenRefused() throws Exception {
        // The refused answers are set before the screen opens, so every request from it gets them.
        answerFrom("form-refused");
        RepairActivity activity = open(RepairActivity.class);
        fill(activity, "漏水", "厨房水管漏水");
        Await.until(() -> "提交失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", server.requests("MemberWebService", "SubmitRepairsAndComplain").get(0).get("type"));
        // After a refusal the button is enabled again so the form can be resent.
        assertTrue(activity.findViewById(R.id.btn_right_release).isEnabled());
        assertFalse(activity.isFinishing());
    }
}
