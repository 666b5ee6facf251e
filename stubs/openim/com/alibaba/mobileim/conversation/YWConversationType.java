// Stand-in for com.alibaba.mobileim.conversation.YWConversationType of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: the kinds of conversation and the numbers that intents carry.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P(1), SHOP(2), Tribe(3), HJTribe(4);

    private final int value;

    YWConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
