/*
 * Opens the member's own company details with a company, member and user id, and waits for the
 * server's answer to fill in the name and phone. Editing the name goes through an input dialog,
 * and confirming sends an edit request and then updates the label. The checks cover the request's
 * fields, the saved toast and the new label.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.PersonalDetailActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 我的企业资料, opened by the web page's "personal detail" call: the member changes their name. */
public class PersonalDetailActivityTest extends CloudScreenTest {

    @Test
    public void showsTheMemberAndSavesANewName() {
        PersonalDetailActivity activity = Robolectric.buildActivity(PersonalDetailActivity.class, new Intent()
                .putExtra("companyId", "c1").putExtra("memberId", "m9").putExtra("userId", "u9")).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        // The name is filled in only after the member lookup returns, so the test polls for it.
        Await.until(() -> "张总".equals(name.getText().toString()));
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

        activity.findViewById(R.id.rl_name).performClick();
        // Tapping the name row opens a text input dialog, and et_msg_txt is its field.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_msg_txt)).setText("张三");
        input.findViewById(R.id.right_txt).performClick();
        // The toast shows only after the edit request succeeds, which makes it a signal that the
        // request was recorded.
        Await.until(() -> "数据已保存".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> saved = server.requests("MemberWebService", "EditSpaceMemberInfoNew2018").get(0);
        // The screen sends the companyId extra as spaceId. The memberId extra is not among the
        // fields checked here.
        assertEquals("c1", saved.get("spaceId"));
        assertEquals("u9", saved.get("userId"));
        assertEquals("张三", saved.get("userNickName"));
        // The label takes the new name only after the save, so it must match what was sent.
        assertEquals("张三", name.getText().toString());
    }
}
