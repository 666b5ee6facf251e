// Stand-in for com.alibaba.mobileim.conversation.YWCustomMessageBody of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: the body of a custom message, whose content the app writes.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategy;

public class YWCustomMessageBody extends YWMessageBody {
    private int customType;
    private int transparentFlag;

    public int getCustomType() {
        return customType;
    }

    public int getTransparentFlag() {
        return transparentFlag;
    }

    /** What to show where the custom view is not known; the stand-in's senders give none. */
    public YWDegradeStrategy getDegradeStrategy() {
        return null;
    }

    /** The kit's own red packets are not made by the stand-in. */
    public boolean isInternalHongbaoMsg() {
        return false;
    }
}
