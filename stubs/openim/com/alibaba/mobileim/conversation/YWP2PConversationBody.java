// Stand-in for com.alibaba.mobileim.conversation.YWP2PConversationBody of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: the other account of a one-to-one conversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public class YWP2PConversationBody {
    private final IYWContact contact;

    public YWP2PConversationBody(IYWContact contact) {
        this.contact = contact;
    }

    public IYWContact getContact() {
        return contact;
    }
}
