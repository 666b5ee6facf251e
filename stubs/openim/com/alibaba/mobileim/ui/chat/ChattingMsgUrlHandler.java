// Stand-in for com.alibaba.mobileim.ui.chat.ChattingMsgUrlHandler of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: an app's own handling of a tapped url in a message.
package com.alibaba.mobileim.ui.chat;

import android.app.Activity;

import com.alibaba.mobileim.conversation.YWMessage;

public interface ChattingMsgUrlHandler {
    /** True when the tap is handled. */
    boolean onInterceptClick(String url, YWMessage message, Activity context);
}
