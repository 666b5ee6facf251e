// Stand-in for com.alibaba.mobileim.lib.presenter.conversation.Conversation of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: a conversation kept in memory. Its messages live in a
// UIThreadArrayList that tells the chat adapters of each change; a message sent to it is stamped
// with the signed-in account and time and stored: that is its sending, answered at once. Sent
// while the account is not logged in, it is stored as failed, to be sent again.
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageLoader;
import com.alibaba.mobileim.conversation.YWMessageSender;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UIThreadArrayList;
import com.alibaba.mobileim.utility.UserContext;

import java.util.ArrayList;
import java.util.List;

public class Conversation extends YWConversation implements YWMessageSender, YWMessageLoader {
    /** Told when the conversation's message times are shown or hidden. */
    public interface MessageTimeVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    /** A message more than five minutes after the one before gets its time shown above it. */
    private static final long TIME_LABEL_GAP_MILLIS = 5 * 60 * 1000L;
    public static final int ERROR_NOT_LOGGED_IN = 2;
    private final UserContext owner;
    private final String conversationId;
    private final YWConversationType type;
    private final Object body;
    private final UIThreadArrayList<YWMessage> messages = new UIThreadArrayList<YWMessage>();
    private final List<MessageTimeVisibilityChangeListener> timeListeners =
            new ArrayList<MessageTimeVisibilityChangeListener>();
    private boolean messageTimeVisible;
    private boolean top;
    private int unreadCount;
    private long lastChangeTime;
    private ConversationDraft draft;

    public Conversation(UserContext owner, String conversationId, YWConversationType type, Object body) {
        this.owner = owner;
        this.conversationId = conversationId;
        this.type = type;
        this.body = body;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public YWConversationType getConversationType() {
        return type;
    }

    @Override
    public Object getConversationBody() {
        return body;
    }

    @Override
    public YWMessageSender getMessageSender() {
        return this;
    }

    @Override
    public YWMessageLoader getMessageLoader() {
        return this;
    }

    @Override
    public void sendMessage(YWMessage message, long timeoutSeconds, IWxCallback callback) {
        if (!(message instanceof Message)) {
            if (callback != null) {
                callback.onError(-1, "not a message of this kit");
            }
            return;
        }
        Message msg = (Message) message;
        YWMessage last = getLastestMessage();
        long now = System.currentTimeMillis();
        msg.setAuthor(owner.getLongUserId(), owner.getShortUserId(), owner.getAppkey());
        msg.setTime(now);
        if (last == null || now - last.getTimeInMillisecond() > TIME_LABEL_GAP_MILLIS) {
            msg.setMessageTimeVisable(IMUtil.getHourMinFormatTime(now));
        }
        boolean online = owner.getIMCore().getLoginState() == YWLoginState.success;
        msg.setHasSend(online ? YWMessageType.SendState.sended : YWMessageType.SendState.failed);
        lastChangeTime = now;
        if (messages.contains(msg)) {
            messages.notifyAdapters();
        } else {
            messages.add(msg);
        }
        if (callback != null) {
            if (online) {
                callback.onSuccess(msg);
            } else {
                callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            }
        }
    }

    public boolean isSendingMessage(YWMessage message) {
        return message.getHasSend() == YWMessageType.SendState.sending;
    }

    @Override
    public List<YWMessage> loadMessage(int count, IWxCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
        return messages;
    }

    /** Messages live in memory only: an update just shows again. */
    @Override
    public void updateMessageTODB(YWMessage message) {
        messages.notifyAdapters();
    }

    @Override
    public void deleteAllMessage() {
        messages.clear();
        unreadCount = 0;
    }

    @Override
    public boolean isMessageTimeVisible() {
        return messageTimeVisible;
    }

    @Override
    public void setMessageTimeVisible(boolean visible) {
        if (visible == messageTimeVisible) {
            return;
        }
        messageTimeVisible = visible;
        for (MessageTimeVisibilityChangeListener listener : new ArrayList<MessageTimeVisibilityChangeListener>(timeListeners)) {
            listener.onVisibilityChange(visible);
        }
    }

    public void addMessageTimeVisibilityChangeListener(MessageTimeVisibilityChangeListener listener) {
        if (!timeListeners.contains(listener)) {
            timeListeners.add(listener);
        }
    }

    public void removeMessageTimeVisibilityChangeListener(MessageTimeVisibilityChangeListener listener) {
        timeListeners.remove(listener);
    }

    @Override
    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    /** Moves the conversation up the list as if it had just changed. */
    public void touch() {
        lastChangeTime = System.currentTimeMillis();
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public YWMessage getLastestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    @Override
    public ConversationDraft getConversationDraft() {
        return draft;
    }

    @Override
    public void setConversationDraft(ConversationDraft draft) {
        this.draft = draft;
    }

    /** Drafts live in memory only, where setConversationDraft has already put this one. */
    @Override
    public void saveDraft() {
        if (draft != null && draft.getTime() > lastChangeTime) {
            lastChangeTime = draft.getTime();
        }
    }

    @Override
    public void setMsgReadedStatusToServer(List<YWMessage> list, IWxCallback callback) {
        boolean changed = false;
        for (YWMessage m : list) {
            if (m instanceof Message && !owner.getLongUserId().equals(m.getAuthorId())
                    && m.getMsgReadStatus() != Message.READ_STATUS_READ) {
                ((Message) m).setMsgReadStatus(Message.READ_STATUS_READ);
                changed = true;
            }
        }
        if (callback != null) {
            callback.onSuccess(changed);
        }
    }

    /** Nobody else reads this account's messages here: no read state ever changes. */
    @Override
    public void getMsgReadedStatusFromServer(List<YWMessage> list, IWxCallback callback) {
        if (callback != null) {
            callback.onSuccess(false);
        }
    }
}
