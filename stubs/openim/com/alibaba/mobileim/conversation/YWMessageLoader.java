// Stand-in for com.alibaba.mobileim.conversation.YWMessageLoader of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public interface YWMessageLoader {
    /** The conversation's messages, oldest first; the list stays live as messages come and go. */
    List<YWMessage> loadMessage(int count, IWxCallback callback);

    void updateMessageTODB(YWMessage message);

    void deleteAllMessage();
}
