/*
 * Edits the note on a friend's remark screen, opened with id, name, phone, tag and remark extras
 * that prefill the fields. After the note and phone are changed and tv_save is tapped, the test
 * waits for the static friendList to hold one friend. It then checks the SetTagAndNote2018
 * parameters, the toast, and that the reloaded friend is u8.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.mivolix.dafumobilefile.cloud.activity.FriendRemarkActivity;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 备注信息, opened from a friend's profile with what is noted of them: the note is changed and the friends reloaded. */
public class FriendRemarkActivityTest extends CloudScreenTest {

    @Test
    public void savesTheNoteAndReloadsTheFriends() {
        FriendRemarkActivity activity = Robolectric.buildActivity(FriendRemarkActivity.class, new Intent()
                .putExtra("id", "u8").putExtra("name", "吴小八").putExtra("phone", "").putExtra("tag", "同学")
                .putExtra("remark", "大学同学")).setup().get();
        EditText note = activity.findViewById(R.id.et_remark);
        assertEquals("大学同学", note.getText().toString());
        assertEquals("吴小八", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());

        note.setText("高中同学");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13700000000");
        activity.findViewById(R.id.tv_save).performClick();
        // The base class clears friendList before each test, so a non-null list with one entry
        // shows the friends were reloaded after saving.
        Await.until(() -> MallMainWebViewActivityWebView.friendList != null
                && MallMainWebViewActivityWebView.friendList.size() == 1);
        Map<String, String> sent = server.requests("MemberWebService", "SetTagAndNote2018").get(0);
        // Name and tag are sent as they came in the extras, while phone and note carry the edited
        // values.
        assertEquals("u8", sent.get("friendUserName"));
        assertEquals("吴小八", sent.get("friendName"));
        assertEquals("13700000000", sent.get("phone"));
        assertEquals("同学", sent.get("tag"));
        assertEquals("高中同学", sent.get("note"));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("u8", MallMainWebViewActivityWebView.friendList.get(0).getUserId());
    }
}
