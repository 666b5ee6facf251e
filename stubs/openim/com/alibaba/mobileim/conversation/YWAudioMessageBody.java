// Stand-in for com.alibaba.mobileim.conversation.YWAudioMessageBody of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: a recording and its length in seconds.
package com.alibaba.mobileim.conversation;

public class YWAudioMessageBody extends YWFileMessageBody {
    private final int playTime;
    private YWMessageType.ReadState hasRead = YWMessageType.ReadState.unread;

    public YWAudioMessageBody(String path, int playTime) {
        setContent(path);
        this.playTime = playTime;
    }

    public int getPlayTime() {
        return playTime;
    }

    /** Whether the recording has been played. */
    public YWMessageType.ReadState getHasRead() {
        return hasRead;
    }

    public void setHasRead(YWMessageType.ReadState hasRead) {
        this.hasRead = hasRead;
    }
}
