// Stand-in for com.alibaba.mobileim.conversation.YWMessageSender of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface YWMessageSender {
    /** Sends a message of this conversation; the timeout is in seconds. */
    void sendMessage(YWMessage message, long timeoutSeconds, IWxCallback callback);
}
