/*
 * Opens SeWxChattingActvity with the extras the IM home passes for a one-to-one chat, and checks
 * what the chat page shows and does. chatWith signs an account in to the IM kit and returns its
 * conversation with a friend, and openedFromTheHome builds the launching intent from that
 * conversation. Messages are written into the conversation before the activity starts, so the page
 * must load them. The tests then tap views in the list rows or the reply bar's grid, and read the
 * started intents or the conversation's stored messages. One test sends a message before sign-in
 * to leave a failed message to resend; another passes the signed-in account itself as the friend.
 */
package com.mivolix.dafumobilefile.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The chat page, opened as the IM home opens it for a friend's conversation. */
@RunWith(RobolectricTestRunner.class)
public class SeWxChattingActvityTest {

    /**
     * Starts the kit for me, signs it in and returns the existing or new conversation with friend;
     * DaFuApp.account is set to the same id so the static account and the kit's user agree.
     */
    private static YWConversation chatWith(String me, String friend) {
        DaFuApp.account = me;
        LoginHelperIM.initYWIMKit(me);
        LoginHelperIM.getYWIMKit().getLoginService().login(YWLoginParam.createLoginParam(me, "pw"), null);
        return LoginHelperIM.getYWIMKit().getConversationService().getConversationCreater()
                .createConversationIfNotExist(YWContactFactory.createAPPContact(friend, DaFuApp.APPKEY));
    }

    /**
     * The friend is a separate argument, so a test can put someone other than the conversation's
     * contact into extraUserId.
     */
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
        // The message sent before the page opened is loaded from the conversation and, being the
        // signed-in user's own, is drawn in the right-hand text view.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("hello there", ((TextView) row.findViewById(R.id.right_text)).getText().toString());
        // The chatting fragment keeps the friend's id in this static field.
        assertEquals("ch-friend", SeChattingFragment.ImUserId);

        ((EditText) page.findViewById(R.id.chat_inputtext)).setText("see you at nine");
        // Sending stores the typed text as a second message by ch-me, empties the input and adds a
        // row to the list.
        page.findViewById(R.id.chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<YWMessage> messages = chat.getMessageLoader().loadMessage(20, null);
        assertEquals(2, messages.size());
        assertEquals("see you at nine", messages.get(1).getMessageBody().getContent());
        assertEquals("ch-me", messages.get(1).getAuthorUserId());
        assertEquals("", ((EditText) page.findViewById(R.id.chat_inputtext)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        // the red-packet item of a friend's chat opens the packet page for that friend
        page.findViewById(R.id.reply_bar_expand).performClick();
        // Advances the main looper by a second so the reply bar's grid exists before the view tree
        // is searched for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = SendHonbaoActivityTest.findGrid(page.getWindow().getDecorView());
        // In a friend's chat, the red-packet item is the grid's last item.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, grid.getAdapter().getItemId(grid.getAdapter().getCount() - 1));
        Intent packet = shadowOf(page).getNextStartedActivity();
        while (packet.getComponent() == null) {
            packet = shadowOf(page).getNextStartedActivity(); // past the chat's storage permission request
        }
        // The packet page's address carries type=1 and the friend's id as flag.
        assertEquals("https://a.mall.example:446//app/user_wallet/BaoHongbao?type=1&flag=ch-friend",
                packet.getStringExtra("loadUrl"));
    }

    /**
     * Climbs from a view to the nearest ancestor, or the view itself, that has a click listener,
     * because the cards' text views are not the views that take the tap.
     */
    private static View tappable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Wraps a JSON string in a custom message body; the chat chooses how to draw the card from its
     * msgType.
     */
    private static YWMessage custom(String json) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        body.setContent(json);
        return YWMessageChannel.createCustomMessage(body);
    }

    @Test
    public void showsRedPacketsAndSharedGoodsAsCardsThatOpenTheirPages() {
        YWConversation chat = chatWith("cm-me", "cm-friend");
        // msgType 04 is drawn as a red-packet card with msg as its greeting and key as the packet
        // id. msgType 07 is drawn as a goods card whose shareId, given here with a trailing space,
        // becomes the goods id.
        chat.getMessageSender().sendMessage(custom(
                "{\"msgType\":\"04\",\"msg\":\"Happy new year\",\"key\":\"p9\",\"sender\":\"cm-friend\"}"), 120, null);
        chat.getMessageSender().sendMessage(custom(
                "{\"msgType\":\"07\",\"title\":\"Tea set\",\"desc\":\"Six cups\",\"key\":\"1\",\"shareId\":\"g42 \",\"sender\":\"cm-me\"}"), 120, null);

        SeWxChattingActvity page = Robolectric.buildActivity(SeWxChattingActvity.class,
                openedFromTheHome(chat, "cm-friend")).setup().get();
        ListView list = (ListView) page.findViewById(R.id.chat_list);

        TextView greeting = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.hb_welcome);
        assertEquals("Happy new year", greeting.getText().toString());
        tappable(greeting).performClick();
        Intent packet = shadowOf(page).getNextStartedActivity();
        assertEquals(MallDetailWebViewActivityWebView.class.getName(), packet.getComponent().getClassName());
        // The packet key p9 becomes the pId query of the packet detail address.
        assertEquals("https://a.mall.example:446/APP/User_Wallet/HongbaoDetail?pId=p9", packet.getStringExtra("loadUrl"));

        TextView goods = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title);
        assertEquals("Tea set", goods.getText().toString());
        tappable(goods).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MallGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The trailing space in shareId is trimmed before the value reaches goodsId.
        assertEquals("g42", detail.getStringExtra("goodsId"));
    }

    @Test
    public void aRedPacketDrawnBeforeAGoodsCardStillOpensWhenTapped() {
        YWConversation chat = chatWith("cr-me", "cr-friend");
        chat.getMessageSender().sendMessage(custom(
                "{\"msgType\":\"04\",\"msg\":\"Good luck\",\"key\":\"p7\",\"sender\":\"cr-friend\"}"), 120, null);
        chat.getMessageSender().sendMessage(custom(
                "{\"msgType\":\"07\",\"title\":\"Tea set\",\"desc\":\"Six cups\",\"key\":\"1\",\"shareId\":\"g42\",\"sender\":\"cr-me\"}"), 120, null);

        SeWxChattingActvity page = Robolectric.buildActivity(SeWxChattingActvity.class,
                openedFromTheHome(chat, "cr-friend")).setup().get();
        ListView list = (ListView) page.findViewById(R.id.chat_list);
        View packet = list.getAdapter().getView(0, null, list).findViewById(R.id.hb_welcome);
        // Drawing row 1 after row 0 must not change what row 0's card opens: the tap must still
        // open packet p7.
        list.getAdapter().getView(1, null, list);
        tappable(packet).performClick();

        assertEquals("https://a.mall.example:446/APP/User_Wallet/HongbaoDetail?pId=p7",
                shadowOf(page).getNextStartedActivity().getStringExtra("loadUrl"));
    }

    @Test
    public void sendsThePicturesPickedFromTheAlbum() throws Exception {
        // With storage read already granted, the album item's first started activity is the picker
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        YWConversation chat = chatWith("al-me", "al-friend");
        SeWxChattingActvity page = Robolectric.buildActivity(SeWxChattingActvity.class,
                openedFromTheHome(chat, "al-friend")).setup().get();
        page.findViewById(R.id.reply_bar_expand).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = SendHonbaoActivityTest.findGrid(page.getWindow().getDecorView());
        int album = 0;
        // Finds the grid item whose id is 6002; the assertions below show that it opens the album
        // picker.
        while (grid.getAdapter().getItemId(album) != 6002) {
            album++;
        }
        grid.performItemClick(null, album, 6002);
        Intent toGallery = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(SeMultiPickGalleryActivity.class.getName(), toGallery.getComponent().getClassName());
        // The chat allows up to six pictures per pick.
        assertEquals(6, toGallery.getIntExtra("maxCount", 0));

        ArrayList<String> picked = new ArrayList<String>();
        // Writes two small PNG files to the cache, so the paths handed back point at real,
        // readable images.
        for (String name : new String[] {"a.png", "b.png"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            picked.add(file.getPath());
        }
        // Delivers the picker's result as if the picker had returned it; each path is sent as its
        // own message, in list order.
        shadowOf(page).receiveResult(toGallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_list", picked));
        shadowOf(Looper.getMainLooper()).idle();

        List<YWMessage> sent = chat.getMessageLoader().loadMessage(20, null);
        assertEquals(2, sent.size());
        assertEquals(picked.get(0), sent.get(0).getMessageBody().getContent());
        assertEquals(picked.get(1), sent.get(1).getMessageBody().getContent());
    }

    @Test
    public void aMessageThatFailedBeforeTheSignInIsSentAgainFromItsState() {
        DaFuApp.account = "rs-me";
        LoginHelperIM.initYWIMKit("rs-me");
        YWConversation chat = LoginHelperIM.getYWIMKit().getConversationService().getConversationCreater()
                .createConversationIfNotExist(YWContactFactory.createAPPContact("rs-friend", DaFuApp.APPKEY));
        // The kit has been started but not signed in, so this send fails and the message keeps the
        // failed state.
        YWMessage early = YWMessageChannel.createTextMessage("are you there");
        chat.getMessageSender().sendMessage(early, 120, null);
        assertEquals(YWMessageType.SendState.failed, early.getHasSend());

        LoginHelperIM.getYWIMKit().getLoginService().login(YWLoginParam.createLoginParam("rs-me", "pw"), null);
        SeWxChattingActvity page = Robolectric.buildActivity(SeWxChattingActvity.class,
                openedFromTheHome(chat, "rs-friend")).setup().get();
        ListView list = (ListView) page.findViewById(R.id.chat_list);
        // A failed message's row shows its send_state view. Tapping it after sign-in resends that
        // same message object, which becomes sended without a second message being stored.
        View state = list.getAdapter().getView(0, null, list).findViewById(R.id.send_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        state.performClick();

        assertEquals(YWMessageType.SendState.sended, early.getHasSend());
        assertEquals(1, chat.getMessageLoader().loadMessage(20, null).size());
    }

    @Test
    public void refusesAChatWithOneself() {
        YWConversation chat = chatWith("ch-self", "ch-other");
        // The intent names the signed-in account as the friend, and the page is expected to finish
        // at once instead of opening a chat with oneself.
        Intent intent = openedFromTheHome(chat, "ch-self");

        SeWxChattingActvity page = Robolectric.buildActivity(SeWxChattingActvity.class, intent).setup().get();

        assertTrue(page.isFinishing());
    }
}
