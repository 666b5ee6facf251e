/*
 * Drives the FragmentTabs activity under Robolectric, with the rule answering its server calls.
 * The first test signs an account in to the IM kit and leaves one friend chat and one group chat,
 * each with a message. It fills the static group list, opens the activity, and checks the
 * conversation rows and the intent that a tap starts. The second test clears the static group
 * list, opens the activity and polls until the list has been filled from the server. It then
 * checks the parsed group and the user name that was sent.
 */
package com.mivolix.dafumobilefile.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.mivolix.dafumobilefile.cloud.entity.GroupChat;
import com.mivolix.dafumobilefile.ui.DaFuApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.StandInServerRule;

/** The IM home opened from the home page's cloud button: its conversations and the account's groups. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTabsTest {
    /**
     * The second test reads back from this rule, by service and method name, the parameters the
     * activity sent.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("im");

    @Test
    public void listsTheConversationsAndOpensTheTappedChat() throws Exception {
        DaFuApp.account = "ft-me";
        LoginHelperIM.initYWIMKit("ft-me");
        LoginHelperIM.getYWIMKit().getLoginService().login(YWLoginParam.createLoginParam("ft-me", "pw"), null);
        LoginHelperIM.getYWIMKit().getConversationService().getConversationCreater()
                .createConversationIfNotExist(YWContactFactory.createAPPContact("ft-friend", DaFuApp.APPKEY))
                .getMessageSender().sendMessage(YWMessageChannel.createTextMessage("hi friend"), 120, null);
        // The pause gives the two messages different times, so the group chat, written later, can
        // be expected at row 0.
        Thread.sleep(5);
        LoginHelperIM.getYWIMKit().getConversationService().getConversationCreater().createTribeConversation(901)
                .getMessageSender().sendMessage(YWMessageChannel.createTextMessage("hi all"), 120, null);
        GroupChat sales = new GroupChat();
        sales.setUmengGroupID("901");
        sales.setGroupName("Sales team");
        // FragmentTabs reads the account's groups from this static field; the group row's title
        // comes from the entry whose umeng group id, 901, matches the tribe id used above.
        FragmentTabs.myGroupList = Collections.<Object>singletonList(sales);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentTabs.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("loginSuccess", "loginSuccess");
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, intent).setup().get();
        // Runs the work posted to the main thread so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) tabs.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Each row is the chat's title and its latest message, joined by a newline; the group's
        // title is its name, not its id.
        assertEquals("Sales team\nhi all", list.getAdapter().getItem(0));
        assertEquals("ft-friend\nhi friend", list.getAdapter().getItem(1));
        // Position 1 is the friend's chat, so the started intent must name that user and carry the
        // P2P type.
        list.performItemClick(null, 1, 1);
        Intent chat = shadowOf(tabs).getNextStartedActivity();
        assertEquals("com.mivolix.dafumobilefile.im.SeWxChattingActvity", chat.getComponent().getClassName());
        assertEquals("ft-friend", chat.getStringExtra("extraUserId"));
        assertEquals(YWConversationType.P2P.getValue(), chat.getIntExtra("conversationType", -1));
    }

    @Test
    public void keepsTheAccountsGroupsFromTheServerForTheContactsTab() throws Exception {
        DaFuApp.account = "ft-groups";
        DaFuApp.identifier = "id-ft";
        // Cleared so the loop below can tell when the activity's request has come back and filled
        // it.
        FragmentTabs.myGroupList = null;
        Robolectric.buildActivity(FragmentTabs.class).setup();
        // Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper each
        // time so the reply can be handled there.
        for (int i = 0; i < 100 && FragmentTabs.myGroupList == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, FragmentTabs.myGroupList.size());
        GroupChat first = (GroupChat) FragmentTabs.myGroupList.get(0);
        assertEquals("901", first.getUmengGroupID());
        assertEquals("Sales team", first.getGroupName());
        // isCreater holds the string "true", not a boolean.
        assertEquals("true", first.getIsCreater());
        // The first GetGroupList2018 call to MemberWebService must carry the account set above as
        // userName.
        assertEquals("ft-groups", server.requests("MemberWebService", "GetGroupList2018").get(0).get("userName"));
    }
}
