// Stand-in for com.alibaba.mobileim.conversation.YWMessageBody of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: a message's content and summary.
package com.alibaba.mobileim.conversation;

import java.io.Serializable;

public class YWMessageBody implements Serializable {
    private String content;
    private String summary;
    private transient Object extraData;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    /** The stand-in makes no merged forwards or video calls: no body is one of them. */
    public boolean isMergedForwardMsg() {
        return false;
    }

    public boolean isInternalVideoMsg() {
        return false;
    }
}
