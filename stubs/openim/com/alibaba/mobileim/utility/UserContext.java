// Stand-in for com.alibaba.mobileim.utility.UserContext of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: the signed-in account, as intents carry it to the chat screens.
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.io.Serializable;

public class UserContext implements Serializable {
    private final String shortUserId;
    private final String appKey;

    public UserContext(String shortUserId, String appKey) {
        this.shortUserId = shortUserId;
        this.appKey = appKey;
    }

    public String getShortUserId() {
        return shortUserId;
    }

    public String getLongUserId() {
        return AccountUtils.getLongUserId(shortUserId, appKey);
    }

    public String getAppkey() {
        return appKey;
    }

    public YWIMCore getIMCore() {
        return YWAPI.getIMKitInstance(shortUserId, appKey).getIMCore();
    }
}
