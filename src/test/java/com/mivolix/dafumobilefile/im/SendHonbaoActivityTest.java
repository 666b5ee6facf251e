/*
 * Follows a red packet through a group chat. The test opens SeWxChattingActvity for a tribe and
 * taps the reply bar's red-packet item. It then creates SendHonbaoActivity from the intent that
 * tap started, and polls until that activity starts the web page for sending the packet. Finally
 * it sets SendHonbaoActivity's static fields as the web page would and creates the activity again,
 * expecting the message to be sent into the tribe. findGrid is also used by the chat page tests to
 * reach the reply bar's grid.
 */
package com.mivolix.dafumobilefile.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import standin.StandInServerRule;

/** A red packet in a group chat: the chat's "发红包" item, the group's page, and the packet sent back. */
@RunWith(RobolectricTestRunner.class)
public class SendHonbaoActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("im");

    /**
     * Depth-first search of a view tree that checks each view before its children and returns the
     * first GridView found, or null if there is none.
     */
    static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void theGroupChatsItemOpensTheGroupsRedPacketPage() throws Exception {
        DaFuApp.account = "hg-me";
        DaFuApp.identifier = "id-hg";
        LoginHelperIM.initYWIMKit("hg-me");
        LoginHelperIM.getYWIMKit().getLoginService().login(YWLoginParam.createLoginParam("hg-me", "pw"), null);
        // A tribe chat is opened with the Tribe type and the tribe id as a long; no conversation
        // id or user id is passed.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SeWxChattingActvity.class)
                .putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext())
                .putExtra("extraAppKey", DaFuApp.APPKEY)
                .putExtra("conversationType", YWConversationType.Tribe.getValue())
                .putExtra("extraTribeId", 4077L);
        // The chat's title comes from this static map, keyed by the tribe id as a string.
        MallMainWebViewActivityWebView.myGroupNameMap = Collections.singletonMap("4077", "Sales team");
        SeWxChattingActvity chat = Robolectric.buildActivity(SeWxChattingActvity.class, open).setup().get();
        assertEquals("Sales team", ((TextView) chat.findViewById(R.id.title_text)).getText().toString());

        chat.findViewById(R.id.reply_bar_expand).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = findGrid(chat.getWindow().getDecorView());
        int position = 0;
        // Finds the item by its label instead of by a fixed position in the grid.
        while (!"发红包".equals(((ReplyBarItem) grid.getAdapter().getItem(position)).getItemLabel())) {
            position++;
        }
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        Intent toPacket = shadowOf(chat).getNextStartedActivity();
        assertEquals(SendHonbaoActivity.class.getName(), toPacket.getComponent().getClassName());
        // The tribe id is passed on as the long extra TribeId.
        assertEquals(4077L, toPacket.getLongExtra("TribeId", 0));

        // Only created; the web page it goes on to start is waited for below.
        SendHonbaoActivity packet = Robolectric.buildActivity(SendHonbaoActivity.class, toPacket).create().get();
        Intent page = null;
        // Polls up to 100 times, 50 ms apart, idling the main looper each time, until an intent
        // with a component has been started.
        for (int i = 0; i < 100 && (page == null || page.getComponent() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(packet).getNextStartedActivity(); // skips the chat's storage permission request
        }
        assertNotNull(page);
        assertEquals(MallDetailWebViewActivityWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://a.mall.example:446//app/user_wallet/SendHongbao?flag=g77", page.getStringExtra("loadUrl"));
        // The member request names the group by its IM id, 4077, as imGroupId.
        assertEquals("4077", server.requests("MemberWebService", "GetGroupMemberListByUmengIMgId2018").get(0).get("imGroupId"));

        // the web page leaves the packet it made, and SendHonbaoActivity sends it into the group
        YWMessage made = YWMessageChannel.createTextMessage("red packet");
        // These static fields hand the packet over: with needSendGroupHonbao set, creating the
        // activity sends message to the tribe named by sendHonbaoImId.
        SendHonbaoActivity.needSendGroupHonbao = true;
        SendHonbaoActivity.message = made;
        SendHonbaoActivity.sendHonbaoImId = "4077";
        Robolectric.buildActivity(SendHonbaoActivity.class).create();
        List<YWMessage> sent = LoginHelperIM.getYWIMKit().getConversationService().getConversationCreater()
                .createTribeConversation(4077).getMessageLoader().loadMessage(20, null);
        // The same message object must be the newest one stored in tribe 4077.
        assertEquals(made, sent.get(sent.size() - 1));
    }
}
