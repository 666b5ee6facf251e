// Stand-in for com.alibaba.mobileim.conversation.YWMessageType of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: a message's send, download and read states.
package com.alibaba.mobileim.conversation;

public class YWMessageType {
    public enum SendState {
        init, sending, sended, failed, received
    }

    public enum DownloadState {
        init, success, fail
    }

    public enum ReadState {
        unread, read
    }
}
