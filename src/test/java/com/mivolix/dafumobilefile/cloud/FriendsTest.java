/*
 * Tests the new-friends list and a friend's profile against the cloud answers. The first test
 * starts the IM kit for u1, opens the requests, reads row 0 through the adapter, and taps it to
 * start the requester's profile. The second opens profile u8, waits for its fields, then deletes
 * the friend through the popup and its confirm dialog. After the delete it checks the
 * DelFriend2018 request, the toast and the CONTACT_ACTION broadcast. signOut clears the IM kit
 * after each test.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.CloudFriendDetailActivity;
import com.mivolix.dafumobilefile.cloud.activity.NewFriendsActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilelife.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 新的朋友, opened from the contacts tab, and a person's profile that it opens. */
public class FriendsTest extends CloudScreenTest {

    @After
    public void signOut() {
        // The kit started in a test lives in a static field, so it is cleared to keep it from
        // leaking into later tests.
        LoginHelperIM.setYWIMKit(null);
    }

    @Test
    public void listsTheRequestsAndOpensTheOneTapped() {
        LoginHelperIM.initYWIMKit("u1");
        NewFriendsActivity activity = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        ListView requests = activity.findViewById(R.id.lv_contact);
        // The adapter is only set once the requests have been answered, so its presence marks the
        // list as loaded.
        Await.until(() -> requests.getAdapter() != null);
        assertEquals("u1", server.requests("MemberWebService", "GetMyNewFriendApplyList2018").get(0).get("userName"));
        // Row 0 is built by the adapter directly, without waiting for layout.
        View row = requests.getAdapter().getView(0, null, requests);
        assertEquals("吴八", ((TextView) row.findViewById(R.id.userName_txt)).getText().toString());
        assertEquals("请求添加你为朋友", ((TextView) row.findViewById(R.id.letter_txt)).getText().toString());

        // The started intent carries the requester's id, u8, under "id".
        requests.performItemClick(row, 0, 0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudFriendDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u8", profile.getStringExtra("id"));
    }

    @Test
    public void showsAFriendAndDeletesThem() {
        CloudFriendDetailActivity activity = Robolectric.buildActivity(CloudFriendDetailActivity.class,
                new Intent().putExtra("id", "u8")).setup().get();
        TextView nick = activity.findViewById(R.id.tv_nick);
        TextView real = activity.findViewById(R.id.tv_real);
        // The nickname is shown with the 昵称： prefix, and the real name as stored.
        Await.until(() -> "昵称：吴八".equals(nick.getText().toString()) && "吴小八".equals(real.getText().toString()));
        assertEquals("u8", server.requests("MemberWebService", "GetTagAndNote2018").get(0).get("friendUserName"));
        assertEquals("上海", ((TextView) activity.findViewById(R.id.tv_area)).getText().toString());
        assertEquals("13900000000", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("大学同学", ((TextView) activity.findViewById(R.id.tv_info)).getText().toString());
        // u8 is shown as a friend: the send-message button is visible and add-friend is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_sendMsg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_addFriend).getVisibility());

        activity.findViewById(R.id.cloud_add).performClick();
        // cloud_add shows a popup. Its tv_del opens a dialog, and that dialog's left_txt confirms
        // the delete.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_txt).performClick();
        Await.until(activity::isFinishing);
        assertEquals("u8", server.requests("MemberWebService", "DelFriend2018").get(0).get("userId"));
        assertEquals("已经从好友列表删除该好友！", ShadowToast.getTextOfLatestToast());
        // Broadcasts are recorded on the application shadow, so the CONTACT_ACTION one is found
        // among everything sent during the test.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.mivolix.dafumobilefile.CONTACT_ACTION".equals(i.getAction())));
    }
}
