// Stand-in for the OpenIM (Alibaba Baichuan IM) kit's conversation service, which can't be had here:
// the signed-in account's conversations, kept in memory. A one-to-one conversation's id is the
// other account's long user id, a tribe conversation's is "tribe" and the tribe id.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.tribe.YWTribeService;
import com.alibaba.mobileim.utility.UserContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YWConversationService implements IYWConversationService, YWConversationCreater {
    public static final String TRIBE_CONVERSATION_PREFIX = "tribe";
    private final UserContext owner;
    private final YWTribeService tribeService;
    private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();

    public YWConversationService(UserContext owner, YWTribeService tribeService) {
        this.owner = owner;
        this.tribeService = tribeService;
    }

    @Override
    public YWConversationCreater getConversationCreater() {
        return this;
    }

    @Override
    public synchronized YWConversation createConversationIfNotExist(IYWContact contact) {
        String id = AccountUtils.getLongUserId(contact.getUserId(), contact.getAppKey());
        Conversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new Conversation(owner, id, YWConversationType.P2P, new YWP2PConversationBody(contact));
            conversations.put(id, conversation);
        }
        return conversation;
    }

    @Override
    public synchronized YWConversation createTribeConversation(long tribeId) {
        String id = TRIBE_CONVERSATION_PREFIX + tribeId;
        Conversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new Conversation(owner, id, YWConversationType.Tribe,
                    new YWTribeConversationBody(tribeService.getTribe(tribeId)));
            conversations.put(id, conversation);
        }
        return conversation;
    }

    @Override
    public synchronized YWConversation getConversationByConversationId(String conversationId) {
        return conversations.get(conversationId);
    }

    @Override
    public synchronized List<YWConversation> getConversationList() {
        List<YWConversation> list = new ArrayList<YWConversation>(conversations.values());
        Collections.sort(list, new Comparator<YWConversation>() {
            @Override
            public int compare(YWConversation a, YWConversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(((Conversation) b).getLastChangeTime(), ((Conversation) a).getLastChangeTime());
            }
        });
        return list;
    }

    @Override
    public synchronized int getAllUnreadCount() {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    @Override
    public void markReaded(YWConversation conversation) {
        if (conversation instanceof Conversation) {
            ((Conversation) conversation).setUnreadCount(0);
        }
    }

    @Override
    public synchronized void deleteAllConversation() {
        for (Conversation conversation : conversations.values()) {
            conversation.deleteAllMessage();
        }
        conversations.clear();
    }

    @Override
    public void setTopConversation(YWConversation conversation) {
        if (conversation instanceof Conversation) {
            ((Conversation) conversation).setTop(true);
        }
    }

    @Override
    public void removeTopConversation(YWConversation conversation) {
        if (conversation instanceof Conversation) {
            ((Conversation) conversation).setTop(false);
        }
    }

    @Override
    public void updateConversationPositionInCvsList(YWConversation conversation) {
        if (conversation instanceof Conversation) {
            ((Conversation) conversation).touch();
        }
    }
}
