// Stand-in for com.alibaba.mobileim.ui.chat.ChattingBubbleStyleHandler of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: an app's own bubble backgrounds (0: the kit's).
package com.alibaba.mobileim.ui.chat;

public class ChattingBubbleStyleHandler {
    public int getLeftTextMsgBackgroundResId() {
        return 0;
    }

    public int getRightTextMsgBackgroundResId() {
        return 0;
    }

    public int getLeftImageMsgBackgroundResId() {
        return 0;
    }

    public int getRightImageMsgBackgroundResId() {
        return 0;
    }
}
