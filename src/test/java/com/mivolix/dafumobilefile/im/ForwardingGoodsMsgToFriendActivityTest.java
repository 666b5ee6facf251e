/*
 * Covers ForwardingGoodsMsgToFriendActivity, which lists the friends held in the static
 * MallMainWebViewActivityWebView.friendList in letter order and lets one be ticked. On send it
 * posts the goods as a JSON message to that friend through the IM kit, clears the tick and closes.
 * With no friend ticked, pressing send leaves the screen open. Each test builds its friends with
 * friend() and sets them on the static list before the screen starts.
 */
package com.mivolix.dafumobilefile.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWMessage;
import com.mivolix.dafumobilefile.cloud.entity.Friend;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Forwarding a shared goods message to a friend, as the chat's "转发" choice opens it. */
@RunWith(RobolectricTestRunner.class)
public class ForwardingGoodsMsgToFriendActivityTest {

    /**
     * Fills in only the id, nickname and letter; every other Friend field keeps its default.
     */
    private static Friend friend(String userId, String nick, String letter) {
        Friend friend = new Friend();
        friend.setUserId(userId);
        friend.setUserNickName(nick);
        friend.setLetter(letter);
        return friend;
    }

    @Test
    public void listsTheFriendsByLetterAndSendsTheGoodsToThePickedOne() throws Exception {
        DaFuApp.account = "fw-me";
        // The IM kit is made and signed in for fw-me, which the sent message later names as its
        // sender.
        LoginHelperIM.initYWIMKit("fw-me");
        LoginHelperIM.getYWIMKit().getLoginService().login(YWLoginParam.createLoginParam("fw-me", "pw"), null);
        List<Friend> friends = new ArrayList<Friend>();
        // Zoe is added before Ann, so Ann appearing at row 0 shows that the screen orders friends
        // by letter and not by list order.
        friends.add(friend("fw-zoe", "Zoe", "Z"));
        friends.add(friend("fw-ann", "Ann", "A"));
        MallMainWebViewActivityWebView.friendList = friends;
        // The title Tea set and the url goods-9 are the values later found in the sent message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardingGoodsMsgToFriendActivity.class)
                .putExtra("shareType", "1").putExtra("type", "1").putExtra("title", "Tea set")
                .putExtra("msg", "Six cups").putExtra("desc", "Six cups").putExtra("iconUrl", "http://img.example/t.png")
                .putExtra("url", "goods-9").putExtra("share", "true").putExtra("shareURL", "http://s.example/9")
                .putExtra("shareId", "").putExtra("key", "1");
        ForwardingGoodsMsgToFriendActivity page = Robolectric.buildActivity(ForwardingGoodsMsgToFriendActivity.class, intent)
                .setup().get();

        assertEquals("转发好友", ((TextView) page.findViewById(R.id.tv_title_name)).getText().toString());
        ListView list = (ListView) page.findViewById(R.id.listView);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Ann", ((TextView) first.findViewById(R.id.name)).getText().toString());
        first.findViewById(R.id.ll_panel).performClick();
        page.findViewById(R.id.tv_send).performClick();
        // Idling the main looper lets the send finish before the conversation is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The conversation with fw-ann is found or made under DaFuApp.APPKEY and should hold
        // exactly the one goods message.
        List<YWMessage> sent = LoginHelperIM.getYWIMKit().getConversationService().getConversationCreater()
                .createConversationIfNotExist(YWContactFactory.createAPPContact("fw-ann", DaFuApp.APPKEY))
                .getMessageLoader().loadMessage(20, null);
        assertEquals(1, sent.size());
        JSONObject goods = new JSONObject(sent.get(0).getMessageBody().getContent());
        // The goods message carries msgType 07, where the article forward in
        // ForwardingBookMsgToFriendActivityTest carries 00.
        assertEquals("07", goods.getString("msgType"));
        assertEquals("Tea set", goods.getString("title"));
        assertEquals("goods-9", goods.getString("url"));
        assertEquals("fw-me", goods.getString("sender"));
        assertTrue(page.isFinishing());
        // friends.get(1) is Ann, the ticked friend, so sending clears her tick on the shared list.
        assertFalse(friends.get(1).isSelect());
    }

    @Test
    public void sendsNothingWhileNoFriendIsPicked() {
        DaFuApp.account = "fw-none";
        List<Friend> friends = new ArrayList<Friend>();
        friends.add(friend("fw-bob", "Bob", "B"));
        MallMainWebViewActivityWebView.friendList = friends;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardingGoodsMsgToFriendActivity.class)
                .putExtra("shareType", "1").putExtra("type", "1");
        ForwardingGoodsMsgToFriendActivity page = Robolectric.buildActivity(ForwardingGoodsMsgToFriendActivity.class, intent)
                .setup().get();

        // With no friend ticked, the screen stays open after the click.
        page.findViewById(R.id.tv_send).performClick();

        assertFalse(page.isFinishing());
    }
}
