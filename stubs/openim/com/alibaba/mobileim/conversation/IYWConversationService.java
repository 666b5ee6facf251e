// Stand-in for com.alibaba.mobileim.conversation.IYWConversationService of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here.
package com.alibaba.mobileim.conversation;

import java.util.List;

public interface IYWConversationService {
    YWConversationCreater getConversationCreater();

    YWConversation getConversationByConversationId(String conversationId);

    /** Top conversations first, then the most recently changed. */
    List<YWConversation> getConversationList();

    int getAllUnreadCount();

    void markReaded(YWConversation conversation);

    void deleteAllConversation();

    void setTopConversation(YWConversation conversation);

    void removeTopConversation(YWConversation conversation);

    void updateConversationPositionInCvsList(YWConversation conversation);
}
