// Stand-in for com.alibaba.mobileim.ui.chat.widget.IChattingReply of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: what the input bar asks of its chat page.
package com.alibaba.mobileim.ui.chat.widget;

import com.alibaba.mobileim.conversation.YWMessage;

public interface IChattingReply {
    void sendMessage(YWMessage message);

    /** The user starts a message of this kind (0: text, 1: picture, 2: recording). */
    void onPrepareMsg(int type);

    void stopPrepareMsg(int type);

    void onReplyBarClick();

    /** The user typed "@" in a tribe: pick members. */
    void onSelectPeople();
}
