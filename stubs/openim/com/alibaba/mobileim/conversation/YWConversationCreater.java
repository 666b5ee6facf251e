// Stand-in for com.alibaba.mobileim.conversation.YWConversationCreater of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public interface YWConversationCreater {
    YWConversation createConversationIfNotExist(IYWContact contact);

    YWConversation createTribeConversation(long tribeId);
}
