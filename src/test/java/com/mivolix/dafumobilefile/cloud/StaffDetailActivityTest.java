/*
 * Opens a company member's card with a company, member and user id and a not-friend flag, and
 * checks both ways the card can be used. When the member lookup says the two are strangers, the
 * chat button is hidden and add friend sends a request and closes the card. When the lookup says
 * they are friends, the add button is hidden and the chat button opens an IM chat with that user.
 * The IM kit is started only around that tap and cleared afterwards.
 */
package com.mivolix.dafumobilefile.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.StaffDetailActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeChattingFragment;
import com.mivolix.dafumobilefile.im.SeWxChattingActvity;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A member's card, opened from the company's staff list: a colleague who is not yet a friend is asked, a friend is chatted with. */
public class StaffDetailActivityTest extends CloudScreenTest {

    private StaffDetailActivity open() {
        // The isFriend extra is always "no" here, so which button shows depends on the member
        // lookup's answer.
        return Robolectric.buildActivity(StaffDetailActivity.class, new Intent().putExtra("companyId", "s1")
                .putExtra("memberId", "m9").putExtra("userId", "u9").putExtra("isFriend", "no")).setup().get();
    }

    @Test
    public void asksAColleagueToBeAFriend() throws Exception {
        // The stranger fixture makes the lookup report the member as not yet a friend.
        answerFrom("stranger");
        StaffDetailActivity activity = open();
        TextView name = activity.findViewById(R.id.tv_name);
        Await.until(() -> "张总".equals(name.getText().toString()));
        assertEquals("m9", server.requests("MemberWebService", "GetSpaceMemberInfo").get(0).get("memberId"));
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        // For a stranger the chat button is gone, so only add friend can be tapped.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_sendMsg).getVisibility());

        activity.findViewById(R.id.btn_addFriend).performClick();
        Await.until(activity::isFinishing);
        // The request pairs the member's user id u9 with the current user u1 as userName.
        Map<String, String> sent = server.requests("MemberWebService", "AddFriend2018").get(0);
        assertEquals("u9", sent.get("userId"));
        assertEquals("u1", sent.get("userName"));
        assertEquals("已申请，请等待对方验证！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheChatWithAFriend() {
        // With the default answers the lookup reports a friend, which overrides the not-friend
        // extra.
        StaffDetailActivity activity = open();
        View chat = activity.findViewById(R.id.btn_sendMsg);
        // Both buttons show until the member's answer hides one of them.
        Await.until(() -> activity.findViewById(R.id.btn_addFriend).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, chat.getVisibility());

        // The kit must exist for the chat to start. The finally block clears it even if the tap
        // throws, so later tests start without IM.
        LoginHelperIM.initYWIMKit("u1");
        try {
            chat.performClick();
        } finally {
            LoginHelperIM.setYWIMKit(null);
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeWxChattingActvity.class.getName(), started.getComponent().getClassName());
        assertEquals("u9", started.getStringExtra("extraUserId"));
        // Besides the intent extra, the chat target is also put in the static ImUserId field.
        assertEquals("u9", SeChattingFragment.ImUserId);
    }
}
