// Stand-in for com.alibaba.mobileim.conversation.YWMessage of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here. Sub types: 0 text, 1 image, 2 audio, 3 video, 4 GIF, 8 geo, 17 tribe
// custom, 66 custom.
package com.alibaba.mobileim.conversation;

import java.io.Serializable;

public interface YWMessage extends Serializable {
    long getMsgId();

    int getSubType();

    String getContent();

    YWMessageBody getMessageBody();

    /** The author's long user id (prefix and account). */
    String getAuthorId();

    /** The author's short user id (the app's account). */
    String getAuthorUserId();

    String getAuthorAppkey();

    YWMessageType.SendState getHasSend();

    long getTimeInMillisecond();

    int getAtFlag();

    boolean isAtMsgHasRead();

    /** 0: not read by the other side yet, 1: read. */
    int getMsgReadStatus();

    int getReadCount();

    int getUnreadCount();
}
