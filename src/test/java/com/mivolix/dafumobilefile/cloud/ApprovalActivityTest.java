/*
 * Tests the approval screen. With content and detail filled but no receivers, sending is refused.
 * Receivers are picked through an activity started for a result with the company id. Sending then
 * posts ApprovalSubmit2018 with the receivers' accounts split out as person1 and person2.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.ApprovalActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 通用审批, opened from the office page with the company's id: a request sent to the approvers chosen. */
public class ApprovalActivityTest extends CloudScreenTest {

    @Test
    public void sendsTheRequestToTheApproversChosen() {
        ApprovalActivity activity = Robolectric.buildActivity(ApprovalActivity.class,
                new Intent().putExtra("id", "s1")).setup().get();
        ((EditText) activity.findViewById(R.id.tv_content)).setText("采购申请");
        ((EditText) activity.findViewById(R.id.tv_detail)).setText("采购十台电脑");
        activity.findViewById(R.id.btn_right_release).performClick();
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());

        TextView receiver = activity.findViewById(R.id.tv_receiver);
        receiver.performClick();
        // The picker gets the company id under circleId.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("s1", pick.getStringExtra("circleId"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("id", "'孙七','周总',").putExtra("avart", "'','',").putExtra("name", "u7;u1;"));
        // Two names give the count 2, and the first name is shown.
        assertEquals("发送给孙七等2位同事...", receiver.getText().toString());

        activity.findViewById(R.id.btn_right_release).performClick();
        Await.until(activity::isFinishing);
        Map<String, String> sent = server.requests("MemberWebService", "ApprovalSubmit2018").get(0);
        assertEquals("s1", sent.get("circleId"));
        assertEquals("采购申请", sent.get("content"));
        assertEquals("采购十台电脑", sent.get("detail"));
        // The accounts u7;u1; split into person1 and person2 in the order they were chosen.
        assertEquals("u7", sent.get("person1"));
        assertEquals("u1", sent.get("person2"));
        assertEquals("1", sent.get("type"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
