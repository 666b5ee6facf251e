// Stand-in for com.alibaba.mobileim.gingko.model.tribe.YWTribe of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: a tribe (group) and how its messages are received (1: without
// alert, 2: with alert).
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {
    public static final int MSG_REC_NOT_ALERT = 1;
    public static final int MSG_REC_ALERT = 2;
    private final long tribeId;
    private int msgRecType = MSG_REC_ALERT;

    public YWTribe(long tribeId) {
        this.tribeId = tribeId;
    }

    public long getTribeId() {
        return tribeId;
    }

    public int getMsgRecType() {
        return msgRecType;
    }

    public void setMsgRecType(int msgRecType) {
        this.msgRecType = msgRecType;
    }
}
