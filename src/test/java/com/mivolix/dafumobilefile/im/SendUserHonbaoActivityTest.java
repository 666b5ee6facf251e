/*
 * Checks the hand-off through SendUserHonbaoActivity's static fields. With needSendGroupHonbao
 * set, a message and a friend's IM id, creating the activity sends that message into the
 * one-to-one conversation with the friend. It also clears the flag and finishes the activity. The
 * activity is created twice to show the message is stored only once.
 */
package com.mivolix.dafumobilefile.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.mivolix.dafumobilefile.ui.DaFuApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A red packet for a friend: the web page leaves it in SendUserHonbaoActivity, which sends it once. */
@RunWith(RobolectricTestRunner.class)
public class SendUserHonbaoActivityTest {

    @Test
    public void sendsTheLeftRedPacketToTheFriendOnceAndCloses() {
        LoginHelperIM.initYWIMKit("hb-sender");
        LoginHelperIM.getYWIMKit().getLoginService().login(YWLoginParam.createLoginParam("hb-sender", "pw"), null);
        YWCustomMessageBody body = new YWCustomMessageBody();
        // msgType 04 is the type the chat page draws as a red-packet card.
        body.setContent("{\"msgType\":\"04\",\"key\":\"p1\"}");
        YWMessage redPacket = YWMessageChannel.createCustomMessage(body);
        // as BookWebViewActivityWebView.sendCustomerUserHongbao leaves it
        SendUserHonbaoActivity.needSendGroupHonbao = true;
        SendUserHonbaoActivity.message = redPacket;
        SendUserHonbaoActivity.sendHonbaoImId = "hb-friend";

        ActivityController<SendUserHonbaoActivity> first = Robolectric.buildActivity(SendUserHonbaoActivity.class).create();
        // This second creation comes after the first has cleared needSendGroupHonbao, so it must
        // send nothing.
        Robolectric.buildActivity(SendUserHonbaoActivity.class).create();

        YWConversation chat = LoginHelperIM.getYWIMKit().getConversationService().getConversationCreater()
                .createConversationIfNotExist(YWContactFactory.createAPPContact("hb-friend", DaFuApp.APPKEY));
        List<YWMessage> messages = chat.getMessageLoader().loadMessage(20, null);
        // Exactly one stored message: the same object, written by the signed-in sender and marked
        // sended.
        assertEquals(1, messages.size());
        assertSame(redPacket, messages.get(0));
        assertEquals("hb-sender", messages.get(0).getAuthorUserId());
        assertEquals(YWMessageType.SendState.sended, messages.get(0).getHasSend());
        assertFalse(SendUserHonbaoActivity.needSendGroupHonbao);
        assertTrue(first.get().isFinishing());
    }
}
