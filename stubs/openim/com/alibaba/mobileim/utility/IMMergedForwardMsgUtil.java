// Stand-in for com.alibaba.mobileim.utility.IMMergedForwardMsgUtil of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: the summary of a merged forward of messages; the stand-in makes
// no merged forwards, so a message's summary is its body's.
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.conversation.YWMessage;

public class IMMergedForwardMsgUtil {
    public static CharSequence getContentSummaryFromForwardMsg(YWMessage message, int lines, IMSmilyCache smilies) {
        String summary = message.getMessageBody().getSummary();
        return summary == null ? "" : summary;
    }
}
