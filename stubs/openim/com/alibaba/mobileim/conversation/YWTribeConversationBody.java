// Stand-in for com.alibaba.mobileim.conversation.YWTribeConversationBody of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: the tribe (group) of a group conversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public class YWTribeConversationBody {
    private final YWTribe tribe;

    public YWTribeConversationBody(YWTribe tribe) {
        this.tribe = tribe;
    }

    public YWTribe getTribe() {
        return tribe;
    }
}
