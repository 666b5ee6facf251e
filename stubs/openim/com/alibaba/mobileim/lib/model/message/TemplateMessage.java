// Stand-in for com.alibaba.mobileim.lib.model.message.TemplateMessage of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: a message drawn by a server template, which only a server
// sends; the stand-in makes none.
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.conversation.YWMessageBody;

public class TemplateMessage extends Message {
    private final int tmpid;

    public TemplateMessage(int subType, YWMessageBody body, int tmpid) {
        super(subType, body);
        this.tmpid = tmpid;
    }

    public int getTmpid() {
        return tmpid;
    }
}
