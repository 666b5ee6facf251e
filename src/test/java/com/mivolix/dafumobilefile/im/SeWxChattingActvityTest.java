package com.mivolix.dafumobilefile.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The chat page, opened as the IM home opens it for a friend's conversation. */
@RunWith(RobolectricTestRunner.class)
public class SeWxChattingActvityTest {

    private static YWConversation chatWith(String me, String friend) {
        DaFuApp.account = me;
        LoginHelperIM.initYWIMKit(me);
        LoginHelperIM.getYWIMKit().getLoginService().login(YWLoginParam.createLoginParam(me, "pw"), null);
        return LoginHelperIM.getYWIMKit().getConversationService().getConversationCreater()
                .createConversationIfNotExist(YWContactFactory.createAPPContact(friend, DaFuApp.APPKEY));
    }

    private static Intent openedFromTheHome(YWConversation chat, String friend) {
        return new Intent(RuntimeEnvironment.getApplication(), SeWxChattingActvity.class)
                .putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext())
                .putExtra("extraAppKey", DaFuApp.APPKEY)
                .putExtra("conversationType", YWConversationType.P2P.getValue())
                .putExtra("extraUserId", friend)
                .putExtra("conversationId", chat.getConversationId());
    }

    @Test
    public void showsTheConversationAndSendsWhatIsTyped() {
        YWConversation chat = chatWith("ch-me", "ch-friend");
        chat.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("hello there"), 120, null);

        SeWxChattingActvity page = Robolectric.buildActivity(SeWxChattingActvity.class,
                openedFromTheHome(chat, "ch-friend")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ch-friend", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        ListView list = (ListView) page.findViewById(R.id.chat_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("hello there", ((TextView) row.findViewById(R.id.right_text)).getText().toString());
        assertEquals("ch-friend", SeChattingFragment.ImUserId);

        ((EditText) page.findViewById(R.id.chat_inputtext)).setText("see you at nine");
        page.findViewById(R.id.chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<YWMessage> messages = chat.getMessageLoader().loadMessage(20, null);
        assertEquals(2, messages.size());
        assertEquals("see you at nine", messages.get(1).getMessageBody().getContent());
        assertEquals("ch-me", messages.get(1).getAuthorUserId());
        assertEquals("", ((EditText) page.findViewById(R.id.chat_inputtext)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void refusesAChatWithOneself() {
        YWConversation chat = chatWith("ch-self", "ch-other");
        Intent intent = openedFromTheHome(chat, "ch-self");

        SeWxChattingActvity page = Robolectric.buildActivity(SeWxChattingActvity.class, intent).setup().get();

        assertTrue(page.isFinishing());
    }
}
