// Stand-in for com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter of the OpenIM
// (Alibaba Baichuan IM) kit, which can't be had here: what the chat page's parts ask of the page's
// conversation, sending messages to it and keeping its list at the newest one.
package com.alibaba.mobileim.kit.chat.presenter;

import android.graphics.BitmapFactory;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.utility.UserContext;

import java.io.File;
import java.util.ArrayList;

public class NormalChattingDetailPresenter {
    /** Seconds a send may take, as the kit's callers give it. */
    private static final long SEND_TIMEOUT_SECONDS = 120;
    private final UserContext userContext;
    private final YWConversation conversation;
    private final ListView listView;

    public NormalChattingDetailPresenter(UserContext userContext, YWConversation conversation, ListView listView) {
        this.userContext = userContext;
        this.conversation = conversation;
        this.listView = listView;
    }

    public YWConversation getConversation() {
        return conversation;
    }

    public void sendMessage(YWMessage message) {
        conversation.getMessageSender().sendMessage(message, SEND_TIMEOUT_SECONDS, null);
        scollListToPosition();
    }

    public void resendMsgInternal(YWMessage message) {
        sendMessage(message);
    }

    public void sendGoodsUrlMessage(String url) {
        sendMessage(YWMessageChannel.createTextMessage(url));
    }

    /** Sends each picture as an image message; a local service keeps the original, so compress is moot. */
    public void sendMultiImageMsg(ArrayList<String> paths, boolean compress) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            String mimeType = options.outMimeType == null ? "jpg" : options.outMimeType.replace("image/", "");
            sendMessage(YWMessageChannel.createImageMessag(path, path, Math.max(options.outWidth, 0),
                    Math.max(options.outHeight, 0), (int) new File(path).length(), mimeType));
        }
    }

    public void scollListToPosition() {
        if (listView != null && listView.getAdapter() != null) {
            listView.setSelection(listView.getAdapter().getCount() - 1);
        }
    }

    /** A one-to-one conversation with the account itself (its other devices). */
    public boolean isMyComputerConv() {
        return conversation.getConversationType() == YWConversationType.P2P
                && userContext.getShortUserId().equals(
                ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId());
    }

    /** Nobody else reads a local conversation: there is no typing state to tell. */
    public void onPrepareMsg(int type) {
    }

    /** The stand-in's messages have no menu on a long press. */
    public void onItemLongClick(int position, LinearLayout layout) {
    }

    /** The stand-in sells no goods in chats. */
    public boolean isShowGoodsBuyButton() {
        return false;
    }

    public boolean needNewFuncNotify() {
        return false;
    }
}
