// Stand-in for com.alibaba.mobileim.ui.chat.ChattingHandlerManager of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the handlers an app has given the chat page; this app gives none.
package com.alibaba.mobileim.ui.chat;

public class ChattingHandlerManager {
    private static final ChattingHandlerManager instance = new ChattingHandlerManager();
    private ChattingCustomMsgHandler customMsgHandler;
    private ChattingBubbleStyleHandler bubbleStyleHandler;
    private ChattingMsgUrlHandler msgUrlHandler;

    public static ChattingHandlerManager getInstance() {
        return instance;
    }

    public ChattingCustomMsgHandler getChattingCustomMsgHandler() {
        return customMsgHandler;
    }

    public ChattingBubbleStyleHandler getChattingBubbleStyleHandler() {
        return bubbleStyleHandler;
    }

    public ChattingMsgUrlHandler getChattingMsgUrlHandler() {
        return msgUrlHandler;
    }
}
