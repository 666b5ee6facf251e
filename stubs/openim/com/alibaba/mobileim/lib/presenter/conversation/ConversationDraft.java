// Stand-in for com.alibaba.mobileim.lib.presenter.conversation.ConversationDraft of the OpenIM
// (Alibaba Baichuan IM) kit, which can't be had here: the unsent text of a conversation.
package com.alibaba.mobileim.lib.presenter.conversation;

public class ConversationDraft {
    private String content;
    private long time;

    public ConversationDraft(String content, long time) {
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
