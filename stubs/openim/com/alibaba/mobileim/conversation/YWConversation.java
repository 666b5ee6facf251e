// Stand-in for com.alibaba.mobileim.conversation.YWConversation of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: a conversation of the signed-in account; the stand-in's one kind is
// com.alibaba.mobileim.lib.presenter.conversation.Conversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationDraft;

import java.util.List;

public abstract class YWConversation {
    public abstract String getConversationId();

    public abstract YWConversationType getConversationType();

    /** A YWP2PConversationBody or a YWTribeConversationBody. */
    public abstract Object getConversationBody();

    public abstract YWMessageSender getMessageSender();

    public abstract YWMessageLoader getMessageLoader();

    public abstract boolean isMessageTimeVisible();

    public abstract void setMessageTimeVisible(boolean visible);

    public abstract boolean isTop();

    public abstract int getUnreadCount();

    public abstract YWMessage getLastestMessage();

    public abstract ConversationDraft getConversationDraft();

    public abstract void setConversationDraft(ConversationDraft draft);

    public abstract void saveDraft();

    /** Marks the received messages of the list read; answers true when any of them changed. */
    public abstract void setMsgReadedStatusToServer(List<YWMessage> messages, IWxCallback callback);

    /** Answers true when the read state of any sent message of the list changed. */
    public abstract void getMsgReadedStatusFromServer(List<YWMessage> messages, IWxCallback callback);
}
