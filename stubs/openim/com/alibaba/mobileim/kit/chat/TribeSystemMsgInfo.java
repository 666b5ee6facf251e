// Stand-in for com.alibaba.mobileim.kit.chat.TribeSystemMsgInfo of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the text of a tribe's system message. A local tribe has no member
// names to look up, so the text is the message's own, at once.
package com.alibaba.mobileim.kit.chat;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.UserContext;

public class TribeSystemMsgInfo {
    private final UserContext userContext;

    public TribeSystemMsgInfo(UserContext userContext) {
        this.userContext = userContext;
    }

    /** The text to show now; the callback would tell of a better text found later. */
    public String getMessageInfo(long tribeId, YWMessage message, IWxCallback callback) {
        return message.getContent();
    }
}
