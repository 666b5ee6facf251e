/*
 * Covers ForwardingBookMsgToFriendActivity in the two modes selected by its type extra. With type
 * 2 it loads the account's groups from GetGroupList2018 and lists them, sends the article to the
 * picked group through the IM kit and then closes; when no groups come back it closes at once.
 * With type 1 it lists the friends held in the static MallMainWebViewActivityWebView.friendList,
 * and leaving the screen clears any tick left on them. Tests poll the main looper with short
 * sleeps until the asynchronous group answer has been handled.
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
import com.alibaba.mobileim.conversation.YWMessage;
import com.mivolix.dafumobilefile.cloud.entity.Friend;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.StandInServerRule;

/** Forwarding an article into a group, as the chat's "选择群聊" choice opens it: the groups come from the server. */
@RunWith(RobolectricTestRunner.class)
public class ForwardingBookMsgToFriendActivityTest {
    /**
     * Serves the im answers and records requests; closesWhenTheGroupsCannotBeHad switches it to
     * the im/none answers.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("im");

    @Test
    public void listsTheAccountsGroupsAndSendsTheArticleToThePickedOne() throws Exception {
        DaFuApp.account = "fb-me";
        DaFuApp.identifier = "id-fb";
        // The IM kit is made and signed in for fb-me before the screen starts, so the send below
        // has a signed-in account, and the sent message is read back from the same kit.
        LoginHelperIM.initYWIMKit("fb-me");
        LoginHelperIM.getYWIMKit().getLoginService().login(YWLoginParam.createLoginParam("fb-me", "pw"), null);
        // Type 2 selects the group list. The other extras describe the article, and url is the
        // field later checked in the sent message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardingBookMsgToFriendActivity.class)
                .putExtra("type", "2").putExtra("title", "Spring notes").putExtra("msg", "Read me")
                .putExtra("MsgIconUrl", "").putExtra("url", "http://book.example/a1")
                .putExtra("share", "true").putExtra("shareURL", "http://s.example/a1");
        ForwardingBookMsgToFriendActivity page = Robolectric.buildActivity(ForwardingBookMsgToFriendActivity.class, intent)
                .setup().get();
        ListView list = (ListView) page.findViewById(R.id.listView);
        // Waits at most 100 rounds of 50 ms, about five seconds, for the groups answer to give the
        // list an adapter.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("转发群聊", ((TextView) page.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("fb-me", server.requests("MemberWebService", "GetGroupList2018").get(0).get("userName"));
        assertEquals(2, list.getAdapter().getCount());
        // Calling getView on the adapter directly builds the row without any layout; position 1 is
        // the second group, Book club.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Book club", ((TextView) second.findViewById(R.id.name)).getText().toString());
        second.findViewById(R.id.rl_panel).performClick();
        page.findViewById(R.id.tv_send).performClick();

        // The picked group's tribe id, 902, locates the conversation, which should hold exactly
        // the one article message.
        List<YWMessage> sent = LoginHelperIM.getYWIMKit().getConversationService().getConversationCreater()
                .createTribeConversation(902).getMessageLoader().loadMessage(20, null);
        assertEquals(1, sent.size());
        // The message content is JSON, so its fields are checked one by one rather than as whole
        // text.
        JSONObject article = new JSONObject(sent.get(0).getMessageBody().getContent());
        assertEquals("00", article.getString("msgType"));
        assertEquals("2", article.getString("key"));
        assertEquals("http://book.example/a1", article.getString("url"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void ticksLeftByGoingBackDoNotStayOnTheSharedFriends() {
        Friend friend = new Friend();
        friend.setLetter("A");
        friend.setUserId("fb-a");
        // The friend list is shared static state that outlives this screen, so a tick left on it
        // would show up in the next screen that reads the list.
        MallMainWebViewActivityWebView.friendList = new ArrayList<>(Arrays.asList(friend));
        ActivityController<ForwardingBookMsgToFriendActivity> screen = Robolectric.buildActivity(ForwardingBookMsgToFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForwardingBookMsgToFriendActivity.class).putExtra("type", "1")).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.listView);
        // Clicking the panel of row 0 ticks the shared Friend object itself, not a copy.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_panel).performClick();
        assertTrue(friend.isSelect());

        // Leaving through iv_main_page and then ending the activity's lifecycle must clear the
        // tick; the assert reads the same object after destroy.
        screen.get().findViewById(R.id.iv_main_page).performClick();
        screen.pause().stop().destroy();
        assertFalse(friend.isSelect());
    }

    @Test
    public void closesWhenTheGroupsCannotBeHad() throws Exception {
        DaFuApp.account = "fb-lost";
        // Restarting the server with the im/none answers makes the group request return no groups,
        // and the screen finishes without ever setting the list adapter.
        StandInServer.start(new File("src/test/resources/server/im/none"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardingBookMsgToFriendActivity.class)
                .putExtra("type", "2");
        ForwardingBookMsgToFriendActivity page = Robolectric.buildActivity(ForwardingBookMsgToFriendActivity.class, intent)
                .setup().get();
        // Polls for up to about five seconds for the screen to start finishing.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(page.isFinishing());
        assertEquals(null, ((ListView) page.findViewById(R.id.listView)).getAdapter());
        assertEquals("fb-lost", server.requests("MemberWebService", "GetGroupList2018").get(0).get("userName"));
    }
}
