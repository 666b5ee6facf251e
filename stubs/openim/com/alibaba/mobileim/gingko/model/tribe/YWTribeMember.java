// Stand-in for com.alibaba.mobileim.gingko.model.tribe.YWTribeMember of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: a member of a tribe, by account and nick in the tribe.
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.channel.itf.tribe.TribeMember;

import java.io.Serializable;

public class YWTribeMember implements TribeMember, Serializable {
    private final String userId;
    private final String appKey;
    private final String tribeNick;

    public YWTribeMember(String userId, String appKey, String tribeNick) {
        this.userId = userId;
        this.appKey = appKey;
        this.tribeNick = tribeNick;
    }

    public String getUserId() {
        return userId;
    }

    public String getTribeNick() {
        return tribeNick;
    }

    /** The member's long user id. */
    @Override
    public String getUid() {
        return com.alibaba.mobileim.channel.util.AccountUtils.getLongUserId(userId, appKey);
    }
}
